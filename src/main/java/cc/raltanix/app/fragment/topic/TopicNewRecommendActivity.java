/*
 * Shows one topic list under a fixed title. onCreate sets up the title bar and night mode, then
 * adds a single list fragment set to the newest sort into the group container; the title back
 * action closes the screen.
 */
package cc.raltanix.app.fragment.topic;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.utils.NightModeUtils;

public class TopicNewRecommendActivity extends BaseTitleBarFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Drops the saved fragment state before super.onCreate can restore it, so a recreated
        // activity does not bring back the old list fragment beside the one added below.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.fragment_topic_group_layout);
        setNightMode(NightModeUtils.getInstance().isNightMode());

        String mTitle = "全部新话题";
        setTitleText(mTitle);

        initTitleBarViews();

        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transcation = fragmentManager.beginTransaction();
        TopicListBaseFragment topicListFragment = new TopicListBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sort", "new");
        topicListFragment.setArguments(bundle);
        transcation.add(R.id.fragment_topic_group_container, topicListFragment);
        transcation.commit();
    }

    /**
     * 关闭当前activity
     */
    @Override
    protected void onTitleBack() {
        super.onTitleBack();
        finish();
    }
}
