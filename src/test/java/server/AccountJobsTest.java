/*
 * Robolectric tests that drive the app's account screens against a StubServer started per test,
 * with AppStartSteps pointed at its url. Screens are reached the way the app opens them: next
 * polls AppStartSteps until an activity of the wanted class is open, and click refuses views a
 * user could not tap. After each flow, the test reads the server's Store (users by mobile, issued
 * SMS codes, uploaded files, posts) to check what the app sent. Results of started activities are
 * handed back by hand with receiveResult, because Robolectric does not deliver them itself.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.AppStartSteps;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.receiver.mipush.MiPushReceiver;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.common.NotifyDailogActivity;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.create.CreateMainActivity;
import cc.raltanix.app.ui.launch.TagSelectActivity;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.person.PersonProfileEditActivity;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import cc.raltanix.app.ui.person.SignatureEditActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.view.HchCheckTextView;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;

import login.ui.activity.BindActivity;
import login.ui.activity.BindPhoneActivity;
import login.ui.activity.CountryListActivity;
import login.ui.activity.EditPasswordActivity;
import login.ui.activity.EditProfileActivity;
import login.ui.activity.ForgetPasswordActivity;
import login.ui.activity.LoginActivity;
import login.ui.activity.RegisterActivity;
import login.ui.activity.SmsCheckCodeActivity;
import login.ui.activity.ToLoginActivity;
import login.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import post.ui.activity.MBPickPhotosActiviy;

import rn.activity.MBReactActivity;

/** The account jobs: register, log in, reset a forgotten password, edit the profile, be signed out by an offline notice, open the app from a push. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A new server per test, so users, codes and files written by one test never reach another.
     */
    private StubServer server;
    /**
     * setUp points this helper at the server before any screen is built, so every request made
     * during the test goes to the stub.
     */
    private final AppStartSteps steps = new AppStartSteps();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; server.url() then carries the chosen one.
        server = new StubServer().start(0);
        steps.pointHostAt(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the app until it has opened an activity of that class. */
    static <T extends Activity> T next(AppStartSteps steps, Class<T> cls) {
        // runUntil returns null if no activity of that class opens within 10 s; the assertion
        // message names the class that was awaited.
        Activity activity = steps.runUntil(cls.getName(), 10000);
        assertNotNull("opened " + cls.getName(), activity);
        return cls.cast(activity);
    }

    /** Taps the view as a user can: only while the screen has made it clickable and enabled. */
    static void click(View v) {
        // A hidden, non-clickable or disabled view fails the test here instead of being clicked,
        // which performClick alone would do.
        assertTrue(v.isShown() && v.isClickable() && v.isEnabled());
        v.performClick();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The view of that id under v that is shown, or null. */
    static View shown(View v, int id) {
        // Depth-first, first match in child order. isShown is false when the view or any ancestor
        // is not visible, so a copy of the id in a hidden branch is skipped.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in on the login screen; the app opens the main tabs. */
    static Activity logIn(AppStartSteps steps, LoginActivity login, String phone, String password) {
        // With a null phone, whatever the field already holds is used. The reset flow and the
        // wrong-password test rely on this.
        if (phone != null) {
            type(login, R.id.cet_phone, phone);
        }
        type(login, R.id.cet_psw, password);
        click(login, R.id.tv_login);
        // The login counts as done only once the main tabs open within 10 s.
        Activity main = steps.runUntil(AppStartSteps.MAIN_ACTIVITY, 10000);
        assertNotNull(main);
        return main;
    }

    @Test
    public void registerWithPhoneAndSmsCode() throws Exception {
        // Permissions are granted up front because this flow later opens the photo picker.
        steps.grantPermissions();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The number is typed with spaces, but the server keys its codes by country code plus bare
        // digits, so "138 0000 0009" is looked up as "8613800000009".
        type(register, R.id.cet_phone, "138 0000 0009");
        click(register, R.id.tv_send);

        SmsCheckCodeActivity check = next(steps, SmsCheckCodeActivity.class);
        type(check, R.id.cet_smscode, server.store.smsCodes.get("8613800000009"));
        click(check, R.id.tv_confirm);

        EditPasswordActivity password = next(steps, EditPasswordActivity.class);
        assertTrue(((EditText) password.findViewById(R.id.cet_psw)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(password, R.id.cet_psw, "secret99");
        click(password, R.id.tv_confirm);

        EditProfileActivity profile = next(steps, EditProfileActivity.class);
        // The avatar, which opens the photo picker, shows its picture (it was an empty 48dp square).
        assertNotNull(((ImageView) profile.findViewById(R.id.iv_avatar)).getDrawable());
        // A photo picked there is uploaded before she is signed in, and becomes her avatar.
        UiJobSteps.photoInGallery(new File(profile.getCacheDir(), "me.png"));
        click(profile, R.id.iv_avatar);
        MBPickPhotosActiviy pick = next(steps, MBPickPhotosActiviy.class);
        // The picker goes through Dexter's own activity; the test waits for it to open before
        // checking the gallery image.
        assertNotNull(steps.runUntil("com.karumi.dexter.DexterActivity", 10000));   // Dexter checks the granted permissions
        assertTrue(UiJobSteps.runUntil(() -> ((ImageView) pick.findViewById(R.id.imageview)).getDrawable() != null, 10000));
        click(pick, R.id.rl_right);
        assertTrue(UiJobSteps.runUntil(pick::isFinishing, 10000));
        // The picker's result code and intent are handed to the profile screen as the answer to
        // the intent that started the picker.
        shadowOf(profile).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The name is typed only after that progress dialog has closed.
        assertTrue(UiJobSteps.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));   // 头像上传中..
        type(profile, R.id.cet_name, "Carol");
        click(profile, R.id.tv_confirm);

        next(steps, TagSelectActivity.class);
        // userByMobile takes the country code and the bare digits separately.
        Store.User carol = server.store.userByMobile("86", "13800000009");
        assertEquals("Carol", carol.username);
        assertEquals("secret99", carol.password);
        // The avatar id stored on the user must name a file the server received, which shows the
        // upload happened before sign-up finished.
        assertTrue(server.store.files.containsKey(carol.avatar));
        assertTrue(LoginUtils.isLoggedIn());
    }

    /**
     * From the launcher to the main tabs, then the person tab's login button, logged in as Alice;
     * returns the main tabs the login opens, showing the person tab.
     */
    static Activity launchAndLogIn(AppStartSteps steps) throws Exception {
        steps.grantPermissions();
        steps.launch();
        // The launch is given 30 s, three times the other waits.
        Activity main = steps.runUntil(AppStartSteps.MAIN_ACTIVITY, 30000);
        click(main, R.id.community_main_tab_rdoBtn_person);
        // A second, effectively final variable is needed for the lambda, because main is
        // reassigned after the login.
        Activity signedOut = main;
        assertTrue(UiJobSteps.runUntil(() -> shown(signedOut.getWindow().getDecorView(), R.id.tv_login) != null, 10000));
        // shown is used because the login button is looked up among visible views only; the wait
        // above guarantees it is found.
        click(shown(main.getWindow().getDecorView(), R.id.tv_login));

        // 123456 is the seeded password of 13800000001.
        main = logIn(steps, next(steps, LoginActivity.class), "138 0000 0001", "123456");
        click(main, R.id.community_main_tab_rdoBtn_person);
        // The person tab is left settled before callers look at it.
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        return main;
    }

    @Test
    public void logInFromTheMainTabsPersonTab() throws Exception {
        Activity main = launchAndLogIn(steps);
        assertTrue(LoginUtils.isLoggedIn());
        assertEquals("Alice", GlobalVariable.getInstance().getLoginInfo().getUsername());
        assertTrue(server.store.userByMobile("86", "13800000001").loggedIn);

        // Alice is not a member: on her own page (her avatar opens it), the liked tab's sort menu,
        // a members-only function, is refused.
        Intent own = new Intent(main, PersonMainActivity.class)
                .putExtra("userid", GlobalVariable.getInstance().getUserId()).putExtra("username", "Alice");
        // The own page is built directly with the user id and name extras that the avatar tap
        // would pass.
        Activity page = Robolectric.buildActivity(PersonMainActivity.class, own).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(page, "赞过 ↓"), 10000));
        UiJobSteps.tap(page, "赞过 ↓");
        // Once selected, the tab's label gains ▾, so the second tap uses the new label.
        UiJobSteps.tap(page, "赞过 ↓ ▾");   // tapped again, the selected tab opens its sort menu
        Dialog refused = ShadowDialog.getLatestDialog();
        // The refusal is recognised by the 会员功能 text in the dialog's window.
        assertTrue(refused.isShowing() && SettingJobsTest.shows(refused.getWindow().getDecorView(), "会员功能"));
        // In place of the list, the tab offers membership: 开通会员 opens the member centre.
        refused.dismiss();
        UiJobSteps.tap(page, page.getString(R.string.vip_gofuck));
        // The member centre is a React screen; only its EXTRA_ROOTER extra "member" is checked.
        assertEquals("member", shadowOf(page).getNextStartedActivity().getStringExtra(MBReactActivity.EXTRA_ROOTER));
        // Asked directly, the server refuses her what the app offers members only: a private thread,
        // pinning a thread in a topic of her own.
        Store.User alice = server.store.userByMobile("86", "13800000001");
        // The JSON prefix ends with a comma and each request appends its own fields, e.g.
        // {"user_id":"<id>","content":"Secret","is_private":"1"}.
        String me = "{\"user_id\":\"" + alice.id + "\",";
        assertTrue(UiJobSteps.post(server, "/v1/thread/create", me + "\"content\":\"Secret\",\"is_private\":\"1\"}").contains("开通会员"));
        // The post is created straight in the store, in a topic the same user owns, so only the
        // membership rule can refuse the pinning.
        Store.Post mine = server.store.newPost(alice.id, server.store.newTopic("Mine", "", alice.id).id, "Pin me");
        assertTrue(UiJobSteps.post(server, "/v1/post/do_sticky", me + "\"post_id\":\"" + mine.id + "\"}").contains("开通会员"));
        // The store's own flag is checked too, not only the reply text.
        assertFalse(mine.sticky);
    }

    @Test
    public void offlinePushSignsOutAndOffersTheLogIn() throws Exception {
        // Signs in without the UI; the push is then handled as if its notification had been
        // tapped.
        UiJobSteps.signIn(server, "13800000001");
        MiPushMessage push = new MiPushMessage();
        push.setTitle("下线通知");
        push.setContent("{\"type\":\"offline\",\"message\":\"Signed in on another phone\"}");
        // Calling the receiver's click handler directly stands for the user tapping the
        // notification.
        new MiPushReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), push);
        NotifyDailogActivity notice = next(steps, NotifyDailogActivity.class);
        assertTrue(UiJobSteps.shows(notice, "Signed in on another phone"));
        // Confirming the notice must sign the user out and open ToLoginActivity.
        UiJobSteps.tap(notice, notice.getString(R.string.common_iknow));
        next(steps, ToLoginActivity.class);
        assertFalse(LoginUtils.isLoggedIn());
    }

    @Test
    public void pushOfAnUnknownTypeOpensTheMainTabs() throws Exception {
        UiJobSteps.signIn(server, "13800000001");
        MiPushMessage push = new MiPushMessage();
        push.setContent("{\"type\":\"newkind\"}");
        // Tapped while the app is not running: the app's home opens.
        new MiPushReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), push);
        // The unknown type still reaches the app's home screen rather than being dropped.
        next(steps, CommunityMainActivity.class);
    }

    @Test
    public void appLinksOfAPushAndOfAPageOpenTheirScreens() throws Exception {
        String alice = UiJobSteps.signIn(server, "13800000001");
        Store.Topic topic = server.store.newTopic("Linked", "", alice);
        MiPushMessage push = new MiPushMessage();
        // topic_type is left empty; only topic_id is checked on the opened screen.
        push.setContent("{\"type\":\"outsideUrl\",\"url\":\"matchbox://topic?topic_id=" + topic.id + "&topic_name=Linked&topic_type=\"}");
        new MiPushReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), push);
        assertEquals(topic.id, next(steps, TopicDetailsActivity.class).getIntent().getStringExtra("topic_id"));

        // In a page the app shows, a tap on a link to a user's page opens it.
        CommonWebView.startPage(RuntimeEnvironment.getApplication(), server.url() + "/shop", "Shop", "");
        CommonWebView web = next(steps, CommonWebView.class);
        WebView page = UiJobSteps.find(web.getWindow().getDecorView(), WebView.class);
        // A true return means the page's client takes the link itself instead of loading it in the
        // WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "matchbox://user?userid=" + alice + "&nickname=Alice&avatar="));
        assertEquals(alice, next(steps, PersonMainActivity.class).getIntent().getStringExtra("userid"));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // "138 0000" has too few digits for +86, so the login button is not clickable yet; that is
        // checked directly rather than through click.
        type(login, R.id.cet_phone, "138 0000");   // too short for China (+86): no login yet
        type(login, R.id.cet_psw, "654321");
        assertTrue(((EditText) login.findViewById(R.id.cet_psw)).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(login.findViewById(R.id.tv_login).isClickable());
        type(login, R.id.cet_phone, "138 0000 0001");
        click(login, R.id.tv_login);
        // The wait's result is not asserted; the assertion on the next line fails if the toast
        // never came.
        UiJobSteps.runUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // After the refused login the screen stays open and nobody is logged in.
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.isLoggedIn());

        // Logged in, a wrong old password on the change-password screen is refused with the server's message.
        logIn(steps, login, null, "123456");
        Person_ProfileActivity profile = Robolectric.buildActivity(Person_ProfileActivity.class).setup().get();
        click(profile, R.id.person_profile_activity_password);
        PersonProfileEditActivity edit = next(steps, PersonProfileEditActivity.class);
        // Its fields say which is which (they read 输入新密码, 密码, 密码), and the confirmation is hidden too.
        assertEquals("原密码", ((EditText) edit.findViewById(R.id.person_profile_edit_old_pwd)).getHint().toString());
        EditText confirm = (EditText) edit.findViewById(R.id.person_profile_edit_pwd_confirm);
        assertEquals("确认新密码", confirm.getHint().toString());
        assertTrue(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(edit, R.id.person_profile_edit_old_pwd, "654321");
        type(edit, R.id.person_profile_edit_content, "newpass1");
        type(edit, R.id.person_profile_edit_pwd_confirm, "newpass1");
        click(edit, R.id.tv_right);
        assertTrue(UiJobSteps.runUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(edit.isFinishing());
        // The refused change leaves the stored password as seeded.
        assertEquals("123456", server.store.userByMobile("86", "13800000001").password);
    }

    @Test
    public void aTwelveDigitNumberIsGroupedAndCutToChinasLimit() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // +86 limits the field to 13 characters; grouping 12 digits takes 14, so the last digit is cut.
        type(login, R.id.cet_phone, "138000000091");
        EditText phone = (EditText) login.findViewById(R.id.cet_phone);
        assertEquals("138 0000 0009", phone.getText().toString());
        assertEquals(13, phone.getSelectionEnd());
    }

    @Test
    public void countryIsChosenFromTheListOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The country label 中国 on the login screen opens the list.
        UiJobSteps.tap(login, "中国");
        CountryListActivity countries = next(steps, CountryListActivity.class);
        type(countries, R.id.cet_keyword, "日本");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(countries, "日本+81"), 10000));
        // touch rather than tap is used for the list row, and choosing it must finish the list
        // screen.
        UiJobSteps.touch(countries, "日本+81");
        assertTrue(countries.isFinishing());
        // The list's result is delivered to the login screen by hand, as the answer to an intent
        // for CountryListActivity.
        shadowOf(login).receiveResult(new Intent(login, CountryListActivity.class),
                shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertTrue(UiJobSteps.shows(login, "日本"));
        // The country code field holds the bare code 81, without the plus sign.
        assertEquals("81", ((EditText) login.findViewById(R.id.et_countrycode)).getText().toString());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Reset runs through the same SMS check and password screens as registration.
        click(login, R.id.tv_forgetpsw);

        ForgetPasswordActivity forget = next(steps, ForgetPasswordActivity.class);
        type(forget, R.id.cet_phone, "138 0000 0002");
        click(forget, R.id.tv_send);

        SmsCheckCodeActivity check = next(steps, SmsCheckCodeActivity.class);
        // The code is looked up under 86 plus the bare digits of Bob's number.
        type(check, R.id.cet_smscode, server.store.smsCodes.get("8613800000002"));
        click(check, R.id.tv_confirm);

        EditPasswordActivity password = next(steps, EditPasswordActivity.class);
        type(password, R.id.cet_psw, "newpass77");
        click(password, R.id.tv_confirm);

        // After the new password is saved, the app returns to a login screen.
        LoginActivity again = next(steps, LoginActivity.class);
        assertEquals("newpass77", server.store.userByMobile("86", "13800000002").password);
        // With a null phone the number must already be in the field, so the login screen reopened
        // by the reset holds Bob's number.
        logIn(steps, again, null, "newpass77");
        assertEquals("Bob", GlobalVariable.getInstance().getLoginInfo().getUsername());
    }

    @Test
    public void editNicknameAndSignature() throws Exception {
        Activity main = launchAndLogIn(steps);
        // The arrow on the person tab opens the profile; shown finds the visible one.
        click(shown(main.getWindow().getDecorView(), R.id.iv_arrow));
        Person_ProfileActivity profile = next(steps, Person_ProfileActivity.class);
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));

        click(profile, R.id.person_profile_activity_nickname);
        PersonProfileEditActivity edit = next(steps, PersonProfileEditActivity.class);
        type(edit, R.id.person_profile_edit_content, "Alicia");
        click(edit, R.id.tv_right);
        // The edit screen finishes only after the server has answered, so the wait covers the
        // round trip.
        assertTrue(UiJobSteps.runUntil(edit::isFinishing, 10000));
        // The edit's result is handed to the profile screen, which then shows the new nickname.
        shadowOf(profile).receiveResult(new Intent(profile, PersonProfileEditActivity.class),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Alicia", ((TextView) profile.findViewById(R.id.person_profile_tv_nickname)).getText().toString());

        click(profile, R.id.person_profile_activity_signature);
        SignatureEditActivity signature = next(steps, SignatureEditActivity.class);
        type(signature, R.id.cet_content, "Out walking");
        click(signature, R.id.tv_right);
        assertTrue(UiJobSteps.runUntil(signature::isFinishing, 10000));

        Store.User alice = server.store.userByMobile("86", "13800000001");
        assertEquals("Alicia", alice.username);
        assertEquals("Out walking", alice.signature);
        // The profile is opened again from the person tab to check that it loads the stored
        // values.
        click(shown(main.getWindow().getDecorView(), R.id.iv_arrow));  // the profile, opened again
        Person_ProfileActivity again = next(steps, Person_ProfileActivity.class);
        // The wait's result is not asserted; the text checks below fail if the values never
        // arrived.
        UiJobSteps.runUntil(() -> UiJobSteps.settled() && UiJobSteps.shows(again, "Out walking"), 10000);
        profile = again;
        assertEquals("Alicia", ((TextView) profile.findViewById(R.id.person_profile_tv_nickname)).getText().toString());
        assertEquals("Out walking", ((TextView) profile.findViewById(R.id.person_profile_tv_signature)).getText().toString());
    }

    /** Left without an edit, the profile tells the person tab that nothing changed; after an edit, that it did. */
    @Test
    public void profileReportsAChangeOnlyAfterAnEdit() throws Exception {
        Activity main = launchAndLogIn(steps);
        click(shown(main.getWindow().getDecorView(), R.id.iv_arrow));
        Person_ProfileActivity profile = next(steps, Person_ProfileActivity.class);
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        // rl_left is the back button; the default of true in getBooleanExtra makes a missing extra
        // fail as well.
        click(profile, R.id.rl_left);
        assertFalse(shadowOf(profile).getResultIntent().getBooleanExtra("isModifeSuccessed", true));

        click(shown(main.getWindow().getDecorView(), R.id.iv_arrow));
        Person_ProfileActivity again = next(steps, Person_ProfileActivity.class);
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        click(again, R.id.person_profile_activity_nickname);
        PersonProfileEditActivity edit = next(steps, PersonProfileEditActivity.class);
        type(edit, R.id.person_profile_edit_content, "Alicia");
        click(edit, R.id.tv_right);
        assertTrue(UiJobSteps.runUntil(edit::isFinishing, 10000));
        shadowOf(again).receiveResult(new Intent(again, PersonProfileEditActivity.class),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        click(again, R.id.rl_left);
        // Here the default is false, so only an explicit true passes.
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("isModifeSuccessed", false));
    }

    @Test
    public void bindPhoneToQqAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The iv_qq login button signs in through the stub server as a new account without a
        // phone.
        click(login, R.id.iv_qq);
        next(steps, TagSelectActivity.class);   // a new account, without a phone
        Person_ProfileActivity profile = Robolectric.buildActivity(Person_ProfileActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        // The mobile phone row opens the bind screen, which stays open under the phone, code and
        // password screens.
        click(profile, R.id.person_profile_activity_mobilephone);
        BindActivity bind = next(steps, BindActivity.class);
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        click(bind, R.id.rl_phone);

        BindPhoneActivity phone = next(steps, BindPhoneActivity.class);
        type(phone, R.id.cet_phone, "138 0000 0007");
        click(phone, R.id.tv_send);
        SmsCheckCodeActivity check = next(steps, SmsCheckCodeActivity.class);
        type(check, R.id.cet_smscode, server.store.smsCodes.get("8613800000007"));
        click(check, R.id.tv_confirm);
        EditPasswordActivity password = next(steps, EditPasswordActivity.class);
        type(password, R.id.cet_psw, "secret77");
        click(password, R.id.tv_confirm);

        // The open bind screen takes the phone and password and binds them.
        next(steps, BindActivity.class);
        // The wait is on the original bind screen, not the one next returned. Its result is not
        // asserted; the text check below fails instead.
        UiJobSteps.runUntil(() -> UiJobSteps.shows(bind, "13800000007"), 10000);
        Store.User me = server.store.userByMobile("86", "13800000007");
        assertNotNull(me);
        assertEquals("secret77", me.password);
        assertEquals("13800000007", ((TextView) bind.findViewById(R.id.tv_data_phone)).getText().toString());
    }

    @Test
    public void bindPhoneWhileCreatingTopic() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_qq);
        next(steps, TagSelectActivity.class);   // a new account, without a phone
        // The main tabs are built directly on the topic page through the EXTRA_PAGE extra.
        Activity main = Robolectric.buildActivity(CommunityMainActivity.class, new Intent(login, CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_TOPIC)).setup().get();
        // On the topic page, rl_left opens the create screen.
        click(shown(main.getWindow().getDecorView(), R.id.rl_left));
        CreateMainActivity create = next(steps, CreateMainActivity.class);
        // The checks show one by one after the server's answer, the phone's with its bind link first.
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(create, create.getString(R.string.topic_create_check_mobile_bind)), 10000));
        // The mobile check's text view is the bind link; it is clicked like any button.
        click(create, R.id.topic_create_check_tv_mobile);

        BindPhoneActivity phone = next(steps, BindPhoneActivity.class);
        type(phone, R.id.cet_phone, "138 0000 0008");
        click(phone, R.id.tv_send);
        SmsCheckCodeActivity check = next(steps, SmsCheckCodeActivity.class);
        type(check, R.id.cet_smscode, server.store.smsCodes.get("8613800000008"));
        click(check, R.id.tv_confirm);
        EditPasswordActivity password = next(steps, EditPasswordActivity.class);
        type(password, R.id.cet_psw, "secret88");
        click(password, R.id.tv_confirm);

        // The open create screen takes the phone and password, binds them and checks again.
        assertTrue(create == next(steps, CreateMainActivity.class));
        // Two round trips (the binding, then the check); a fixed wait was short on a busy machine.
        assertTrue(UiJobSteps.runUntil(() -> ((HchCheckTextView) create.findViewById(R.id.topic_create_check_tv_mobile)).isPassed(), 10000));
        // The phone and password chosen in the bind flow are stored on the account.
        assertEquals("secret88", server.store.userByMobile("86", "13800000008").password);
    }
}
