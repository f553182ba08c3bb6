/*
 * Shows one topic group: the group name from the intent becomes the title, and a
 * TopicListBaseFragment is given the group's id and thumbnail in its arguments, with sort set to
 * "group".
 */
package cc.raltanix.app.fragment.topic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.utils.NightModeUtils;

public class TopicGroupActivity extends BaseTitleBarFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Removing the support library's saved fragment state keeps old fragments from being
		// restored on top of the one added below after the activity is recreated.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}

		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.fragment_topic_group_layout);
		initNightMode(NightModeUtils.getInstance().isNightMode());
		// set title
		setTitleText(getIntent().getStringExtra("topic_group_name"));
		initTitleBar();

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.a();
		TopicListBaseFragment fragment = new TopicListBaseFragment();
		// The fragment's arguments repeat the group id and thumbnail from the intent under the
		// keys "group_id" and "group_thumb".
		Bundle bundle = new Bundle();
		bundle.putString("sort", "group");
		bundle.putString("group_id", getIntent().getStringExtra("topic_group_id"));
		bundle.putString("group_thumb", getIntent().getStringExtra("topic_group_thumb"));
		fragment.g(bundle);
		fragmentTransaction.a(R.id.fragment_topic_group_container, fragment);
		fragmentTransaction.a();
	}

	@Override
	protected void onTitleBackClick() {
		super.onTitleBackClick();
		finish();
	}
}
