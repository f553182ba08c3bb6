/*
 * Checks CharacterParser.toPinyin: a Chinese name's pinyin starts with the letter it sorts under
 * (张三 gives Z, 阿明 gives A), while Latin letters and digits such as Bob7 come back unchanged.
 */
package im.ui.view.sortlist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {

    @Test
    public void chineseNamesSortUnderTheFirstLetterOfTheirPinyin() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("Z", parser.toPinyin("张三").substring(0, 1).toUpperCase());
        assertEquals("A", parser.toPinyin("阿明").substring(0, 1).toUpperCase());
        assertEquals("L", parser.toPinyin("李").substring(0, 1).toUpperCase());
    }

    @Test
    public void latinLettersAndDigitsStayAsTheyAre() {
        assertEquals("Bob7", CharacterParser.getInstance().toPinyin("Bob7"));
    }
}
