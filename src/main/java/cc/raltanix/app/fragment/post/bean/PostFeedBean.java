/*
 * Feed model parsed from JSON with Gson. objectFromData turns a response string into a
 * PostFeedBean whose data is a list of PostDataBean entries. Each entry carries a type code (tr,
 * th or tf), its post, and for forwarded entries the original post with its state, users and
 * topic. BeanUtil changes these entries in place, for example by setting parentinfo_state to
 * "block".
 */
package cc.raltanix.app.fragment.post.bean;

import cc.raltanix.app.entitys.BaseReturn;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class PostFeedBean extends BaseReturn {

    private List<PostDataBean> data;

    /**
     * A new Gson is built on each call, and JSON keys must match the field names exactly, since no
     * naming annotations are present; a null string gives null.
     */
    public static PostFeedBean objectFromData(String str) {

        return new Gson().fromJson(str, PostFeedBean.class);
    }

    public void setData(List<PostDataBean> data) {
        this.data = data;
    }

    public List<PostDataBean> getData() {
        return data;
    }

    /**
     * Each entry is printed through PostDataBean.toString by way of the list's own toString.
     */
    @Override
    public String toString() {
        return "PostFeedBean{" +
                "data=" + data +
                '}';
    }

    public static class PostDataBean implements Serializable {

        /**
         * 推荐
         */
        public static final String TYPE_RECOMMEND = "tr";
        /**
         * 关注更多话题
         */
        public static final String TYPE_TOPIC = "th";
        /**
         * 转发
         */
        public static final String TYPE_FORWARD = "tf";
        /**
         * type 分为几类，都是 字符串,对应下面的字符串,一一对应
         * 1. 推荐 tr
         * 2. 关注更多话题 th
         * 3. forward tf
         */
        private String type;
        /**
         * type为forward时 parentinfo_state 才有值,block,pushed
         */
        private String parentinfo_state;
        /**
         * 当 type为forward时为转发的原帖(parentinfo,users,topicinfo为转发的原贴的相关数据)
         * 意味着 当type为forward时 info为转发时的帖子信息
         */
        private PostBean info;
        /**
         * 当 type为forward时为转发的原帖(parentinfo,users,topicinfo为转发的原贴的相关数据)
         */
        private PostBean parentinfo;
        /**
         * users and topicinfo describe the original post when the entry is a forward.
         */
        private FwUsersBean users;
        private TopicInfoBean topicinfo;
        /**
         * id is a primitive long, so when the key is missing from the JSON it stays 0, while
         * lastid stays a string and can be null.
         */
        private long id;
        private String lastid;


        /**
         * Parses a single entry rather than a whole feed; the same exact-key rule applies.
         */
        public static PostDataBean objectFromData(String str) {

            return new Gson().fromJson(str, PostDataBean.class);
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

        /**
         * id and lastid are left out of this text.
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
