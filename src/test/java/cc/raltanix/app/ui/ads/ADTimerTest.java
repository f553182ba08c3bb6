/*
 * Checks that ADTimer tracks each ad slot's expiry separately.
 */
package cc.raltanix.app.ui.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ADTimerTest {

    @Test
    public void aClosedAdSlotStaysEmptyUntilTheIntervalPasses() {
        ADTimer timer = ADTimer.getInstance();
        // A slot with no recorded show counts as expired. Recording slot 91 unexpires only 91,
        // while slot 92 stays expired.
        assertTrue(timer.isExpired(91));
        timer.recordShowTime(91);
        assertFalse(timer.isExpired(91));
        assertTrue(timer.isExpired(92));
    }
}
