package cc.raltanix.app.ui.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.services.MessageRefreshService;
import cc.raltanix.app.ui.common.activity.BaseFragmentActivity;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.community.box.CommunityBoxFragment;
import cc.raltanix.app.ui.community.feed.CommunityFeedFragment;
import cc.raltanix.app.ui.community.message.CommunityMsgFragment;
import cc.raltanix.app.ui.community.person.CommunityPersonFragment;
import cc.raltanix.app.ui.community.topic.CommunityTopicMultiFragment;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.upgrade.UpgradeUtil;

import de.greenrobot.event.EventBus;

import login.utils.LoginUtils;

/**
 * 
 * 社区首页
 * 
 */
public class CommunityMainActivity extends BaseFragmentActivity {

	/**
	 * Tab indices as the callers pass them: the chat notification opens the message tab with 2.
	 */
	public static final int PAGE_FEED = 0;
	public static final int PAGE_TOPIC = 1;
	public static final int PAGE_MESSAGE = 2;
	public static final int PAGE_BOX = 3;
	public static final int PAGE_PERSON = 4;

	private BaseFragment[] mFragmentList = new BaseFragment[5];
	private int lastFragmentPosition = -1;
	private FragmentManager manager;
	private RadioGroup mRadioGroup;

	private MessageCountReveiver messageCountReveiver;
	private LoginSucceedReceiver loginSucceedReceiver;
	private LogoutReceiver logoutReceiver;

	public static void start(Context context) {
		start(context, PAGE_FEED, null);
	}

	public static void start(Context context, int page, CheckVersionReturn.VersionData versionData) {
		Intent intent = newIntent(context, page, versionData);
		context.startActivity(intent);
	}

	/**
	 * Brings a running main screen to the front and selects the page; -1 keeps the current tab.
	 */
	public static void startPage(Context context, int page, CheckVersionReturn.VersionData versionData) {
		Intent intent = newIntent(context, page, versionData);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Closes everything above the main screen and opens it anew on the page.
	 */
	public static void startClearTop(Context context, int page, CheckVersionReturn.VersionData versionData) {
		Intent intent = newIntent(context, page, versionData);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Opens the main screen anew with the feed tab showing its smiling page.
	 */
	public static void startOpenSmiling(Context context) {
		Intent intent = newIntent(context, PAGE_FEED, null);
		intent.putExtra("EXTRA_OPENSMILING", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	private static Intent newIntent(Context context, int page, CheckVersionReturn.VersionData versionData) {
		Intent intent = new Intent(context, CommunityMainActivity.class);
		intent.putExtra("EXTRA_PAGE", page);
		if (versionData != null) {
			intent.putExtra("EXTRA_VERSIONDATA", versionData);
		}
		// A context that is not an activity (receivers, the push helper) needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragment state is dropped because mFragmentList starts empty after recreation;
		// restored fragments would not be tracked here, so they could never be hidden and would
		// overlap new ones.
		if (savedInstanceState != null) {
			// 删除保存的Fragment状态
			savedInstanceState.remove("android:support:fragments");
		}

		// The tabs take the day or night theme, as the app's other screens do.
		setTheme(NightModeUtils.getInstance().getThemeRes());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.community_main_activity_layout);// 加载首页的视图

		// 注册用户登录成功的广播
		if (!LoginUtils.isLoggedIn()) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("ACTION_LOGIN_SUCCESS");
			intentFilter.addAction("ACTION_REGIST_LOGIN_SUCCESS");
			loginSucceedReceiver = new CommunityMainActivity.LoginSucceedReceiver();
			LocalBroadcastManager.getInstance(this).registerReceiver(loginSucceedReceiver, intentFilter);
		} else {
			registMessageRefreshCountReceiver();
		}
		// 注册退出登录的广播
		logoutReceiver = new CommunityMainActivity.LogoutReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, new IntentFilter("ACTION_LOGOUT"));

		manager = getSupportFragmentManager();

		mRadioGroup = (RadioGroup) findViewById(R.id.community_main_tab_radiogroup);
		mRadioGroup
				.setOnCheckedChangeListener(radioCheckedChangeListener);

		// Checking a button fires the listener, which shows that tab's fragment.
		int page = getIntent().getIntExtra("EXTRA_PAGE", PAGE_FEED);
		getRadioButton(page < 0 ? PAGE_FEED : page).setChecked(true);

		showUpgrade(getIntent());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The read mode switched in the settings since the tabs were made: they are made again in it.
		if (savedThemeMode != SharePreferenceUtil.getThemeMode(getAppContext())) {
			recreate();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		int page = intent.getIntExtra("EXTRA_PAGE", -1);
		if (page > -1) {
			getRadioButton(page).setChecked(true);
		}
		showUpgrade(intent);
	}

	/**
	 * 版本更新提醒
	 */
	private void showUpgrade(Intent intent) {
		final CheckVersionReturn.VersionData versionData = (CheckVersionReturn.VersionData) intent
				.getSerializableExtra("EXTRA_VERSIONDATA");
		if (versionData != null) {
			intent.removeExtra("EXTRA_VERSIONDATA");
			// The popup needs the window attached, so it opens once the layout is posted.
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					UpgradeUtil.showUpdateDialog(CommunityMainActivity.this, versionData);
				}
			});
		}
	}

	private RadioButton getRadioButton(int index) {
		return (RadioButton) mRadioGroup.getChildAt(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginSucceedReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(loginSucceedReceiver);
			loginSucceedReceiver = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
		// The service is stopped only if this activity started it together with the receiver.
		if (messageCountReveiver != null) {
			unregisterReceiver(messageCountReveiver);
			messageCountReveiver = null;

			stopService(new Intent(CommunityMainActivity.this,
					MessageRefreshService.class));
		}
	}

	private RadioGroup.OnCheckedChangeListener radioCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.community_main_tab_rdoBtn_feed:
				replaceFragment(PAGE_FEED);
				break;
			case R.id.community_main_tab_rdoBtn_topic:
				replaceFragment(PAGE_TOPIC);
				break;
			case R.id.community_main_tab_rdoBtn_message:
				replaceFragment(PAGE_MESSAGE);
				break;
			case R.id.community_main_tab_rdoBtn_box:
				replaceFragment(PAGE_BOX);
				break;
			case R.id.community_main_tab_rdoBtn_person:
				replaceFragment(PAGE_PERSON);
				break;
			default:
				replaceFragment(PAGE_FEED);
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
			startService(new Intent(CommunityMainActivity.this,
					MessageRefreshService.class));
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("message_refresh");
			messageCountReveiver = new CommunityMainActivity.MessageCountReveiver();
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
			if ("ACTION_LOGIN_SUCCESS".equals(intent.getAction())
					|| "ACTION_REGIST_LOGIN_SUCCESS".equals(intent.getAction())) {
				initData4Login();
			}
		}
	}

	/**
	 * 退出登录通知 BroadcastReceiver: the tabs are made again on the tab shown, as when created
	 * signed out (listening for the next sign-in, the message refresh stopped by onDestroy).
	 */
	private class LogoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getIntent().putExtra("EXTRA_PAGE", lastFragmentPosition);
			recreate();
		}
	}

	/**
	 * 登录成功数据处理
	 */
	private void initData4Login() {
		// Fragments not yet created are skipped; the me tab takes the signed-in user in onLoginSuccess.
		for (BaseFragment fragment : mFragmentList) {
			if (fragment != null) {
				fragment.onRefreshData();
				fragment.onLoginSuccess();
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
		case PAGE_FEED:
			fragment = CommunityFeedFragment.newInstance(getIntent().getBooleanExtra("EXTRA_OPENSMILING", false));
			break;
		case PAGE_TOPIC:
			fragment = new CommunityTopicMultiFragment();
			break;
		case PAGE_MESSAGE:
			fragment = new CommunityMsgFragment();
			break;
		case PAGE_BOX:
			fragment = new CommunityBoxFragment();
			break;
		case PAGE_PERSON:
			fragment = CommunityPersonFragment.newSelfInstance();
			break;
		default:
			fragment = CommunityFeedFragment.newInstance(false);
			break;
		}
		return fragment;
	}

	/**
	 * 更新消息提示点
	 */
	private void updateMessageTipView(int count) {
		if (count > 0) {
			getRadioButton(PAGE_MESSAGE).setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.community_main_message_dots_friend, 0);
			// 通知各页面刷新未读数
			EventBus.getDefault().post(GlobalVariable.getInstance().getMessageRefresh().getData().getMsgCount());
		} else {
			getRadioButton(PAGE_MESSAGE).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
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
				updateMessageTipView(count);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// 按下回退键，如果当前选中项不是首页，则跳转至首页
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mRadioGroup.getCheckedRadioButtonId() != R.id.community_main_tab_rdoBtn_feed) {
			getRadioButton(PAGE_FEED).setChecked(true);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1000 goes only to the person fragment; any other code goes to every
		// fragment created so far.
		if (requestCode == 1000) {

			if (mFragmentList[PAGE_PERSON] != null) {
				mFragmentList[PAGE_PERSON].onActivityResult(requestCode, resultCode, data);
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
