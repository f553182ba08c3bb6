/*
 * Shows a user profile screen. It hosts the signed-in user's own profile fragment or another
 * user's profile fragment, chosen by comparing the "userid" extra with the signed-in id. On
 * another user's profile, the profile data arrives through onPersonOtherInfo, which adds a "more"
 * button and stores the follow and block flags. The "more" button opens a bottom menu built from
 * those flags. Each menu action sends one request and flips its flag only when the server result
 * is "1", so the next menu reflects the last successful change.
 */
package cc.raltanix.app.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.UserInfoReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.community.Community_MainPersonFragment;
import cc.raltanix.app.fragment.ims.Person_MessageActivity;
import cc.raltanix.app.interfaces.IPersonOtherInfoCallBack;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.widget.UserOthersMorePopwin;

import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class Person_MainActivity extends BaseTitleBarFragmentActivity implements IPersonOtherInfoCallBack {

	private BaseFragment fragment;// 对应的fragment页面
	private String othersId;
	private String othersName;
	private String othersAvatar;

	private boolean isFollowed = false;// true --已关注,显示取消关注 false 反之
	private boolean isBlackList = false;
	private UserOthersMorePopwin othersMorePopwin;
	private PopupWindow temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Removing the support library's saved fragment state before super.onCreate stops the
		// fragment manager from re-creating the old fragment after a restart. The single fragment
		// added below is then the only one in the content container, and the field fragment points
		// to it.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.person_main_activity_layout);
		addLeftImageView(R.drawable.community_back);

		Intent intent = getIntent();
		othersId = intent.getStringExtra("userid");
		othersName = intent.getStringExtra("username");
		othersAvatar = intent.getStringExtra("avatar");

		// Without a user id there is no profile to show, so the activity closes at once and adds
		// no fragment. The field fragment stays null, which onActivityResult checks.
		if (othersId == null) {
			finish();
		} else {
			setTitleText(othersName);
			// A match with the signed-in user's id picks the own-profile fragment, which gets no
			// arguments. Otherwise the other-user fragment is used and receives the three intent
			// extras under the same keys they were read from.
			if (othersId.equals(getUserId_2())) {
				addUserSelfFragment();
			} else {
				addUserOtherFragment();
			}
		}
	}

	// 自己的fragment
	private void addUserSelfFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		fragment = new Community_MainPersonFragment();
		transaction.add(R.id.person_main_activity_content, fragment);
		transaction.commit();
	}

	// 别人的fragment
	private void addUserOtherFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		fragment = new Person_OthersFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userid", othersId);
		bundle.putString("username", othersName);
		bundle.putString("avatar", othersAvatar);
		fragment.setArguments(bundle);
		transaction.add(R.id.person_main_activity_content, fragment);
		transaction.commit();
	}

	// 别人资料的更多弹窗
	private void showUserOthersMorePopwin() {
		// Two windows are stacked: a full-screen backdrop with a fade animation goes up first,
		// then the action menu at the bottom. The menu's dismiss listener closes the backdrop, so
		// however the menu is dismissed, the backdrop goes with it.
		View sub_view = LayoutInflater.from(getContext()).inflate(R.layout.temp_popwin_layout, null);
		temp = new PopupWindow(sub_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.showAtLocation(layoutContent, Gravity.NO_GRAVITY, 0, 0);

		// The menu is rebuilt on every show from the current isFollowed and isBlackList, so its
		// labels match the last successful follow or block request.
		othersMorePopwin = new UserOthersMorePopwin(getContext(), isFollowed, isBlackList, othersMoreClickListener);
		othersMorePopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				temp.dismiss();
			}
		});
		othersMorePopwin.showAtLocation(layoutContent, Gravity.BOTTOM, 0, 0);
	}

	private View.OnClickListener othersMoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The menu is dismissed before dispatch. Each toggle picks the opposite of the current
			// flag; for example, isFollowed true sends "unfollow". Messaging is refused with a
			// toast while isBlackList is true.
			othersMorePopwin.dismiss();
			switch (v.getId()) {
			case R.id.popwin_user_others_more_tv_follow:
				if (isFollowed) {
					followCancel();
				} else {
					followAdd();
				}
				break;
			case R.id.popwin_user_others_more_tv_message:
				if (isBlackList) {
					showToast("你们互相拉黑啦,不能发私信了哦");
				} else {
					startMessageActivity();
				}
				break;
			case R.id.popwin_user_others_more_tv_blacklist:
				if (isBlackList) {
					blackListCancel();
				} else {
					blackListAdd();
				}
				break;
			default:
				break;
			}
		}
	};

	// 增加关注
	private void followAdd() {
		// The caller is identified by user_id and the target by id. The flag changes only when the
		// parsed result equals "1", so a refusal, a JSON error or a network error leaves
		// isFollowed as it was.
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", getUserId_2());
		param.put("id", othersId);
		param.put("ac", "follow");

		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object object) {
						ActionReturn actionReturn = (ActionReturn) object;
						if (actionReturn.getData().getResult().equals("1")) {
							showToast("关注成功");
							isFollowed = true;
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.http_error);
			}
		});
	}

	// 取消关注
	private void followCancel() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", getUserId_2());
		param.put("id", othersId);
		param.put("ac", "unfollow");

		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object object) {
						ActionReturn actionReturn = (ActionReturn) object;
						if (actionReturn.getData().getResult().equals("1")) {
							showToast("取消关注");
							isFollowed = false;
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.http_error);
			}
		});
	}

	// 加入黑名单
	private void blackListAdd() {
		// Blocking names the target with block_id instead of id. A successful block also clears
		// isFollowed, so the next menu offers follow again; unblocking below does not restore the
		// follow.
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", getUserId_2());
		param.put("block_id", othersId);
		param.put("ac", "block");

		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object object) {
						ActionReturn actionReturn = (ActionReturn) object;
						if (actionReturn.getData().getResult().equals("1")) {
							showToast("加入黑名单");
							isBlackList = true;
							isFollowed = false;
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.http_error);
			}
		});
	}

	// 移除黑名单
	private void blackListCancel() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", getUserId_2());
		param.put("block_id", othersId);
		param.put("ac", "unblock");

		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object object) {
						ActionReturn actionReturn = (ActionReturn) object;
						if (actionReturn.getData().getResult().equals("1")) {
							showToast("移出黑名单");
							isBlackList = false;
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.http_error);
			}
		});
	}

	// 私信聊天
	private void startMessageActivity() {
		// The sender id is read from shared preferences and passed with the target's id and name
		// to the chat screen.
		SharePreferencePersonUtil sharedPerson = new SharePreferencePersonUtil(getContext());
		String selfId = sharedPerson.getPersonUserId();
		Intent intent = new Intent(this, Person_MessageActivity.class);
		intent.putExtra("user_id", selfId);
		intent.putExtra("to_user_id", othersId);
		intent.putExtra("to_user_name", othersName);
		startActivity(intent);
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		// The menu opens only when isUserShouldLogin returns true for the given tip text. The
		// right button itself exists only after onPersonOtherInfo has run.
		if (isUserShouldLogin(getResources().getString(R.string.login_tips_others))) {
			showUserOthersMorePopwin();
		}
	}

	@Override
	public void onPersonOtherInfo(UserInfoReturn.UserInfo userInfo) {
		// Receives the other user's profile, adds the "more" button and seeds both flags, with
		// only the value 1 counting as true. For example, is_follow 0 and is_block 1 make the menu
		// offer follow and unblock.
		addRightImageView(R.drawable.person_others_more);// 别人界面的更多布局
		isFollowed = userInfo.getIs_follow() == 1 ? true : false;
		isBlackList = userInfo.getIs_block() == 1 ? true : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to the hosted fragment first so it gets results for activities it
		// started. The fragment is null when the activity finished early for a missing user id.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
