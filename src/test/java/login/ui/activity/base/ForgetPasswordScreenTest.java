/*
 * Checks that ForgetPasswordActivity.launch, called from a plain activity, starts
 * ForgetPasswordActivity. The screen built from that started intent must have smsType "reset" and
 * show the forget-password string as its title.
 */
package login.ui.activity.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cc.raltanix.app.R;

import login.ui.activity.ForgetPasswordActivity;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordScreenTest {

    @Test
    public void forgotPasswordOpensThePhoneCheckForAResetCode() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        ForgetPasswordActivity.launch(login);
        // Robolectric only records the started intent. The screen is built from that intent
        // explicitly just below, so its extras reach the activity as launch set them.
        Intent started = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), started.getComponent().getClassName());

        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, started).setup().get();
        assertEquals("reset", activity.smsType);
        assertEquals(activity.getString(R.string.common_forget_password),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
