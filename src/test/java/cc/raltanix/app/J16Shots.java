package cc.raltanix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/** Scratch (not committed): screenshots of part 2's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J16Shots {

    static String only = System.getProperty("shots", "");

    static boolean want(String s) {
        return only.isEmpty() || only.contains(s);
    }

    static void shot(String name, Activity a, long ms) throws Exception {
        UiJobSteps.runUntil(() -> false, ms);
        AppStartSteps.printScreen(name, a);
        android.widget.ListView lv = cc.raltanix.app.ui.UiJobSteps.find(a.getWindow().getDecorView(), android.widget.ListView.class);
        if (lv != null && lv.getChildCount() > 0) dump(lv.getChildAt(0), "");
        AppStartSteps.screenshot("j16-" + name, a);
    }

    static void dump(android.view.View v, String ind) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + v.getTop() + "+" + v.getHeight());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static Activity open(Class<? extends Activity> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void shots() throws Exception {
        StubServer server = new StubServer().start(0);
        try {
            UiJobSteps.signIn(server, "13800000001");
            if (want("topic")) {
                CommunityMainActivity main = (CommunityMainActivity) open(CommunityMainActivity.class,
                        intent(CommunityMainActivity.class).putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_TOPIC));
                shot("topic-tab", main, 2500);
                ListView list = UiJobSteps.find(main.findViewById(R.id.community_topic_details_pulltorefreshlistview), ListView.class);
                list.performItemClick(null, 1, 0);
                Intent opened = shadowOf(main).getNextStartedActivity();
                Activity details = open(cc.raltanix.app.ui.topic.thread.TopicDetailsActivity.class, opened);
                shot("topic-details", details, 2500);
                String topicId = opened.getStringExtra("topic_id");
                UiJobSteps.tap(details, "Hello from Bob (seed)");
                Intent th = shadowOf(details).getNextStartedActivity();
                System.out.println("thread intent: " + th);
                Activity thread = open(cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity.class, th);
                shot("thread", thread, 2500);
                View lc = thread.findViewById(R.id.headview_likes_container);
                System.out.println("likes container: " + lc + " " + (lc == null ? "" : lc.getWidth() + "x" + lc.getHeight() + " kids " + ((android.view.ViewGroup) lc).getChildCount()));
                if (lc != null) { lc.performClick(); Activity lk = open(cc.raltanix.app.ui.topic.comment.TopicCommentLikersActivity.class, shadowOf(thread).getNextStartedActivity()); shot("likers-tap", lk, 2000);
                  View av = lk.findViewById(R.id.topic_thread_liker_list_img_avatar); System.out.println("liker avatar " + (av == null ? null : av.getWidth() + "x" + av.getHeight())); }
                Activity info = open(cc.raltanix.app.ui.topic.details.TopicDetailsInfoActivity.class,
                        intent(cc.raltanix.app.ui.topic.details.TopicDetailsInfoActivity.class).putExtra("topic_id", topicId));
                shot("topic-info", info, 2500);
                Activity follows = open(cc.raltanix.app.ui.topic.details.TopicDetailsFollowsActivity.class,
                        intent(cc.raltanix.app.ui.topic.details.TopicDetailsFollowsActivity.class).putExtra("topicId", topicId));
                shot("topic-follows", follows, 2500);
                String list0 = UiJobSteps.post(server, "/v1/thread/zlist", "{\"thread_id\":\"1015\"}");
                System.out.println("likers: " + list0);
                for (String tid : new String[] {"1013", "1014", "1015", "1016"}) {
                    Activity likers = open(cc.raltanix.app.ui.topic.comment.TopicCommentLikersActivity.class,
                            intent(cc.raltanix.app.ui.topic.comment.TopicCommentLikersActivity.class).putExtra("threadId", tid).putExtra("type", "like"));
                    shot("likers-" + tid, likers, 2000);
                }
                Activity cats = open(cc.raltanix.app.ui.topic.TopicCategoryActivity.class, intent(cc.raltanix.app.ui.topic.TopicCategoryActivity.class));
                shot("topic-categories", cats, 2000);
                UiJobSteps.tap(cats, "Music");
                Activity music = open(cc.raltanix.app.ui.topic.topiclist.TopicCategoryActivity.class, shadowOf(cats).getNextStartedActivity());
                shot("topic-category-music", music, 2000);
            }
            if (want("box")) {
                CommunityMainActivity main = (CommunityMainActivity) open(CommunityMainActivity.class,
                        intent(CommunityMainActivity.class).putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_BOX));
                shot("box-tab", main, 1500);
                main.findViewById(R.id.mb_post_hot).performClick();
                shot("box-hot-post", open(cc.raltanix.app.ui.community.box.CommunityBoxDetailsActivity.class, shadowOf(main).getNextStartedActivity()), 2500);
                main.findViewById(R.id.mb_voice_hot).performClick();
                shot("box-hot-voice", open(cc.raltanix.app.ui.community.box.CommunityBoxDetailsActivity.class, shadowOf(main).getNextStartedActivity()), 2500);
                main.findViewById(R.id.mb_match_gift).performClick();
                shot("box-daily", open(cc.raltanix.app.ui.homepage.HomePageFragmentActivity.class, shadowOf(main).getNextStartedActivity()), 2500);
            }
            if (want("search")) {
                Activity s = open(cc.raltanix.app.ui.search.SearchActivity.class, intent(cc.raltanix.app.ui.search.SearchActivity.class));
                shot("search-empty", s, 1000);
                ((EditText) s.findViewById(R.id.edt_topic)).setText("o");
                shot("search-o", s, 2500);
                ((EditText) s.findViewById(R.id.edt_topic)).setText("zzz");
                shot("search-none", s, 2500);
                cc.raltanix.app.ui.search.ui.SearchMoreUserActivity.start(s, "o");
                shot("search-more", open(cc.raltanix.app.ui.search.ui.SearchMoreUserActivity.class, shadowOf(s).getNextStartedActivity()), 2500);
                Activity f = open(im.ui.activity.SearchFriendActivity.class, intent(im.ui.activity.SearchFriendActivity.class));
                shot("search-friend", f, 1000);
                ((EditText) f.findViewById(R.id.cet_search)).setText("Bob");
                f.findViewById(R.id.btn_search).performClick();
                shot("search-friend-bob", f, 2500);
                ((EditText) f.findViewById(R.id.cet_search)).setText("zzz");
                f.findViewById(R.id.btn_search).performClick();
                shot("search-friend-none", f, 2500);
            }
            if (want("notif")) {
                for (String[] b : new String[][] {{"/v1/thread/like", "thread_id=1015"}, {"/v1/comment/create", "thread_id=1015&content=Nice+one"},
                        {"/v1/thread/forward", "thread_id=1015&content=Look"}, {"/v1/user/follow", "friend_id=1001"}}) {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + b[0]).openConnection();
                    c.setDoOutput(true);
                    c.getOutputStream().write(("user_id=1002&" + b[1]).getBytes("UTF-8"));
                    System.out.println("bob: " + new String(c.getInputStream().readAllBytes(), "UTF-8"));
                }
                for (int type = 10; type <= 14; type++) {
                    Intent i = intent(cc.raltanix.app.ui.notification.MessageNotificationDetailsActivity.class)
                            .putExtra("EXTRA_TYPE", type).putExtra("EXTRA_TITLE", "t" + type);
                    shot("notif-" + type, open(cc.raltanix.app.ui.notification.MessageNotificationDetailsActivity.class, i), 2000);
                }
                CommunityMainActivity main = (CommunityMainActivity) open(CommunityMainActivity.class,
                        intent(CommunityMainActivity.class).putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_MESSAGE));
                shot("msg-tab", main, 2000);
            }
            if (want("create")) {
                Activity a = open(cc.raltanix.app.ui.create.CreateMainActivity.class, intent(cc.raltanix.app.ui.create.CreateMainActivity.class));
                UiJobSteps.runUntil(() -> a.findViewById(R.id.topic_create_check_button).isSelected(), 10000);
                shot("create-check", a, 500);
                a.findViewById(R.id.topic_create_check_button).performClick();
                UiJobSteps.runUntil(() -> a.findViewById(R.id.rl_normaltopic) != null, 2000);
                shot("create-type", a, 500);
                a.findViewById(R.id.rl_normaltopic).performClick();
                UiJobSteps.runUntil(() -> a.findViewById(R.id.topic_create_editname_edittext) != null, 2000);
                ((EditText) a.findViewById(R.id.topic_create_editname_edittext)).setText("Rainy days");
                shot("create-name", a, 500);
                a.findViewById(R.id.create_topic_edit_name_button_next).performClick();
                UiJobSteps.runUntil(() -> a.findViewById(R.id.create_topic_edit_desc_commit) != null, 10000);
                UiJobSteps.find(a.findViewById(R.id.create_topic_edit_desc_numberedittext), EditText.class).setText("Tell of the rain");
                shot("create-desc", a, 500);
                a.findViewById(R.id.create_topic_edit_desc_commit).performClick();
                UiJobSteps.runUntil(() -> a.findViewById(R.id.create_topic_complete_button_back) != null, 10000);
                shot("create-done", a, 1000);
            }
        } finally {
            server.stop();
        }
    }
}
