/*
 * Packs a thread, topic, older thread comment or web link into a Bundle under shared string keys
 * that HchShareBase later reads for sharing and collecting. Every bundle carries "title", "text",
 * "imageUrl", "type" and "position". The "type" value ("thread", "topic", "thread_old" or
 * "weburl") tells the reader which kind of item it holds, and "data" carries the item object
 * itself where one exists.
 */
package cc.raltanix.app.view.commonpopwin.view;

import android.os.Bundle;

import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;

public class HchBundleUtil {
	
	public static Bundle createThreadBundle(int position, PostBean threadBean, PostFeedBean.PostDataBean postDataBean){
		Bundle bundle = new Bundle();
		bundle.putString("title", threadBean.getTopic_name());
		bundle.putString("text", threadBean.getTopic_name());
		bundle.putString("user_name", threadBean.getAuthor());
		bundle.putString("imageUrl", threadBean.getThumb());
		bundle.putString("type", "thread");
		bundle.putString("topic_id", threadBean.getTopic_id());
		bundle.putInt("position", position);
		bundle.putString("id", threadBean.getId());
		bundle.putSerializable("data", postDataBean);
		return bundle;
	}
	
	public static Bundle createThreadBundleWithData(PostBean threadBean, PostFeedBean.PostDataBean postDataBean){
		return createThreadBundle(0, threadBean, postDataBean);
	}
	
	public static Bundle createThreadBundleFromPost(PostBean threadBean){
		// Wraps the bare post in a new data bean through setInfo, so the "data" entry is filled
		// even when the caller has no feed bean; position is 0.
		PostFeedBean.PostDataBean postDataBean = new PostFeedBean.PostDataBean();
		postDataBean.setInfo(threadBean);
		return createThreadBundle(0, threadBean, postDataBean);
	}
	
	public static Bundle createTopicBundle(TopicInformationReturn.TopicInfomationDetails topicBean){
		Bundle bundle = new Bundle();
		bundle.putString("title", topicBean.getTopic_name());
		bundle.putString("text", topicBean.getTopic_name());
		// Topic bundles have an empty image URL and no "topic_id" key, so a collect request built
		// from one passes a null topic id.
		bundle.putString("imageUrl", "");
		bundle.putString("type", "topic");
		bundle.putInt("position", 0);
		bundle.putString("id", topicBean.getTopic_id());
		bundle.putSerializable("data", topicBean);
		return bundle;
	}
	
	public static Bundle createOldThreadBundle(int position, TopicCommentsDataReturn.TopicComments topicBean){
		Bundle bundle = new Bundle();
		bundle.putString("title", topicBean.getTopic_name());
		bundle.putString("text", topicBean.getTopic_name());
		bundle.putString("user_name", topicBean.getAuthor());
		bundle.putString("imageUrl", topicBean.getThumb());
		bundle.putString("type", "thread_old");
		bundle.putString("topic_id", topicBean.getTopic_id());
		bundle.putInt("position", position);
		bundle.putString("id", topicBean.getId());
		bundle.putSerializable("data", topicBean);
		return bundle;
	}
	
	/**
	 * This bundle has no "id" key, so HchShareBase.shareFromBundle returns without sending
	 * anything for it and the collect methods throw on it.
	 */
	public static Bundle createWebUrlBundle(String title, String url, String imgUrl){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("text", title);
		bundle.putString("url", url);
		bundle.putString("imageUrl", imgUrl);
		bundle.putString("type", "weburl");
		bundle.putInt("position", 0);
		return bundle;
	}
}
