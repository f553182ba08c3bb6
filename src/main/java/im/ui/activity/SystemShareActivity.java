/*
 * Receives ACTION_SEND style share intents, such as those built by the static share helpers, and
 * lets the user forward the content to someone picked from the follow list. onCreate finishes at
 * once unless login succeeds and the intent is a send action with a MIME type; otherwise it shows
 * a one-page pager holding FollowFragment. Picking a user starts fetching or creating a
 * conversation with that user and shows a confirmation dialog whose preview depends on the MIME
 * type. Confirming hands the original intent to ChattingActivity and closes this screen.
 */
package im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import de.greenrobot.event.EventBus;

import im.im.data.bean.ImUserBean;
import im.im.data.cache.ConvCache;
import im.im.manage.ChatManager;
import im.im.manage.ConversationManager;
import im.ui.fragment.FollowFragment;
import im.ui.view.NoScrollViewPager;
import im.ui.view.sortlist.GroupMemberBean;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;

/**
 * 第三方分享
 */
public class SystemShareActivity extends BaseTitleBarResizeAppCompatActivity {
	/**
	 * Filled from R.id.vp_fragment by the generated injector, so it stays null until
	 * ButterKnife.inject runs.
	 */
	NoScrollViewPager viewPager;
	private ParentFragmentStatePagerAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<>();
	private FollowFragment followFragment;// 关注列表
	/**
	 * The launching intent, kept by loadShareIntent so the confirm action can forward it, with one
	 * added extra, to ChattingActivity.
	 */
	private Intent intent;
	public static String EXTRA_TYPE = "EXTAR_TYPE";

	/**
	 * setClass sends the share straight to this activity. ACTION_SEND plus a non-null type makes
	 * it pass loadShareIntent.
	 */
	public static void shareAudio(Context context, String uri) {
		Intent textIntent = new Intent(Intent.ACTION_SEND);
		textIntent.setType("audio/*");
		textIntent.putExtra(Intent.EXTRA_TEXT, uri);
		textIntent.setClass(context, SystemShareActivity.class);
		context.startActivity(textIntent);
	}

	public static void shareText(Context context, String text) {
		Intent textIntent = new Intent(Intent.ACTION_SEND);
		textIntent.setType("text/plain");
		textIntent.putExtra(Intent.EXTRA_TEXT, text);
		textIntent.setClass(context, SystemShareActivity.class);
		context.startActivity(textIntent);
	}

	public static void shareImage(Context context, Uri uri) {
		Intent textIntent = new Intent(Intent.ACTION_SEND);
		textIntent.setType("image/*");
		textIntent.putExtra(Intent.EXTRA_STREAM, uri);
		textIntent.setClass(context, SystemShareActivity.class);
		context.startActivity(textIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Login is checked before the intent; in both failure branches the activity finishes with
		// no content view set.
		if (!JmpUtils.requireLoginWithReason(this, null)) {
			finish();
		} else {
			if (!loadShareIntent()) {
				finish();
			} else {
				// The theme must be applied before setContentView so the inflated layout picks it
				// up.
				setTheme(NightModeUtils.getInstance().getThemeRes());
				setContentView(R.layout.activity_contacts);
				setTitleText(getString(R.string.systemshare_title));
				setRightText(getString(R.string.debug_setting_dialog_cancel));
				// Injection needs the inflated layout, and initViews needs the injected viewPager,
				// so this order cannot change.
				ButterKnife.inject(this);

				initViews();

				if (LoginUtils.isLoggedIn()) {
					SharePreferencePersonUtil sp = new SharePreferencePersonUtil(this);
					ChatManager.getInstance().connect(sp.getUserId());
				}
			}
		}

	}

	/**
	 * Returns true only for ACTION_SEND or ACTION_SEND_MULTIPLE with a non-null MIME type; a
	 * missing type, any other action or an exception all give false, which makes onCreate finish.
	 */
	private boolean loadShareIntent() {
		try {
			intent = getIntent();
			String action = intent.getAction();
			String type = intent.getType();

			if (type != null) {
				if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
					return true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}

	private void initViews() {
		initPager();
	}

	private void initPager() {
		viewPager.setNoScroll(false);
		followFragment = new FollowFragment();
		followFragment.setCallBack(this::startChatWithUser);
		// Registered here and unregistered in onDestroy, so the fragment receives events only
		// while this activity lives.
		EventBus.getDefault().register(followFragment);
		fragments.add(followFragment);

		pagerAdapter = new ParentFragmentStatePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * A null user does nothing. The conversation lookup is asynchronous and its result is only
	 * cached; the dialog below does not wait for it, and a failed lookup is dropped.
	 */
	private void startChatWithUser(GroupMemberBean bean, ImUserBean user, int pager) {
		if (user != null) {
			try {
				ConversationManager.getInstance().getOrCreateSingleConversation(user.getUser_id(), new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation conversation, AVIMException e) {
						if (null != e || null == conversation) {
							return;
						}

						//把会话的一些信息缓存起来
						ConvCache.cacheConversationIfAbsent(conversation);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			final DialogUtil.DialogClickListener listener = new DialogUtil.DialogClickListener() {
				@Override
				public void onConfirmClick() {
					try {
						// Marks the forwarded intent before ChattingActivity receives it;
						// finishing afterwards closes the share screen.
						intent.putExtra("isnotify", true);
						ChattingActivity.openWithIntent(SystemShareActivity.this, intent, user.getUser_id(), user.getUsername(), user.getAvatar(), UserRelationUtils.isFollowed(user.getRelation()));
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancelClick() {

				}
			};


			if (intent != null) {
				String action = intent.getAction();
				String type = intent.getType();
				// Only a single ACTION_SEND with a text/, image/ or audio/ type shows a dialog;
				// for ACTION_SEND_MULTIPLE or any other type, picking a user shows nothing.
				if (type != null && Intent.ACTION_SEND.equals(action)) {
					if (type.startsWith("text/")) {
						String string = intent.getStringExtra(Intent.EXTRA_TEXT);
						DialogUtil.showTitleTipsDialog(this, listener, String.format(getString(R.string.share_send_name), user.getUsername()), string);
					} else if (type.startsWith("image/")) {
						Uri shareUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
						String uriString = null;
						if (shareUri != null) {
							uriString = shareUri.getPath();
						}
						DialogUtil.showTitleTipsImageDialog(this, listener, String.format(getString(R.string.share_send_name), user.getUsername()), getString(R.string.share_send_photo), uriString);

					} else if (type.startsWith("audio/")) {
						// For audio the dialog shows a fixed label instead of the EXTRA_TEXT
						// value.
						DialogUtil.showTitleTipsDialog(this, listener, String.format(getString(R.string.share_send_name), user.getUsername()), getString(R.string.share_send_audio));
					}
				}
			}
		}


	}

	@Override
	protected void onRightClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// followFragment is null when onCreate finished early, and unregister runs only for a
		// registered fragment.
		if (followFragment != null) {
			if (EventBus.getDefault().isRegistered(followFragment)) {
				EventBus.getDefault().unregister(followFragment);
			}
		}
	}

	/**
	 * Non-static so it can read the activity's fragments list; getItem and getCount index straight
	 * into it.
	 */
	public class ParentFragmentStatePagerAdapter extends FragmentPagerAdapter {

		public ParentFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
