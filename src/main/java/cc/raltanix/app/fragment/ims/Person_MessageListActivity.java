/*
 * Hosts a Person_MessageFragment under a title bar reading "私信" with a back button. The fragment
 * gets a loadImmediately flag set to true in its arguments.
 */
package cc.raltanix.app.fragment.ims;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.person.Person_MessageFragment;

public class Person_MessageListActivity extends BaseTitleBarFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLeftImage(R.drawable.community_back);
		setMiddleText("私信");

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// The fragment and its arguments are built on every create, but the fragment is committed
		// only on a fresh start.
		Person_MessageFragment fragment = new Person_MessageFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean("loadImmediately", true);

		fragment.setArguments(bundle);

		// Added only on a fresh start; after recreation the restored fragment is kept.
		if (savedInstanceState == null) {
			fragmentTransaction.add(R.id.fragment_titlebar_content, fragment)
					.commit();
		}

	}

	@Override
	protected void onLeftImageClick() {
		// Finishes the activity after the base handling of the back button.
		super.onLeftImageClick();

		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
