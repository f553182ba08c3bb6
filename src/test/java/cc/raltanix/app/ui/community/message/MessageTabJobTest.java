/*
 * Drives the community message tab end to end under Robolectric against a stub server that
 * ImJobSupport starts, with other users acting through direct HTTP posts and their own chat
 * clients. The first test signs Alice in and connects her chat, then has Bob like and comment on
 * her thread. It then opens the message page, runs the refresh service it asks for, sends a chat
 * from Bob's screen and has the official account write to her. It checks the chat list, the group
 * of chats with unfollowed people, and the notification counts. The second test starts signed out
 * and repeats the login steps by hand. The server field is shared with tearDown, which stops it.
 */
package cc.raltanix.app.ui.community.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.receiver.broadcast.BroadcastHelper;
import cc.raltanix.app.services.MessageRefreshService;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.view.MessageNotificationView;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import im.ImJobSupport;
import im.im.data.cache.ConvCache;
import im.im.manage.ChatManager;
import im.im.manage.ConversationManager;
import im.ui.activity.AddFriendActivity;
import im.ui.activity.ChattingActivity;
import im.ui.activity.UnfollowMsgActivity;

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

    /**
     * Set only once a test has started the server; it stays null if startServer throws.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // The guard keeps tearDown from failing when the server never started.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void messageTabShowsChatsByNameInTheirFollowGroupsAndTheCounts() throws Exception {
        server = ImJobSupport.startServer();
        String alice = ImJobSupport.login("13800000001").getUser_id();
        ChatManager.getInstance().connect(alice);
        // Polls for up to 10000 ms, so the chat client is connected before anything below sends or
        // lists messages.
        ImJobSupport.runUntil(() -> ChatManager.getInstance().isConnected(), 10000);
        // Bob, on another phone: likes and comments on Alice's thread.
        bob("/v1/thread/like", "thread_id=1015");
        // Together with the like above, this posts the one like and one comment that the last
        // assertion counts.
        bob("/v1/comment/create", "thread_id=1015&content=Nice+one");
        // Opens a chat client under 1002, the same user id that bob() posts as.
        AVIMClient.getInstance("1002").open(null);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_MESSAGE);
        Activity main = Robolectric.buildActivity(CommunityMainActivity.class, open).setup().get();
        // Robolectric records the service the activity asked to start rather than running it, so
        // the test checks its class and then drives its create and start command itself with flags
        // 0 and start id 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageRefreshService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MessageRefreshService.class, service).create().startCommand(0, 1);

        // Alice writes to Bob, whom she follows, from his page.
        ChattingActivity.openByUserId(main, "1002", "Bob", null, true);
        // openByUserId only recorded the start, so the chat screen is built from that intent.
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits up to 10 s for the current conversation before typing, so the send below has a
        // conversation to go to.
        assertTrue(ImJobSupport.runUntil(() -> ConvCache.getCurrentConversation() != null, 10000));
        ((EditText) chat.findViewById(R.id.et_chat)).setText("Hi Bob");
        chat.findViewById(R.id.btn_send).performClick();
        // The official account, whom she does not follow, writes to her.
        officialWritesTo(alice);

        // The chat tab lists Bob's chat by his name, and the official account's under the
        // messages of people Alice does not follow, where it shows by its name.
        View chats = main.findViewById(R.id.plv_msg);
        // The group row is found by the app's own string resource, not a fixed text.
        String unfollowed = main.getString(R.string.unfollowmsg_title);
        // The failure message is the list's texts, so a failed wait shows what the list did hold.
        assertTrue(texts(chats).toString(), ImJobSupport.runUntil(() -> texts(chats).contains("Bob") && texts(chats).contains(unfollowed), 10000));
        UiJobSteps.tap(chats, unfollowed);
        Activity others = Robolectric.buildActivity(UnfollowMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(ImJobSupport.runUntil(() -> UiJobSteps.shows(others, "Official"), 10000));
        // Its unread message can be marked read there.
        assertTrue(others.findViewById(R.id.tv_right).isEnabled());
        // Its row opens the chat under the official account's name.
        UiJobSteps.tap(others, "Official");
        Activity withOfficial = Robolectric.buildActivity(ChattingActivity.class, shadowOf(others).getNextStartedActivity()).setup().get();
        assertEquals("Official", ((TextView) withOfficial.findViewById(R.id.tv_title)).getText().toString());
        // The notification tab counts one like and one comment.
        MessageNotificationView like = (MessageNotificationView) main.findViewById(R.id.message_notification_item_like);
        MessageNotificationView comment = (MessageNotificationView) main.findViewById(R.id.message_notification_item_comment);
        // Both counters must read "1", matching the single like and the single comment Bob posted
        // at the start.
        assertTrue(ImJobSupport.runUntil(() -> count(like).equals("1") && count(comment).equals("1"), 10000));
    }

    @Test
    public void signingInFromTheMessageTabOffersFriendsAndContacts() throws Exception {
        server = ImJobSupport.startServer();
        // The official account writes to Alice while she is signed out.
        officialWritesTo("1001");
        Activity main = Robolectric.buildActivity(CommunityMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommunityMainActivity.class).putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_MESSAGE)).setup().get();
        assertTrue(UiJobSteps.shows(main, main.getString(R.string.unlogin_tips_message)));
        // Signed in (as the login screen stores it, connects the chat and tells the app), the tab
        // lists the waiting chat and offers both its title-bar actions.
        String alice = ImJobSupport.login("13800000001").getUser_id();
        // These three calls repeat, in order, what the login screen does: store the user, connect
        // the chat, then broadcast the login so the open tab reloads.
        AVUser.logInInBackground(alice, alice, null);
        ChatManager.getInstance().connect(alice);
        BroadcastHelper.getInstance().notifyLoginSuccess(main);
        View chats = main.findViewById(R.id.plv_msg);
        assertTrue(ImJobSupport.runUntil(() -> texts(chats).contains(main.getString(R.string.unfollowmsg_title)), 10000));
        assertTrue(UiJobSteps.shows(main, main.getString(R.string.msg_contact)));
        UiJobSteps.tap(main, main.getString(R.string.addfriend_title));
        assertEquals(AddFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The official account (on its own phone) starts a chat with the user and writes Welcome. */
    private static void officialWritesTo(String userId) {
        // Opens a separate chat client under 1003 to act as the official account.
        AVIMClient official = AVIMClient.getInstance("1003");
        official.open(null);
        // This creates a conversation with just the one user and the app's single-chat attributes.
        // Its callback sends "Welcome" with option 0 and no send callback. Nothing here waits, so
        // the callers' runUntil loops absorb the delay.
        official.createConversation(Collections.singletonList(userId), ConversationManager.getSingleConvAttrs(), new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conv, AVIMException e) {
                AVIMTextMessage hi = new AVIMTextMessage();
                hi.setText("Welcome");
                conv.sendMessage(hi, 0, null);
            }
        });
    }

    private static String count(MessageNotificationView view) {
        // The number shown on the notification item's count label, read as text.
        return ((TextView) view.findViewById(R.id.widget_message_notification_count)).getText().toString();
    }

    private static java.util.List<String> texts(View view) {
        // Delegates to ChattingJobTest.texts so both tests read a view tree's texts the same way.
        return im.ui.activity.ChattingJobTest.texts(view);
    }

    private void bob(String path, String form) throws Exception {
        // Posts a URL-encoded form to the stub server.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Every form is prefixed with user_id=1002, so each call acts as Bob. For example,
            // "thread_id=1015" becomes "user_id=1002&thread_id=1015".
            out.write(("user_id=1002&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the request, and the assertion requires an error_code
        // of "0" in the reply.
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"error_code\":\"0\""));
    }
}
