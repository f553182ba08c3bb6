package im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.raltanix.app.AppStartSteps;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.UiJobSteps;
import com.ixnetor.DefMatchBoxEmoticons;
import cc.raltanix.app.view.keyboard.MatchBoxEmoticonUtils;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import im.ImJobSupport;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ChatManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import sj.keyboard.data.EmoticonEntity;

@RunWith(RobolectricTestRunner.class)
public class ChattingJobTest {

    private static final String BOB = "1002";

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aliceAndBobChatThroughTheHub() throws Exception {
        server = ImJobSupport.startServer();
        String alice = ImJobSupport.login("13800000001").getUser_id();
        ChatManager.getInstance().connect(alice);
        ImJobSupport.runUntil(() -> ChatManager.getInstance().isConnected(), 10000);

        // Bob, on another phone: his client and what it receives.
        List<AVIMTypedMessage> bobGot = new ArrayList<>();
        List<AVIMConversation> bobConv = new ArrayList<>();
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new AVIMTypedMessageHandler<AVIMTypedMessage>() {
            @Override
            public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
                if (client.getClientId().equals(BOB)) {
                    bobGot.add(message);
                    bobConv.add(conversation);
                }
            }

            @Override
            public void onMessageReceipt(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
            }
        });
        AVIMClient.getInstance(BOB).open(null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("other_user_or_groupid", BOB).putExtra("convname", "Bob");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        assertTrue(ImJobSupport.runUntil(() -> ConvCache.getCurrentConversation() != null, 10000));

        chat.keyboardBar.getEtChat().setText("Hello Bob");
        chat.keyboardBar.getBtnSend().performClick();
        String smile = DefMatchBoxEmoticons.getEmoticons().keySet().iterator().next();
        chat.emoticonClickListener.onEmoticonClick(new EmoticonEntity("", smile), MatchBoxEmoticonUtils.EMOTICON_CLICK_TEXT, false);
        chat.keyboardBar.getBtnSend().performClick();
        ImJobSupport.runUntil(() -> bobGot.size() >= 2, 10000);

        assertEquals("Hello Bob", ((AVIMTextMessage) bobGot.get(0)).getText());
        assertEquals(smile, ((AVIMTextMessage) bobGot.get(1)).getText());

        AVIMTextMessage reply = new AVIMTextMessage();
        reply.setText("Hi Alice");
        bobConv.get(0).sendMessage(reply, 0, null);
        ImJobSupport.runUntil(() -> texts(chat.chatList).contains("Hi Alice"), 10000);

        assertTrue(texts(chat.chatList).toString(), texts(chat.chatList).contains("Hi Alice"));
        assertNotNull(TRoomsTable.getRoomBeanByChatId(bobConv.get(0).getConversationId()));
    }

    @Test
    public void textSharedFromAnotherAppIsSentInTheChat() throws Exception {
        server = ImJobSupport.startServer();
        UiJobSteps.signIn(server, "13800000001");
        AppStartSteps steps = new AppStartSteps();

        // Another app shares a text; the system offers the activities whose filters take it.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity share = steps.runUntil(SystemShareActivity.class.getName(), 10000);
        assertNotNull("the app takes the shared text", share);
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(share, "Bob"), 10000));
        UiJobSteps.tap(share, "Bob");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_confirm).performClick();

        ChattingActivity chat = (ChattingActivity) steps.runUntil(ChattingActivity.class.getName(), 10000);
        assertNotNull(chat);
        assertTrue(ImJobSupport.runUntil(() -> texts(chat.chatList).contains("Look at this"), 10000));
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof EditText) {
            return texts;
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
