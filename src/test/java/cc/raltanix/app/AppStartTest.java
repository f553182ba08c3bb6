package cc.raltanix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

import login.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * The app starts from its launcher to the main tabs, with the init request answered by the server
 * (its shop shows on the box tab with the goods' name and picture, and opens the server's shop
 * page); a newer release that the start found is offered there and can be ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesMainTabsWithInitFromServer() throws Exception {
        StubServer server = new StubServer().start(0);
        try {
            AppStartSteps steps = new AppStartSteps();
            steps.pointHostAt(server.url());
            steps.grantPermissions();
            steps.launch();

            Activity main = steps.runUntil(AppStartSteps.MAIN_ACTIVITY, 30000);

            assertNotNull("main tabs opened", main);
            // Only the init reply sets the ad configuration.
            assertNotNull(GlobalVariable.getInstance().getAdConfig());
            RadioGroup tabs = main.findViewById(R.id.community_main_tab_radiogroup);
            assertEquals(5, tabs.getChildCount());
            assertEquals(R.id.community_main_tab_rdoBtn_feed, tabs.getCheckedRadioButtonId());

            // The init reply's shop shows on the box tab with its goods and opens the server's shop page.
            main.findViewById(R.id.community_main_tab_rdoBtn_box).performClick();
            assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(main, "Seed goods")
                    && ((ImageView) main.findViewById(R.id.mb_match_shop).findViewById(R.id.img_extra)).getDrawable() != null, 10000));   // and its picture
            UiJobSteps.tap(main, "Seed goods");
            Activity shop = steps.runUntil("cc.raltanix.app.ui.common.CommonWebView", 10000);
            String page = shop.getIntent().getStringExtra("url").replace(server.url(), "");
            assertTrue(UiJobSteps.post(server, page, "{}").contains("Seed goods"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void restartKeepsSignedInUserAndOffersNoUpgrade() throws Exception {
        StubServer server = new StubServer().start(0);
        try {
            AppStartSteps steps = new AppStartSteps();
            steps.pointHostAt(server.url());
            steps.grantPermissions();
            steps.launch();
            assertNotNull(steps.runUntil(AppStartSteps.MAIN_ACTIVITY, 30000));
            UiJobSteps.signIn(server, "13800000001");

            // The app starts again, as after a restart or a push that opens the splash.
            steps.launch();
            Activity main = steps.runUntil(AppStartSteps.MAIN_ACTIVITY, 30000);
            assertNotNull("main tabs opened", main);
            assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
            assertTrue("still signed in", LoginUtils.isLoggedIn());
            assertFalse("no upgrade offered", steps.clickInPopup(main, R.id.checkversion_cancel));
        } finally {
            server.stop();
        }
    }

    @Test
    public void upgradeOfferOnTheMainTabsCanBeIgnored() throws Exception {
        StubServer server = new StubServer().start(0);
        try {
            new AppStartSteps().pointHostAt(server.url());
            // What the splash hands on to the main tabs when the server's release is newer.
            CheckVersionReturn.VersionData release = new CheckVersionReturn.VersionData();
            release.setCode("99999");
            release.setVersion("9.9");
            release.setInfo("Fixes");
            release.setUrl("");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                    .putExtra("EXTRA_VERSIONDATA", release);
            Robolectric.buildActivity(CommunityMainActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();

            PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(offer.isShowing());
            UiJobSteps.tap(offer.getContentView(), "忽略此版本");
            assertFalse(offer.isShowing());
            assertEquals(99999, SharePreferenceUtil.getVersionIgnoreCode(RuntimeEnvironment.getApplication()));
        } finally {
            server.stop();
        }
    }
}
