/*
 * Base fragment that gives subclasses a popup of share, favorite, like, copy and follow actions
 * for a list item. showSharePopwin copies the item's text, id, type, topic id, image, favorite
 * state and list position into fields, and the menu handlers read those fields later. Each network
 * action stores the position it started from, so its callback can report back through the empty
 * hooks updateCollection and updateZan that subclasses override. Results from ShareSDK, QQ and
 * Weibo all become message codes for shareHandler, and a completed share is reported to the server
 * by shareSuccess. A receiver registered in onCreate and removed in onDestroy passes share-count
 * broadcasts to the same hook, and onActivityResult hands results to the Weibo and QQ SDKs.
 */
package cc.raltanix.app.fragment.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.AddShareNumberToServerReturn;
import cc.raltanix.app.entitys.CollectionReturn;
import cc.raltanix.app.entitys.TopicFindListReturn.TopicFindDataInfo;
import cc.raltanix.app.fragment.activitys.PersonalCollectionActivity;
import cc.raltanix.app.fragment.activitys.ShareEditActivity;
import cc.raltanix.app.fragment.photo.SavePhotoActivity;
import cc.raltanix.app.utils.AccessTokenKeeper;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.LogUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.utils.json.MJsonUtil.MJsonCallBack;
import cc.raltanix.app.view.sharepopwin.ISharePopwinItemClick;
import cc.raltanix.app.view.sharepopwin.SharePopwin;
import cc.raltanix.app.view.sharepopwin.SharePopwin.Functions;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lib.android.volley.Response.ErrorListener;
import com.lib.android.volley.Response.Listener;
import com.lib.android.volley.VolleyError;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseThreadShareFragment extends BaseFragment implements PlatformActionListener {

	/**
	 * Position of the item whose favorite request is pending, or -1 when none. sendCollection sets
	 * it, and every success, parse-error and network-error callback of that request sets it back
	 * to -1.
	 */
	private int doColletionPosition = -1;

	/**
	 * Position of the item whose like request is pending. -1 means idle, and sendZan ignores new
	 * calls while it holds any other value.
	 */
	private int doZanPosition = -1;

	/**
	 * Position saved when a share or copy starts. shareSuccess reads it to tell updateCollection
	 * which row's count changed.
	 */
	private int doSharePosition = -1;

	/**
	 * Favorite state of the item the popup was last opened for. 0 makes sendCollection send "fav"
	 * and any other value sends "unfav". It is re-read from the item each time showSharePopwin
	 * runs, not changed after a request.
	 */
	private int isCollection = 0;

	/**
	 * Share text, set by showSharePopwin or replaced by the title in showSaveImagePopWin.
	 */
	private String text;

	/**
	 * id, type, topic_id and imageUrl hold the last item passed to showSharePopwin. Handlers run
	 * from the popup after the call has returned, so they read these fields instead of parameters.
	 */
	private String id;

	private String type;

	private String topic_id;

	private String imageUrl;

	/**
	 * Target name sent as "target" by shareSuccess. Each WeChat, QZone and copy handler sets it
	 * before its share starts.
	 */
	private String platform;

	/**
	 * Row position given to showSharePopwin. The chosen action copies it into doSharePosition or
	 * doColletionPosition.
	 */
	private int doPosition;

	private UpdateShareReceiver shareReceiver;

	/**
	 * Created by initSinaWeiBo. onActivityResult passes results to it, which is what lets an SSO
	 * login reach AuthListener.
	 */
	public SsoHandler mSsoHandler;

	/** true:分享 false:关注 **/
	private boolean isAuth4Share = true;

	/**
	 * Created anew on each QZone share. While it is non-null, onActivityResult also passes results
	 * to it.
	 */
	private Tencent mTencent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is set up here, before any menu action asks it for a platform.
		ShareSDK.initSDK(getContext(), "YOUR_SHARESDK_APP_KEY");
		// 广播接收者
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("update_share");
		shareReceiver = new UpdateShareReceiver();
		// Registered on the host activity. onDestroy must unregister the same object, so each
		// fragment instance keeps one registration.
		getActivity().registerReceiver(shareReceiver, ifilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().unregisterReceiver(shareReceiver);

	}

	/**
	 * Empty hook for subclasses. add is 1 after a favorite, -1 after an unfavorite, and 0 after a
	 * share or an "update_share" broadcast, which signals a share-count refresh.
	 */
	protected void updateCollection(int position, String id, int add) {

	};

	/**
	 * Empty hook for subclasses: is_zan is 1 after a like succeeds and 0 after an unlike succeeds.
	 */
	protected void updateZan(int position, int is_zan) {

	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void refreshData(int position) {

	}

	/**
	 * Reports a finished share with ac=forward, the item id and type and the current platform. A
	 * null or empty id sends nothing.
	 */
	protected void shareSuccess(String id, String type) {

		if (id == null || id.equals("")) {
			return;
		}

		Map<String, String> param = new HashMap<String, String>();

		param.put("id", id);
		param.put("type", type);
		param.put("target", platform);
		param.put("ac", "forward");

		Listener<String> listener = new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, AddShareNumberToServerReturn.class, new MJsonCallBack() {

					@Override
					public void onResponse(Object object) {

						// Only a result of "1" updates the row. Any other result, a parse error or
						// a network error leaves it unchanged.
						if ("1".equals(((AddShareNumberToServerReturn) object).getData().getResult())) {

							updateCollection(doSharePosition, id, 0);
						}

					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}

				});

			}
		};

		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.http_error);
			}

		};

		sendVolleyRequest(param, listener, errorListener);
	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void closeSoftInput() {

	}

	// ---------------------------------------------Function---------------------------------------------

	protected void showSharePopwin(int position, TopicFindDataInfo dataInfo, View view) {

		// Every field the menu handlers need is stored before the popup opens. type is fixed to
		// "thread", so getShareUrl always adds a type suffix for items shown here.
		text = "来自示例应用的话题《" + dataInfo.getTopic_name() + "》";
		id = dataInfo.getId();
		type = "thread";
		topic_id = dataInfo.getTopic_id();
		imageUrl = dataInfo.getThumb();
		isCollection = dataInfo.getIs_fav();
		doPosition = position;
		// The shared popup is set up again on each call with this item's favorite state, and every
		// item click goes to selectFunction.
		SharePopwin.getInstance().init(getContext(), isCollection, new ISharePopwinItemClick() {

			@Override
			public void onShareItemPosition(Functions function) {

				selectFunction(function);

			}
		}).show(view);
	}

	private void selectFunction(Functions functions) {

		// Maps the menu choice to its handler. Values not listed here do nothing.
		switch (functions) {
		case FUNCTION_SHARE_SINA:

			onShareWeiBo();

			break;

		case FUNCTION_SHARE_WECHAT_MOMENTS:

			onShareWeChatMoments();

			break;

		case FUNCTION_SHARE_WECHAT:

			onShareWeChat();

			break;

		case FUNCTION_SHARE_QZONE:

			onShareQZone();

			break;

		case FUNCTION_COLLECT:

			onFunctionCollect();

			break;

		case FUNCTION_COLLECTION:

			onFunctionCollection();

			break;

		case FUNCTION_COPY:

			onFunctionCopy();

			break;

		case FUNCTION_GUANZHU:

			onFunctionGuanZhu();

			break;

		default:
			break;
		}

	}

	/**
	 * isAuth4Share=true tells AuthListener to go on with the share once login finishes. A stored
	 * non-empty token skips login and opens the share editor at once.
	 */
	private void onShareWeiBo() {

		doSharePosition = doPosition;

		showToast("正在分享");

		isAuth4Share = true;

		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getContext());

		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);

		// The token is passed through a string-resource format, and the formatted string is what
		// ShareEditActivity receives.
		String token = String.format(format, accessToken.getToken());

		if (accessToken != null && !StringUtil.isNullOrEmpty(accessToken.getToken())) {
			weiBoShare(token);
		} else {
			initSinaWeiBo();
		}

	}

	/**
	 * WeChat Moments share through ShareSDK. Its outcome returns to this fragment's onComplete,
	 * onCancel or onError, which post to shareHandler.
	 */
	private void onShareWeChatMoments() {

		doSharePosition = doPosition;

		platform = "weixin";

		showToast("正在分享");

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(text);
		sp.setText(text);
		sp.setShareType(1);
		sp.setShareType(4);
		sp.setUrl(getShareUrl(type));
		sp.setImageUrl(imageUrl);

		Platform plat = ShareSDK.getPlatform("WechatMoments");

		plat.setPlatformActionListener(this);

		plat.share(sp);

	}

	/**
	 * WeChat friend share. It uses the app name as title and the same link, image and callbacks as
	 * Moments.
	 */
	private void onShareWeChat() {

		doSharePosition = doPosition;

		platform = "weiFriends";

		showToast("正在分享");

		Platform.ShareParams wechatsp = new Platform.ShareParams();
		wechatsp.setTitle(getContext().getResources().getString(R.string.app_name));// 消息标题
		wechatsp.setText(text);// 分享文本
		wechatsp.setShareType(1);
		wechatsp.setShareType(4);
		wechatsp.setUrl(getShareUrl(type));// 网友点进链接后，可以看到分享的详情
		wechatsp.setImageUrl(imageUrl);

		Platform wechatPlat = ShareSDK.getPlatform("Wechat");

		wechatPlat.setPlatformActionListener(this); // 设置分享事件回调

		// 执行分享
		wechatPlat.share(wechatsp);

	}

	/**
	 * The QZone outcome comes back through BaseUiListener, not ShareSDK, but uses the same handler
	 * codes.
	 */
	private void onShareQZone() {

		showToast("正在分享");

		doSharePosition = doPosition;

		platform = "Qzone";

		shareToQZone();

	}

	/**
	 * Favorites or unfavorites the current item, depending on isCollection.
	 */
	private void onFunctionCollect() {

		sendCollection(type, id);

	}

	private void onFunctionCollection() {
		startActivity(new Intent(getContext(), PersonalCollectionActivity.class));
	}

	/**
	 * Copying the link counts as a share. No SDK callback is involved, so shareSuccess is called
	 * directly after the copy.
	 */
	private void onFunctionCopy() {

		doSharePosition = doPosition;

		platform = "copy";

		CommonUtils.copy(getShareUrl(type), getContext());

		showToast("复制完成");

		shareSuccess(id, type);

	}

	/**
	 * isAuth4Share=false makes AuthListener follow instead of share after login. With a stored
	 * token the follow request is sent at once.
	 */
	private void onFunctionGuanZhu() {

		isAuth4Share = false;

		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getContext());

		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);

		String token = String.format(format, accessToken.getToken());

		if (accessToken != null && !StringUtil.isNullOrEmpty(accessToken.getToken())) {
			weiBoGuanzhu(accessToken);
		} else {
			initSinaWeiBo();
		}

	}

	/**
	 * Stores the image and title in the share fields, then opens the save-photo screen with these
	 * extras.
	 */
	protected void showSaveImagePopWin(String url, String title) {

		imageUrl = url;

		text = title;

		Intent intent = new Intent(getActivity(), SavePhotoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("from", "community_topic");
		startActivity(intent);
		// Passing 0 for both animations shows the new screen with no transition.
		getActivity().overridePendingTransition(0, 0);

	}

	/**
	 * Builds the share link from the id field, not from a parameter. For example, id "42" with
	 * type "thread" gives a query of id=42&type=thread. Any type other than "topic" or "thread"
	 * gets no type suffix.
	 */
	private String getShareUrl(String type) {

		String suffix = "";

		if (type.equals("topic") || type.equals("thread")) {
			suffix = "&type=" + type;
		}

		String url = "http://api.matchapp.example/share.php?id=" + id + suffix;

		return url;
	}

	/**
	 * 收藏或者取消收藏帖子
	 */
	private void sendCollection(String type, final String id) {

		// The position is copied now, so the callback updates the row that was tapped even if
		// doPosition changes before the response arrives.
		doColletionPosition = doPosition;
		Log.e("---", "userId=" + getUserId());

		// 0 means not yet favorited, so "fav" is sent. Otherwise "unfav" is sent. Only the fav
		// request includes topic_id.
		if (isCollection == 0) {

			// 收藏
			Map<String, String> param = new HashMap<String, String>();

			param.put("type", type);
			param.put("id", id);
			param.put("topic_id", topic_id);
			param.put("user_id", getUserId());
			param.put("ac", "fav");

			Listener<String> listener = new Listener<String>() {

				@Override
				public void onResponse(String response) {
					MJsonUtil.JsonStringToObject(response, CollectionReturn.class, new MJsonCallBack() {

						@Override
						public void onResponse(Object object) {

							if ("1".equals(((CollectionReturn) object).getData().getResult())) {

								showToast("收藏成功");

								// add=1 tells the subclass the item is now favorited.
								updateCollection(doColletionPosition, id, 1);

							}

							// Cleared whatever the result, so a later request starts from a clean
							// state.
							doColletionPosition = -1;

						}

						@Override
						public void onError(int errorCode, String errorMsg) {
							showJsonError(errorCode, errorMsg);
							doColletionPosition = -1;

						}

					});

				}
			};

			ErrorListener errorListener = new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					showToast(R.string.http_error);
					doColletionPosition = -1;

				}

			};

			sendVolleyRequest(param, listener, errorListener);

		} else {

			// 取消收藏

			Map<String, String> param = new HashMap<String, String>();

			param.put("type", type);
			param.put("id", id);
			param.put("user_id", getUserId());
			param.put("ac", "unfav");

			Listener<String> listener = new Listener<String>() {

				@Override
				public void onResponse(String response) {
					MJsonUtil.JsonStringToObject(response, CollectionReturn.class, new MJsonCallBack() {

						@Override
						public void onResponse(Object object) {

							if ("1".equals(((CollectionReturn) object).getData().getResult())) {

								showToast("取消收藏");

								// add=-1 tells the subclass the favorite was removed.
								updateCollection(doColletionPosition, id, -1);

							}

							doColletionPosition = -1;

						}

						@Override
						public void onError(int errorCode, String errorMsg) {
							showJsonError(errorCode, errorMsg);
							doColletionPosition = -1;

						}

					});

				}
			};

			ErrorListener errorListener = new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					showToast(R.string.http_error);
					doColletionPosition = -1;

				}

			};

			sendVolleyRequest(param, listener, errorListener);
		}

	}

	/**
	 * 点赞或者取消点赞
	 * 
	 * @param id
	 * @param type
	 */
	protected void sendZan(int position, String type, final String id, int isZan) {

		// Only one like or unlike request runs at a time. Calls made while one is pending are
		// dropped, and each callback path resets the guard to -1.
		if (doZanPosition == -1) {

			doZanPosition = position;

			// isZan 0 sends "zan" and any other value sends "unzan". Both send user_id only when
			// it is non-empty.
			if (isZan == 0) {

				// 点赞
				Map<String, String> param = new HashMap<String, String>();

				param.put("type", type);
				param.put("id", id);
				if (!StringUtil.isNullOrEmpty(getUserId())) {
					param.put("user_id", getUserId());
				}
				param.put("ac", "zan");

				Listener<String> listener = new Listener<String>() {

					@Override
					public void onResponse(String response) {
						MJsonUtil.JsonStringToObject(response, ActionReturn.class, new MJsonCallBack() {

							@Override
							public void onResponse(Object object) {

								if ("1".equals(((ActionReturn) object).getData().getResult())) {
									showToast("赞！");
									// The stored position is used, because the position parameter
									// is not captured by the callback.
									updateZan(doZanPosition, 1);
								}

								doZanPosition = -1;

							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								showJsonError(errorCode, errorMsg);
								doZanPosition = -1;
							}

						});

					}
				};

				ErrorListener errorListener = new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(R.string.http_error);
						doZanPosition = -1;
					}

				};

				sendVolleyRequest(param, listener, errorListener);

			} else {

				// 取消点赞

				Map<String, String> param = new HashMap<String, String>();

				param.put("type", type);
				param.put("id", id);
				if (!StringUtil.isNullOrEmpty(getUserId())) {
					param.put("user_id", getUserId());
				}
				param.put("ac", "unzan");

				Listener<String> listener = new Listener<String>() {

					@Override
					public void onResponse(String response) {
						MJsonUtil.JsonStringToObject(response, ActionReturn.class, new MJsonCallBack() {

							@Override
							public void onResponse(Object object) {

								if ("1".equals(((ActionReturn) object).getData().getResult())) {
									updateZan(doZanPosition, 0);
								}

								doZanPosition = -1;

							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								showJsonError(errorCode, errorMsg);
								doZanPosition = -1;
							}

						});

					}
				};

				ErrorListener errorListener = new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(R.string.http_error);
						doZanPosition = -1;
					}

				};

				sendVolleyRequest(param, listener, errorListener);

			}

		}

	}

	/**
	 * Turns QQ results into shareHandler codes: complete is 0, cancel is 1, error is 2.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			shareHandler.sendEmptyMessage(0);
		}

		@Override
		public void onError(UiError e) {
			shareHandler.sendEmptyMessage(2);
		}

		@Override
		public void onCancel() {
			shareHandler.sendEmptyMessage(1);
		}
	}

	// ---------------------------------------------ShareSDKCallBack---------------------------------------------

	@Override
	public void onCancel(Platform plat, int action) {
		// Like the QQ listener, ShareSDK outcomes are only posted as codes, and shareHandler shows
		// the result.
		shareHandler.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		showToast("share onComplete");
		shareHandler.sendEmptyMessage(0);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		shareHandler.sendEmptyMessage(2);
	}

	/**
	 * Central handler for share and follow results. 0 means shared and calls shareSuccess with the
	 * current id and type, 1 cancelled, 2 failed, 5 followed, 6 follow failed. Returning false
	 * lets Handler's own handleMessage run as well.
	 */
	Handler shareHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 分享完成
				showToast("分享完成");
				shareSuccess(id, type);

				break;
			case 1:// 分享取消
				showToast("分享取消");
				break;
			case 2:// 分享失败
				showToast("分享失败");
				break;
			case 5:// 关注成功
				showToast("关注成功");

				break;
			case 6:// 关注失败
				showToast("关注失败");

				break;
			default:
				break;
			}
			return false;
		}
	});

	// ---------------------------------------------Sina
	// WeiBo---------------------------------------------

	private void initSinaWeiBo() {

		// Builds the Weibo login with the app key, redirect address and requested scopes.
		WeiboAuth mWeiboAuth = new WeiboAuth(getActivity(), "YOUR_WEIBO_APP_KEY", "http://v2.appvendor.example/weibo/callback.php",
				"email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");

		mSsoHandler = new SsoHandler(getActivity(), mWeiboAuth);

		// With SSO the result comes back through onActivityResult and authorizeCallBack before
		// AuthListener runs.
		mSsoHandler.authorize(new AuthListener(), null);
	}

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。 2. 非 SSO
	 * 授权时，当授权结束后，该回调就会被执行。 当授权成功后，保存该 access_token 并继续分享或关注。
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			LogUtil.e("onComplete", "weibo onComplete");
			// An invalid or unparsable token does nothing: no token is saved, no action continues
			// and no handler message is sent.
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {

				String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(getActivity().getApplicationContext(), accessToken);

				// Resumes the action that started the login, as chosen by isAuth4Share.
				if (isAuth4Share) {
					// 分享
					weiBoShare(String.format(format, accessToken.getToken()));
				} else {
					// 关注
					weiBoGuanzhu(accessToken);
				}

			}
		}

		@Override
		public void onCancel() {
			LogUtil.e("onCancel", "");
			// A cancelled login is shown as a cancelled share (code 1), even when it began as a
			// follow.
			shareHandler.sendEmptyMessage(1);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// A login error is shown as a failed share (code 2).
			shareHandler.sendEmptyMessage(2);
			LogUtil.e("onWeiboException", e.getMessage() + "");
		}

	}

	/** 微博分享 **/
	private void weiBoShare(String token) {
		// Opens the Weibo edit screen with the cached fields, the token and the saved position. It
		// starts from the activity with request code 1001, so the result goes to the activity's
		// onActivityResult.
		Intent intent = new Intent(getActivity(), ShareEditActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("token", token);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("position", doSharePosition);
		getActivity().startActivityForResult(intent, 1001);
	}

	/** 微博关注 **/
	private void weiBoGuanzhu(Oauth2AccessToken accessToken) {
		// Follows the named account with the given token and maps success and failure to codes 5
		// and 6.
		FriendshipsAPI weibo = new FriendshipsAPI(accessToken);
		weibo.create("示例应用App", new RequestListener() {

			@Override
			public void onWeiboException(WeiboException e) {
				shareHandler.sendEmptyMessage(6);
				LogUtil.e("onWeiboException", e.getMessage());

			}

			@Override
			public void onComplete(String response) {
				shareHandler.sendEmptyMessage(5);
				LogUtil.e("onComplete", response);

			}
		});
	}

	// ---------------------------------------------QZone---------------------------------------------

	public void shareToQZone() {

		// The instance is kept in mTencent so onActivityResult can pass the QZone login and share
		// results to it.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "示例应用");
		params.putString("summary", text);
		params.putString("targetUrl", getShareUrl(type));
		params.putInt("cflag", 0);

		ArrayList<String> urls = new ArrayList<String>();

		// QZone takes a list of image URLs. When the item has no thumbnail, a fixed default image
		// is used.
		if (!StringUtil.isNullOrEmpty(imageUrl)) {
			urls.add(imageUrl);
		} else {
			String url = "http://static.appvendor.example/upload/avatar/app.jpg";
			urls.add(url);
		}

		params.putStringArrayList("imageUrl", urls);

		// The outcome returns through BaseUiListener.
		mTencent.shareToQzone(getActivity(), params, new BaseUiListener());

	}

	/**
	 * 接收分享数更新广播
	 * 
	 */
	public class UpdateShareReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// A broadcast without a position gives -1, and that value is passed to the hook as is.
			int position = intent.getIntExtra("position", -1);
			String id = intent.getStringExtra("id");

			// Handled the same way as a confirmed share: the subclass refreshes that row's count
			// with add=0.
			if (action.equals("update_share")) {
				updateCollection(position, id, 0);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each result goes to both SDKs, whatever its requestCode, once each has been created.
		// This is what completes Weibo SSO and QQ sharing.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

}
