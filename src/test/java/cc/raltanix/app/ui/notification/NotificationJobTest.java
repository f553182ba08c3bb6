package cc.raltanix.app.ui.notification;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.ImJobSupport;

import java.io.OutputStream;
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

        // forward, comment, like, followers, official: each list shows who did it, a row each.
        String[] expected = {"Bob", "Once more", "Bob", "Bob", "Welcome to the app (seed)"};
        for (int type = 10; type <= 14; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageNotificationDetailsActivity.class)
                    .putExtra("EXTRA_TYPE", type).putExtra("EXTRA_TITLE", "t");
            MessageNotificationDetailsActivity screen =
                    Robolectric.buildActivity(MessageNotificationDetailsActivity.class, intent).setup().get();
            String want = expected[type - 10];
            View content = screen.findViewById(cc.raltanix.app.R.id.fl_content);
            ImJobSupport.runUntil(() -> texts(content).contains(want), 3000);
            assertTrue(type + ": " + texts(content), texts(content).contains(want));
            assertTrue(type + ": " + texts(content), type != 11 || texts(content).contains("Nice one"));
        }
    }

    private void bob(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_id=1002&" + form).getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("\"error_code\":\"0\""));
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
