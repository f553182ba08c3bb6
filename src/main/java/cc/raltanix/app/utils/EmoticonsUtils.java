/*
 * Seeds and reads the emoticon database behind the emoticon keyboard. saveDefaultEmoticons,
 * guarded by the flag that Utils.isInitDb reads, parses the built-in emoji array and the
 * "textemotion" asset on a background thread and inserts them as an emoji set and a text set.
 * buildEmoticonsKeyboard later reads every stored set into a keyboard builder. parseEmoticons and
 * loadTextEmoticons turn raw entries into beans and return null when reading fails.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.bean.EmoticonSetBean;
import com.keyboard.db.DBHelper;
import com.keyboard.utils.DefEmoticons;
import com.keyboard.utils.EmoticonsKeyboardBuilder;
import com.keyboard.utils.Utils;
import com.keyboard.utils.imageloader.ImageBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EmoticonsUtils {


    /**
     * 保存默认的Emoji和Text表情
     */
    public static void saveDefaultEmoticons(final Context context) {
        // Skipped when Utils.isInitDb(context) is true. The thread ends by calling Utils.setIsInitDb(context, true)
        // after both sets are written.
        if (!Utils.isInitDb(context)) {
            // The inserts run off the calling thread, and the flag is set only as the last step,
            // so a thread that throws earlier leaves it unset and the next call runs the seeding
            // again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DBHelper dbHelper = new DBHelper(context);

                    // 添加默认Emoji表情
                    ArrayList<EmoticonBean> emojis = parseEmoticons(DefEmoticons.emojiArray, 0, ImageBase.Scheme.DRAWABLE);
                    EmoticonSetBean emojiEtsBean = new EmoticonSetBean("emoji", 3, 7);
                    emojiEtsBean.setIconUri("drawable://icon_emoji");
                    emojiEtsBean.setItemPadding(20);
                    emojiEtsBean.setVerticalSpacing(10);
                    emojiEtsBean.setShowDelBtn(true);
                    emojiEtsBean.setEmoticonList(emojis);
                    dbHelper.insertEmoticonSet(emojiEtsBean);

                    // 添加默认Text表情
                    ArrayList<EmoticonBean> texts = loadTextEmoticons(context);
                    // The text set is skipped when the asset could not be read, yet the flag is
                    // still set afterwards.
                    if (texts != null) {
                        EmoticonSetBean textEtsBean = new EmoticonSetBean("text", 3, 3);
                        textEtsBean.setIconUri("drawable://icon_emoji_text");
                        textEtsBean.setShowDelBtn(false);
                        textEtsBean.setItemPadding(20);
                        textEtsBean.setHorizontalSpacing(10);
                        textEtsBean.setVerticalSpacing(10);
                        textEtsBean.setEmoticonList(texts);
                        dbHelper.insertEmoticonSet(textEtsBean);
                    }

                    dbHelper.cleanup();

                    Utils.setIsInitDb(context, true);
                }
            }).start();
        }
    }

    /**
     * 构造表情键盘
     */
    public static EmoticonsKeyboardBuilder buildEmoticonsKeyboard(Context context) {
        // The helper is cleaned up before the builder is made; the builder only receives the
        // queried list.
        DBHelper dbHelper = new DBHelper(context);
        ArrayList<EmoticonSetBean> setList = dbHelper.queryAllEmoticonSet();
        dbHelper.cleanup();

        EmoticonsKeyboardBuilder emoticonsKeyboardBuild = new EmoticonsKeyboardBuilder.Builder()
                .setEmoticonSetBeanList(setList)
                .build();
        return emoticonsKeyboardBuild;
    }

    /**
     * 解析表情数据
     */
    public static ArrayList<EmoticonBean> parseEmoticons(String[] data, long groupId, ImageBase.Scheme scheme) {
        // Each non-empty entry must split on commas into exactly two parts, image name then
        // content; for DRAWABLE the part after the last dot is dropped, so "smile.png,[smile]"
        // gives toUri("smile") with content "[smile]". Any exception, such as a null array,
        // returns null instead of a partial list.
        ArrayList<EmoticonBean> emoticonBeenList = null;
        try {
            emoticonBeenList = new ArrayList<>();
            for (int i=0; i<data.length; i++) {
                if (!TextUtils.isEmpty(data[i])) {
                    String[] text = data[i].trim().toString().split(",");
                    // Content that itself holds a comma splits into more than two parts, and the
                    // entry is dropped.
                    if (text == null || text.length != 2) {
                        continue;
                    }
                    String url = null;
                    if (scheme == ImageBase.Scheme.DRAWABLE) {
                        if (text[0].contains(".")) {
                            url = scheme.toUri(text[0].substring(0, text[0].lastIndexOf(".")));
                        } else {
                            url = scheme.toUri(text[0]);
                        }
                    } else {
                        url = scheme.toUri(text[0]);
                    }
                    String content = text[1];

                    EmoticonBean bean = new EmoticonBean(groupId, url, content);
                    emoticonBeenList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            emoticonBeenList = null;
        }
        return emoticonBeenList;
    }

    /**
     * 从assets加载文字表情
     */
    public static ArrayList<EmoticonBean> loadTextEmoticons(Context context) {
        // Each asset line becomes one bean with group 0 and the same background uri; a blank line
        // still yields a bean with empty content. Both readers are closed by the try block, and an
        // IOException returns null.
        ArrayList<EmoticonBean> emosList = new ArrayList<>();
        try (InputStreamReader isr = new InputStreamReader(
                    context.getAssets().open("textemotion"));
             BufferedReader bReader = new BufferedReader(isr)) {
            String line;
            while ((line = bReader.readLine()) != null) {
                emosList.add(new EmoticonBean(0, "text://common_bg_round_gray",
                        line.trim()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            emosList = null;
        }
        return emosList;
    }

}
