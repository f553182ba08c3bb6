package cc.raltanix.app.ui.community.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.services.MessageRefreshService;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.view.MessageNotificationView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import im.ImJobSupport;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ChatManager;
import im.im.manage.ConversationManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageTabJobTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void messageTabShowsBobsChatAndTheCounts() throws Exception {
        server = ImJobSupport.startServer();
        String alice = ImJobSupport.login("13800000001").getUser_id();
        ChatManager.getInstance().connect(alice);
        ImJobSupport.runUntil(() -> ChatManager.getInstance().isConnected(), 10000);
        // Bob, on another phone: likes and comments on Alice's thread, and writes to her.
        bob("/v1/thread/like", "thread_id=1015");
        bob("/v1/comment/create", "thread_id=1015&content=Nice+one");
        AVIMClient bob = AVIMClient.getInstance("1002");
        bob.open(null);
        bob.createConversation(Collections.singletonList(alice), ConversationManager.getSingleConvAttrs(), new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conv, AVIMException e) {
                AVIMTextMessage hi = new AVIMTextMessage();
                hi.setText("Hi Alice");
                conv.sendMessage(hi, 0, null);
            }
        });
        ImJobSupport.runUntil(() -> TRoomsTable.getTotalUnreadCount() > 0, 10000);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_MESSAGE);
        Activity main = Robolectric.buildActivity(CommunityMainActivity.class, open).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageRefreshService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MessageRefreshService.class, service).create().startCommand(0, 1);

        // The chat tab lists Bob's message (under the messages of people Alice's chats do not mark
        // as followed); the notification tab counts one like and one comment.
        String unfollowed = main.getString(R.string.unfollowmsg_title);
        assertTrue(ImJobSupport.runUntil(() -> texts(main).contains(unfollowed), 10000));
        MessageNotificationView like = (MessageNotificationView) main.findViewById(R.id.message_notification_item_like);
        MessageNotificationView comment = (MessageNotificationView) main.findViewById(R.id.message_notification_item_comment);
        assertTrue(ImJobSupport.runUntil(() -> count(like).equals("1") && count(comment).equals("1"), 10000));
    }

    private static String count(MessageNotificationView view) {
        return ((TextView) view.findViewById(R.id.widget_message_notification_count)).getText().toString();
    }

    private static java.util.List<String> texts(Activity screen) {
        return im.ui.activity.ChattingJobTest.texts(screen.getWindow().getDecorView());
    }

    private void bob(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_id=1002&" + form).getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"error_code\":\"0\""));
    }
}
