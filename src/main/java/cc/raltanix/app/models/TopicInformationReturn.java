/*
 * Models a topic detail response: data.list holds the topic's details and data.follow_list holds
 * followers as user records. The details type extends UserInfoSimpleWithCity and adds topic fields
 * plus a status code. Four predicates compare that code against fixed string constants, so callers
 * can branch on the status without repeating the literals.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TopicInformationReturn extends BaseReturn implements Serializable {

	@Expose
	private TopicInfomationData data;

	public TopicInfomationData getData() {
		return data;
	}

	public void setData(TopicInfomationData data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to its enclosing
	 * TopicInformationReturn, which Java serialization writes as well.
	 */
	public class TopicInfomationData implements Serializable {

		@Expose
		private TopicInfomationDetails list;
		@Expose
		private List<TopicInformationFollowData> follow_list;

		public TopicInfomationDetails getList() {
			return list;
		}

		public void setList(TopicInfomationDetails list) {
			this.list = list;
		}

		public List<TopicInformationFollowData> getFollow_list() {
			return follow_list;
		}

		public void setFollow_list(List<TopicInformationFollowData> follow_list) {
			this.follow_list = follow_list;
		}

	}

	public static class TopicInfomationDetails extends UserInfoSimpleWithCity implements Serializable {

		/**
		 * The four codes are distinct, so at most one of the status predicates below is true for a
		 * given status. A null or unlisted status makes all four false, because equalsIgnoreCase
		 * returns false for null.
		 */
		private static final String STATUS_ANON_INVAILABEL = "100";
		private static final String STATUS_ANON_AVAILABLE = "101";
		private static final String STATUS_ANON_SOMEDAYS = "102";
		private static final String STATUS_ANONED = "103";

		@Expose
		private String topic_id;
		@Expose
		private String topic_name;
		@Expose
		private String info;
		@Expose
		private String pubtime;
		@Expose
		private String count;
		@Expose
		private String folowCount;
		@Expose
		private String is_follow;
		@Expose
		private String status;
		@Expose
		private String created;
		@Expose
		private String topic_type;
		@Expose
		private String statusMsg;

		/**
		 * A primitive int, so a missing value reads as 0, which cannot be told apart from an
		 * explicit zero.
		 */
		@Expose
		private int limit_count;// 匿名次数限制

		/**
		 * Also defaults to 0 when missing. Unlike limit_count, which only has a getter, this field
		 * has a setter.
		 */
		@Expose
		private int invited_count;

		public void setInvited_count(int invited_count) {
			this.invited_count = invited_count;
		}

		public String getTopic_id() {
			return topic_id;
		}

		public void setTopic_id(String topic_id) {
			this.topic_id = topic_id;
		}

		public String getTopic_name() {
			return topic_name;
		}

		public void setTopic_name(String topic_name) {
			this.topic_name = topic_name;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public String getPubtime() {
			return pubtime;
		}

		public void setPubtime(String pubtime) {
			this.pubtime = pubtime;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getFolowCount() {
			return folowCount;
		}

		public void setFolowCount(String folowCount) {
			this.folowCount = folowCount;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getStatusMsg() {
			return statusMsg;
		}

		public void setStatusMsg(String statusMsg) {
			this.statusMsg = statusMsg;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * topic_type has no setter, so only deserialization fills it.
		 */
		public String getTopic_type() {
			return topic_type;
		}

		public int getLimit_count() {
			return limit_count;
		}

		public int getInvited_count() {
			return invited_count;
		}

		public String getIs_follow() {
			return is_follow;
		}

		public void setIs_follow(String is_follow) {
			this.is_follow = is_follow;
		}

		public boolean isTopicAnonInvailable() {
			return STATUS_ANON_INVAILABEL.equalsIgnoreCase(status);
		}

		public boolean isTopicAnonVailable() {
			return STATUS_ANON_AVAILABLE.equalsIgnoreCase(status);
		}

		public boolean isTopicHasAnoned() {
			return STATUS_ANONED.equalsIgnoreCase(status);
		}

		public boolean isTopicAnonSomeDays() {
			return STATUS_ANON_SOMEDAYS.equalsIgnoreCase(status);
		}

	}

	/**
	 * Adds nothing to UserInfoSimpleWithCity. As a non-static inner class, each follower instance
	 * keeps a reference to the enclosing return object.
	 */
	public class TopicInformationFollowData extends UserInfoSimpleWithCity implements Serializable {
	}

}
