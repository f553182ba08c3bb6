package cc.raltanix.app.ui.notification;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListViewBase;

import im.ImJobSupport;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aliceSeesWhatBobDidToHerThread() throws Exception {
        server = ImJobSupport.startServer();
        ImJobSupport.login("13800000001");
        // Bob, on another phone, on Alice's seed thread (id 1015).
        bob("/v1/thread/like", "thread_id=1015");
        bob("/v1/comment/create", "thread_id=1015&content=Nice+one");
        bob("/v1/comment/create", "thread_id=1015&content=Once+more");
        bob("/v1/thread/forward", "thread_id=1015&content=Look");
        bob("/v1/user/follow", "friend_id=1001");
        // The official account (1003) comments on it too.
        UiJobSteps.post(server, "/v1/comment/create", "{\"user_id\":\"1003\",\"thread_id\":\"1015\",\"content\":\"Welcome aboard\"}");
        // It also sends everyone a notice after the seed's welcome (no route makes one: the server's own call).
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Method notice = store.getType().getDeclaredMethod("notice", String.class, String.class, String.class, String.class, String.class, String.class);
        notice.setAccessible(true);
        notice.invoke(store.get(server), "official", "*", "1003", null, null, "Tips of the week");

        // The messages tab, its notices (its title's 提醒 half): forward, comment, like, followers, official; each list
        // shows who did it, a row each.
        Activity main = Robolectric.buildActivity(CommunityMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommunityMainActivity.class).putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_MESSAGE)).setup().get();
        UiJobSteps.tap(main, "提醒");
        String[] categories = {"推荐与转发", "评论", "赞", "新粉丝", "蓝鲸小助手"};
        String[] expected = {"Bob", "Once more", "Bob", "Bob", "Welcome to the app (seed)"};
        for (int i = 0; i < categories.length; i++) {
            UiJobSteps.tap(main, categories[i]);
            MessageNotificationDetailsActivity screen = Robolectric.buildActivity(MessageNotificationDetailsActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            String want = expected[i];
            View content = screen.findViewById(cc.raltanix.app.R.id.fl_content);
            ImJobSupport.runUntil(() -> UiJobSteps.settled() && texts(content).contains(want), 10000);
            assertTrue(categories[i] + ": " + texts(content), texts(content).contains(want));
            assertTrue(categories[i] + ": " + texts(content), i != 1 || texts(content).contains("Nice one")
                    && texts(content).contains("刚刚"));
            // A comment's row carries the official badge on the official account's avatar only.
            assertTrue(i != 1 || badgeInRowOf(content, "Welcome aboard") && !badgeInRowOf(content, "Nice one"));
            // The official notices read as a chat: the welcome above, the newest at the bottom.
            assertTrue(texts(content).toString(), i != 4 || texts(content).indexOf("Welcome to the app (seed)") < texts(content).indexOf("Tips of the week"));
            // Less than a page each: the footer offers no more (the reply's total is its number of pages).
            View end = UiJobSteps.find(content, PullToRefreshListViewBase.class).getFooterLoadingLayout();
            assertTrue(categories[i] + ": " + texts(end), !texts(end).contains("加载更多") && !texts(end).contains("加载中..."));
        }
    }

    private void bob(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("user_id=1002&" + form).getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("\"error_code\":\"0\""));
    }

    /** Whether the avatar of the list row showing the text has a badge to draw (AvatarView keeps it in its field). */
    private static boolean badgeInRowOf(View content, String text) throws Exception {
        ListView list = UiJobSteps.find(content, ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                Field badge = AvatarView.class.getDeclaredField("badge");
                badge.setAccessible(true);
                return badge.get(UiJobSteps.find(list.getChildAt(i), AvatarView.class)) != null;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
