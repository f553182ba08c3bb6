/*
 * Hosts a TopicListBaseFragment for one topic group. The static starters put the group id, name
 * and thumb into the intent, and onCreate reads them back to set the title and to build the
 * fragment arguments with sort "group". Both starters do nothing when groupId is empty.
 * startWithBackCommunity also adds an IS_BACK_COMMUNITY extra and the new-task and clear-top
 * flags.
 */
package cc.raltanix.app.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.second.BaseBackCommunityFragmentActivity;
import cc.raltanix.app.ui.topic.thread.TopicListBaseFragment;
import cc.raltanix.app.utils.NightModeUtils;

public class TopicGroupActivity extends BaseBackCommunityFragmentActivity {

	public static void start(Context context, String groupId, String groupName, String groupThumb) {
		if (!TextUtils.isEmpty(groupId)) {
			Intent intent = new Intent(context, TopicGroupActivity.class);
			intent.putExtra("topic_group_id", groupId);
			intent.putExtra("topic_group_name", groupName);
			intent.putExtra("topic_group_thumb", groupThumb);
			context.startActivity(intent);
		}
	}

	/**
	 * NEW_TASK allows starting from a non-Activity context; CLEAR_TOP closes any activities above
	 * an existing TopicGroupActivity in the task.
	 */
	public static void startWithBackCommunity(Context context, String groupId, String groupName, String groupThumb, boolean isBackCommunity) {
		if (!TextUtils.isEmpty(groupId)) {
			Intent intent = new Intent(context, TopicGroupActivity.class);
			intent.putExtra("topic_group_id", groupId);
			intent.putExtra("topic_group_name", groupName);
			intent.putExtra("topic_group_thumb", groupThumb);
			intent.putExtra("IS_BACK_COMMUNITY", isBackCommunity);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The support library's saved fragment state is dropped before super.onCreate so it does
		// not restore the old fragment; after recreation only the fragment added below is shown.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_common_fragment);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		setTitleText(getIntent().getStringExtra("topic_group_name"));
		// A new fragment is added on every onCreate, which relies on the saved fragment state
		// having been removed above.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		TopicListBaseFragment commonListFragment = new TopicListBaseFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sort", "group");
		bundle.putString("group_id", getIntent().getStringExtra("topic_group_id"));
		bundle.putString("group_thumb", getIntent().getStringExtra("topic_group_thumb"));
		commonListFragment.setArguments(bundle);
		fragmentTransaction.add(R.id.fl_content, commonListFragment);
		fragmentTransaction.commit();
	}
}
