package cc.raltanix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.support.v4.view.ViewPager;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.models.TopicThreadLikerListDataReturn;
import cc.raltanix.app.services.media.audio.MBAudioInfo;
import cc.raltanix.app.services.media.audio.MBAudioService;
import cc.raltanix.app.services.media.audio.MBBroadcastUtil;
import cc.raltanix.app.services.media.audio.MBUpdateProgress;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.person.PersonalCollectionActivity;
import cc.raltanix.app.ui.setting.SettingMainActivity;
import cc.raltanix.app.ui.thread.ui.view.PostTextView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoFowardView;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.view.NumberEditText;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.imageview.PostImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import post.ui.activity.AudioPostActivity;
import post.ui.activity.PostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;

/** The thread jobs (feeds, posting, comments, likes, forwards, favourites) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ThreadJobsTest {

    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        new AppStartSteps().pointHostAt(server.url());
        // Alice signs in; the app keeps what LoginBaseActivity.onLoginSuccess keeps.
        LoginInfoReturn login = new Gson().fromJson(post("/v1/user/login",
                "{\"areacode\":\"86\",\"mobile\":\"13800000001\",\"password\":\"123456\"}"), LoginInfoReturn.class);
        userId = login.getData().getUser_id();
        GlobalVariable.getInstance().setLoginInfo(login.getData());
        new SharePreferencePersonUtil(MatchBoxActivityManager.getContext()).setUserId(login.getData().getUser_id());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedShowsServerThreads() throws Exception {
        Activity main = openFeed();
        assertTrue(shows(main.getWindow().getDecorView(), "A smile for everyone (seed)"));
        // The official account's thread carries the official badge on its avatar, Bob's none.
        assertTrue(runUntil(() -> shows(main.getWindow().getDecorView(), "Welcome! (seed)")));
        assertTrue(hasBadge(rowOf(main.getWindow().getDecorView(), "Welcome! (seed)")));
        assertFalse(hasBadge(rowOf(main.getWindow().getDecorView(), "Hello from Bob (seed)")));
        // The 微笑 heading, tapped where it shows, turns the pager to the smile feed.
        touch(main, findText(main.getWindow().getDecorView(), "微笑"));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_fragment)).getCurrentItem());
    }

    /** A forward's text bound twice before a draw is drawn after its gravity is set. */
    @Test
    public void forwardTextBoundTwiceStillDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostTextView text = new PostTextView(activity);
        activity.setContentView(text);
        text.setText("One line", null);
        text.setText("One line", null);
        text.getViewTreeObserver().dispatchOnPreDraw();   // the gravity is set, this pass skipped
        assertFalse(text.getViewTreeObserver().dispatchOnPreDraw());
    }

    /** Whether the avatar in the row has a badge to draw (AvatarView keeps it in its field). */
    private static boolean hasBadge(View row) throws Exception {
        Field badge = AvatarView.class.getDeclaredField("badge");
        badge.setAccessible(true);
        return badge.get(UiJobSteps.find(row, AvatarView.class)) != null;
    }

    /** A finger's tap on the window at the middle of the view, as the screen sends it. */
    private static void touch(Activity activity, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textPostShowsInFeed() {
        Activity main = openFeed();
        PostActivity post = newTopicPost(main, "My first post");
        post.findViewById(R.id.rl_right).performClick();
        assertTrue(runUntil(post::isFinishing));
        assertTrue(runUntil(() -> shows(main.getWindow().getDecorView(), "My first post")));
    }

    /** The photo is picked in the app's picker, drawn as the start command draws (NATIVE graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoPostIsUploadedThroughQiniu() throws Exception {
        new AppStartSteps().grantPermissions();
        Activity main = openFeed();
        PostActivity post = newTopicPost(main, "With a photo");
        // A photo on the phone, listed by its media store.
        UiJobSteps.photoInGallery(new File(post.getCacheDir(), "photo.png"));

        // The picker shows it first; the user takes it.
        post.findViewById(R.id.slv_pick).performClick();
        Intent pickIntent = next(post, "post.ui.activity.MBPickPhotosActiviy");
        Activity pick = open(pickIntent);
        open(next(pick, "com.karumi.dexter.DexterActivity"));   // Dexter checks the granted permissions
        assertTrue(runUntil(() -> ((ImageView) pick.findViewById(R.id.imageview)).getDrawable() != null));
        pick.findViewById(R.id.rl_right).performClick();
        assertTrue(runUntil(pick::isFinishing));
        shadowOf(post).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();   // the debounced clicks take taps again
        // The taken photo, tapped, shows full size under 返回 and 删除; 返回 keeps it.
        post.findViewById(R.id.slv_pick).performClick();
        Activity check = open(next(post, "post.ui.activity.CheckPhotoActivity"));
        assertTrue(UiJobSteps.shows(check, "删除"));
        UiJobSteps.touch(check, "返回");
        assertTrue(check.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        post.findViewById(R.id.rl_right).performClick();
        assertTrue(runUntil(post::isFinishing));
        assertTrue(runUntil(() -> shows(main.getWindow().getDecorView(), "With a photo")));
        JsonObject info = JsonParser.parseString(post("/v1/thread/momentsad", "{\"user_id\":\"" + userId + "\"}"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("info");
        assertEquals("With a photo", info.get("content").getAsString());
        assertTrue(info.get("thumb").getAsString().contains("/files/"));

        // Her photo, tapped in the feed, opens the viewer; 保存, tapped where it shows, writes it to the save folder.
        UiJobSteps.touch(UiJobSteps.find(rowOf(main.getWindow().getDecorView(), "With a photo"), PostImageView.class));
        Activity viewer = open(next(main, "cc.raltanix.app.ui.photo.ScanPhotoSingleActivity"));
        assertTrue(runUntil(() -> ((ImageView) viewer.findViewById(R.id.scan_photo_single_image)).getDrawable() != null));
        File saved = new File(FileUtil.getSavePath(), FileUtil.getFileName(info.get("thumb_org").getAsString()));
        UiJobSteps.touch(viewer, "保存");
        assertTrue(runUntil(saved::exists));
    }

    @Test
    public void voicePostIsRecordedUploadedAndPlayed() throws Exception {
        new AppStartSteps().grantPermissions();
        // Bob's voice post in his Songs carries a photo.
        String bob = UiJobSteps.userIdOf(server, "13800000002");
        post("/v1/thread/create", "{\"user_id\":\"" + bob + "\",\"topic_id\":\"" + UiJobSteps.topicIdOf(server, bob)
                + "\",\"content\":\"Song with a photo\",\"voice_url_mp3\":\"song-seed.mp3\",\"voice_long_time\":\"10\",\"thumb\":\"banner-topicgroup.png\"}");
        Activity main = openFeed();
        // The feed's post menu, audio: the recorder opens at once.
        AudioPostActivity.startVoicePost(main);
        AudioPostActivity post = (AudioPostActivity) open(shadowOf(main).getNextStartedActivity());
        // Dexter checks the granted permissions in its own activity, then the recorder opens.
        open(next(post, "com.karumi.dexter.DexterActivity"));
        Intent recordIntent = next(post, "post.ui.activity.RecordActivity");
        Activity record = open(recordIntent);
        // The record button (start, then pause) and 完成, tapped where they show.
        UiJobSteps.touch(record.findViewById(R.id.iv_record));
        runUntil(() -> false, 1500);
        UiJobSteps.touch(record.findViewById(R.id.iv_record));
        UiJobSteps.touch(record, record.getString(R.string.common_finish));
        assertTrue(record.isFinishing());
        shadowOf(post).receiveResult(recordIntent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();   // the debounced clicks take taps again

        pickTopic(post, "Sing along");
        post.findViewById(R.id.rl_right).performClick();
        assertTrue(runUntil(post::isFinishing));
        assertTrue(runUntil(() -> shows(main.getWindow().getDecorView(), "Sing along")));
        JsonObject info = JsonParser.parseString(post("/v1/thread/momentsad", "{\"user_id\":\"" + userId + "\"}"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("info");
        assertTrue(info.get("voice_url").getAsString().contains("/files/"));
        // The recorded length (the wall clock's, longer on a busy machine) and wave reach the
        // post; its row shows the length in whole seconds.
        double length = info.get("voice_long_time").getAsDouble();
        assertTrue(length >= 1);
        assertFalse(info.get("voice_wave_data").getAsString().isEmpty());
        assertEquals(String.format("00:00/00:%02d", (int) length), ((TextView) rowOf(main.getWindow().getDecorView(), "Sing along")
                .findViewById(R.id.tv_audio_info)).getText().toString());

        // Played (the host's player knows its length), the row shows the time it has reached; the
        // bar's hint, shown over the screen the first time, goes at a tap, and a tap on the row pauses.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.get("voice_url").getAsString()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        shadowOf(main.getApplication()).clearStartedServices();
        UiJobSteps.touch(rowOf(main.getWindow().getDecorView(), "Sing along").findViewById(R.id.img_audio_play));
        UiJobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.audio_continu));
        ServiceController<MBAudioService> player = Robolectric.buildService(MBAudioService.class,
                shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        try {
            assertTrue(runUntil(() -> MBAudioService.getPlayState() == 2 && !((TextView) rowOf(main.getWindow().getDecorView(), "Sing along")
                    .findViewById(R.id.tv_audio_info)).getText().toString().startsWith("00:00")));
            UiJobSteps.touch(main, "音频在这里控制，左右滑动可关闭");
            UiJobSteps.touch(rowOf(main.getWindow().getDecorView(), "Sing along").findViewById(R.id.img_audio_play));
            assertTrue(runUntil(() -> MBAudioService.getPlayState() == 3));
        } finally {
            player.destroy();
        }
        // Bob's voice post shows its photo in the place of the cassette; tapped, the photo opens in the viewer.
        rowOf(main.getWindow().getDecorView(), "Song with a photo").findViewById(R.id.img_audio_thumb).performClick();
        assertEquals(server.url() + "/files/banner-topicgroup.png",
                next(main, "cc.raltanix.app.ui.photo.ScanPhotoSingleActivity").getStringExtra("urlBig"));
    }

    @Test
    public void tapOnTheNotificationAfterAVoiceEndsDoesNotCrash() {
        MBAudioInfo info = new MBAudioInfo();
        info.setId("t1");
        info.setTopic_id("1");
        info.setUri(server.url() + "/files/ended.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.getUri()), new ShadowMediaPlayer.MediaInfo(300, 0));
        MBAudioService.addProgressListener(1, (MBUpdateProgress) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MBUpdateProgress.class}, (proxy, method, args) -> null));
        MBAudioService.play(RuntimeEnvironment.getApplication(), info);
        ServiceController<MBAudioService> player = Robolectric.buildService(MBAudioService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        try {
            assertTrue(runUntil(() -> MBAudioService.getPlayState() == 2));
            assertTrue(runUntil(() -> MBAudioService.getPlayState() == 1));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MBBroadcastUtil.ACTION_CLICK));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            player.destroy();
        }
    }

    /** A voice that holds its place while it buffers shows its progress again once it moves on. */
    @Test
    public void voiceShowsProgressAgainAfterBuffering() {
        MBAudioInfo info = new MBAudioInfo();
        info.setId("t2");
        info.setTopic_id("1");
        info.setUri(server.url() + "/files/buffers.mp3");
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 0);
        media.scheduleBufferUnderrunAtOffset(1000, 4000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.getUri()), media);
        List<String> heard = new CopyOnWriteArrayList<>();
        MBAudioService.addProgressListener(2, (MBUpdateProgress) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MBUpdateProgress.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        MBAudioService.setListenerEnabled(2, true);
        MBAudioService.play(RuntimeEnvironment.getApplication(), info);
        ServiceController<MBAudioService> player = Robolectric.buildService(MBAudioService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        try {
            assertTrue(runUntil(() -> heard.contains("onBuffering"), 20000));
            heard.clear();
            assertTrue(runUntil(() -> heard.contains("onProgress"), 10000));
            assertEquals(1, Collections.frequency(heard, "onPlaying"));
        } finally {
            player.destroy();
        }
        // The progress thread ends with the service instead of waiting for a resume.
        assertTrue(runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("MBAudioService.run")), 5000));
    }

    @Test
    public void ownPostIsDeletedFromTheFeed() throws Exception {
        Activity main = openFeed();
        // Alice's own row offers 删除 beside its time.
        TextView time = (TextView) rowOf(main.getWindow().getDecorView(), "A smile for everyone (seed)").findViewById(R.id.tv_time);
        assertTrue(time.getText().toString().endsWith("删除"));
        ClickableSpan[] links = ((Spanned) time.getText()).getSpans(0, time.length(), ClickableSpan.class);
        links[0].onClick(time);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_confirm).performClick();
        assertTrue(runUntil(() -> !shows(main.getWindow().getDecorView(), "A smile for everyone (seed)")));
        assertFalse(post("/v1/thread/momentsad", "{\"user_id\":\"" + userId + "\"}").contains("A smile for everyone (seed)"));
    }

    @Test
    public void blockedAndReportedPostStaysOffTheFeed() {
        Activity main = openFeed();
        rowOf(main.getWindow().getDecorView(), "Hello from Bob (seed)").findViewById(R.id.img_arrow).performClick();
        clickText(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), main.getString(R.string.common_blocked_and_report));
        assertTrue(runUntil(UiJobSteps::settled));
        // The feeds loaded again (friends and smiles) don't bring it back.
        Activity again = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        assertTrue(runUntil(() -> UiJobSteps.settled() && shows(again.getWindow().getDecorView(), "A smile for everyone (seed)")));
        assertFalse(shows(again.getWindow().getDecorView(), "Hello from Bob (seed)"));
    }

    @Test
    public void feedShowsAfterLogout() {
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.person_profile_activity_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_confirm).performClick();
        // The friend page, signed out, shows the official feed.
        Activity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        assertTrue(runUntil(() -> shows(main.getWindow().getDecorView(), "Welcome! (seed)")));
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() throws Exception {
        String bobsThread = JsonParser.parseString(post("/v1/thread/momentsad", "{\"user_id\":\"" + userId + "\"}"))
                .getAsJsonObject().getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonObject("info").get("id").getAsString();
        Activity main = openFeed();
        rowOf(main.getWindow().getDecorView(), "Hello from Bob (seed)").findViewById(R.id.img_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the menu's share grid lays out its items
        View menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shows(menu, main.getString(R.string.systemshare_title)));   // the share panel's title
        View copy = rowOf(menu, "复制链接");
        GridView grid = (GridView) copy.getParent();
        grid.performItemClick(copy, grid.indexOfChild(copy), 0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("?id=" + bobsThread + "&type=thread"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());   // no browser opens
    }

    @Test
    public void commentIsSentShownAndDeleted() throws Exception {
        String threadId = firstFriendThread().get("id").getAsString();   // Alice's own thread
        String bob = new Gson().fromJson(post("/v1/user/login", "{\"areacode\":\"86\",\"mobile\":\"13800000002\",\"password\":\"123456\"}"),
                LoginInfoReturn.class).getData().getUser_id();
        post("/v1/comment/create", "{\"user_id\":\"" + bob + "\",\"thread_id\":\"" + threadId + "\",\"content\":\"Lovely\"}");
        ThreadDetailsActivity.startById(RuntimeEnvironment.getApplication(), threadId);
        Activity details = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(runUntil(() -> shows(details.getWindow().getDecorView(), "A smile for everyone (seed)")
                && shows(details.getWindow().getDecorView(), "Lovely")));
        // A tap on Bob's comment makes the next one a reply to him. The send bar shows on the
        // screen: the input, and the like icon on its row.
        touch(details, findText(details.getWindow().getDecorView(), "Lovely"));
        EditText input = (EditText) details.findViewById(R.id.et_content);
        View like = details.findViewById(R.id.iv_like);
        int[] at = new int[2];
        int[] likeAt = new int[2];
        input.getLocationInWindow(at);
        like.getLocationInWindow(likeAt);
        assertTrue(at[1] + input.getHeight() <= details.getWindow().getDecorView().getHeight());
        assertEquals(at[1] + input.getHeight() / 2, likeAt[1] + like.getHeight() / 2, input.getHeight() / 2);
        input.setText("Nice one");
        details.findViewById(R.id.ltv_send).performClick();
        // Sent: the input is cleared and the reply shows in the list, counted on its tab.
        assertTrue(runUntil(() -> input.length() == 0 && shows(details.getWindow().getDecorView(), "回复 Bob: Nice one")));
        assertTrue(shows(details.getWindow().getDecorView(), "评论 2"));
        String clist = "{\"thread_id\":\"" + threadId + "\"}";
        assertTrue(post("/v1/thread/clist", clist).contains("\"to_username\":\"Bob\""));

        // The thread's author deletes it: the row's menu, delete, confirm.
        details.findViewById(R.id.topic_thread_comment_list_img_arrow).performClick();
        clickText(shadowOf(details.getApplication()).getLatestPopupWindow().getContentView(), details.getString(R.string.common_del));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_confirm).performClick();
        assertTrue(runUntil(() -> !shows(details.getWindow().getDecorView(), "Nice one")));
        assertFalse(post("/v1/thread/clist", clist).contains("Nice one"));
        // The thread's menu offers no 置顶: only the topic's creator may pin, and Smiles is not Alice's.
        details.findViewById(R.id.rl_right).performClick();
        assertFalse(shows(shadowOf(details.getApplication()).getLatestPopupWindow().getContentView(), details.getString(R.string.popwin_post_sticktop)));
    }

    /** Recreated (a rotation), the details screen still lists the thread's comments and forwards. */
    @Test
    public void threadDetailsKeepTheirListsWhenRecreated() throws Exception {
        String threadId = firstFriendThread().get("id").getAsString();
        String bob = UiJobSteps.userIdOf(server, "13800000002");
        post("/v1/comment/create", "{\"user_id\":\"" + bob + "\",\"thread_id\":\"" + threadId + "\",\"content\":\"Lovely\"}");
        post("/v1/thread/forward", "{\"user_id\":\"" + bob + "\",\"thread_id\":\"" + threadId + "\",\"content\":\"Seen it\"}");
        ThreadDetailsActivity.startById(RuntimeEnvironment.getApplication(), threadId);
        ActivityController<ThreadDetailsActivity> details = Robolectric.buildActivity(ThreadDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertTrue(runUntil(() -> shows(details.get().getWindow().getDecorView(), "Lovely") && shows(details.get().getWindow().getDecorView(), "Seen it")));
        details.recreate();
        assertTrue(runUntil(() -> shows(details.get().getWindow().getDecorView(), "Lovely") && shows(details.get().getWindow().getDecorView(), "Seen it")));
    }

    @Test
    public void likeForwardAndFavouriteBobsThread() throws Exception {
        String bobsThread = JsonParser.parseString(post("/v1/thread/momentsad", "{\"user_id\":\"" + userId + "\"}"))
                .getAsJsonObject().getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonObject("info").get("id").getAsString();
        // 21 likers after Alice's like (seed), L01 first: 22, two pages of the likers list.
        for (int i = 1; i <= 21; i++) {
            String liker = UiJobSteps.newUser(server, "l" + i, "L" + (i < 10 ? "0" : "") + i);
            post("/v1/thread/like", "{\"user_id\":\"" + liker + "\",\"thread_id\":\"" + bobsThread + "\"}");
        }
        Activity main = openFeed();
        // The thread's likers, opened from its details: scrolled to its end, the list loads the
        // second page (L01 and Alice, not the first page again), and ends there (the footer offered
        // 加载更多 after the server said there was no more).
        clickText(main.getWindow().getDecorView(), "Hello from Bob (seed)");
        Activity details = open(next(main, "cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity"));
        assertTrue(runUntil(() -> details.findViewById(R.id.headview_likes_container) != null));
        UiJobSteps.touch(details.findViewById(R.id.headview_likes_container));
        Activity likers = open(shadowOf(details).getNextStartedActivity());
        ListView likerList = UiJobSteps.find(likers.findViewById(R.id.person_fragment_layout_pulltorefreshlistview), ListView.class);
        assertTrue(runUntil(() -> UiJobSteps.settled() && shows(likers.getWindow().getDecorView(), "L21")));
        likerList.setSelection(likerList.getAdapter().getCount() - 2);   // the last liker shown (the footer can't be selected)
        runUntil(() -> UiJobSteps.settled() && shows(likers.getWindow().getDecorView(), "没有更多了"));
        Adapter likerRows = ((HeaderViewListAdapter) likerList.getAdapter()).getWrappedAdapter();
        assertEquals(22, likerRows.getCount());
        assertEquals("Alice", ((TopicThreadLikerListDataReturn.TopicThreadLikerData) likerRows.getItem(21)).getUsername());
        assertFalse(shows(likers.getWindow().getDecorView(), "加载更多"));
        View row = rowOf(main.getWindow().getDecorView(), "Hello from Bob (seed)");
        TextView likes = (TextView) row.findViewById(R.id.tv_like);
        String before = likes.getText().toString();
        likes.performClick();
        assertTrue(runUntil(() -> !before.equals(((TextView) rowOf(main.getWindow().getDecorView(), "Hello from Bob (seed)")
                .findViewById(R.id.tv_like)).getText().toString())));
        String info = "{\"user_id\":\"" + userId + "\",\"thread_id\":\"" + bobsThread + "\"}";
        assertTrue(runUntil(() -> {
            try {
                return post("/v1/thread/info", info).contains("\"is_like\":\"0\"");
            } catch (Exception e) {
                return false;
            }
        }));
        // Liked again, Bob is told; taken back, the notice goes with the like (else a like given
        // again would tell him twice).
        String bob = new Gson().fromJson(post("/v1/user/login", "{\"areacode\":\"86\",\"mobile\":\"13800000002\",\"password\":\"123456\"}"),
                LoginInfoReturn.class).getData().getUser_id();
        String bobsLikes = "{\"user_id\":\"" + bob + "\"}";
        for (boolean liked : new boolean[] {true, false}) {
            shadowOf(Looper.getMainLooper()).idle();   // the debounced clicks take taps again
            rowOf(main.getWindow().getDecorView(), "Hello from Bob (seed)").findViewById(R.id.tv_like).performClick();
            assertTrue(runUntil(() -> {
                try {
                    return post("/v1/notifications/like", bobsLikes).contains("\"re_username\":\"Alice\"") == liked;
                } catch (Exception e) {
                    return false;
                }
            }));
        }

        // Forward with a text of one's own.
        shadowOf(Looper.getMainLooper()).idle();   // the debounced clicks take taps again
        row = rowOf(main.getWindow().getDecorView(), "Hello from Bob (seed)");
        row.findViewById(R.id.tv_foward).performClick();
        clickText(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), main.getString(R.string.post_forward_edit));
        Activity forward = open(next(main, "cc.raltanix.app.ui.thread.ui.PostFowardActivity"));
        // The forwarded thread shows on the screen below the text field.
        View forwarded = findText(forward.getWindow().getDecorView(), "Hello from Bob (seed)");
        int[] at = new int[2];
        forwarded.getLocationInWindow(at);
        assertTrue(at[1] + forwarded.getHeight() <= forward.getWindow().getDecorView().getHeight());
        ((NumberEditText) forward.findViewById(R.id.edit_foward)).getmEditText().setText("Look at this");
        forward.findViewById(R.id.rl_right).performClick();
        assertTrue(runUntil(forward::isFinishing));

        // Favourite it from the row's menu; it is listed among the favourites (the me tab's 设置, 我的收藏).
        row = rowOf(main.getWindow().getDecorView(), "Hello from Bob (seed)");
        row.findViewById(R.id.img_arrow).performClick();
        clickText(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), main.getString(R.string.popwin_post_collect));
        assertTrue(runUntil(UiJobSteps::settled));
        main.findViewById(R.id.community_main_tab_rdoBtn_person).performClick();
        assertTrue(runUntil(() -> UiJobSteps.shows(main, main.getString(R.string.setting_app_title))));
        UiJobSteps.tap(main, main.getString(R.string.setting_app_title));
        Activity settings = open(next(main, SettingMainActivity.class.getName()));
        UiJobSteps.tap(settings, settings.getString(R.string.mycollection));
        Activity collection = open(next(settings, PersonalCollectionActivity.class.getName()));
        assertTrue(runUntil(() -> shows(collection.getWindow().getDecorView(), "Hello from Bob (seed)")));
        assertTrue(post("/v1/thread/flist", "{\"thread_id\":\"" + bobsThread + "\"}").contains("Look at this"));
        // The row shows the thread's date; the 删除 behind it takes it off the favourites.
        String created = JsonParser.parseString(post("/v1/thread/info", "{\"thread_id\":\"" + bobsThread + "\"}")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("info").get("created").getAsString();
        assertTrue(shows(collection.getWindow().getDecorView(), created));
        clickText(collection.getWindow().getDecorView(), collection.getString(R.string.common_del));
        assertTrue(runUntil(() -> !shows(collection.getWindow().getDecorView(), "Hello from Bob (seed)")));
        assertFalse(post("/v1/post/fav_list", "{\"user_id\":\"" + userId + "\"}").contains("Hello from Bob (seed)"));
    }

    @Test
    public void friendsRecommendationNamesTheFriendsAndHers() throws Exception {
        // Bob recommends (forwards) the official thread, whose author Alice doesn't follow.
        String bob = new Gson().fromJson(post("/v1/user/login", "{\"areacode\":\"86\",\"mobile\":\"13800000002\",\"password\":\"123456\"}"),
                LoginInfoReturn.class).getData().getUser_id();
        String welcome = JsonParser.parseString(post("/v1/official/momentsad", "{}")).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().getAsJsonObject("info").get("id").getAsString();
        post("/v1/thread/forward", "{\"user_id\":\"" + bob + "\",\"thread_id\":\"" + welcome + "\"}");
        Activity main = openFeed();
        assertTrue(runUntil(() -> shows(main.getWindow().getDecorView(), "Bob 推荐了")));
        // Its heading opens the friends who recommended it: Bob.
        View row = rowOf(main.getWindow().getDecorView(), "Bob 推荐了");
        clickText(row, "Bob 推荐了");
        Activity recommenders = open(next(main, "cc.raltanix.app.ui.topic.comment.TopicCommentLikersActivity"));
        assertTrue(runUntil(() -> UiJobSteps.settled() && shows(recommenders.getWindow().getDecorView(), "Bob")));
        // The thread's 转发 tab lists his recommendation, which carries no text, as 推荐了这个帖子.
        clickText(row, "Welcome! (seed)");
        Activity details = open(next(main, "cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity"));
        assertTrue(runUntil(() -> UiJobSteps.settled() && shows(details.getWindow().getDecorView(), "推荐了这个帖子")));
        // Alice recommends it too, from its 转发.
        row.findViewById(R.id.tv_foward).performClick();
        clickText(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), main.getString(R.string.post_recommend));
        assertTrue(runUntil(() -> shows(main.getWindow().getDecorView(), "你 和 Bob 推荐了")));
        // Loaded again, the row names her and Bob, and its 转发 offers to take hers back.
        Activity again = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        assertTrue(runUntil(() -> UiJobSteps.settled() && shows(again.getWindow().getDecorView(), "你 和 Bob 推荐了")));
        rowOf(again.getWindow().getDecorView(), "你 和 Bob 推荐了").findViewById(R.id.tv_foward).performClick();
        assertTrue(shows(shadowOf(again.getApplication()).getLatestPopupWindow().getContentView(), again.getString(R.string.post_recommend_cancel)));
    }

    @Test
    public void friendsForwardWithTextShowsWithItsOriginal() throws Exception {
        // Carol, whom Alice doesn't follow, posts in Alice's topic (Smiles); Bob forwards it with his own text.
        String carol = UiJobSteps.newUser(server, "carol", "Carol");
        String created = post("/v1/thread/create", "{\"user_id\":\"" + carol + "\",\"topic_id\":\""
                + firstFriendThread().get("topic_id").getAsString() + "\",\"content\":\"Carol's post\"}");
        String carols = JsonParser.parseString(created).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("result_data").getAsJsonObject("info").get("id").getAsString();
        String bob = UiJobSteps.userIdOf(server, "13800000002");
        post("/v1/thread/forward", "{\"user_id\":\"" + bob + "\",\"thread_id\":\"" + carols + "\",\"content\":\"Bob's words\"}");
        // Alice's 好友 feed shows his forward: his text above Carol's post, in one row.
        Activity main = openFeed();
        assertTrue(runUntil(() -> shows(main.getWindow().getDecorView(), "Bob's words")));
        View row = rowOf(main.getWindow().getDecorView(), "Bob's words");
        int[] text = new int[2];
        int[] original = new int[2];
        findText(row, "Bob's words").getLocationInWindow(text);
        findText(row, "Carol's post").getLocationInWindow(original);
        assertTrue(text[1] < original[1]);
        assertFalse(shows(main.getWindow().getDecorView(), "Bob 推荐了"));
        // The original's menu opens with its counts: forwarded once.
        UiJobSteps.find(row, PostUserInfoFowardView.class).findViewById(R.id.img_arrow).performClick();
        View menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shows(menu, main.getString(R.string.popwin_post_collect)));
        assertEquals("1", ((TextView) menu.findViewById(R.id.tv_foward)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();   // the debounced clicks take taps again
        // Its details show both.
        clickText(row, "Bob's words");
        Activity details = open(next(main, "cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity"));
        assertTrue(runUntil(() -> shows(details.getWindow().getDecorView(), "Bob's words")
                && shows(details.getWindow().getDecorView(), "Carol's post")));
        // Carol deletes her post: loaded again, the forward shows the original as deleted.
        post("/v1/post/del", "{\"user_id\":\"" + carol + "\",\"thread_id\":\"" + carols + "\"}");
        Activity again = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        assertTrue(runUntil(() -> UiJobSteps.settled() && shows(again.getWindow().getDecorView(), "Bob's words")));
        assertTrue(shows(rowOf(again.getWindow().getDecorView(), "Bob's words"), again.getString(R.string.post_parentinfo_delete)));
        // Bob's own posts list his forward.
        Activity page = Robolectric.buildActivity(PersonMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PersonMainActivity.class).putExtra("userid", bob).putExtra("username", "Bob")).setup().get();
        assertTrue(runUntil(() -> shows(page.getWindow().getDecorView(), "Bob's words")));
    }

    /** The list row (a direct child of a list or grid) that shows the text. */
    private static View rowOf(View root, String text) {
        View v = findText(root, text);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private JsonObject firstFriendThread() throws Exception {
        return JsonParser.parseString(post("/v1/thread/momentsad", "{\"user_id\":\"" + userId + "\"}"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("info");
    }

    /** The main screen on its feed tab, once the server's threads show. */
    private static Activity openFeed() {
        Activity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        assertTrue(runUntil(() -> shows(main.getWindow().getDecorView(), "Hello from Bob (seed)")
                && shows(main.getWindow().getDecorView(), "A smile for everyone (seed)")));
        return main;
    }

    /** The feed's post menu, text: a new post with the text, its topic picked from the list. */
    private static PostActivity newTopicPost(Activity main, String text) {
        PostActivity.startTopicPost(main);
        PostActivity post = (PostActivity) open(shadowOf(main).getNextStartedActivity());
        pickTopic(post, text);
        return post;
    }

    /** Types the text and picks the first topic the topic list offers. */
    private static void pickTopic(PostActivity post, String text) {
        ((EditText) post.findViewById(R.id.cet_content)).setText(text);
        UiJobSteps.touch(post, post.getString(R.string.post_pick_topic));   // the topic row, tapped where it shows
        Intent pickIntent = next(post, "post.ui.activity.TopicPickActivity");
        Activity pick = open(pickIntent);
        ListView topics = (ListView) find(pick.getWindow().getDecorView(), ListView.class);
        assertTrue(runUntil(() -> topics.getAdapter() != null && topics.getAdapter().getCount() > 1));
        topics.performItemClick(topics.getChildAt(1), 1, topics.getItemIdAtPosition(1));
        shadowOf(post).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /** Clicks the view showing the text (or the clickable view holding it). */
    private static void clickText(View root, String text) {
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity started from the given one of that class (others started before it skipped), once it is. */
    private static Intent next(Activity from, String className) {
        Intent[] found = new Intent[1];
        assertTrue("opened " + className, runUntil(() -> {
            for (ShadowActivity.IntentForResult started; found[0] == null && (started = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (started.intent.getComponent() != null && started.intent.getComponent().getClassName().equals(className)) {
                    found[0] = started.intent;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String post(String path, String json) throws Exception {
        return UiJobSteps.post(server, path, json);
    }

    /** Runs the main looper along the clock until the condition holds, at most 10 s (or timeoutMs). */
    private static boolean runUntil(BooleanSupplier done) {
        return runUntil(done, 10000);
    }

    private static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** Whether a shown TextView under v holds the text. */
    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
