/*
 * Routes a link string to a destination. http and https links go out through an ACTION_VIEW
 * intent, while matchbox links are dispatched by host to in-app screens, a share popup, a version
 * check or the comment page. Anything else shows an unsupported toast. Text query values are
 * decoded a second time by decodeParam after Uri has already decoded them once. parseGravityParams
 * separately pulls three named values from a uri string.
 */
package cc.raltanix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.upgrade.UpgradeUtil;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.commonpopwin.view.HchCloseCallBack;
import cc.raltanix.app.view.commonpopwin.view.HchShareView;

import im.ui.activity.ChattingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UriUtils {

	/**
	 * Enum constants are compared through toString, so their names must match the scheme and host
	 * text exactly, case included.
	 */
	enum SCHEME {
		http, https, matchbox
	};

	enum MATCHBOX_HOST {
		web, message, topic, post, user, app, share, update, comment
	};

	/*
	 * http/https 链接交给浏览器打开，matchbox:// 链接按 host 跳转到应用内页面
	 */
	public static void handleUri(Context context, String uriStr) {
		// A null context or empty string returns silently, with no toast.
		if (context != null && !TextUtils.isEmpty(uriStr)) {
			if(DebugUtils.isDebugMode()){
				MBLog.d("UriUtils", "parseUri:" + uriStr);
			}
			Uri uri = Uri.parse(uriStr);
			if (uri != null) {
				String scheme = uri.getScheme();
				// Scheme matching is case-sensitive, so a link whose scheme is written in capitals
				// falls through to the unsupported toast.
				if (SCHEME.http.toString().equals(scheme)
						|| SCHEME.https.toString().equals(scheme)) {
					openInBrowser(context, uriStr);
				} else if (SCHEME.matchbox.toString().equals(scheme)) {
					String host = uri.getHost();
					if (MATCHBOX_HOST.web.toString().equals(host)) {
						String url = uri.getQueryParameter("url");
						String title = uri.getQueryParameter("title");
						url = decodeParam(url);
						CommonWebView.startBackCommunity(context, url, title, false);
					} else if (MATCHBOX_HOST.message.toString().equals(host)) {
						String user_id = uri.getQueryParameter("user_id");
						String nickname = uri.getQueryParameter("nickname");
						String avatar = uri.getQueryParameter("avatar");
						nickname = decodeParam(nickname);
						avatar = decodeParam(avatar);
						boolean isfollow = uri
								.getBooleanQueryParameter("isfollow", false);
						// The cast requires an Activity context, otherwise a ClassCastException is
						// thrown; the topic and user branches need the same. A missing isfollow
						// gives false.
						ChattingActivity.openByUserId((Activity) context, user_id,
								nickname, avatar, isfollow);
					} else if (MATCHBOX_HOST.topic.toString().equals(host)) {
						String topicId = uri.getQueryParameter("topic_id");
						String topicName = uri.getQueryParameter("topic_name");
						String type = uri.getQueryParameter("topic_type");
						topicName = decodeParam(topicName);
						type = decodeParam(type);
						TopicDetailsActivity.launchFromActivity(
								(Activity) context, topicId, topicName, type);
					} else if (MATCHBOX_HOST.post.toString().equals(host)) {
						String postId = uri.getQueryParameter("post_id");
						// post_id is passed without the extra decoding, and startById takes a
						// plain Context.
						ThreadDetailsActivity.startById(context, postId);
					} else if (MATCHBOX_HOST.user.toString().equals(host)) {
						String name = uri.getQueryParameter("nickname");
						String userId = uri.getQueryParameter("userid");
						String portrait = uri.getQueryParameter("avatar");
						name = decodeParam(name);
						portrait = decodeParam(portrait);
						PersonMainActivity.start((Activity) context,
								name, userId, portrait);
					} else if (MATCHBOX_HOST.share.toString().equals(host)) {
						String userId = uri.getQueryParameter("user_id");
						String name = uri.getQueryParameter("nickname");
						String portrait = uri.getQueryParameter("avatar");
						String topicId = uri.getQueryParameter("topic_id");
						String topicName = uri.getQueryParameter("topic_name");
						String info = uri.getQueryParameter("topic_info");

						name = decodeParam(name);
						portrait = decodeParam(portrait);
						topicName = decodeParam(topicName);
						info = decodeParam(info);

						// Only this branch checks for an Activity; with any other context the link
						// is ignored without a toast.
						if (context != null && context instanceof Activity) {
							final HchCommonPopwin popwin = new HchCommonPopwin(
									context);

							TopicInformationReturn.TopicInfomationDetails item = new TopicInformationReturn.TopicInfomationDetails();
							item.setUser_id(userId);
							item.setUser_name(name);
							item.setUsername(name);
							item.setAvatar(portrait);
							item.setTopic_id(topicId);
							item.setTopic_name(topicName);
							item.setInfo(info);

							// The close callback captures the final popwin so the share view can
							// dismiss its own popup, which is anchored to the activity's content
							// root.
							popwin.addShareView(HchShareView.createView((Activity) context,
									HchBundleUtil.createTopicBundle(item),
									new HchCloseCallBack() {

										@Override
										public void onClose() {
											dismissPopwin(popwin);
										}
									}));
							popwin.show(((Activity) context)
									.findViewById(android.R.id.content));
						}

					} else if (MATCHBOX_HOST.update.toString().equals(host)) {
						UpgradeUtil.checkVersion(context);
					} else if (MATCHBOX_HOST.comment.toString().equals(host)) {
						ApplicationUtils.openCommentPage(context);
					} else {
						// Hosts without a branch, including app, which the enum lists, end here.
						showUnsupportedToast(context);
					}
				} else {
					showUnsupportedToast(context);
				}
			}
		}
	}

	private static void dismissPopwin(HchCommonPopwin popwin) {
		if (popwin != null && popwin.isShowing()) {
			popwin.dismiss();
		}
	}

	public static void showUnsupportedToast(Context context) {
		ToastUtil.showToast(
				context,
				context.getResources().getString(
						R.string.common_notsupport_and_update));
	}

	/**
	 * Runs URLDecoder over a value that Uri.getQueryParameter has already decoded, so a value sent
	 * as a%2520b reaches callers as a b, and plus signs become spaces. A malformed escape such as
	 * a lone percent sign is caught and the input returned unchanged; null stays null.
	 */
	public static String decodeParam(String str) {
		try {
			if (str != null) {
				str = URLDecoder.decode(str, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Returns gravity, username and userid in that order only when all three are non-empty.
	 * Otherwise, including for empty input or a string without a query, it returns null.
	 */
	public static String[] parseGravityParams(String hch_gravity_key) {
		String[] result = null;
		if (!TextUtils.isEmpty(hch_gravity_key)) {
			Uri uri = Uri.parse(hch_gravity_key);
			final String[] params = new String[] {
					uri.getQueryParameter("hch_gravity"),
					uri.getQueryParameter("hch_username"),
					uri.getQueryParameter("hch_userid") };
			if (!TextUtils.isEmpty(params[0])
					&& !TextUtils.isEmpty(params[1])
					&& !TextUtils.isEmpty(params[2])) {
				result = params;
			}
		}
		return result;
	}
	
	/**
	 * Nothing is caught here, so an ActivityNotFoundException from startActivity reaches the
	 * caller.
	 */
	public static void openInBrowser(Context context, String uriStr){
		Uri uri = Uri.parse(uriStr);
		Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(mIntent);
	}
}
