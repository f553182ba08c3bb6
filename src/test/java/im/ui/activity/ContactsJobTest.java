package im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.user.UpdateCom;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.UiJobSteps;

import com.android.volley.Response;

import im.ImJobSupport;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aliceFindsBobInHerContactsAndBySearch() throws Exception {
        server = ImJobSupport.startServer();
        ImJobSupport.login("13800000001");

        // Alice follows Bob (seed): her contacts list him.
        ContactsActivity contacts = Robolectric.setupActivity(ContactsActivity.class);
        assertTrue(shows(contacts, "Bob"));

        // Add friend: the search opens, and a search by name finds Bob.
        AddFriendActivity addFriend = Robolectric.setupActivity(AddFriendActivity.class);
        addFriend.findViewById(R.id.header_search_view).performClick();
        Intent next = shadowOf(addFriend).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(search(Robolectric.buildActivity(SearchActivity.class, next).setup().get(), "Bob"));

        // The follow tab shows selected; the row above the list opens the search among friends,
        // which finds Bob too.
        assertEquals(R.drawable.common_header_center_left_normal_select,
                shadowOf(((ImageView) contacts.findViewById(R.id.iv_headbg_left)).getDrawable()).getCreatedFromResId());
        UiJobSteps.tap(contacts, contacts.getString(R.string.search_friends));
        assertTrue(search(Robolectric.buildActivity(SearchFriendActivity.class, shadowOf(contacts).getNextStartedActivity())
                .setup().get(), "Bob"));

        // Bob tapped in the contacts offers to write to him: 私信TA opens the chat with him.
        UiJobSteps.touch(contacts, "Bob");
        UiJobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), contacts.getString(R.string.common_im_ta));
        assertEquals("1002", shadowOf(contacts).getNextStartedActivity().getStringExtra("other_user_or_groupid"));

        // With the server gone, the contacts list Bob from the follow list kept at the last load.
        server.stop();
        server = null;
        assertTrue(shows(Robolectric.setupActivity(ContactsActivity.class), "Bob"));
    }

    @Test
    public void aUserWithoutANameLeavesTheUsersAfterHimListed() throws Exception {
        server = ImJobSupport.startServer();
        // Alice clears her name; Bob follows the Official account, then her: his follow list
        // starts with her, nameless, ahead of Official.
        String alice = ImJobSupport.login("13800000001").getUser_id();
        call(done -> UpdateCom.updateUserInfo(null, alice, "username", "", done, error -> { }));
        ImJobSupport.login("13800000002");
        call(done -> UserCom.followUserById(null, "1003", done, error -> { }));
        call(done -> UserCom.followUserById(null, alice, done, error -> { }));

        assertTrue(shows(Robolectric.setupActivity(ContactsActivity.class), "Official"));
    }

    private static void call(Consumer<Response.Listener<ActionReturn>> request) {
        AtomicReference<ActionReturn> reply = new AtomicReference<>();
        request.accept(reply::set);
        assertTrue(ImJobSupport.runUntil(() -> reply.get() != null, 10000));
    }

    private static boolean search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.cet_search)).setText(keyword);
        screen.findViewById(R.id.btn_search).performClick();
        return shows(screen, keyword);
    }

    private static boolean shows(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        ImJobSupport.runUntil(() -> ChattingJobTest.texts(root).contains(text), 10000);
        return ChattingJobTest.texts(root).contains(text);
    }
}
