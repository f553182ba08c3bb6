package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cc.raltanix.app.R;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.ui.launch.TagSelectActivity;

import java.time.Duration;

import login.ui.activity.EditPasswordActivity;
import login.ui.activity.EditProfileActivity;
import login.ui.activity.RegisterActivity;
import login.ui.activity.SmsCheckCodeActivity;
import login.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering with a phone: SMS code (read from the server's store), password, name. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        HostUtils.setEnvironmentType(HostUtils.ENVIRONMENT_USERDEFINE);
        HostUtils.setCustomHost(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper along the clock until the app starts an activity of that class; opens it. */
    static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        }
        fail("not started: " + cls.getName());
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithPhoneAndSmsCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.cet_phone, "138 0000 0009");
        register.findViewById(R.id.tv_send).performClick();

        SmsCheckCodeActivity check = next(SmsCheckCodeActivity.class);
        type(check, R.id.cet_smscode, server.store.smsCodes.get("8613800000009"));
        check.findViewById(R.id.tv_confirm).performClick();

        EditPasswordActivity password = next(EditPasswordActivity.class);
        type(password, R.id.cet_psw, "secret99");
        password.findViewById(R.id.tv_confirm).performClick();

        EditProfileActivity profile = next(EditProfileActivity.class);
        type(profile, R.id.cet_name, "Carol");
        profile.findViewById(R.id.tv_confirm).performClick();

        next(TagSelectActivity.class);
        Store.User carol = server.store.userByMobile("86", "13800000009");
        assertEquals("Carol", carol.username);
        assertEquals("secret99", carol.password);
        assertTrue(LoginUtils.isLoggedIn());
    }
}
