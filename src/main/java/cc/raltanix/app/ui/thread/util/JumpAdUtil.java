/*
 * Sends a tapped ad record to its destination by its adtype, compared without regard to case.
 * "topic" opens a topic detail screen, "TopicGroup" opens a topic group screen, and "ad" opens the
 * record's url in one of three ways given by open_url_way. An unknown adtype shows a toast, while
 * empty inputs or an unknown open way return silently. Callers can also use the public helpers
 * directly.
 */
package cc.raltanix.app.ui.thread.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cc.raltanix.app.network.bean.thread.PostAdBean;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.topic.TopicGroupActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;

public class JumpAdUtil {

	/**
	 * Returns without any action or toast when the activity or bean is null or adtype is empty.
	 */
	public static void jumpToAd(Activity activity, PostAdBean postAdBean) {
		if (null == activity)
			return;
		if (null == postAdBean)
			return;
		String adtype = postAdBean.getAdtype();
		if (TextUtils.isEmpty(adtype))
			return;
		if ("topic".equalsIgnoreCase(adtype)) {
			// content_id is passed as the topic's group id, along with title and topic_type.
			jumpToTopic(activity, postAdBean.getContent_id(),
					postAdBean.getTitle(), postAdBean.getTopic_type());
		} else if ("ad".equalsIgnoreCase(adtype)) {
			String open_url_way = postAdBean.getOpen_url_way();
			// Both the way and the url must be non-empty; for example, way=insideUrl with an empty
			// url does nothing, and so does any way not matched below.
			if (TextUtils.isEmpty(open_url_way) || TextUtils.isEmpty(postAdBean.getUrl()))
				return;
			if ("outsideUrl"
					.equalsIgnoreCase(open_url_way)) {
				openOutsideUrl(activity, postAdBean.getUrl());
			} else if ("appUrl"
					.equalsIgnoreCase(open_url_way)) {
				openAppUrl(activity, postAdBean.getUrl());
			} else if ("insideUrl"
					.equalsIgnoreCase(open_url_way)) {
				// Opens the url in the app's own web view, passing along the title and thumb.
				openInsideUrl(activity, postAdBean.getUrl(),
						postAdBean.getTitle(), postAdBean.getThumb());
			}
		} else if ("TopicGroup".equalsIgnoreCase(adtype)) {
			jumpToTopicGroup(activity, postAdBean.getContent_id(),
					postAdBean.getTitle(), postAdBean.getThumb());
		} else {
			// Reached for any non-empty adtype other than the three handled above.
			ToastUtil.show(activity, "火柴君加了新技能，更新到最新版来体验吧><");
		}
	}

	public static void jumpToTopic(Activity activity, String groupId,
			String title, String type) {
		TopicDetailsActivity.launchFromActivity(activity, groupId, title,
				type);
	}

	public static void jumpToTopicGroup(Activity activity, String id,
			String name, String thumb) {
		TopicGroupActivity.start(activity, id, name, thumb);
	}

	public static void openOutsideUrl(Activity activity, String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		// Hands the url to whatever activity handles ACTION_VIEW for it; any failure to start,
		// such as no matching handler, is printed and otherwise ignored.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same ACTION_VIEW intent as openOutsideUrl, so app-scheme urls resolve through the
	 * system's handlers.
	 */
	public static void openAppUrl(Activity activity, String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openInsideUrl(Activity activity, String url,
			String title, String img) {
		CommonWebView.startShareable(activity, url, title, img);
	}

}
