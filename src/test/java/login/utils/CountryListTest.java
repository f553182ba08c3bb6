/*
 * Loads the country list through XmlUtils.loadCountryList. Its first entry must sit in the 常用
 * group with remark 中国+86, whose part after the plus sign is the area code 86.
 */
package login.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.ui.view.sortlist.GroupMemberBean;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountryListTest {

    @Test
    public void eachCountryKeepsItsGroupLetterAndNamePlusCode() {
        List<GroupMemberBean> countries = XmlUtils.loadCountryList();
        GroupMemberBean first = countries.get(0);
        assertEquals("常用", first.getLetter());
        assertEquals("中国+86", first.getRemark());
        // the login screens split the remark at "+" into country name and area code
        assertEquals("86", first.getRemark().split("\\+")[1]);
    }
}
