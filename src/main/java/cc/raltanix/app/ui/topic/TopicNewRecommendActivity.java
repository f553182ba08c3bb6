/*
 * Shows all new topics. It reuses the common fragment container layout under a fixed title and
 * adds a TopicListBaseFragment whose only argument is sort "new". As in TopicGroupActivity, the
 * saved fragment state is dropped before super.onCreate, so recreation shows only the freshly
 * added fragment.
 */
package cc.raltanix.app.ui.topic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.topic.thread.TopicListBaseFragment;
import cc.raltanix.app.utils.NightModeUtils;

/**
 * 全部新话题
 */
public class TopicNewRecommendActivity extends BaseTitleBarResizeAppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_common_fragment);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText("全部新话题");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        TopicListBaseFragment commonListFragment = new TopicListBaseFragment();
        Bundle bundle = new Bundle();
        // Unlike the group screen, no group id or thumb is passed, so the fragment receives only
        // the sort key.
        bundle.putString("sort", "new");
        commonListFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fl_content, commonListFragment);
        fragmentTransaction.commit();
    }
}
