package im.ui.view.sortlist;

import java.nio.charset.Charset;

/**
 * Turns names into the letters they sort under: a Chinese character (GB2312 level 1) becomes the
 * first letter of its pinyin, a Latin letter or any other character stays as it is.
 */
public class CharacterParser {

    /** GB2312 area-position codes where the characters of each pinyin initial begin. */
    private static final int[] SECTION_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249};
    private static final char[] SECTION_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    /** End (exclusive) of the level-1 characters. */
    private static final int LEVEL1_END = 5590;

    private static CharacterParser instance;
    private final Charset gb2312 = Charset.forName("GB2312");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** The sort letters of text, one per character; "" for null. */
    public String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(convert(text.charAt(i)));
        }
        return sb.toString();
    }

    private char convert(char c) {
        if (c < 128) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2) {
            return c;
        }
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        if (code < SECTION_STARTS[0] || code >= LEVEL1_END) {
            return c;
        }
        for (int i = SECTION_STARTS.length - 1; i >= 0; i--) {
            if (code >= SECTION_STARTS[i]) {
                return SECTION_LETTERS[i];
            }
        }
        return c;
    }
}
