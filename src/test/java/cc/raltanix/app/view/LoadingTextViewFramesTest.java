/*
 * Checks LoadingTextView through the calls a send bar makes. The test sets custom frames, clears
 * the label, and starts loading so the first frame shows. It then stops and puts a plain label
 * back.
 */
package cc.raltanix.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingTextViewFramesTest {

    @Test
    public void sendingFramesReplaceTheDefaultAndResetRestoresTheLabel() {
        LoadingTextView view = new LoadingTextView(RuntimeEnvironment.getApplication());
        view.setText(new String[]{"s .", "s . .", "s . . ."});

        // SendBar's SENDING state
        view.setTextBold("");
        view.startLoading();
        // The first of the three frames is expected at once after startLoading, before any looper
        // time passes.
        assertEquals("s .", view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());

        // SendBar's RESET state
        view.stopLoading();
        view.setTextNoBold("发布");
        assertEquals("发布", view.getText().toString());
        // A null typeface, meaning no style was set, counts as not bold.
        assertFalse(view.getTypeface() != null && view.getTypeface().isBold());
    }
}
