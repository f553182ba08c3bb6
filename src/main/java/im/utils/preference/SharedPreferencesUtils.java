/*
 * Stores a set of strings in one plain string preference by appending "|" after each value, and
 * splits the string back into a set on read. Settings uses it below API level 11, where the
 * platform has no string-set methods.
 */
package im.utils.preference;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtils {

    /**
     * Returns defValues unchanged when the key is missing or empty. Empty pieces are dropped, so
     * the trailing separator that putStringSet leaves adds nothing: "a|b|" reads as {a, b}.
     */
    public static Set<String> getStringSet(SharedPreferences sp,String key,Set<String> defValues){
        String valuesStr = sp.getString(key,"");
        if(!valuesStr.isEmpty()){
            // values are stored joined by a literal "|"
            String[] valuesArr = valuesStr.split("\\|");
            defValues = new HashSet<>();
            for(String value : valuesArr){
                if(!value.isEmpty()){
                    defValues.add(value);
                }
            }
        }
        return defValues;
    }

    /**
     * Every value is followed by "|", so {a, b} is saved as "a|b|" in the set's iteration order. A
     * null set writes nothing. The same editor is returned, and the caller must still commit or
     * apply it.
     */
    public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor editor, String key, Set<String> values){
        if(values != null){
            String valuesStr = "";
            for(Object value : values.toArray()){
                valuesStr += value.toString();
                valuesStr += "|";
            }
            editor.putString(key,valuesStr);
        }
        return editor;
    }
}
