package cc.raltanix.app.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicDetailsFollowListReturn;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment;
import cc.raltanix.app.ui.community.topic.CommunityTopicMultiFragment;
import cc.raltanix.app.ui.community.topic.CommunityTopicNewFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.comment.TopicCommentLikersActivity;
import cc.raltanix.app.ui.topic.details.TopicDetailsFollowsActivity;
import cc.raltanix.app.ui.topic.details.TopicDetailsInfoActivity;
import cc.raltanix.app.ui.topic.invite.InviteListActivity;
import cc.raltanix.app.ui.topic.invite.TopicInviteListActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.view.imageview.AvatarView;

import de.greenrobot.event.EventBus;

import im.event.RefreshEvent;
import im.event.UserRelationEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * Topics: the topic tab of the main screen lists the server's topics; a tap opens the topic with
 * its threads; following it is recorded by the server; its info page shows creator and followers;
 * a thread's likers show and open their list. The topic categories list the server's, and a
 * category its topics. A topic's creator invites a user he follows, who sees the invitation. A
 * friend's topic follow shows in the friends feed as a card whose 关注了 line lists the friends
 * following the topic, and only friends; a creator unfollows his own topic from his topic list.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {

    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        // The topic tab keeps the list it last loaded in a static field and shows it again without
        // asking; earlier tests in this process may have filled it from their servers. A fresh start
        // has none.
        ReflectionHelpers.setStaticField(CommunityTopicFindFragment.class, "topicList", null);
        userId = UiJobSteps.signIn(server, "13800000002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void topicTabOpensTopicWithThreadsAndFollowsIt() throws Exception {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_TOPIC);
        CommunityMainActivity activity = Robolectric.buildActivity(CommunityMainActivity.class, main).setup().get();
        // Each topic has its row on screen.
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "Daily") && UiJobSteps.shows(activity, "Smiles")
                && UiJobSteps.shows(activity, "Songs"), 10000));
        // The title switch opens on its 发现 half, highlighted.
        Fragment topics = null;
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            topics = tab instanceof CommunityTopicMultiFragment ? tab : topics;
        }
        assertEquals(R.drawable.common_header_center_left_normal_select, shadowOf(((ImageView) topics.getView()
                .findViewById(R.id.iv_headbg_left)).getDrawable()).getCreatedFromResId());

        ListView list = UiJobSteps.find(activity.findViewById(R.id.community_topic_details_pulltorefreshlistview), ListView.class);
        // A row's long press offers 不感兴趣; its dialog says what it does, and confirmed, Food leaves
        // the list and the server's.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof TopicListDataReturn.TopicListData
                    && "Food".equals(((TopicListDataReturn.TopicListData) list.getItemAtPosition(i)).getTopic_name())) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0);
            }
        }
        UiJobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不感兴趣");
        assertTrue(UiJobSteps.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不感兴趣的话题将不再推荐给你"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_confirm).performClick();
        assertTrue(UiJobSteps.runUntil(() -> list.getCount() == 6, 10000));   // header, four topics, footer
        assertFalse(UiJobSteps.post(server, "/?ac=index", "{\"user_id\":\"" + userId + "\"}").contains("Food"));
        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        TopicDetailsActivity details = Robolectric.buildActivity(TopicDetailsActivity.class, opened).setup().get();
        // The topic's threads, a row each, and the bar to post into it.
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(details, "Welcome! (seed)")
                && UiJobSteps.shows(details, "Hello from Bob (seed)") && UiJobSteps.shows(details, "发帖"), 10000));

        details.findViewById(R.id.iv_right_left).performClick();
        String topicId = opened.getStringExtra("topic_id");
        assertTrue(UiJobSteps.runUntil(() -> serverSaysFollowing(topicId, "1"), 10000));

        // The topic's info page shows its creator and followers under its own title.
        details.findViewById(R.id.iv_right).performClick();
        Activity info = Robolectric.buildActivity(TopicDetailsInfoActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(info, "Official") && UiJobSteps.shows(info, "Alice"), 10000));
        assertTrue(UiJobSteps.shows(info, "话题信息") && !UiJobSteps.shows(info, "排序方式"));
        // Its creator, the official account, wears the official badge.
        assertTrue(ReflectionHelpers.getField(UiJobSteps.find(info.findViewById(R.id.topic_information_topic_userinfo),
                AvatarView.class), "badge") != null);

        // A thread shows the avatars of its likers; they open the likers' list, a row each.
        UiJobSteps.tap(details, "Hello from Bob (seed)");
        Activity thread = Robolectric.buildActivity(ThreadDetailsActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.find(thread.findViewById(R.id.headview_likes_container), AvatarView.class) != null, 10000));
        thread.findViewById(R.id.headview_likes_container).performClick();
        Activity likers = Robolectric.buildActivity(TopicCommentLikersActivity.class, shadowOf(thread).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(likers, "Alice"), 10000));
        AvatarView avatar = UiJobSteps.find(likers.getWindow().getDecorView(), AvatarView.class);
        assertTrue(avatar.getWidth() > 0 && avatar.getWidth() == avatar.getHeight());

        // The categories list the server's; a category lists its topics.
        TopicCategoryActivity categories = Robolectric.buildActivity(TopicCategoryActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(categories, "Music"), 10000));
        UiJobSteps.tap(categories, "Music");
        Activity music = Robolectric.buildActivity(cc.raltanix.app.ui.topic.topiclist.TopicCategoryActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        boolean shown = UiJobSteps.runUntil(() -> UiJobSteps.shows(music, "Songs"), 10000);
        if (!shown) UiJobSteps.print(music);
        assertTrue(shown);

        // 最新: 新话题推荐 lists the newest topic (Smiles) first, 有更新 the one with the latest thread
        // (Songs, once Bob posts in it).
        String songs = UiJobSteps.topicIdOf(server, userId);
        UiJobSteps.post(server, "/v1/thread/create", "{\"user_id\":\"" + userId + "\",\"topic_id\":\"" + songs + "\",\"content\":\"New song\"}");
        UiJobSteps.tap(activity, "最新");
        Fragment multi = topics;
        assertTrue(UiJobSteps.runUntil(() -> "Smiles".equals(firstTopic(multi, "new_recommend")) && "Songs".equals(firstTopic(multi, "updated")), 10000));
    }

    /** The first topic the list of the 最新 page's tab of that sort shows, null until it shows one. */
    private static String firstTopic(Fragment multi, String sort) {
        for (Fragment tab : multi.getChildFragmentManager().getFragments()) {
            for (Fragment page : tab instanceof CommunityTopicNewFragment ? tab.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                ListView list = page == null || page.getView() == null ? null : UiJobSteps.find(page.getView(), ListView.class);
                if (list != null && sort.equals(page.getArguments().getString("sort")) && list.getCount() > 0) {
                    return ((TopicListDataReturn.TopicListData) list.getItemAtPosition(0)).getTopic_name();
                }
            }
        }
        return null;
    }

    @Test
    public void topicFollowersListPagesThroughAllOnce() throws Exception {
        // 25 users follow Songs, more than its info page and the list's first page show.
        String songs = UiJobSteps.topicIdOf(server, userId);
        for (int i = 0; i < 25; i++) {
            String fan = UiJobSteps.newUser(server, "f" + i, "Fan" + i);
            UiJobSteps.post(server, "/v1/topic/follow", "{\"user_id\":\"" + fan + "\",\"topic_id\":\"" + songs + "\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra("topic_id", songs);
        Activity topic = Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
        topic.findViewById(R.id.iv_right).performClick();
        Activity info = Robolectric.buildActivity(TopicDetailsInfoActivity.class, shadowOf(topic).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(info, "查看更多"), 10000));
        UiJobSteps.tap(info, "查看更多");
        Activity follows = Robolectric.buildActivity(TopicDetailsFollowsActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(follows, "Fan24"), 10000));
        // Scrolled to its end, the list loads the rest: each follower once.
        ListView list = UiJobSteps.find(follows.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < 3; i++) {
            list.smoothScrollToPosition(list.getCount() - 1);
            UiJobSteps.runUntil(() -> false, 300);
            assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        }
        List<String> fans = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof TopicDetailsFollowListReturn.TopicDetailsFollowData) {
                fans.add(((TopicDetailsFollowListReturn.TopicDetailsFollowData) list.getItemAtPosition(i)).getUser_id());
            }
        }
        assertEquals(25, fans.size());
        assertEquals(25, new HashSet<>(fans).size());
    }

    @Test
    public void creatorInvitesAFollowedUserWhoSeesTheInvitation() throws Exception {
        String alice = UiJobSteps.userIdOf(server, "13800000001");
        UiJobSteps.post(server, "/v1/user/follow", "{\"user_id\":\"" + userId + "\",\"friend_id\":\"" + alice + "\"}");
        String songs = UiJobSteps.topicIdOf(server, userId);
        // Bob also follows Carol, who already follows Songs.
        String carol = fan("Carol", songs);
        UiJobSteps.post(server, "/v1/user/follow", "{\"user_id\":\"" + userId + "\",\"friend_id\":\"" + carol + "\"}");

        // Bob, the creator of Songs, opens its info page, hides his name and invites Alice, whom he follows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra("topic_id", songs);
        Activity topic = Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
        topic.findViewById(R.id.iv_right).performClick();
        Activity info = Robolectric.buildActivity(TopicDetailsInfoActivity.class, shadowOf(topic).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(info, "Sing something"), 10000));
        assertTrue(UiJobSteps.shows(info.findViewById(R.id.topic_information_topic_userinfo), "Beijing"));   // his row: ID and city
        // The creator may hide his name on the topic: 设为匿名, confirmed, leaves 匿名用户 as creator.
        UiJobSteps.tap(info, "设为匿名");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_confirm).performClick();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(info, "匿名用户"), 10000));
        info.findViewById(R.id.rl_invite).performClick();
        Activity invite = Robolectric.buildActivity(TopicInviteListActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(invite, "Alice"), 10000));
        assertTrue(UiJobSteps.shows(invite, "Carol") && UiJobSteps.shows(invite, "已加入"));   // not to be invited
        UiJobSteps.tap(invite, "Alice");
        invite.findViewById(R.id.tv_send).performClick();
        assertTrue(UiJobSteps.runUntil(invite::isFinishing, 10000));

        // Alice's invitations, the highlighted 邀请 half, list it.
        UiJobSteps.signIn(server, "13800000001");
        Activity invitations = Robolectric.buildActivity(InviteListActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(invitations, "Songs"), 10000));
        assertEquals(R.drawable.common_header_center_left_normal_select, shadowOf(((ImageView) invitations
                .findViewById(R.id.iv_headbg_left)).getDrawable()).getCreatedFromResId());

        // In the anonymized topic only its creator's name is hidden: Alice's post names her, Bob's not.
        UiJobSteps.post(server, "/v1/thread/create", "{\"user_id\":\"" + userId + "\",\"topic_id\":\"" + songs + "\",\"content\":\"Do re mi\"}");
        UiJobSteps.post(server, "/v1/thread/create", "{\"user_id\":\"" + alice + "\",\"topic_id\":\"" + songs + "\",\"content\":\"La la\"}");
        Activity threads = Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(threads, "La la") && UiJobSteps.shows(threads, "Do re mi"), 10000));
        assertTrue(UiJobSteps.shows(threads, "Alice") && !UiJobSteps.shows(threads, "Bob"));

        // Alice, who doesn't follow Songs, is asked to follow it before she invites; 去关注 follows it.
        threads.findViewById(R.id.iv_right).performClick();
        Activity aliceInfo = Robolectric.buildActivity(TopicDetailsInfoActivity.class, shadowOf(threads).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(aliceInfo, "Sing something"), 10000));
        aliceInfo.findViewById(R.id.rl_invite).performClick();
        assertTrue(UiJobSteps.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注这个话题后才能邀请好友"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_confirm).performClick();
        assertTrue(UiJobSteps.runUntil(() -> shadowOf(aliceInfo).peekNextStartedActivity() != null, 10000));
        assertEquals(TopicInviteListActivity.class.getName(), shadowOf(aliceInfo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UiJobSteps.post(server, "/v1/topic/info", "{\"topic_id\":\"" + songs + "\",\"user_id\":\"" + alice + "\"}").contains("\"is_follow\":\"1\""));
    }

    /** Back from inviting, the info page, loaded again, shows its creator row and share bar once, not twice. */
    @Test
    public void infoPageShowsCreatorOnceAfterInviting() throws Exception {
        Activity info = openOwnTopicInfoFollowingAlice();
        Activity invite = chooseAliceToInvite(info);
        invite.findViewById(R.id.tv_send).performClick();
        assertTrue(UiJobSteps.runUntil(invite::isFinishing, 10000));
        shadowOf(info).receiveResult(invite.getIntent(), shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        assertEquals(1, ((ViewGroup) info.findViewById(R.id.topic_information_topic_userinfo)).getChildCount());
        assertEquals(1, ((ViewGroup) info.findViewById(R.id.fl_share)).getChildCount());
    }

    /** Bob, who follows Alice, opens the info page of his topic Songs. */
    private Activity openOwnTopicInfoFollowingAlice() throws Exception {
        String alice = UiJobSteps.userIdOf(server, "13800000001");
        UiJobSteps.post(server, "/v1/user/follow", "{\"user_id\":\"" + userId + "\",\"friend_id\":\"" + alice + "\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsInfoActivity.class)
                .putExtra("topic_id", UiJobSteps.topicIdOf(server, userId));
        Activity info = Robolectric.buildActivity(TopicDetailsInfoActivity.class, intent).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(info, "Sing something"), 10000));
        return info;
    }

    /** From the info page, 邀请 opens the invite list, where Alice is chosen. */
    private static Activity chooseAliceToInvite(Activity info) {
        info.findViewById(R.id.rl_invite).performClick();
        Activity invite = Robolectric.buildActivity(TopicInviteListActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(invite, "Alice"), 10000));
        UiJobSteps.tap(invite, "Alice");
        return invite;
    }

    /** A follow made while choosing reloads the invite list with nobody chosen: Send is off again. */
    @Test
    public void followWhileChoosingLeavesNobodyToInvite() throws Exception {
        Activity info = openOwnTopicInfoFollowingAlice();
        Activity invite = chooseAliceToInvite(info);
        assertTrue(invite.findViewById(R.id.tv_send).isClickable());
        // Bob follows Carol meanwhile, which the app announces: the list loads again, Alice shown unchosen.
        String carol = UiJobSteps.newUser(server, "Carol", "Carol");
        UiJobSteps.post(server, "/v1/user/follow", "{\"user_id\":\"" + userId + "\",\"friend_id\":\"" + carol + "\"}");
        UserRelationEvent.postFollow(carol);
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(invite, "Carol") && UiJobSteps.settled(), 10000));
        assertFalse("Send is on with nobody shown chosen", invite.findViewById(R.id.tv_send).isClickable());
    }

    /** The network drops as Alice opens her invitations; back again, a refresh lists them. */
    @Test
    public void invitationsLoadOnRefreshAfterAFailedLoad() throws Exception {
        String alice = UiJobSteps.userIdOf(server, "13800000001");
        UiJobSteps.post(server, "/v1/invite/invite", "{\"user_id\":\"" + userId + "\",\"topic_id\":\""
                + UiJobSteps.topicIdOf(server, userId) + "\",\"candidates\":\"" + alice + "\"}");
        UiJobSteps.signIn(server, "13800000001");
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        Activity invitations = Robolectric.buildActivity(InviteListActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        server.start(port);
        EventBus.getDefault().post(new RefreshEvent(1001));   // as the list posts it after an ignore
        assertTrue("no rows after the refresh", UiJobSteps.runUntil(() -> UiJobSteps.shows(invitations, "Songs"), 10000));
    }

    @Test
    public void friendsFollowingATopicListsOnlyFriends() throws Exception {
        // Bob follows Songs, and so does Carol, whom Alice doesn't follow; Alice follows Bob.
        String songs = UiJobSteps.topicIdOf(server, userId);
        UiJobSteps.post(server, "/v1/topic/follow", "{\"user_id\":\"" + userId + "\",\"topic_id\":\"" + songs + "\"}");
        fan("Carol", songs);
        UiJobSteps.signIn(server, "13800000001");
        // Alice's friends feed shows his follow, the newest item, as a card with the topic (TopicFriendsItem).
        Activity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(main, "Bob 关注了") && UiJobSteps.shows(main, "Sing something"), 10000));
        // Its 关注了 line opens 关注这个话题的好友 for the topic: Bob alone.
        UiJobSteps.tap(main, "Bob 关注了");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(songs, intent.getStringExtra("threadId"));
        Activity friends = Robolectric.buildActivity(TopicCommentLikersActivity.class, intent).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(friends, "Bob"), 10000));
        assertTrue(UiJobSteps.shows(friends, "关注这个话题的好友") && !UiJobSteps.shows(friends, "Carol"));
    }

    @Test
    public void creatorUnfollowsHisOwnTopicFromHisTopicList() throws Exception {
        // Bob created Songs and follows it: his topic list's menu offers 取消关注, which the server records.
        String songs = UiJobSteps.topicIdOf(server, userId);
        UiJobSteps.post(server, "/v1/topic/follow", "{\"user_id\":\"" + userId + "\",\"topic_id\":\"" + songs + "\"}");
        Activity page = Robolectric.buildActivity(PersonMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonMainActivity.class).putExtra("userid", userId)).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(page, "Songs"), 10000));
        topicRow(page.getWindow().getDecorView(), "Songs").performLongClick();
        UiJobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消关注");
        assertTrue(UiJobSteps.runUntil(() -> serverSaysFollowing(songs, "0"), 10000));
    }

    /** The row (rl_root) of the topic list under v whose title starts with the topic's name, or null. */
    private static View topicRow(View v, String topic) {
        TextView title = v.getId() == R.id.rl_root ? v.findViewById(R.id.tv_title) : null;
        if (title != null && title.getText().toString().startsWith(topic)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View row = topicRow(((ViewGroup) v).getChildAt(i), topic);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** A new user (signed up with QQ) who follows the topic; returns its id. */
    private String fan(String name, String topicId) throws Exception {
        String id = UiJobSteps.newUser(server, name, name);
        UiJobSteps.post(server, "/v1/topic/follow", "{\"user_id\":\"" + id + "\",\"topic_id\":\"" + topicId + "\"}");
        return id;
    }

    /** Whether the server's topic info says the user follows the topic ("1") or not ("0"). */
    private boolean serverSaysFollowing(String topicId, String isFollow) {
        try {
            return UiJobSteps.post(server, "/v1/topic/info", "{\"topic_id\":\"" + topicId + "\",\"user_id\":\""
                    + userId + "\"}").contains("\"is_follow\":\"" + isFollow + "\"");
        } catch (Exception e) {
            return false;
        }
    }
}
