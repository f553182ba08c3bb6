package cc.raltanix.app.fragment.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.ims.Person_MessageListActivity;
import cc.raltanix.app.services.MessageRefreshService;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.widget.FlowRadioGroup;

/**
 * 
 * 社区首页
 * 
 */
public class Community_MainActivity extends BaseTitleBarFragmentActivity {

	private BaseFragment[] mFragmentList = new BaseFragment[4];
	private int lastFragmentPosition = -1;
	private FragmentManager manager;
	private FlowRadioGroup mRadioGroup;

	private MessageCountReveiver messageCountReveiver;
	private LoginSucceedReceiver loginSucceedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragment state is dropped because mFragmentList starts empty after recreation;
		// restored fragments would not be tracked here, so they could never be hidden and would
		// overlap new ones.
		if (savedInstanceState != null) {
			// 删除保存的Fragment状态
			savedInstanceState.remove("android:support:fragments");
		}

		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.community_main_activity_layout);// 加载首页的视图

		addTitleImageView(R.drawable.community_title_content);

		addLeftImageView(R.drawable.community_main_back);

		addRightImageView(R.drawable.community_main_message);
		// 注册用户登录成功的广播
		if (StringUtil.isNullOrEmpty(getUserId_2())) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("login_succeed");
			loginSucceedReceiver = new Community_MainActivity.LoginSucceedReceiver();
			registerReceiver(loginSucceedReceiver, intentFilter);
		} else {
			registMessageRefreshCountReceiver();
		}

		manager = getSupportFragmentManager();

		mRadioGroup = (FlowRadioGroup) findViewById(R.id.community_main_tab_radiogroup);
		mRadioGroup
				.setOnCheckedChangeListener(radioCheckedChangeListener);

		// Checking the first button fires the listener, which shows the topic fragment.
		mRadioGroup.getRadioButton(0).setChecked(true);

	}

	/**
	 * 消息中心
	 */
	@Override
	protected void onRightClick() {
		super.onRightClick();
		if (isUserShouldLogin("")) {
			// Opening the message list resets the icon to the no-new-messages state.
			updateRighztTipImageView(0);
			Intent intet = new Intent(Community_MainActivity.this,
					Person_MessageListActivity.class);
			startActivity(intet);
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginSucceedReceiver != null) {
			unregisterReceiver(loginSucceedReceiver);
			loginSucceedReceiver = null;
		}
		// The service is stopped only if this activity started it together with the receiver.
		if (messageCountReveiver != null) {
			unregisterReceiver(messageCountReveiver);
			messageCountReveiver = null;

			stopService(new Intent(Community_MainActivity.this,
					MessageRefreshService.class));
		}
	}

	private FlowRadioGroup.OnCheckedChangeListener radioCheckedChangeListener = new FlowRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.community_main_tab_rdoBtn_topic:
				replaceFragment(0);
				appearTitleLine();
				break;
			case R.id.community_main_tab_rdoBtn_find:
				replaceFragment(1);
				appearTitleLineLong();
				break;
			case R.id.community_main_tab_rdoBtn_friend:
				if (isUserShouldLogin(getResources().getString(
						R.string.login_tips_person))) {
					replaceFragment(2);
					appearTitleLineLong();
				} else {
					// Login was declined, so selection reverts to the topic tab if that was
					// checked last, otherwise to the find tab. This re-enters the listener, and
					// replaceFragment does nothing if that tab is already shown.
					mRadioGroup
							.getRadioButton(
									mRadioGroup.getCheckedRadioButtonLastId() == R.id.community_main_tab_rdoBtn_topic ? 0
											: 1).setChecked(true);
				}
				break;
			case R.id.community_main_tab_rdoBtn_person:
				if (isUserShouldLogin(getResources().getString(
						R.string.login_tips_person))) {
					replaceFragment(3);
					appearTitleLine();
				} else {
					mRadioGroup
							.getRadioButton(
									mRadioGroup.getCheckedRadioButtonLastId() == R.id.community_main_tab_rdoBtn_topic ? 0
											: 1).setChecked(true);
				}
				break;
			default:
				replaceFragment(0);
				appearTitleLine();
				break;
			}
		}
	};

	/**
	 * 注册消息广播接收器
	 */
	private void registMessageRefreshCountReceiver() {
		// The null check keeps the service from being started and the receiver from being
		// registered twice.
		if (messageCountReveiver == null) {
			startService(new Intent(Community_MainActivity.this,
					MessageRefreshService.class));
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("message_refresh");
			messageCountReveiver = new Community_MainActivity.MessageCountReveiver();
			registerReceiver(messageCountReveiver, intentFilter);
		}
	}

	/**
	 * 登录通知 BroadcastReceiver
	 * 
	 */
	public class LoginSucceedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("login_succeed")) {
				initData4Login();
			}
		}
	}

	/**
	 * 登录成功数据处理
	 */
	private void initData4Login() {
		// Fragments not yet created are skipped.
		for (BaseFragment fragment : mFragmentList) {
			if (fragment != null) {
				fragment.initData4Login();
			}
		}
		// 初始化消息刷新接收器
		registMessageRefreshCountReceiver();
	}

	/**
	 * 替换Fragment页面
	 */
	private void replaceFragment(int position) {
		// A value of -1 means no tab is shown yet; selecting the current tab again is a no-op.
		if (lastFragmentPosition != position) {
			int lastPosition = lastFragmentPosition;
			FragmentTransaction transaction = manager.beginTransaction();
			// 关闭上次的fragment
			if (lastPosition != -1) {
				BaseFragment fragment = mFragmentList[lastPosition];
				if (fragment != null) {
					transaction.hide(fragment);
				}
			}

			// 开启新的Fragment
			if (position != -1) {
				lastFragmentPosition = position;
				BaseFragment fragment = mFragmentList[position];
				// Each fragment is created once, then hidden and shown rather than replaced, so it
				// keeps its state across tab switches.
				if (fragment == null) {
					fragment = createFragment(position);
					mFragmentList[position] = fragment;
					transaction.add(R.id.community_main_content, fragment);
				}
				transaction.show(fragment);
			}
			transaction.commit();
		}
	}

	/**
	 * 创建新的fragment
	 */
	private BaseFragment createFragment(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new Community_MainTopicFragment();
			break;
		case 1:
			fragment = new Community_MainFindFragment();
			break;
		case 2:
			fragment = new Community_MainFriendFragment();
			break;
		case 3:
			fragment = new Community_MainPersonFragment();
			break;
		default:
			fragment = new Community_MainTopicFragment();
			break;
		}
		return fragment;
	}

	/**
	 * 更新消息提示条
	 */
	private void updateRighztTipImageView(int count) {
		if (count > 0) {
			setRightImageView(R.drawable.community_main_message_new);
		} else {
			setRightImageView(R.drawable.community_main_message);
		}
	}

	private class MessageCountReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The -1 default marks a missing count, and such broadcasts are ignored.
			int count = intent.getIntExtra("count", -1);
			if (action.equals("message_refresh")
					&& count > -1) {
				updateRighztTipImageView(count);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// 按下回退键，如果当前选中项不是首页，则跳转至首页
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mRadioGroup.getCheckedRadioButtonId() != R.id.community_main_tab_rdoBtn_topic) {
			mRadioGroup.getRadioButton(0).setChecked(true);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1000 goes only to the person fragment (index 3); any other code goes to
		// every fragment created so far.
		if (requestCode == 1000) {

			if (mFragmentList[3] != null) {
				mFragmentList[3].onActivityResult(requestCode, resultCode, data);
			}

		} else {
			for (int i = 0; i < mFragmentList.length; i++) {
				if (mFragmentList[i] != null) {
					mFragmentList[i].onActivityResult(requestCode, resultCode,
							data);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

}
