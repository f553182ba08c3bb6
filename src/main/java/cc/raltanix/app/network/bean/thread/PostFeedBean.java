/*
 * Holds a feed response that extends BaseReturn, whose data is a list of PostDataBean items. Each
 * item carries a type string, compared against the TYPE_ constants, together with fields for a
 * post, a parent post, users, a topic, an ad and recommended users. When parsed with
 * objectFromData, any field the JSON lacks stays null, or 0 for id. BeanUtil.handleBlock writes
 * parentinfo_state on these items.
 */
package cc.raltanix.app.network.bean.thread;

import cc.raltanix.app.models.BaseReturn;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 网络动态数据请求返回的 bean
 */
public class PostFeedBean extends BaseReturn {

    /**
     * Because this field is a List, Gson expects data to be a JSON array here, not an object as in
     * the other response beans.
     */
    private List<PostDataBean> data;

    /**
     * Parses a whole response with a new Gson. The declared generic type of data lets Gson build
     * PostDataBean elements rather than plain maps.
     */
    public static PostFeedBean objectFromData(String json) {

        return new Gson().fromJson(json, PostFeedBean.class);
    }

    public void setData(List<PostDataBean> data) {
        this.data = data;
    }

    public List<PostDataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PostFeedBean{" +
               "data=" + data +
               '}';
    }

    public static class PostDataBean implements Serializable {

        /**
         * These are the values the type field is compared against. They are Strings, so
         * comparisons need equals rather than ==.
         */
        public static final String TYPE_AD = "ad";//广告接口的
        public static final String TYPE_TOPIC = "th";
        public static final String TYPE_FORWARD = "tf";
        public static final String TYPE_RECOMMEND = "tr";
        public static final String TYPE_RECOMMEND_USER = "tru";//推荐用户接口的

        private String      type;//信息类型, eg: ad
        private String      lastid;
        /**
         * id is a primitive long, so a missing id reads 0. lastid is a separate field, kept as a
         * string.
         */
        private long        id;
        private RUserBean user_info;
        private List<PostBean> tru_info;

        private PostBean   info;
        private PostBean   parentinfo;
        private FwUsersBean     users;
        private TopicInfoBean   topicinfo;
        private PostAdBean      adinfo;
        /**
         * A state kept on the feed item rather than on its posts. BeanUtil.handleBlock sets it to
         * block, and toString prints it beside parentinfo.
         */
        private String          parentinfo_state;

        public static PostDataBean objectFromData(String json) {

            return new Gson().fromJson(json, PostDataBean.class);
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setInfo(PostBean info) {
            this.info = info;
        }

        public String getParentinfo_state() {
            return parentinfo_state;
        }

        public void setParentinfo_state(String parentinfo_state) {
            this.parentinfo_state = parentinfo_state;
        }

        public void setParentinfo(PostBean parentinfo) {
            this.parentinfo = parentinfo;
        }

        public void setUsers(FwUsersBean users) {
            this.users = users;
        }

        public String getType() {
            return type;
        }

        public PostBean getInfo() {
            return info;
        }

        public PostBean getParentinfo() {
            return parentinfo;
        }

        public FwUsersBean getUsers() {
            return users;
        }

        public TopicInfoBean getTopicinfo() {
            return topicinfo;
        }

        public void setTopicinfo(TopicInfoBean topicinfo) {
            this.topicinfo = topicinfo;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getLastid() {
            return lastid;
        }

        public void setLastid(String lastid) {
            this.lastid = lastid;
        }

        public PostAdBean getAdinfo() {
            return adinfo;
        }

        public void setAdinfo(PostAdBean adinfo) {
            this.adinfo = adinfo;
        }

        public RUserBean getUser_info() {
            return user_info;
        }

        public void setUser_info(RUserBean user_info) {
            this.user_info = user_info;
        }

        public List<PostBean> getTru_info() {
            return tru_info;
        }

        public void setTru_info(List<PostBean> tru_info) {
            this.tru_info = tru_info;
        }

        /**
         * Prints type, info, parentinfo_state, parentinfo, users and topicinfo. id, lastid,
         * adinfo, user_info and tru_info are left out.
         */
        @Override
        public String toString() {
            return "PostDataBean{" +
                   "type='" + type + '\'' +
                   ", info=" + info +
                   ", parentinfo_state='" + parentinfo_state + '\'' +
                   ", parentinfo=" + parentinfo +
                   ", users=" + users +
                   ", topicinfo=" + topicinfo +
                   '}';
        }
    }
}
