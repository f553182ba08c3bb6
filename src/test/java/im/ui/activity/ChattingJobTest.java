/*
 * End-to-end chat tests against a local stub server. Alice logs in through the app and connects
 * her chat client. A second client for Bob opens in the same process, with a handler recording
 * what reaches him. The first test sends text, an emoticon, a photo and a voice message from
 * ChattingActivity, and Bob answers with the same four kinds. It checks the messages, the stored
 * room, the notification's route back into the chat and each row's layout. The second test shares
 * text and a photo from outside through SystemShareActivity.
 */
package im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cc.raltanix.app.AppStartSteps;
import cc.raltanix.app.R;
import cc.raltanix.app.models.ChattingAppBean;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.view.keyboard.MatchBoxEmoticonUtils;
import com.ixnetor.DefMatchBoxEmoticons;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import im.ImJobSupport;
import im.im.data.bean.ImMsgBean;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ChatManager;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.RecordButton;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.droidsonroids.gif.GifImageView;

import server.StubServer;
import sj.keyboard.data.EmoticonEntity;

@RunWith(RobolectricTestRunner.class)
public class ChattingJobTest {

    /**
     * Bob's user id, used as his chat client id and as both his login name and his password.
     */
    private static final String BOB = "1002";

    /**
     * Set by each test, so tearDown stops it even when an assertion fails midway; it stays null if
     * a test fails before starting it.
     */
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
        // Waits up to ten seconds for Alice's client to report connected before Bob's side or the
        // activity is opened.
        ImJobSupport.runUntil(() -> ChatManager.getInstance().isConnected(), 10000);

        List<AVIMTypedMessage> bobGot = new ArrayList<>();
        List<AVIMConversation> bobConv = new ArrayList<>();
        // Bob's handler is registered before anything is sent, so his lists catch every message to
        // him in order.
        openBobsPhone(bobGot, bobConv);

        // The extras name the other user and the chat's title, which opens a one-to-one chat with
        // Bob.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("other_user_or_groupid", BOB).putExtra("convname", "Bob");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        // The activity gets its conversation after a wait, so sending waits until ConvCache holds
        // it.
        assertTrue(ImJobSupport.runUntil(() -> ConvCache.getCurrentConversation() != null, 10000));
        assertTrue(ImJobSupport.runUntil(UiJobSteps::settled, 10000));   // the chat loads what the service holds

        chat.keyboardBar.getEtChat().setText("Hello Bob");
        chat.keyboardBar.getBtnSend().performClick();
        // Bob's phone shares this process and its message handlers, so Alice's app also hears his
        // copy and refreshes; the next message waits for that, as the refresh and a send's
        // acknowledgement racing can show a message twice (first-commit ChattingActivity).
        ImJobSupport.runUntil(() -> bobGot.size() == 1 && UiJobSteps.settled(), 10000);
        // Takes whichever emoticon key the map yields first; the test only needs it to arrive
        // unchanged as text.
        String smile = DefMatchBoxEmoticons.getEmoticons().keySet().iterator().next();
        // Simulates a tap on a text emoticon in the keyboard panel, which is expected to put its
        // key into the input box for the send that follows.
        chat.emoticonClickListener.onEmoticonClick(new EmoticonEntity("", smile), MatchBoxEmoticonUtils.EMOTICON_CLICK_TEXT, false);
        chat.keyboardBar.getBtnSend().performClick();
        // Waits for both texts; the two assertions below then fix their order.
        ImJobSupport.runUntil(() -> bobGot.size() >= 2, 10000);

        assertEquals("Hello Bob", ((AVIMTextMessage) bobGot.get(0)).getText());
        assertEquals(smile, ((AVIMTextMessage) bobGot.get(1)).getText());

        // A photo from the apps panel: the picker answers with the photo the user chose.
        File photo = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×30 PNG, so the image message has a decodable file to send and show.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView apps = (GridView) chat.findViewById(R.id.gv_apps);
        for (int i = 0; i < apps.getCount(); i++) {
            // The photo entry is found by its label rather than by position, and clicking it
            // starts the picker for a result.
            if (chat.getString(R.string.chatting_func_photo).equals(((ChattingAppBean) apps.getItemAtPosition(i)).getFuncName())) {
                apps.performItemClick(null, i, i);
            }
        }
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picker never runs; its answer is fed straight back, with the chosen file's path in
        // the "path" extra.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        // An image row has rendered once a GifImageView in the list has a drawable.
        assertTrue(ImJobSupport.runUntil(() -> UiJobSteps.find(chat.chatList, GifImageView.class) != null
                && UiJobSteps.find(chat.chatList, GifImageView.class).getDrawable() != null, 10000));
        // A voice message: the button held for two seconds. The host's recorder writes no file, so
        // the test writes the one it would have written.
        RecordButton voice = chat.keyboardBar.getBtnVoice();
        // A press at (1,1) starts recording and sets the private path the recorder would write to.
        voice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Field savePath = RecordButton.class.getDeclaredField("savePath");
        savePath.setAccessible(true);
        // Three bytes are enough for the file the voice message sends.
        Files.write(new File((String) savePath.get(voice)).toPath(), new byte[]{1, 2, 3});
        // Held two seconds by the wall clock and by the device's, whichever the app reads.
        long wall = System.currentTimeMillis();
        long device = SystemClock.elapsedRealtime();
        // Each runUntil round moves the device clock 20 ms by idleFor and the wall clock about 20
        // ms by sleeping, so both pass two seconds after roughly a hundred rounds. The 20-second
        // cap leaves room for that.
        ImJobSupport.runUntil(() -> System.currentTimeMillis() - wall > 2000 && SystemClock.elapsedRealtime() - device > 2000, 20000);
        voice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Four messages: the two texts, the photo and the voice.
        assertTrue(ImJobSupport.runUntil(() -> bobGot.size() >= 4, 10000));
        // Each media message's file URL is parsed as a URI, and its path must name an existing
        // file.
        assertTrue(new File(Uri.parse(((AVIMImageMessage) bobGot.get(2)).getFileUrl()).getPath()).isFile());
        assertTrue(new File(Uri.parse(((AVIMAudioMessage) bobGot.get(3)).getFileUrl()).getPath()).isFile());

        // Bob answers quickly twice, then with a photo and a voice message.
        for (String text : new String[]{"Hi Alice", "How are you?"}) {
            AVIMTextMessage reply = new AVIMTextMessage();
            reply.setText(text);
            // Bob sends through the conversation his first received message came in, with no pause
            // between the two texts.
            bobConv.get(0).sendMessage(reply, 0, null);
        }
        bobConv.get(0).sendMessage(new AVIMImageMessage(photo.getPath()), 0, null);
        // The audio message reuses the PNG as its file; the checks only look at the message's
        // class.
        bobConv.get(0).sendMessage(new AVIMAudioMessage(photo.getPath()), 0, null);
        // Alice's chat shows them all, the second quick reply too.
        ChattingAdapter adapter = (ChattingAdapter) chat.chatList.getAdapter();
        // Each entry is the sender's id and the text, or the class name for media, in the form
        // shown() builds.
        List<String> all = Arrays.asList(alice + " Hello Bob", alice + " " + smile, alice + " AVIMImageMessage",
                alice + " AVIMAudioMessage", BOB + " Hi Alice", BOB + " How are you?", BOB + " AVIMImageMessage", BOB + " AVIMAudioMessage");
        // The assertion message prints what the chat shows, in case the wait times out.
        assertTrue(shown(adapter).toString(), ImJobSupport.runUntil(() -> shown(adapter).containsAll(all), 10000));
        // The conversation is expected to be stored as a room under its conversation id.
        assertNotNull(TRoomsTable.getRoomBeanByChatId(bobConv.get(0).getConversationId()));
        // The phone's notice of Bob's message (the host has no foreground task) opens his chat,
        // whose settings name him by his id.
        List<Notification> notices = shadowOf((NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The latest notification's content intent is read back from its PendingIntent and used to
        // open a second ChattingActivity.
        Intent fromNotice = shadowOf(notices.get(notices.size() - 1).contentIntent).getSavedIntent();
        ChattingActivity again = Robolectric.buildActivity(ChattingActivity.class, fromNotice).setup().get();
        // The right title button starts the settings activity, which is then built from that
        // started intent.
        again.onRightClick();
        assertTrue(UiJobSteps.shows(Robolectric.buildActivity(ChattingSettingActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get(), "ID：" + BOB));
        // Each message is a chat row: Bob's with his avatar at the left, Alice's with hers at the
        // right and the send state, each beside the bubble on the same line.
        int[] sides = new int[2];
        for (int i = 0; i < adapter.getItemCount(); i++) {
            chat.chatList.scrollToPosition(i);
            // Scrolls row i into view, then runs the looper for 100 ms with a condition that never
            // holds, giving the list time to lay the row out.
            ImJobSupport.runUntil(() -> false, 100);
            View row = chat.chatList.getLayoutManager().findViewByPosition(i);
            Rect avatar = bounds(row.findViewById(R.id.iv_avatar));
            Rect bubble = bounds(row.findViewById(R.id.rl_content));
            View status = row.findViewById(R.id.ly_status);
            // A row with a status view is taken as Alice's: the bubble must sit left of her
            // avatar, and the status left of the bubble, on one line.
            if (status != null) {
                assertTrue(bubble + " " + avatar, bubble.right <= avatar.left && besides(bubble, avatar));
                assertTrue(bounds(status).right <= bubble.left && besides(bounds(status), bubble));
                sides[1]++;
            } else if (row.findViewById(R.id.iv_avatar).isShown()) {
                assertTrue(avatar + " " + bubble, avatar.right <= bubble.left && besides(bubble, avatar));
                sides[0]++;
            }
        }
        // At least one of Bob's rows, and exactly four of Alice's, one per message she sent.
        assertTrue(shown(adapter) + " " + Arrays.toString(sides), sides[0] > 0 && sides[1] == 4);
    }

    @Test
    public void textAndPhotoSharedFromAnotherAppReachBob() throws Exception {
        server = ImJobSupport.startServer();
        String alice = ImJobSupport.login("13800000001").getUser_id();
        ChatManager.getInstance().connect(alice);
        ImJobSupport.runUntil(() -> ChatManager.getInstance().isConnected(), 10000);
        List<AVIMTypedMessage> bobGot = new ArrayList<>();
        openBobsPhone(bobGot, new ArrayList<>());
        AppStartSteps steps = new AppStartSteps();

        // A plain-text share from another app, with its text in EXTRA_TEXT.
        share(steps, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this"));
        // Exactly one message, so the share sent the text once.
        assertTrue(ImJobSupport.runUntil(() -> bobGot.size() == 1, 10000));
        assertEquals("Look at this", ((AVIMTextMessage) bobGot.get(0)).getText());

        File photo = new File(Environment.getExternalStorageDirectory(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo goes to external storage and is shared as a file URI in EXTRA_STREAM.
        share(steps, new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        assertTrue(ImJobSupport.runUntil(() -> bobGot.size() == 2, 10000));
        assertTrue(bobGot.get(1) instanceof AVIMImageMessage);
    }

    /** Bob, on another phone: his client open, what it receives and in which conversation. */
    private static void openBobsPhone(List<AVIMTypedMessage> got, List<AVIMConversation> in) {
        // The handler is registered for every typed message in the process. Only messages arriving
        // on Bob's client are kept, each with its conversation at the same index.
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new AVIMTypedMessageHandler<AVIMTypedMessage>() {
            @Override
            public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
                if (client.getClientId().equals(BOB)) {
                    got.add(message);
                    in.add(conversation);
                }
            }

            @Override
            public void onMessageReceipt(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
            }
        });
        // Opened without a callback; the tests wait on messages arriving rather than on the open.
        AVIMClient.getInstance(BOB).open(null);
        AVUser.logInInBackground(BOB, BOB, null);   // his app signs him in to the service, as Alice's does
    }

    /**
     * Another app shares; the system offers the activities whose filters take it. Alice picks Bob
     * among the people she follows and confirms, and the chat with him opens.
     */
    private static void share(AppStartSteps steps, Intent send) {
        // Started from the application context rather than an activity, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Waits until the share intent resolves to SystemShareActivity and that activity starts.
        Activity share = steps.runUntil(SystemShareActivity.class.getName(), 10000);
        assertNotNull("the app takes what is shared", share);
        assertTrue(ImJobSupport.runUntil(() -> UiJobSteps.shows(share, "Bob"), 10000));
        UiJobSteps.tap(share, "Bob");
        // Confirms through the button of the most recent dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_confirm).performClick();
        assertNotNull(steps.runUntil(ChattingActivity.class.getName(), 10000));
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates let views in different parents be compared; the Rect is left, top,
        // right, bottom.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Whether the two lie on one line (their heights overlap). */
    private static boolean besides(Rect a, Rect b) {
        // Example: a spans 10 to 50 and b spans 40 to 80, so 10 < 80 and 40 < 50 give true. Edges
        // that only touch, with a's bottom and b's top both at 40, give false.
        return a.top < b.bottom && b.top < a.bottom;
    }

    private static List<String> shown(ChattingAdapter adapter) {
        List<String> shown = new ArrayList<>();
        for (ImMsgBean item : adapter.getItems()) {
            AVIMTypedMessage message = item.getMessage();
            // Text messages appear as their text, and others as their class's simple name, e.g.
            // "1002 AVIMImageMessage".
            shown.add(message.getFrom() + " " + (message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getText() : message.getClass().getSimpleName()));
        }
        return shown;
    }

    /**
     * Collects the texts of all TextViews under a view, depth-first.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // EditText is a TextView subclass, so it is tested first to leave input fields out.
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
