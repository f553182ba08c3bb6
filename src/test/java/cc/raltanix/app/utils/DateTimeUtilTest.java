/*
 * Checks DateTimeUtil's two expiry helpers against the current clock. A date string is expected to
 * expire only once its day is over, and a timestamp string once its moment has passed. Each case
 * formats a point relative to now in the default time zone and passes the string in.
 */
package cc.raltanix.app.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateTimeUtilTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void aDayBeforeTodayIsExpiredButTodayIsNot() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);   // not 24 h back: a day that ends summer time has 25
        assertTrue(DateTimeUtil.isDateExpired(day.format(yesterday.getTime())));
        // Today's date is expected not to count as expired, even though its midnight is already
        // behind the clock.
        assertFalse(DateTimeUtil.isDateExpired(day.format(new Date())));
    }

    @Test
    public void anEndTimeInThePastIsExpired() {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // An hour back and a day ahead are wide margins, so the format's whole seconds and the
        // test's running time cannot flip either result.
        assertTrue(DateTimeUtil.isTimeExpired(time.format(new Date(now - 3600 * 1000))));
        assertFalse(DateTimeUtil.isTimeExpired(time.format(new Date(now + DAY))));
    }
}
