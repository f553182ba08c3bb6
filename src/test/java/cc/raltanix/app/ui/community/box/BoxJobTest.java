package cc.raltanix.app.ui.community.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cc.raltanix.app.R;
import cc.raltanix.app.activitys.homepage.HomePage_ADActivity;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.services.media.audio.MBAudioService;

import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.homepage.HomePageFragmentActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;

/**
 * The box tab: its hot threads entry, tapped by its title, lists the server's threads, its voice
 * entry the voice threads only; its daily entry opens the pages of daily items: the server's
 * article, a song that plays, a poem that takes a like, a topic that opens and an ad that links out.
 * A daily item's shares are counted by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxJobTest {

    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        userId = UiJobSteps.signIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void boxOpensHotThreadsVoicesAndDailyItems() throws Exception {
        // A voice thread, then a newer text thread.
        UiJobSteps.post(server, "/v1/thread/create", "{\"user_id\":\"" + userId
                + "\",\"content\":\"A song\",\"voice_url_mp3\":\"song.mp3\",\"voice_long_time\":\"3\"}");
        UiJobSteps.post(server, "/v1/thread/create", "{\"user_id\":\"" + userId + "\",\"content\":\"Just words\"}");
        CommunityMainActivity activity = openBox();

        UiJobSteps.tap(activity, "热门图文");
        Activity hot = Robolectric.buildActivity(CommunityBoxDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The list takes the screen below the title, a row each thread.
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(hot, "Just words")
                && UiJobSteps.shows(hot, "Welcome! (seed)"), 10000));

        // The voice list holds the voice thread only.
        UiJobSteps.tap(activity, "热门声音");
        Activity voices = Robolectric.buildActivity(CommunityBoxDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(voices, "A song"), 10000));
        assertFalse(UiJobSteps.shows(voices, "Just words"));

        UiJobSteps.tap(activity, "每日精选");
        Activity daily = Robolectric.buildActivity(HomePageFragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(daily, "Seed article"), 10000));
        ViewPager pager = daily.findViewById(R.id.homepage_fragment_viewpager);

        // The song (second page): play, and its bar fills as it plays (the host's player knows its length).
        pager.setCurrentItem(1);
        View song = page(pager, R.id.playBtn);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        int play = colourAtMiddle(song.findViewById(R.id.playBtn));
        song.findViewById(R.id.playBtn).performClick();
        UiJobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续播放");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/song-seed.mp3"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        ServiceController<MBAudioService> player = Robolectric.buildService(MBAudioService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        ProgressBar bar = song.findViewById(R.id.musicProgress);
        assertTrue(UiJobSteps.runUntil(() -> MBAudioService.getPlayState() == 2 && bar.getProgress() > 0, 10000));
        assertFalse(bar.isIndeterminate());
        // Playing, the button shows stop, in a colour told apart from play at a glance.
        int stop = colourAtMiddle(song.findViewById(R.id.playBtn));
        assertTrue(Math.abs(Color.red(play) - Color.red(stop)) + Math.abs(Color.green(play) - Color.green(stop))
                + Math.abs(Color.blue(play) - Color.blue(stop)) > 150);
        player.destroy();

        // The poem (third page): its like bar takes the like.
        pager.setCurrentItem(2);
        View poem = page(pager, R.id.homepage_poetry_layout);
        UiJobSteps.tap(poem, "0");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(poem, "1"), 10000));

        // The topic (fourth page) opens the topic's threads.
        pager.setCurrentItem(3);
        UiJobSteps.tap(page(pager, R.id.tv_enter), "进入话题");
        Activity topic = Robolectric.buildActivity(TopicDetailsActivity.class,
                shadowOf(daily).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(topic, "Welcome! (seed)"), 10000));

        // The ad (last page): its centred picture asks before its link opens outside the app.
        pager.setCurrentItem(4);
        View adPage = page(pager, R.id.homepage_ad_hchimageview);
        View ad = adPage.findViewById(R.id.homepage_ad_hchimageview);
        assertEquals(ad.getLeft(), adPage.getWidth() - ad.getRight());
        ad.performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(UiJobSteps.shows(ask, "即将打开外部链接"));
        UiJobSteps.tap(ask, "确定");
        Intent link = shadowOf(daily).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.url() + "/files/ad-seed.png", link.getDataString());
    }

    @Test
    public void aDailyItemsSharesAreKeptByTheServer() throws Exception {
        ViewPager pager = openDaily().findViewById(R.id.homepage_fragment_viewpager);
        pager.setCurrentItem(2);
        View poem = page(pager, R.id.homepage_poetry_layout);
        poem.findViewById(R.id.homePageShareLayout).performClick();
        GridView platforms = UiJobSteps.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), GridView.class);
        assertTrue(UiJobSteps.runUntil(() -> platforms.getChildCount() > 3 && UiJobSteps.shows(platforms.getChildAt(3), "QQ空间"), 10000));
        UiJobSteps.touch(platforms.getChildAt(3));
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(poem.findViewById(R.id.share), "1"), 10000));

        // Opened again, the poem still shows its share.
        ViewPager again = openDaily().findViewById(R.id.homepage_fragment_viewpager);
        again.setCurrentItem(2);
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(page(again, R.id.homepage_poetry_layout).findViewById(R.id.share), "1"), 10000));
    }

    @Test
    public void theOldAdPageShowsItsPicture() throws Exception {
        HomePageDataReturn.ItemData.Info info = new HomePageDataReturn.ItemData.Info();
        info.setThumb(server.url() + "/files/ad-seed.png");
        Activity page = Robolectric.buildActivity(HomePage_ADActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomePage_ADActivity.class).putExtra("homePageAdData", info)).setup().get();
        ImageView picture = page.findViewById(R.id.homepage_ad_hchimageview);
        assertTrue(UiJobSteps.runUntil(() -> picture.getDrawable() != null, 10000));
    }

    /** The daily items, opened from the box tab. */
    private static Activity openDaily() {
        CommunityMainActivity activity = openBox();
        UiJobSteps.tap(activity, "每日精选");
        Activity daily = Robolectric.buildActivity(HomePageFragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(daily, "Seed article"), 10000));
        return daily;
    }

    /** The main tabs, opened on the box tab. */
    private static CommunityMainActivity openBox() {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_BOX);
        return Robolectric.buildActivity(CommunityMainActivity.class, main).setup().get();
    }

    /** The colour at the middle of the view as the screen draws it. */
    private static int colourAtMiddle(View v) {
        Bitmap drawn = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(drawn));
        return drawn.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** The page of the daily pager that holds the view of that id, once laid out with what it loads. */
    private static View page(ViewPager pager, int id) {
        View[] page = new View[1];
        assertTrue("no daily page holds " + id, UiJobSteps.runUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).findViewById(id) != null && pager.getChildAt(i).getWidth() > 0) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null && UiJobSteps.settled();
        }, 10000));
        return page[0];
    }
}
