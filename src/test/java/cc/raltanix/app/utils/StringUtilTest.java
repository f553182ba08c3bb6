package cc.raltanix.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilTest {

    @Test
    public void countsFromTenThousandAreShownInWan() {
        assertEquals("9999", StringUtil.formatCount(9999));
        assertEquals("1万", StringUtil.formatCount(10000));
        assertEquals("1.2万", StringUtil.formatCount(12345));
        assertEquals("1.2万", StringUtil.formatCount("12345"));
    }

    @Test
    public void unparseableNumbersCountAsZero() {
        assertEquals(0, StringUtil.toInt("abc"));
        assertEquals(0, StringUtil.toInt(null));
        assertEquals(12, StringUtil.toInt(" 12 "));
    }
}
