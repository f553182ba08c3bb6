/*
 * Drives the settings screen under Robolectric against a new stub server per test, signed in as
 * one seeded user whose id the server queries use. Most tests reach their screen through
 * openSettings, which opens the main activity on its me page and taps the settings label, then
 * openNext, which builds whatever activity the last tap started. Each choice is then checked
 * either in the app's own preferences or by posting to the stub server and polling with runUntil
 * until the stored value appears. Membership lives in the shared GlobalVariable singleton, so
 * tests that grant it reset it to "novip" in a finally block. tearDown idles the main looper
 * before it stops the server.
 */
package cc.raltanix.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.notification.MessageNotificationSettingActivity;
import cc.raltanix.app.ui.photo.PhotoSelectCheckActivity;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.HchToogleView;

import im.utils.preference.Settings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import sj.keyboard.utils.imageloader.ImageBase;

/**
 * The settings screen, opened from the me tab: each row the user taps by its label opens its
 * screen, and the choices made there are kept by the app or the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    /**
     * A new server per test, stopped in tearDown, so no test reads what another one stored.
     */
    private StubServer server;
    /**
     * Id returned by signIn; serverSettings and the application-init posts send it as user_id.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        userId = UiJobSteps.signIn(server, "13800000001");
    }

    /**
     * Idling comes before stop, so the posted work runs while the server still answers.
     */
    @After
    public void tearDown() {
        // Runs what the last taps posted: ButterKnife's debounced clicks take taps again after it.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Opens the activity that the last tap started. */
    private Activity openNext(Activity from) throws Exception {
        // Consumes the started intent, so a second call without a new tap finds null and fails
        // with the message naming the activity the tap was made on.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened from " + from.getClass().getSimpleName(), next);
        // Resolving the class from the intent's component lets one helper build any target screen;
        // setup takes it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** The me tab, its 设置 tapped: the settings screen. */
    private Activity openSettings() throws Exception {
        // PAGE_PERSON opens the main activity on the me tab, where the settings row sits.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_PERSON);
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, intent).setup().get();
        UiJobSteps.tap(main, main.getString(R.string.setting_app_title));
        return openNext(main);
    }

    /** The switch on the row that the label names. */
    private static HchToogleView switchBeside(View root, String label) {
        // Depth-first search: a TextView whose whole text equals the label marks the row, and the
        // switch is looked for among its parent's views.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            // If that parent holds no switch this returns null, and the caller's loop moves on to
            // the next sibling instead of stopping.
            return UiJobSteps.find((View) root.getParent(), HchToogleView.class);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                HchToogleView found = switchBeside(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The raw response is compared as a whole string, so any change in any setting counts as a
     * change.
     */
    private String serverSettings() throws Exception {
        return UiJobSteps.post(server, "/v1/setting/list", "{\"user_id\":\"" + userId + "\"}");
    }

    @Test
    public void notificationSoundIsSwitchedFromSettings() throws Exception {
        Activity settings = openSettings();
        UiJobSteps.tap(settings, settings.getString(R.string.notification_setting_title));
        Activity notifications = openNext(settings);
        assertTrue(notifications instanceof MessageNotificationSettingActivity);

        // Reading the value first lets the test pass whichever default the sound setting starts
        // with.
        boolean before = SharePreferenceUtil.getNotificationSound(notifications);
        switchBeside(notifications.getWindow().getDecorView(), "提示音").performClick();
        assertEquals(!before, SharePreferenceUtil.getNotificationSound(notifications));
    }

    @Test
    public void nightModeSwitchedInSettingsReachesTheTabs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_PERSON);
        ActivityController<CommunityMainActivity> tabs = Robolectric.buildActivity(CommunityMainActivity.class, intent).setup();
        UiJobSteps.tap(tabs.get(), tabs.get().getString(R.string.setting_app_title));
        Activity settings = openNext(tabs.get());
        // Stopping the tabs before the switch is clicked makes the later restart and resume take
        // the same path as returning to them.
        tabs.pause().stop();
        switchBeside(settings.getWindow().getDecorView(), "夜间模式").performClick();
        // Back on the tabs: they take the night background their night text is read on.
        tabs.restart().resume();
        // Runs what the resume posted, so the background is read after the theme is applied.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast below holds only when the decor background is a plain colour drawable.
        int night = settings.getResources().getColor(R.color.app_bg_night);
        assertEquals(night, ((ColorDrawable) tabs.get().getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void aboutPageOpensTheProtocol() throws Exception {
        Activity settings = openSettings();
        UiJobSteps.tap(settings, "关于");
        Activity about = openNext(settings);
        UiJobSteps.tap(about, "用户协议");
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(CommonWebView.class.getName(), page.getComponent().getClassName());
        // The protocol page is chosen by its url extra, which must name service.php.
        assertTrue(page.getStringExtra("url").contains("service.php"));
        // The page shows its title and a back icon that leaves it.
        Activity web = Robolectric.buildActivity(CommonWebView.class, page).setup().get();
        assertTrue(UiJobSteps.shows(web, "服务协议"));
        // The back icon has no text to tap by, so the first ImageView in the title bar is touched
        // instead.
        UiJobSteps.touch(UiJobSteps.find(web.findViewById(R.id.fragment_titlebar), ImageView.class));
        assertTrue(web.isFinishing());
    }

    @Test
    public void versionRecordOpensTheServersReleaseHistory() throws Exception {
        Activity settings = openSettings();
        UiJobSteps.tap(settings, "版本记录");
        Activity web = openNext(settings);
        assertTrue(web instanceof CommonWebView);
        // Stripping the server's base url leaves the path, which is posted straight to the stub
        // server to prove the page exists there.
        String page = web.getIntent().getStringExtra("url").replace(server.url(), "");
        assertTrue(UiJobSteps.post(server, page, "{}").contains("<li>"));   // a release the server holds
    }

    @Test
    public void privacySwitchIsStoredOnTheServer() throws Exception {
        Activity settings = openSettings();
        UiJobSteps.tap(settings, settings.getString(R.string.privacy_setting_title));
        Activity privacy = openNext(settings);
        // Waiting for the load first means before holds the loaded settings, so any later
        // difference comes from the click.
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));   // the setting loads
        String before = serverSettings();
        switchBeside(privacy.getWindow().getDecorView(), "允许别人搜索到我").performClick();
        // The write is asynchronous; polling treats a failed request as not changed yet.
        assertTrue(UiJobSteps.runUntil(() -> {
            try {
                return !serverSettings().equals(before);
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void textSizeIsPickedFromSettings() throws Exception {
        Activity settings = openSettings();
        UiJobSteps.tap(settings, "字体大小");
        Activity sizes = openNext(settings);
        UiJobSteps.tap(sizes, "大");
        assertTrue(sizes.isFinishing());
        assertEquals(103, SharePreferenceUtil.getTextSize(sizes));
    }

    @Test
    public void watermarkPositionIsStoredOnTheServer() throws Exception {
        // The me tab loads the signed-in user, whose name the watermark shows.
        openSettings();
        // The watermark screen is built directly afterwards, so it needs the user info this wait
        // ensures.
        assertTrue(UiJobSteps.runUntil(() -> GlobalVariable.getInstance().getUserInfo() != null, 10000));
        // Starting from "South" and picking the bottom-right entry should store "SouthEast" on the
        // server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingWatermarkSelectActivity.class)
                .putExtra("type", "watermark").putExtra("value", "South");
        Activity watermark = Robolectric.buildActivity(SettingWatermarkSelectActivity.class, intent).setup().get();
        UiJobSteps.tap(watermark, watermark.getString(R.string.setting_app_watermark_rightbottom));
        assertTrue(UiJobSteps.runUntil(() -> {
            try {
                return serverSettings().contains("SouthEast");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void chatBubbleIsChosenByAMemberOnly() throws Exception {
        Activity settings = openSettings();
        UiJobSteps.tap(settings, settings.getString(R.string.setting_app_chat_bubble));
        Activity center = openNext(settings);
        // Six bubbles, each showing its picture; the default one carries the selected mask.
        RecyclerView grid = center.findViewById(R.id.rl_bubble);
        // The result is ignored here; the assertion below reports the actual count on failure.
        UiJobSteps.runUntil(() -> UiJobSteps.settled() && grid.getChildCount() == 6, 10000);
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertNotNull(grid.getChildAt(i).findViewById(R.id.iv_background).getBackground());
            // Only the first cell, the default, shows its mask.
            assertEquals(i == 0, grid.getChildAt(i).findViewById(R.id.iv_select_mask).isShown());
        }
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_select_mask)).getDrawable());
        String init = "{\"user_id\":\"" + userId + "\"}";

        // Not a member: a bubble is refused with the members-only offer.
        UiJobSteps.touch(grid.getChildAt(1));
        assertTrue(UiJobSteps.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                center.getString(R.string.vip_you_are_not_vip_post_bubble)));
        // An empty bubble_name in the init response shows the refused bubble was not stored.
        assertTrue(UiJobSteps.post(server, "/v1/application/init", init).contains("\"bubble_name\":\"\""));

        // A member in the app alone (set by the test): the server, to which she is none, refuses the
        // bubble with its message, and stores the default one, which is free.
        GlobalVariable.getInstance().setPrivateCode("basic");
        try {
            UiJobSteps.touch(grid.getChildAt(1));
            assertTrue(UiJobSteps.runUntil(() -> "这是会员功能，开通会员后才能使用".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // After the server's refusal the selection mask stays off the refused bubble.
            assertFalse(grid.getChildAt(1).findViewById(R.id.iv_select_mask).isShown());
            UiJobSteps.touch(grid.getChildAt(0));
            assertTrue(UiJobSteps.runUntil(() -> center.getString(R.string.chat_bg_change_bubble).equals(ShadowToast.getTextOfLatestToast()), 10000));
            // Choosing the default bubble stores it on the server under the name "system".
            assertTrue(UiJobSteps.post(server, "/v1/application/init", init).contains("\"bubble_name\":\"system\""));
        } finally {
            GlobalVariable.getInstance().setPrivateCode("novip");
        }
    }

    @Test
    public void chatBackgroundIsChosenByAMemberOnly() throws Exception {
        Activity settings = openSettings();
        UiJobSteps.tap(settings, settings.getString(R.string.setting_app_chat_bg));
        Activity center = openNext(settings);
        // Six backgrounds; the default one is marked by its select mask, over its picture.
        RecyclerView grid = center.findViewById(R.id.rl_background);
        UiJobSteps.runUntil(() -> UiJobSteps.settled() && grid.getChildCount() == 6, 10000);
        assertEquals(6, grid.getChildCount());
        View mask = grid.getChildAt(0).findViewById(R.id.iv_select_mask);
        assertNotNull(((ImageView) mask).getDrawable());
        // The mask must be visible and end no lower than the picture it covers.
        assertTrue(mask.isShown() && mask.getBottom() <= grid.getChildAt(0).findViewById(R.id.iv_background).getBottom());

        // Not a member: the gallery row and a background are refused with the members-only offer.
        String refused = center.getString(R.string.vip_you_are_not_vip_post_bg);
        UiJobSteps.tap(center, center.getString(R.string.chat_bg_select_image));
        assertTrue(UiJobSteps.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), refused));
        // Dismissing first means the isShowing check below can only pass if the touch opened a new
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();
        UiJobSteps.touch(grid.getChildAt(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An empty stored value means no background was chosen while the refusal showed.
        assertEquals("", Settings.getChatBackground());

        // A member (set by the test alone) chooses the first official one.
        GlobalVariable.getInstance().setPrivateCode("basic");
        try {
            UiJobSteps.touch(grid.getChildAt(1));
            assertTrue(UiJobSteps.runUntil(() -> grid.getChildAt(1).findViewById(R.id.iv_select_mask).isShown(), 10000));
            // An official background is stored as an assets uri of its file name.
            assertEquals(ImageBase.Scheme.ASSETS.toUri("chat_bg1.png"), Settings.getChatBackground());

            // Or a photo the gallery gives: shown across the screen before she uses it.
            UiJobSteps.tap(center, center.getString(R.string.chat_bg_select_image));
            // The gallery is started for a result; its intent is kept to route the reply back.
            Intent gallery = shadowOf(center).getNextStartedActivityForResult().intent;
            // A 40 by 60 picture, taller than wide, so the preview can be checked to fill the
            // width with a greater height.
            File photo = new File(center.getCacheDir(), "bg.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The gallery reply carries the picture's path in the "path" extra.
            shadowOf(center).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
            Intent check = shadowOf(center).getNextStartedActivityForResult().intent;
            Activity preview = Robolectric.buildActivity(PhotoSelectCheckActivity.class, check).setup().get();
            View shown = preview.findViewById(R.id.pv_image);
            assertTrue(shown.getWidth() == preview.getWindow().getDecorView().getWidth() && shown.getHeight() > shown.getWidth());
            UiJobSteps.tap(preview, preview.getString(R.string.common_use));
            // Robolectric does not pass results between built activities, so the preview's code
            // and intent are handed to the centre by hand.
            shadowOf(center).receiveResult(check, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            assertTrue(UiJobSteps.shows(center, center.getString(R.string.chat_bg_setted)));
            // A gallery picture is stored as a file uri of its path.
            assertEquals(ImageBase.Scheme.FILE.toUri(photo.getPath()), Settings.getChatBackground());
        } finally {
            GlobalVariable.getInstance().setPrivateCode("novip");
        }
    }
}
