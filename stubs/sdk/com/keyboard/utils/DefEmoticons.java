// Replaces DefEmoticons of the emoticons keyboard 1.x (com.keyboard.utils): the default emoji set,
// one "image file,emoji text" entry per emoji (the Unicode emoticons block U+1F600..U+1F64F).
package com.keyboard.utils;

public class DefEmoticons {
    public static final String[] emojiArray;

    static {
        int first = 0x1f600;
        int last = 0x1f64f;
        emojiArray = new String[last - first + 1];
        for (int codePoint = first; codePoint <= last; codePoint++) {
            emojiArray[codePoint - first] = "emoji_0x" + Integer.toHexString(codePoint) + ".png,"
                    + new String(Character.toChars(codePoint));
        }
    }
}
