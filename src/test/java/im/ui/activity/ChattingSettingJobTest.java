/*
 * Robolectric tests that drive the one-to-one chat with user 1002 against a stub server. The
 * chat's right button starts the settings screen, and the tests then work that screen's switches
 * and rows. The first test turns on pinning, do-not-disturb and blacklist, then checks three
 * things: the room row stored under the conversation id, a second settings screen built from the
 * same intent, and the server's blacklist reply. The second test sends a message, then checks the
 * history screen, clearing the chat and the report row. Each test starts its own server and logs
 * in before connecting ChatManager, and tearDown stops the server.
 */
package im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.UiJobSteps;

import im.ImJobSupport;
import im.im.data.bean.RoomBean;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ChatManager;
import im.ui.view.SwitchView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChattingSettingJobTest {

    /**
     * Assigned at the start of each test; it is still null if a test fails before startServer
     * returns, which is why tearDown checks it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void settingsOfTheChatWithBobAreKept() throws Exception {
        server = ImJobSupport.startServer();
        String alice = ImJobSupport.login("13800000001").getUser_id();
        // The chat manager is connected with the logged-in user id before the chat screen is
        // built. The wait below then polls for up to 10 s until ConvCache holds a current
        // conversation, whose id keys the room row read later.
        ChatManager.getInstance().connect(alice);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("other_user_or_groupid", "1002").putExtra("convname", "Bob");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, open).setup().get();
        assertTrue(ImJobSupport.runUntil(() -> ConvCache.getCurrentConversation() != null, 10000));
        String convId = ConvCache.getCurrentConversation().getConversationId();

        // The settings button of the chat opens the settings of this conversation.
        chat.onRightClick();
        // getNextStartedActivity takes the intent the chat started. It is kept in a variable so
        // the same intent can build the settings screen a second time further down.
        Intent settingsIntent = shadowOf(chat).getNextStartedActivity();
        ChattingSettingActivity settings = Robolectric.buildActivity(ChattingSettingActivity.class, settingsIntent).setup().get();
        // Switches are toggled through real touch events on their inner button, not through
        // performClick on the SwitchView.
        tap(settings.chatToTopSwitch);
        tap(settings.disturbSwitch);
        tap(settings.blacklistSwitch);
        // Turning the blacklist switch on leaves a popup open; its entry with this label is
        // clicked to confirm, and the stored blacklist flag is only awaited after that.
        clickInPopup(settings, "加入黑名单");
        // The result of this wait is not asserted; the row is read again right after and asserted,
        // so a timeout fails there. The wait ends once all three flags are stored and UiJobSteps
        // reports the screen settled.
        ImJobSupport.runUntil(() -> {
            RoomBean stored = TRoomsTable.getRoom(convId);
            return stored != null && stored.getToTop() && stored.getDisturb() && stored.getBlacklisted() && UiJobSteps.settled();
        }, 10000);

        RoomBean room = TRoomsTable.getRoom(convId);
        assertTrue(room.getToTop() && room.getDisturb() && room.getBlacklisted());
        // Opened again, the screen shows what was stored.
        ChattingSettingActivity again = Robolectric.buildActivity(ChattingSettingActivity.class, settingsIntent).setup().get();
        assertTrue(again.chatToTopSwitch.getCheckSwitchButton().isOn());
        assertTrue(again.disturbSwitch.getCheckSwitchButton().isOn());
        assertTrue(again.blacklistSwitch.getCheckSwitchButton().isOn());
        // The server holds Bob in Alice's blacklist.
        assertTrue(post("/v1/user_blacklist/list", "user_id=" + alice).contains("Bob"));
    }

    @Test
    public void historyOfTheChatIsFoundClearedAndBobReported() throws Exception {
        server = ImJobSupport.startServer();
        ChatManager.getInstance().connect(ImJobSupport.login("13800000001").getUser_id());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("other_user_or_groupid", "1002").putExtra("convname", "Bob");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, open).setup().get();
        // This wait also requires UiJobSteps.settled, not only a conversation, before the message
        // is typed and sent.
        assertTrue(ImJobSupport.runUntil(() -> ConvCache.getCurrentConversation() != null && UiJobSteps.settled(), 10000));
        chat.keyboardBar.getEtChat().setText("Hello Bob");
        chat.keyboardBar.getBtnSend().performClick();
        chat.onRightClick();
        ChattingSettingActivity settings = Robolectric.buildActivity(ChattingSettingActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();

        // Each row is tapped by its label: the history shows what was said.
        UiJobSteps.tap(settings, settings.getString(R.string.common_chatting_history));
        // The history activity is built from the intent the settings screen started when its row
        // was tapped, so it opens on this conversation.
        Activity history = Robolectric.buildActivity(ChattingHistoryActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(ImJobSupport.runUntil(() -> UiJobSteps.shows(history, "Hello Bob"), 10000));
        // Clearing, once confirmed, empties the open chat.
        UiJobSteps.tap(settings, settings.getString(R.string.chatting_setting_clear));
        // The clear row opens a popup whose confirming entry has the same label as the row;
        // clicking that entry empties the list, and the wait checks the open chat's adapter for
        // zero items.
        clickInPopup(settings, settings.getString(R.string.chatting_setting_clear));
        assertTrue(ImJobSupport.runUntil(() -> chat.chatList.getAdapter().getItemCount() == 0 && UiJobSteps.settled(), 10000));
        UiJobSteps.tap(settings, settings.getString(R.string.common_report));
        // The report row is only checked to start ChattingReportActivity; that screen is not
        // built.
        assertEquals(ChattingReportActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends ACTION_DOWN and then ACTION_UP at (1, 1) in the button's own coordinates with one
     * timestamp, so the button receives a press and release without movement.
     */
    private static void tap(SwitchView switchView) {
        View button = switchView.getCheckSwitchButton();
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void clickInPopup(ChattingSettingActivity screen, String text) {
        // Robolectric records the latest popup window on the application's shadow; the test fails
        // unless it exists and is still showing.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        assertTrue(click(popup.getContentView(), text));
    }

    /**
     * Depth-first search in child order. It clicks the first TextView whose text equals the given
     * text exactly and returns performClick's result. It returns false when nothing matches, so
     * the assertion in clickInPopup fails.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * setDoOutput makes the request a POST. The form is written as UTF-8 and the whole reply body
     * is returned as a string. An error status makes getInputStream throw, which fails the test.
     */
    private String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
