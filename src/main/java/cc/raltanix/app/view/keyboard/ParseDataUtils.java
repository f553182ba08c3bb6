/*
 * Builds lists of emoticon entities for the keyboard: one from a map of text to integers, the
 * other by reading the "kaomoji" asset file line by line. Both methods are static and return null
 * instead of a list in their failure case, which is an empty map for the first and a read error
 * for the second.
 */
package cc.raltanix.app.view.keyboard;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sj.keyboard.data.EmoticonEntity;

public class ParseDataUtils {
    /**
     * Entries come out in HashMap iteration order, which is unspecified. Each integer is stored as
     * its decimal string in the icon uri, so 42 becomes "42", and a null value becomes "null".
     */
    public static ArrayList<EmoticonEntity> toEmoticonEntities(HashMap<String, Integer> data) {

        Set<Map.Entry<String, Integer>> set = data
                .entrySet();
        Iterator<Map.Entry<String, Integer>> iterator = set.iterator();

        // An empty map returns null rather than an empty list, so callers must check for null.
        if (!iterator.hasNext()) {
            return null;
        }
        ArrayList<EmoticonEntity> datas = new ArrayList<EmoticonEntity>();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> mapEntry = iterator.next();
            String key = mapEntry.getKey();
            Integer value = mapEntry.getValue();
            EmoticonEntity emoji = new EmoticonEntity();
            emoji.setContent(key);
            emoji.setIconUri(value + "");
            datas.add(emoji);
        }
        return datas;
    }

    /**
     * 把颜文字的assets加载到内存中
     *
     * @param context
     * @return
     */
    public static ArrayList<EmoticonEntity> loadKaomojiEntities(Context context) {
        ArrayList<EmoticonEntity> kaomojis = new ArrayList<EmoticonEntity>();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(context.getAssets().open("kaomoji"));
            br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                // Each line, trimmed, becomes one entity, so a blank line yields an entity with
                // empty content.
                EmoticonEntity emoticonEntity = new EmoticonEntity(line.trim());
                kaomojis.add(emoticonEntity);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closing the BufferedReader also closes the reader and asset stream it wraps, so
                // isr is closed directly only when the BufferedReader was never created.
                if (br != null) {
                    br.close();
                } else if (isr != null) {
                    isr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return kaomojis;
    }
}
