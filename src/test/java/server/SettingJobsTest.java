/*
 * Drives the app's settings flows in Robolectric against a local StubServer, which is started
 * before each test and stopped after it. Each test points the app at `server.url()`, either
 * through the debug screen or through `steps.pointHostAt`. It then taps through real activities
 * using the helpers from `AccountJobsTest` and `UiJobSteps`. The checks look at both sides: the
 * server's store (a user's `loggedIn` flag, the served files) and what the app shows (views,
 * toasts, popups, files on disk). Tests that seed data write into `server.store` before the first
 * screen is built.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.AccountJobsTest.click;
import static server.AccountJobsTest.launchAndLogIn;
import static server.AccountJobsTest.logIn;
import static server.AccountJobsTest.next;
import static server.AccountJobsTest.shown;
import static server.AccountJobsTest.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.AppStartSteps;
import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import cc.raltanix.app.ui.setting.SettingBlackListActivity;
import cc.raltanix.app.ui.setting.SettingDebugActivity;
import cc.raltanix.app.ui.setting.SettingMainActivity;

import im.utils.preference.Settings;

import java.io.File;

import login.ui.activity.LoginActivity;
import login.ui.activity.ReLoginActivity;
import login.ui.activity.ToLoginActivity;
import login.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings jobs: the server host of the debug screen, the blacklist, logging out, the version
 * check (a newer release only when the server holds one).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * Replaced before every test by `setUp`, so data a test adds to its store does not carry over
     * to the next test.
     */
    private StubServer server;
    /**
     * JUnit builds a new test object per test method, so each test also gets its own
     * `AppStartSteps`.
     */
    private final AppStartSteps steps = new AppStartSteps();

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
    }

    @After
    public void tearDown() {
        // `@After` runs even when the test fails, so a failed test still stops its server.
        server.stop();
    }

    @Test
    public void userDefinedHostIsWhereTheAppLogsIn() {
        // Set before `SettingMainActivity` is built on the next line; the entry tapped after that
        // is looked up by its text on that screen.
        Settings.setDeveloperMode(true);  // a developer has turned it on earlier
        // `setup()` drives the activity through create, start and resume, so its views exist for
        // the tap.
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        UiJobSteps.tap(settings, settings.getString(R.string.setting_app_dev_open));
        SettingDebugActivity debug = next(steps, SettingDebugActivity.class);
        type(debug, R.id.et_url, server.url());
        UiJobSteps.tap(debug, debug.getString(R.string.debug_setting_server_userdefine));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(steps, ToLoginActivity.class);

        // The version-2 host must now be exactly the URL typed into `et_url`.
        assertEquals(server.url(), HostUtils.getHostByVersion(2));
        logIn(steps, Robolectric.buildActivity(LoginActivity.class).setup().get(), "138 0000 0001", "123456");
        assertTrue(server.store.userByMobile("86", "13800000001").loggedIn);
    }

    @Test
    public void blacklistShowsTheServersListThenLogOut() throws Exception {
        steps.pointHostAt(server.url());
        Store.User alice = server.store.userByMobile("86", "13800000001");
        // Puts the second seeded user's id into Alice's blacklist, so the list screen must fetch
        // him from the server and show him as "Bob".
        server.store.addRel(alice.blacklist, server.store.userByMobile("86", "13800000002").id);
        Activity main = launchAndLogIn(steps);

        click(shown(main.getWindow().getDecorView(), R.id.iv_arrow));
        Person_ProfileActivity profile = next(steps, Person_ProfileActivity.class);
        // Waits up to 10000 ms for the profile screen's pending work before tapping its blacklist
        // entry.
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        click(profile, R.id.person_profile_activity_blacklist);
        SettingBlackListActivity blacklist = next(steps, SettingBlackListActivity.class);
        // Polls until a visible text view anywhere in the list's window reads "Bob", that is,
        // until the server's reply has been drawn.
        assertTrue(UiJobSteps.runUntil(() -> shows(blacklist.getWindow().getDecorView(), "Bob"), 10000));

        // Back on the me tab, its 设置, its 退出登录.
        blacklist.onBackPressed();
        // Gives the back press 100 ms to finish the activity before the next back press and tap.
        steps.settle(100);
        profile.onBackPressed();
        steps.settle(100);
        UiJobSteps.tap(main, main.getString(R.string.setting_app_title));
        SettingMainActivity settings = next(steps, SettingMainActivity.class);
        click(settings, R.id.person_profile_activity_logout);
        // The logout confirm is a custom view inside the dialog, not a standard dialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_confirm).performClick();
        ToLoginActivity out = next(steps, ToLoginActivity.class);
        UiJobSteps.runUntil(() -> !alice.loggedIn, 10000);
        assertFalse(UiJobSteps.shows(out, out.getString(R.string.app_name)));   // no action bar above its own title bar
        assertFalse(LoginUtils.isLoggedIn());
        assertFalse(alice.loggedIn);

        // Back on the tabs (made again), the me tab and the message tab are signed out; she had her page there.
        out.onBackPressed();
        steps.settle(200);
        // Read again after the back press because the tabs are rebuilt signed out rather than
        // reused.
        Activity tabs = MatchBoxActivityManager.getCurrentActivity();
        assertTrue(UiJobSteps.shows(tabs, tabs.getString(R.string.unlogin_tips_person)) && !UiJobSteps.shows(tabs, "Alice"));
        click(tabs, R.id.community_main_tab_rdoBtn_message);
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(tabs, tabs.getString(R.string.unlogin_tips_message)), 10000));
        click(tabs, R.id.community_main_tab_rdoBtn_person);

        click(shown(tabs.getWindow().getDecorView(), R.id.tv_login));  // the screen that knows her phone
        ReLoginActivity again = next(steps, ReLoginActivity.class);
        // The re-login screen already holds her number with its country code, so only the password
        // is typed.
        assertTrue(UiJobSteps.shows(again, "+86 13800000001"));
        type(again, R.id.cet_psw, "123456");
        click(again, R.id.tv_login);
        // `assertSame` requires that logging in returns to this same tabs instance and not to a
        // new one.
        assertSame(tabs, steps.runUntil(AppStartSteps.MAIN_ACTIVITY, 10000));
        assertTrue(alice.loggedIn);
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(tabs, "Alice"), 10000));

        // Signed out again from 个人资料, Bob signs in from the me tab: the open tabs show him there.
        click(shown(tabs.getWindow().getDecorView(), R.id.iv_arrow));
        Person_ProfileActivity own = next(steps, Person_ProfileActivity.class);
        click(own, R.id.person_profile_activity_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_confirm).performClick();
        next(steps, ToLoginActivity.class).onBackPressed();
        // The tabs are made again signed out; under load that takes longer than a fixed wait.
        long end = System.currentTimeMillis() + 10000;
        // Polls every 100 ms, for up to 10 seconds, until the current activity shows `tv_login`.
        // The loop does not assert by itself; it ends either on success or at the deadline.
        do {
            steps.settle(100);
        } while (shown(MatchBoxActivityManager.getCurrentActivity().getWindow().getDecorView(), R.id.tv_login) == null
                && System.currentTimeMillis() < end);
        Activity made = MatchBoxActivityManager.getCurrentActivity();
        click(shown(made.getWindow().getDecorView(), R.id.tv_login));
        // Switching account leaves the re-login screen for the full `LoginActivity`, where Bob's
        // number is typed.
        click(next(steps, ReLoginActivity.class), R.id.tv_changeaccount);
        assertSame(made, logIn(steps, next(steps, LoginActivity.class), "138 0000 0002", "123456"));
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(made, "Bob") && !UiJobSteps.shows(made, "Alice"), 10000));
    }

    @Test
    public void versionCheckFindsANewerReleaseOnlyWhenTheServerHoldsOne() {
        steps.pointHostAt(server.url());
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        // With `releases` still empty, the check must answer with the up-to-date toast and no
        // update offer.
        click(settings, R.id.setting_app_version);
        // The wait's result is ignored; the assertion that follows checks the toast text itself.
        UiJobSteps.runUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        Store.Release release = new Store.Release();
        // Code "99" is meant to be newer than the installed app, so this release must be offered.
        release.code = "99";
        release.name = "9.9";
        release.info = "Fixes (test)";
        server.store.releases.add(release);
        click(settings, R.id.setting_app_version);
        assertTrue(UiJobSteps.runUntil(() -> {
            // The offer is read as the application's latest popup window, through its Robolectric
            // shadow.
            PopupWindow offer = shadowOf(settings.getApplication()).getLatestPopupWindow();
            return offer != null && offer.isShowing() && shows(offer.getContentView(), "Fixes (test)");
        }, 10000));
    }

    @Test
    public void anUpdateDownloadsIntoTheAppsOwnFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        steps.pointHostAt(server.url());
        server.store.files.put("matchbox-9.9.apk", new byte[] {1, 2, 3});
        Store.Release release = new Store.Release();
        release.code = "99";
        release.url = server.url() + "/files/matchbox-9.9.apk";
        server.store.releases.add(release);
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        click(settings, R.id.setting_app_version);
        assertTrue(UiJobSteps.runUntil(() -> shadowOf(settings.getApplication()).getLatestPopupWindow() != null, 10000));
        // The download starts only after the offer's confirm button is tapped.
        click(shown(shadowOf(settings.getApplication()).getLatestPopupWindow().getContentView(), R.id.checkversion_sure));
        // Downloaded where only the app writes (the main looper, and so the install, waits).
        File apk = new File(settings.getFilesDir(), "matchbox-9.9.apk");
        // `File.length()` gives 0 while the file does not exist yet, so this one loop waits for
        // both its creation and its content. The test sleeps its own thread instead of settling
        // the looper.
        for (long end = System.currentTimeMillis() + 10000; apk.length() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(3, apk.length());
    }

    /** Whether a shown text view under v reads text. */
    static boolean shows(View v, String text) {
        // `isShown` also requires every ancestor to be visible, and `contentEquals` compares
        // against any `CharSequence`, including styled text.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // Searches depth first and stops at the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // A view that is neither a matching `TextView` nor a `ViewGroup` ends this branch with
        // false.
        return false;
    }
}
