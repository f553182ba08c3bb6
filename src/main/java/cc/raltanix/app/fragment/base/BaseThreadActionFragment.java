/*
 * Base fragment for a list of topic threads that opens a thread's details, likes it, favorites it,
 * and shares it to Weibo, WeChat, WeChat Moments or Qzone, or copies its link. showSharePopwin
 * copies the chosen row's text, id, type, image and favorite flag into fields. The popup's choice
 * handler reads those fields later, so it must run before any share or favorite action. Server
 * calls go through sendVolleyRequest, and MJsonUtil decodes the replies. On success the in-memory
 * TopicComments entry is changed and the refreshData hook is called. SDK share results are routed
 * into shareHandler messages, and a completed share reports a forward to the server, which bumps
 * the row's forward count.
 */
package cc.raltanix.app.fragment.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.AddShareNumberToServerReturn;
import cc.raltanix.app.entitys.CollectionReturn;
import cc.raltanix.app.entitys.TopicCommentsDataReturn.TopicComments;
import cc.raltanix.app.fragment.activitys.PersonalCollectionActivity;
import cc.raltanix.app.fragment.activitys.ShareEditActivity;
import cc.raltanix.app.fragment.person.PersonBaseFragment;
import cc.raltanix.app.fragment.photo.SavePhotoActivity;
import cc.raltanix.app.fragment.topic.TopicCommentDetailsActivity;
import cc.raltanix.app.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.utils.AccessTokenKeeper;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.LogUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.utils.json.MJsonUtil.MJsonCallBack;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.sharepopwin.ISharePopwinItemClick;
import cc.raltanix.app.view.sharepopwin.SharePopwin;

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
import java.util.LinkedList;
import java.util.Map;

/**
 * Implements PlatformActionListener so that ShareSDK results for the WeChat shares arrive in the
 * onCancel, onComplete and onError methods at the end of the class.
 */
public class BaseThreadActionFragment extends PersonBaseFragment implements
		PlatformActionListener {

	/**
	 * Used only as the anchor view for the share popup, so a subclass must assign it before
	 * showSharePopwin runs.
	 */
	protected PullToRefreshListView pullToRefreshListView;
	/**
	 * Backing list for the rows; every position handed to the callbacks below is an index into it,
	 * and subclasses fill it.
	 */
	protected LinkedList<TopicComments> topicCommentsDatas = new LinkedList<TopicComments>();

	/**
	 * Row whose favorite request is in flight; each response and error path resets it to -1.
	 */
	private int doColletionPosition = -1;
	/**
	 * -1 means no like request is pending; sendZan drops new taps while this holds a row index.
	 */
	private int doZanPosition = -1;
	/**
	 * Row credited when a share completes; each share method except Weibo follow copies it from
	 * doPosition.
	 */
	private int doSharePosition = -1;
	/**
	 * Row last opened in the share popup; later popup actions copy it into the per-action position
	 * fields.
	 */
	private int doPosition;
	/**
	 * 0 means not favorited; sendCollection sends "fav" for 0 and "unfav" for any other value.
	 */
	private int isCollection = 0;
	private String text;
	private String id;
	private String type;
	/**
	 * Target name sent as "target" with the forward report; each share method sets it before
	 * shareSuccess can run.
	 */
	private String platform;
	private String imageUrl;
	// -------------------功能代码定义start---------------------------//
	public SsoHandler mSsoHandler;
	/**
	 * Tells AuthListener where a fresh Weibo login continues: true goes on to the share editor,
	 * false goes on to the follow request.
	 */
	private boolean isAuth4Share = true;
	private UpdateShareReceiver shareReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here, before any ShareSDK.getPlatform call in the WeChat share
		// methods.
		ShareSDK.initSDK(getContext(), "YOUR_SHARESDK_APP_KEY");

		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("update_share");
		shareReceiver = new UpdateShareReceiver();
		// The receiver is registered on the host activity and unregistered in onDestroy, so the
		// two calls must stay paired.
		getActivity().registerReceiver(shareReceiver, ifilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(shareReceiver);
	}

	protected void startTopicCommentDetailsActivity(int position) {
		TopicComments topicComments = topicCommentsDatas.get(position);
		Intent intent = new Intent(getActivity(),
				TopicCommentDetailsActivity.class);
		intent.putExtra("topicComment", topicComments);
		intent.putExtra("topic_name", topicComments.getTopic_name());
		getActivity().startActivity(intent);
	}

	/**
	 * Snapshots the row into fields shared by every popup action. For a topic named "Cats", text
	 * becomes the fixed prefix plus "Cats" in title brackets, and type is always "thread".
	 */
	protected void showSharePopwin(int position) {
		TopicComments comments = topicCommentsDatas.get(position);
		text = "来自示例应用的话题《" + comments.getTopic_name() + "》";
		id = comments.getId();
		type = "thread";
		imageUrl = comments.getThumb();
		isCollection = comments.getIs_fav();
		doPosition = position;
		// The popup gets the favorite flag so it can offer favorite or unfavorite; the chosen
		// function comes back through selectFunction.
		SharePopwin.getInstance().init(getContext(), isCollection,
				new ISharePopwinItemClick() {
					@Override
					public void onShareItemPosition(
							cc.raltanix.app.view.sharepopwin.SharePopwin.Functions functions) {
						selectFunction(functions);
					}

				}).show(pullToRefreshListView);
	}

	/**
	 * 收藏
	 */
	private void sendCollection(String type, final String id) {
		// Copies the popup's row into the field that the response callbacks read when they update
		// the list.
		doColletionPosition = doPosition;
		// Adding a favorite also sends the row's topic_id; removing one sends only type, id and
		// user_id.
		if (isCollection == 0) { // 收藏
			Map<String, String> param = new HashMap<String, String>();
			param.put("type", type);
			param.put("id", id);
			param.put("topic_id", topicCommentsDatas.get(doColletionPosition)
					.getTopic_id());
			param.put("user_id", getUserId());
			param.put("ac", "fav");

			sendVolleyRequest(param, new Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					MJsonUtil.JsonStringToObject(arg0,
							CollectionReturn.class, new MJsonCallBack() {
								@Override
								public void onResponse(Object object) {
									CollectionReturn collectionReturn = (CollectionReturn) object;
									// The server signals success with result "1". Any other value
									// leaves the row unchanged but still clears the pending index.
									if ("1".equals(collectionReturn.getData()
											.getResult())) {
										showToast("收藏成功");
										// add 1 sets is_fav to 1, so the next popup for this row
										// offers unfavorite.
										updateCollection(doColletionPosition,
												id, 1);
									}
									doColletionPosition = -1;
								}

								@Override
								public void onError(int errorCode,
										String errorMsg) {
									showJsonError(errorCode, errorMsg);
									doColletionPosition = -1;
								}
							});
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					showToast(R.string.http_error);
					doColletionPosition = -1;
				}
			});

		} else { // 取消
			Map<String, String> param = new HashMap<String, String>();
			param.put("type", type);
			param.put("id", id);
			param.put("user_id", getUserId());
			param.put("ac", "unfav");

			sendVolleyRequest(param, new Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					MJsonUtil.JsonStringToObject(arg0,
							CollectionReturn.class, new MJsonCallBack() {
								@Override
								public void onResponse(Object object) {
									CollectionReturn collectionReturn = (CollectionReturn) object;
									if ("1".equals(collectionReturn.getData()
											.getResult())) {
										showToast("取消收藏");
										// add -1 resets is_fav to 0.
										updateCollection(doColletionPosition,
												id, -1);
									}
									doColletionPosition = -1;
								}

								@Override
								public void onError(int errorCode,
										String errorMsg) {
									showJsonError(errorCode, errorMsg);
									doColletionPosition = -1;
								}
							});
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					showToast(R.string.http_error);
					doColletionPosition = -1;
				}
			});
		}

	}

	/**
	 * Positions that are negative or at or past the list size are ignored, as are null entries.
	 */
	protected void onSendLike(int position) {
		if (position > -1 && topicCommentsDatas.size() > position) {
			TopicComments commentsData = topicCommentsDatas.get(position);
			if (commentsData != null) {
				sendZan(position, "thread", commentsData.getId(),
						commentsData.getIs_zan());
			}
		}
	}

	/**
	 * 赞
	 */
	private void sendZan(int position, String type, final String id,
			int isZan) {
		// This guard stops a second request from being sent for the same tap burst, so the heart
		// count cannot move twice.
		if (doZanPosition == -1) {
			doZanPosition = position;
			// The current is_zan value picks the action: 0 sends "zan"; anything else sends
			// "unzan".
			if (isZan == 0) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("type", type);
				param.put("id", id);
				param.put("user_id", getUserId());
				param.put("ac", "zan");
				sendVolleyRequest(param, new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						MJsonUtil.JsonStringToObject(arg0, ActionReturn.class,
								new MJsonCallBack() {
									@Override
									public void onResponse(Object object) {
										ActionReturn actionReturn = (ActionReturn) object;
										if ("1".equals(actionReturn.getData()
												.getResult())) {
											showToast("赞！");
											// updateZan with 1 marks the row as liked and raises
											// its heart count by one.
											updateZan(doZanPosition, 1);
										}
										doZanPosition = -1;
									}

									@Override
									public void onError(int errorCode,
											String errorMsg) {
										showJsonError(errorCode, errorMsg);
										doZanPosition = -1;
									}
								});
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast(R.string.http_error);
						doZanPosition = -1;
					}
				});
			} else {
				Map<String, String> param = new HashMap<String, String>();
				param.put("type", type);
				param.put("id", id);
				param.put("user_id", getUserId());
				param.put("ac", "unzan");
				sendVolleyRequest(param, new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						MJsonUtil.JsonStringToObject(arg0, ActionReturn.class,
								new MJsonCallBack() {
									@Override
									public void onResponse(Object object) {
										ActionReturn actionReturn = (ActionReturn) object;
										if ("1".equals(actionReturn.getData()
												.getResult())) {
											// Unliking shows no toast; it clears is_zan and lowers
											// the heart count.
											updateZan(doZanPosition, 0);
										}
										doZanPosition = -1;
									}

									@Override
									public void onError(int errorCode,
											String errorMsg) {
										showJsonError(errorCode, errorMsg);
										doZanPosition = -1;
									}
								});
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast(R.string.http_error);
						doZanPosition = -1;
					}
				});
			}
		}
	}

	/**
	 * add picks the mode: 1 favorites, -1 unfavorites, and any other value adds one forward. Only
	 * the forward branch checks bounds and calls refreshData, so the favorite branches need a
	 * valid index.
	 */
	protected void updateCollection(int position, String id, int add) {
		if (add == 1) {
			topicCommentsDatas.get(position).setIs_fav(1);
		} else if (add == -1) {
			topicCommentsDatas.get(position).setIs_fav(0);
		} else {
			if (position > -1 && position < topicCommentsDatas.size())
			{
				// Counts are stored as strings, so they are parsed, incremented and turned back
				// into text; a forward count of "7" becomes "8".
				topicCommentsDatas.get(position).setForward(
						"" + (StringUtil.format2Integer(topicCommentsDatas.get(position).getForward()) + 1));
				refreshData(position);
			}
		}
	}

	/**
	 * Sets is_zan, then moves the heart count toward it. With heart "12", is_zan 1 gives "13" and
	 * 0 gives "11".
	 */
	private void updateZan(int position, int is_zan) {
		topicCommentsDatas.get(position).setIs_zan(is_zan);

		if (is_zan == 1) {
			topicCommentsDatas.get(position).setHeart(
					"" + (StringUtil.format2Integer(topicCommentsDatas.get(position).getHeart()) + 1));
		} else {
			topicCommentsDatas.get(position).setHeart(
					"" + (StringUtil.format2Integer(topicCommentsDatas.get(position).getHeart()) - 1));
		}
		refreshData(position);
	}

	protected void shareSuccess(final String id, String type) {
		// A null or empty id sends no report, so no forward is counted.
		if (id == null || id.equals(""))
			return;
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		param.put("type", type);
		param.put("target", platform);
		param.put("ac", "forward");
		sendVolleyRequest(param, new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				MJsonUtil.JsonStringToObject(arg0,
						AddShareNumberToServerReturn.class,
						new MJsonCallBack() {
							@Override
							public void onResponse(Object object) {
								AddShareNumberToServerReturn addShareNumberToServerReturn = (AddShareNumberToServerReturn) object;
								if ("1".equals(addShareNumberToServerReturn
										.getData().getResult())) {
									// add 0 selects the forward-count branch of updateCollection
									// for the row that was shared.
									updateCollection(doSharePosition, id, 0);
								}
							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								showJsonError(errorCode, errorMsg);
							}
						});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				showToast(R.string.http_error);
			}

		});
	}

	/**
	 * Empty hook that subclasses override to redraw one row after its data changed.
	 */
	protected void refreshData(int position) {
	};

	private void selectFunction(
			cc.raltanix.app.view.sharepopwin.SharePopwin.Functions functions) {
		// Popup functions not listed here fall to default and do nothing.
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
	 * Uses the stored Weibo token if there is one. Otherwise it starts an SSO login, and because
	 * isAuth4Share is true, AuthListener then opens the share editor.
	 */
	private void onShareWeiBo() {
		doSharePosition = doPosition;
		showToast("正在分享");
		isAuth4Share = true;
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(getContext());

		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
		// The token is wrapped in a string-resource format before it is passed on, which matches
		// what AuthListener passes after a fresh login.
		String token = String.format(format, accessToken.getToken());
		if (accessToken == null || StringUtil.isNullOrEmpty(accessToken.getToken()))
			initSinaWeiBo();
		else
			weiBoShare(token);

	}

	/**
	 * Moments uses the thread text as both title and body, while the plain WeChat share below uses
	 * the app name as its title.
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

		// 微信朋友圈
		Platform plat = ShareSDK.getPlatform("WechatMoments");
		// Registering this fragment routes the outcome to its PlatformActionListener methods,
		// which post to shareHandler.
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	private void onShareWeChat() {
		doSharePosition = doPosition;
		platform = "weiFriends";
		showToast("正在分享");
		Platform.ShareParams wechatsp = new Platform.ShareParams();
		wechatsp.setTitle(getContext().getResources().getString(R.string.app_name));
		wechatsp.setText(text);
		wechatsp.setShareType(1);
		wechatsp.setShareType(4);
		wechatsp.setUrl(getShareUrl(type));
		wechatsp.setImageUrl(imageUrl);
		// 微信朋友
		Platform wechatPlat = ShareSDK.getPlatform("Wechat");
		wechatPlat.setPlatformActionListener(this);
		wechatPlat.share(wechatsp);
	}

	/**
	 * Qzone results come back through BaseUiListener rather than ShareSDK.
	 */
	private void onShareQZone() {
		showToast("正在分享");
		doSharePosition = doPosition;
		platform = "Qzone";
		shareToQZone();
	}

	private void onFunctionCollect() {
		// Uses the type and id that showSharePopwin stored, not the row's live state.
		sendCollection(type, id);
	}

	private void onFunctionCollection() {
		startActivity(new Intent(getContext(), PersonalCollectionActivity.class));
	}

	/**
	 * Copying the link counts as a share: the forward is reported at once with target "copy".
	 */
	private void onFunctionCopy() {
		doSharePosition = doPosition;
		platform = "copy";
		CommonUtils.copy(getShareUrl(type), getContext());
		showToast("复制完成");
		shareSuccess(id, type);
	}

	private void onFunctionGuanZhu() {
		// false makes a login started here continue to the follow request instead of the share
		// editor.
		isAuth4Share = false;
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(getContext());
		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
		String token = String.format(format, accessToken.getToken());
		if (accessToken == null || StringUtil.isNullOrEmpty(accessToken.getToken()))
			initSinaWeiBo();
		else
			weiBoGuanzhu(accessToken);
	}

	/**
	 * Builds the share link from the stored id. The type is appended only for "topic" or "thread":
	 * id 42 with type thread gives the query id=42&type=thread, while any other type gives just
	 * id=42.
	 */
	private String getShareUrl(String type) {
		String url = "http://api.app.example/share.php?id=" + id
				+ ((type.equals("topic") || type
						.equals("thread")) ? "&type=" + type : "");
		return url;
	}

	// -------------------功能代码定义  end---------------------------//
	// -------------------新浪微博功能代码定义start-------------------------//
	private void initSinaWeiBo() {
		// 创建微博实例
		WeiboAuth mWeiboAuth = new WeiboAuth(getActivity(),
				"YOUR_WEIBO_APP_KEY", "http://v2.company.example/weibo/callback.php",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// SSO 授权
		mSsoHandler = new SsoHandler(getActivity(), mWeiboAuth);
		// The login result returns through onActivityResult, which forwards it to
		// mSsoHandler.authorizeCallBack and then reaches AuthListener.
		mSsoHandler.authorize(new AuthListener(), null);
	}

	/**
	 * Hands the share off to ShareEditActivity with the stored content, token and row. It is
	 * started from the host activity with request code 1001.
	 */
	private void weiBoShare(String token) {
		Intent intent = new Intent(getActivity(), ShareEditActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("token", token);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("position", doSharePosition);
		getActivity().startActivityForResult(intent, 1001);
	}

	/**
	 * Follows a fixed account and posts the outcome to shareHandler as 5 (success) or 6 (failure),
	 * so the toast is shown on the handler's thread.
	 */
	private void weiBoGuanzhu(Oauth2AccessToken accessToken) {
		FriendshipsAPI friendshipsAPI = new FriendshipsAPI(accessToken);
		friendshipsAPI.create("示例应用App", new RequestListener() {
			@Override
			public void onWeiboException(WeiboException arg0) {
				shareHandler.sendEmptyMessage(6);
				LogUtil.e("onWeiboException", arg0.getMessage());
			}

			@Override
			public void onComplete(String arg0) {
				shareHandler.sendEmptyMessage(5);
				LogUtil.e("onComplete", arg0);
			}
		});

	}

	/**
	 * Bound to the looper of the thread that builds the fragment. Codes 0, 1 and 2 are share
	 * completed, cancelled and failed; codes 5 and 6 are follow succeeded and failed.
	 */
	Handler shareHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("分享完成");
				// Only a completed share triggers the server forward report, using the id and type
				// from the last popup.
				shareSuccess(id, type);
				break;
			case 1:
				showToast("分享取消");
				break;
			case 2:
				showToast("分享失败");
				break;
			case 5:
				showToast("关注成功");
				break;
			case 6:
				showToast("关注失败");
				break;
			}
			return false;
		}
	});

	// -------------------新浪微博功能代码定义  end-------------------------//
	// -------------------腾迅Qzone功能代码定义start-------------------------//
	private Tencent mTencent;

	/**
	 * A new Tencent instance is kept in mTencent so onActivityResult can pass Qzone results to it.
	 */
	public void shareToQZone() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getActivity().getApplicationContext());

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "示例应用");
		params.putString("summary", text);
		params.putString("targetUrl", getShareUrl(type));
		params.putInt("cflag", 0);
		ArrayList<String> urls = new ArrayList<String>();
		// When the row has no thumbnail, a fixed default image is sent so the image list is never
		// empty.
		if (!StringUtil.isNullOrEmpty(imageUrl))
			urls.add(imageUrl);
		else
			urls.add("http://static.company.example/upload/avatar/default.jpg");

		params.putStringArrayList("imageUrl", urls);
		mTencent.shareToQzone(getActivity(), params, new BaseUiListener());
	}

	/**
	 * Maps Qzone outcomes onto the shareHandler codes: complete 0, error 2, cancel 1.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object arg0) {
			shareHandler.sendEmptyMessage(0);
		}

		@Override
		public void onError(UiError arg0) {
			shareHandler.sendEmptyMessage(2);
		}

		@Override
		public void onCancel() {
			shareHandler.sendEmptyMessage(1);
		}
	}

	// -------------------腾迅Qzone功能代码定义  end-------------------------//

	private class AuthListener implements WeiboAuthListener {

		/**
		 * With a valid session, the token is saved and the flow resumes as a share or a follow,
		 * depending on isAuth4Share. An invalid token ends the flow without any message.
		 */
		@Override
		public void onComplete(Bundle values) {
			LogUtil.e("onComplete", "weibo onComplete");
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
				AccessTokenKeeper.writeAccessToken(getActivity()
						.getApplicationContext(), accessToken);

				if (isAuth4Share)
					weiBoShare(String.format(format, accessToken.getToken()));
				else
					weiBoGuanzhu(accessToken);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Any login error is reported as a share failure, even when the login came from the
			// follow action.
			shareHandler.sendEmptyMessage(2);
			LogUtil.e("onWeiboException", e.getMessage() + "");
		}

		@Override
		public void onCancel() {
			LogUtil.e("onCancel", "");
			shareHandler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onCancel(Platform plat, int action) {
		shareHandler.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> result) {
		// Shows an extra raw toast before posting code 0, which triggers the forward report.
		showToast("share onComplete");
		shareHandler.sendEmptyMessage(0);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		shareHandler.sendEmptyMessage(2);
	}

	/**
	 * Empty hook that subclasses override; every topicThreadCallBack entry calls it before acting.
	 */
	protected void closeSoftInput() {
	};

	/**
	 * Overwrites imageUrl and text, the same fields the share actions read, then opens the photo
	 * screen with no transition animation.
	 */
	protected void showSaveImagePopWin(String url, String text) {
		imageUrl = url;
		this.text = text;
		Intent intent = new Intent(getActivity(), SavePhotoActivity.class);
		intent.putExtra("title", text);
		intent.putExtra("url", url);
		intent.putExtra("from", "community_topic");
		startActivity(intent);
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Forwards results to the Weibo SSO handler and to Tencent only after they have been created.
	 * Without this, Weibo logins and Qzone shares never finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Callbacks handed to list rows; each one closes the soft keyboard, then runs the matching
	 * action.
	 */
	protected ITopicThreadCallBack topicThreadCallBack = new ITopicThreadCallBack() {

		@Override
		public void onStartTopicCommentDetailsActivity(int position) {
			closeSoftInput();
			startTopicCommentDetailsActivity(position);
		}

		@Override
		public void onShowSharePopwin(int position) {
			closeSoftInput();
			showSharePopwin(position);
		}

		@Override
		public void onSendLike(int position) {
			closeSoftInput();
			// Qualified with the outer class name so the call reaches the fragment's method
			// instead of calling this callback again.
			BaseThreadActionFragment.this.onSendLike(position);
		}

		@Override
		public void showSavePhotoPopwin(String url, String text) {
			closeSoftInput();
			showSaveImagePopWin(url, text);
		}
	};

	/**
	 * Adds one forward to the row named by the intent's "position" extra. A missing extra (-1) or
	 * an index outside the list is ignored.
	 */
	public class UpdateShareReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int position = intent.getIntExtra("position", -1);
			if (action.equals("update_share") && position>-1&& position<topicCommentsDatas.size())
			{
				topicCommentsDatas.get(position).setForward(
						"" + (StringUtil.format2Integer(topicCommentsDatas.get(position).getForward()) + 1));
				refreshData(position);
			}
		}
	}

}
