package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.EditText;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.person.PersonProfileEditActivity;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import cc.raltanix.app.ui.person.SignatureEditActivity;
import cc.raltanix.app.ui.launch.TagSelectActivity;

import java.time.Duration;

import login.ui.activity.EditPasswordActivity;
import login.ui.activity.EditProfileActivity;
import login.ui.activity.ForgetPasswordActivity;
import login.ui.activity.LoginActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: register, log in, reset a forgotten password, edit the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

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

    /** Taps the view as a user can: only while the screen has made it clickable and enabled. */
    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).isClickable() && a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithPhoneAndSmsCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.cet_phone, "138 0000 0009");
        click(register, R.id.tv_send);

        SmsCheckCodeActivity check = next(SmsCheckCodeActivity.class);
        type(check, R.id.cet_smscode, server.store.smsCodes.get("8613800000009"));
        click(check, R.id.tv_confirm);

        EditPasswordActivity password = next(EditPasswordActivity.class);
        type(password, R.id.cet_psw, "secret99");
        click(password, R.id.tv_confirm);

        EditProfileActivity profile = next(EditProfileActivity.class);
        type(profile, R.id.cet_name, "Carol");
        click(profile, R.id.tv_confirm);

        next(TagSelectActivity.class);
        Store.User carol = server.store.userByMobile("86", "13800000009");
        assertEquals("Carol", carol.username);
        assertEquals("secret99", carol.password);
        assertTrue(LoginUtils.isLoggedIn());
    }

    /** Logs in on the login screen; the app opens the main tabs. */
    static void logIn(LoginActivity login, String phone, String password) throws Exception {
        if (phone != null) {
            type(login, R.id.cet_phone, phone);
        }
        type(login, R.id.cet_psw, password);
        click(login, R.id.tv_login);
        next(CommunityMainActivity.class);
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "138 0000 0001", "123456");
        assertTrue(LoginUtils.isLoggedIn());
        assertEquals("Alice", GlobalVariable.getInstance().getLoginInfo().getUsername());
        assertTrue(server.store.userByMobile("86", "13800000001").loggedIn);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.cet_phone, "138 0000 0001");
        type(login, R.id.cet_psw, "654321");
        click(login, R.id.tv_login);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.isLoggedIn());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forgetpsw);

        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        type(forget, R.id.cet_phone, "138 0000 0002");
        click(forget, R.id.tv_send);

        SmsCheckCodeActivity check = next(SmsCheckCodeActivity.class);
        type(check, R.id.cet_smscode, server.store.smsCodes.get("8613800000002"));
        click(check, R.id.tv_confirm);

        EditPasswordActivity password = next(EditPasswordActivity.class);
        type(password, R.id.cet_psw, "newpass77");
        click(password, R.id.tv_confirm);

        LoginActivity again = next(LoginActivity.class);
        assertEquals("newpass77", server.store.userByMobile("86", "13800000002").password);
        logIn(again, null, "newpass77");
        assertEquals("Bob", GlobalVariable.getInstance().getLoginInfo().getUsername());
    }

    @Test
    public void editNicknameAndSignature() throws Exception {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "138 0000 0001", "123456");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Person_ProfileActivity.class);
        open.putExtra("nick_name", "Alice");
        ActivityController<Person_ProfileActivity> shown = Robolectric.buildActivity(Person_ProfileActivity.class, open).setup();
        Person_ProfileActivity profile = shown.get();
        settle();

        click(profile, R.id.person_profile_activity_nickname);
        PersonProfileEditActivity edit = next(PersonProfileEditActivity.class);
        type(edit, R.id.person_profile_edit_content, "Alicia");
        click(edit, R.id.tv_right);
        settleUntilFinished(edit);
        shadowOf(profile).receiveResult(new Intent(profile, PersonProfileEditActivity.class),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Alicia", ((TextView) profile.findViewById(R.id.person_profile_tv_nickname)).getText().toString());

        click(profile, R.id.person_profile_activity_signature);
        SignatureEditActivity signature = next(SignatureEditActivity.class);
        type(signature, R.id.cet_content, "Out walking");
        click(signature, R.id.tv_right);
        settleUntilFinished(signature);
        shown.pause().resume();  // back on the profile screen, which reloads the user
        settle();
        assertEquals("Out walking", ((TextView) profile.findViewById(R.id.person_profile_tv_signature)).getText().toString());

        Store.User alice = server.store.userByMobile("86", "13800000001");
        assertEquals("Alicia", alice.username);
        assertEquals("Out walking", alice.signature);
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void settleUntilFinished(Activity a) throws InterruptedException {
        for (int i = 0; i < 250 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(a.isFinishing());
    }
}
