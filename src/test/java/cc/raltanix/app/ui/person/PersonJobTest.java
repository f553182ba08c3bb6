package cc.raltanix.app.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.PersonFriendListDataReturn;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.photo.AddPhotoActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.scrollablelayout.ScrollableLayout;

import im.ui.activity.ChattingReportSuccessActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import login.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServer;

/**
 * A person's page shows their threads; unfollowing them by the relation icon and following them
 * from the page's menu is recorded by the server. One's own page leads to the coin page and to
 * the profile, where the sex and city are set, accounts are bound and the user signs out; the fans
 * list loads its pages. A topic pinned on
 * one's topic list and unpinned again goes back to its place by creation time.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        UiJobSteps.signIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        // Runs what the last taps posted: ButterKnife's debounced clicks take taps again after it.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private boolean serverSaysFollowing(String userId, boolean following) {
        try {
            return UiJobSteps.post(server, "/v1/user/info", "{\"id\":\"" + userId + "\",\"token_key\":\""
                    + GlobalVariable.getInstance().getToken() + "\"}").contains("\"is_follow\":\"" + (following ? 1 : 0) + "\"");
        } catch (Exception e) {
            return false;
        }
    }

    private void chooseFromMenu(PersonMainActivity activity, int label) {
        activity.findViewById(R.id.rl_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        UiJobSteps.tap(menu.getContentView(), activity.getString(label));
    }

    @Test
    public void personPageShowsThreadsAndFollowsAreRecorded() throws Exception {
        String bob = UiJobSteps.userIdOf(server, "13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonMainActivity.class)
                .putExtra("userid", bob).putExtra("username", "Bob");
        PersonMainActivity activity = Robolectric.buildActivity(PersonMainActivity.class, intent).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "Hello from Bob (seed)"), 10000));

        // Alice follows Bob from the start: she unfollows him by his relation icon, then follows
        // him again from the page's menu.
        activity.findViewById(R.id.iv_relation).performClick();
        assertTrue(UiJobSteps.runUntil(() -> serverSaysFollowing(bob, false), 10000));
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        chooseFromMenu(activity, R.string.popwin_user_more_follow);
        assertTrue(UiJobSteps.runUntil(() -> serverSaysFollowing(bob, true), 10000));

        // His topics tab lists the topics he follows or made; a row opens its topic.
        UiJobSteps.tap(activity, activity.getString(R.string.common_topic));
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "Smiles"), 10000));
        UiJobSteps.tap(activity, "Smiles");
        assertEquals(TopicDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Alice, who has an avatar, opens Carol's page: Carol has none, so her header shows the default
     * avatar, not Alice's; scrolling the page moves its header away (it crashed on the first scroll).
     */
    @Test
    public void pageOfUserWithoutAvatarShowsDefaultAvatarAndScrolls() throws Exception {
        String me = GlobalVariable.getInstance().getUserId();
        UiJobSteps.post(server, "/v1/user/update", "{\"user_id\":\"" + me + "\",\"type\":\"avatar\",\"value\":\"goods-seed.png\"}");
        Robolectric.buildActivity(PersonMainActivity.class,   // her own page stores her avatar on the phone
                new Intent(RuntimeEnvironment.getApplication(), PersonMainActivity.class).putExtra("userid", me)).setup();
        assertTrue(UiJobSteps.runUntil(() -> new SharePreferencePersonUtil(RuntimeEnvironment.getApplication()).getAvatar().contains("goods-seed"), 10000));

        String carol = UiJobSteps.newUser(server, "c1", "Carol");
        PersonMainActivity page = Robolectric.buildActivity(PersonMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PersonMainActivity.class).putExtra("userid", carol).putExtra("username", "Carol")).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(page, page.getString(R.string.user_signature_other_default)) && UiJobSteps.settled(), 10000));
        ImageView avatar = (ImageView) page.findViewById(R.id.iv_avatar);
        assertEquals(R.drawable.person_avatar_default_round, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        ScrollableLayout scroll = (ScrollableLayout) page.findViewById(R.id.shl_root);
        scroll.scrollBy(0, 50);
        assertEquals(50, scroll.getScrollY());
    }

    @Test
    public void bobIsBlacklistedFromHisPageAndTakenOffTheBlacklist() throws Exception {
        String bob = UiJobSteps.userIdOf(server, "13800000002");
        PersonMainActivity page = Robolectric.buildActivity(PersonMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PersonMainActivity.class).putExtra("userid", bob).putExtra("username", "Bob")).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(page, "Hello from Bob (seed)"), 10000));
        chooseFromMenu(page, R.string.popwin_user_more_blacklist);
        assertTrue(UiJobSteps.runUntil(() -> serverSays(bob, "\"is_block\":\"1\""), 10000));

        // Her profile's blacklist lists him; his row's button, then 移出黑名单, takes him off.
        Activity profile = openOwnProfile(GlobalVariable.getInstance().getUserId());
        UiJobSteps.tap(profile, profile.getString(R.string.person_profile_blacklist));
        Activity blacklist = openNext(profile);
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(blacklist, "Bob"), 10000));
        assertFalse(blacklist.findViewById(R.id.community_topic_reload).isShown());
        blacklist.findViewById(R.id.person_blacklist_img_follow).performClick();
        UiJobSteps.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                blacklist.getString(R.string.popwin_user_more_blacklist_delete));
        assertTrue(UiJobSteps.runUntil(() -> serverSays(bob, "\"is_block\":\"0\"") && !UiJobSteps.shows(blacklist, "Bob"), 10000));
    }

    @Test
    public void bobIsReportedWithAPictureFromTheGallery() throws Exception {
        // A picture in the phone's gallery (the media store lists it; the storage is mounted).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UiJobSteps.photoInGallery(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/shot.png"));

        String bob = UiJobSteps.userIdOf(server, "13800000002");
        PersonMainActivity page = Robolectric.buildActivity(PersonMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PersonMainActivity.class).putExtra("userid", bob).putExtra("username", "Bob")).setup().get();
        chooseFromMenu(page, R.string.popwin_user_report);
        Activity report = openNext(page);
        // The picture's place on the report opens the gallery: its folder, then the picture.
        UiJobSteps.touch(report.findViewById(R.id.iv_arrow));
        Intent pick;
        do {   // the started list holds the report screen's own start first
            pick = shadowOf(report).getNextStartedActivityForResult().intent;
        } while (!pick.getComponent().getClassName().equals(AddPhotoActivity.class.getName()));
        Activity gallery = Robolectric.buildActivity(AddPhotoActivity.class, pick).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(gallery, "Camera"), 10000));
        assertFalse(UiJobSteps.shows(gallery, gallery.getString(R.string.app_name)));   // no action bar above its own title bar
        UiJobSteps.touch(gallery, "Camera");
        assertTrue(UiJobSteps.runUntil(() -> {   // the cell shows the 40x30 picture, not the placeholder
            ImageView cell = UiJobSteps.find(gallery.findViewById(R.id.add_photo_gridview), ImageView.class);
            return cell != null && cell.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cell.getDrawable()).getBitmap().getHeight() == 30;
        }, 10000));
        UiJobSteps.touch(UiJobSteps.find(gallery.findViewById(R.id.add_photo_gridview), ImageView.class));
        assertTrue(gallery.isFinishing());
        shadowOf(report).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        UiJobSteps.tap(report, report.getString(R.string.common_commit));
        assertTrue(UiJobSteps.runUntil(report::isFinishing, 10000));
        assertEquals(ChattingReportSuccessActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    private boolean serverSays(String userId, String field) {
        try {
            return UiJobSteps.post(server, "/v1/user/info", "{\"id\":\"" + userId + "\",\"token_key\":\""
                    + GlobalVariable.getInstance().getToken() + "\"}").contains(field);
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the activity that the last tap started. */
    private Activity openNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened from " + from.getClass().getSimpleName(), next);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** One's own page, its arrow tapped: the profile, once it has loaded. */
    private Activity openOwnProfile(String me) throws Exception {
        PersonMainActivity page = Robolectric.buildActivity(PersonMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonMainActivity.class).putExtra("userid", me)).setup().get();
        page.findViewById(R.id.iv_arrow).performClick();
        Activity profile = openNext(page);
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(profile, "Seed user"), 10000));
        return profile;
    }

    private String serverUser(String id) throws Exception {
        return UiJobSteps.post(server, "/v1/user/info", "{\"id\":\"" + id + "\"}");
    }

    @Test
    public void coinsRowOpensTheCoinPage() throws Exception {
        String me = GlobalVariable.getInstance().getUserId();
        PersonMainActivity page = Robolectric.buildActivity(PersonMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonMainActivity.class).putExtra("userid", me)).setup().get();
        UiJobSteps.tap(page, page.getString(R.string.person_coin));
        Intent coin = shadowOf(page).getNextStartedActivity();
        assertEquals("coin", coin.getStringExtra(rn.activity.MBReactActivity.EXTRA_ROOTER));
    }

    @Test
    public void sexAndCityAreSetFromTheProfile() throws Exception {
        String me = GlobalVariable.getInstance().getUserId();
        Activity profile = openOwnProfile(me);
        UiJobSteps.tap(profile, profile.getString(R.string.user_sex_title));
        Activity sex = openNext(profile);
        // Her sex as the server holds it (female) is the one marked.
        assertTrue(sex.findViewById(R.id.iv_select_one).isShown());
        UiJobSteps.tap(sex, sex.getString(R.string.user_sex_male));
        assertTrue(UiJobSteps.runUntil(() -> {
            try {
                return serverUser(me).contains("\"sex\":\"male\"");
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        // 地区 opens the city wheels; 确定 keeps the province and the city the profile sends as "province,city"
        // and shows as "province-city".
        UiJobSteps.tap(profile, profile.getString(R.string.person_profile_city));
        UiJobSteps.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                profile.getString(R.string.common_enter));
        assertTrue(UiJobSteps.runUntil(() -> {
            try {
                return serverUser(me).contains("\"province\":\"天津\"") && !serverUser(me).contains("天津,")
                        && UiJobSteps.shows(profile, "天津-");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void fansListLoadsItsSecondPage() throws Exception {
        // 21 fans: F01 follows her first, so it is the one row of the second page (20 rows a page).
        for (int i = 1; i <= 21; i++) {
            String fan = UiJobSteps.newUser(server, "f" + i, "F" + (i < 10 ? "0" : "") + i);
            UiJobSteps.post(server, "/v1/user/follow", "{\"user_id\":\"" + fan + "\",\"friend_id\":\"" + GlobalVariable.getInstance().getUserId() + "\"}");
        }
        Activity main = Robolectric.buildActivity(CommunityMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommunityMainActivity.class).putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_PERSON)).setup().get();
        main.findViewById(R.id.tv_fans_count).performClick();
        Activity contacts = openNext(main);
        ListView fans = UiJobSteps.find(contacts.findViewById(R.id.community_topic_details_pulltorefreshlistview), ListView.class);
        assertTrue(UiJobSteps.runUntil(() -> fans.getAdapter().getCount() > 20, 10000));
        // Scrolled to its end, the list loads the next page: the one fan not shown yet.
        fans.setSelection(fans.getAdapter().getCount() - 2);   // the last fan (the footer can't be selected)
        Adapter rows = ((HeaderViewListAdapter) fans.getAdapter()).getWrappedAdapter();
        UiJobSteps.runUntil(() -> UiJobSteps.settled() && rows.getCount() > 20, 10000);
        assertEquals(21, rows.getCount());
        assertEquals("F01", ((PersonFriendListDataReturn.PersonFriendData) rows.getItem(20)).getUsername());
    }

    @Test
    public void wechatIsBoundFromTheProfile() throws Exception {
        String me = GlobalVariable.getInstance().getUserId();
        Activity profile = openOwnProfile(me);
        UiJobSteps.tap(profile, profile.getString(R.string.register_bind));
        Activity bind = openNext(profile);
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(bind, "13800000001"), 10000));
        UiJobSteps.tap(bind, bind.getString(R.string.register_bind_wechat));
        assertTrue(UiJobSteps.runUntil(() -> {
            try {
                return UiJobSteps.post(server, "/v1/account/list", "{\"user_id\":\"" + me + "\"}").contains("weixin");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void userSignsOutFromTheProfile() throws Exception {
        Activity profile = openOwnProfile(GlobalVariable.getInstance().getUserId());
        UiJobSteps.tap(profile, profile.getString(R.string.setting_app_logout));
        UiJobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.common_enter));
        assertTrue(UiJobSteps.runUntil(() -> !LoginUtils.isLoggedIn(), 10000));
    }

    @Test
    public void ownTopicPinnedThenUnpinnedGoesBackToItsPlace() throws Exception {
        // Alice follows Daily (seed), then Songs and Smiles, created a day apart in that order.
        String me = GlobalVariable.getInstance().getUserId();
        for (JsonElement t : JsonParser.parseString(UiJobSteps.post(server, "/v1/topic/hot", "{}"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")) {
            UiJobSteps.post(server, "/v1/topic/follow", "{\"user_id\":\"" + me + "\",\"topic_id\":\""
                    + t.getAsJsonObject().get("topic_id").getAsString() + "\"}");
        }
        PersonMainActivity page = Robolectric.buildActivity(PersonMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonMainActivity.class).putExtra("userid", me)).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> Arrays.asList("Smiles", "Songs", "Daily").equals(topicRows(page)), 10000));

        // Her topic list's menu (a long press on the row) pins Daily on top, then unpins it.
        pinOrUnpin(page, "Daily", "置顶", Arrays.asList("Daily", "Smiles", "Songs"));
        assertEquals(Arrays.asList("Daily", "Smiles", "Songs"), topicRows(page));
        pinOrUnpin(page, "Daily", "取消置顶", Arrays.asList("Smiles", "Songs", "Daily"));
        assertEquals(Arrays.asList("Smiles", "Songs", "Daily"), topicRows(page));
    }

    /** Pins or unpins the topic, then lets the list show the rows expected, at most 10 s. */
    private static void pinOrUnpin(Activity page, String topic, String choice, List<String> expected) {
        topicRow(page, topic).findViewById(R.id.rl_root).performLongClick();
        UiJobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
        UiJobSteps.runUntil(() -> expected.equals(topicRows(page)), 10000);
    }

    /** The list of the page's topic tab: the one whose rows have a topic title. */
    private static RecyclerView topicList(Activity page) {
        ViewGroup pages = page.findViewById(R.id.v_scroll);
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView list = UiJobSteps.find(pages.getChildAt(i), RecyclerView.class);
            if (list != null && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_title) != null) {
                return list;
            }
        }
        return null;
    }

    private static View topicRow(Activity page, String topic) {
        RecyclerView list = topicList(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().startsWith(topic)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + topic);
    }

    /** The topics that the page's topic tab shows, top to bottom (a title's first word). */
    private static List<String> topicRows(Activity page) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = topicList(page);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().split(" ")[0]);
        }
        return rows;
    }
}
