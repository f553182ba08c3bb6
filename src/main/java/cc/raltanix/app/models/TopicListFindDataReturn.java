/*
 * Holds a parsed topic-list response: the outer object carries a data block, the data block holds
 * the topic entries, the banner ads and an optional total, and each banner ad holds its display
 * and link fields. The types are plain holders with no logic beyond getters and setters, apart
 * from one equality check on ads. Fields with @Expose are the ones meant to be mapped from the
 * response.
 */
package cc.raltanix.app.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Adds the data block to whatever fields BaseReturn declares. Data stays null until it is set or
 * filled in from a response.
 */
public class TopicListFindDataReturn extends BaseReturn implements Serializable {
    @Expose
	private TopicListFindData data;
	
	public TopicListFindData getData() {
		return data;
	}

	public void setData(TopicListFindData data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing
	 * TopicListFindDataReturn.
	 */
	public class TopicListFindData implements Serializable{
		@Expose
		private List<TopicListDataReturn.TopicListData> list;
		@Expose
		private List<TopicListFindAd> list_banner;
		/**
		 * Integer rather than int, so it is null when the response omits total.
		 */
		@Expose
		private Integer total;

		public Integer getTotal() {
			return total;
		}

		public void setTotal(Integer total) {
			this.total = total;
		}

		public List<TopicListDataReturn.TopicListData> getList() {
			return list;
		}

		public void setList(List<TopicListDataReturn.TopicListData> list) {
			this.list = list;
		}

		public List<TopicListFindAd> getList_banner() {
			return list_banner;
		}

		public void setList_banner(List<TopicListFindAd> list_banner) {
			this.list_banner = list_banner;
		}
		
	}

	//广告列表
	public static class TopicListFindAd implements Serializable{
		/**
		 * These are the known string values for open_url_way. Match them exactly, including case.
		 */
		public static final String OPEN_WAY_OUTSIDER = "outsideUrl";
		public static final String OPEN_WAY_INSIDER = "insideUrl";
		public static final String OPEN_WAY_APP = "appUrl";
		@Expose
		private String content_id;
		@Expose
		private String type;
		@Expose
		private String thumb;
		@Expose
		private String title;
		@Expose
		private String url;
		@Expose
		private String url_scheme;
		private String created;
		@Expose
		private String open_url_way;
		public String getContent_id() {
			return content_id;
		}
		public void setContent_id(String content_id) {
			this.content_id = content_id;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getThumb() {
			return thumb;
		}
		public void setThumb(String thumb) {
			this.thumb = thumb;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
		public String getCreated() {
			return created;
		}
		public void setCreated(String created) {
			this.created = created;
		}

		/**
		 * Expected to hold one of the OPEN_WAY_* values above.
		 */
		public String getOpen_url_way() {
			return open_url_way;
		}
		public void setOpen_url_way(String open_url_way) {
			this.open_url_way = open_url_way;
		}
		
		public String getUrl_scheme() {
			return url_scheme;
		}

		public void setUrl_scheme(String url_scheme) {
			this.url_scheme = url_scheme;
		}

		@Expose
		private String topic_type;
		@Expose
		private String desc;
		/**
		 * These are primitive ints, so a missing width or height reads as 0 rather than null.
		 */
		@Expose
		private int width;
		@Expose
		private int height;
		private boolean thridAd; // 第三方广告, 不由服务器返回

		public String getTopic_type() {
			return topic_type;
		}

		public void setTopic_type(String topic_type) {
			this.topic_type = topic_type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public boolean isThridAd() {
			return thridAd;
		}

		public void setThridAd(boolean thridAd) {
			this.thridAd = thridAd;
		}

        /**
         * 比较当前广告和传入广告信息是否一致
         * @param ad 传入的广告对象
         * @return 返回是否一致的boolean值
         */
		public boolean equalsTopicListFindAd(TopicListFindAd ad) {

			// Returns false when ad is null. Otherwise compares content_id, type, thumb and
			// created exactly, case included, with two nulls counted as the same value.
			if (ad == null) {
				return false;
			}
			// Title, url, url_scheme, open_url_way, desc, size and thridAd are left out. Two ads
			// with the same content_id, type, thumb and created but different titles count as
			// equal.
			return TextUtils.equals(content_id, ad.getContent_id())
					&& TextUtils.equals(type, ad.getType())
					&& TextUtils.equals(thumb, ad.getThumb())
					&& TextUtils.equals(created, ad.getCreated());
		}
		
		/**
		 * These are tags for the kind of banner. "TopicGroup" keeps its capital letters, so an
		 * exact comparison such as TextUtils.equals would not match "topicgroup".
		 */
		public static final String TAG_BANNER_AD = "ad";// 图片
		public static final String TAG_BANNER_TOPIC = "topic";// 话题
		public static final String TAG_BANNER_TOPICGROUP = "TopicGroup";// 话题组



	}
}
