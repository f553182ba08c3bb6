/*
 * Maps a page of comment notifications: data wraps a list of records and a total. Each record
 * carries two sets of user fields, topic fields, content text, timing text and image fields. The
 * record class is Serializable, but the CommentListData wrapper is not.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class MessageNotificationCommentReturn extends BaseReturn {

    @Expose
    private CommentListData data;

    public CommentListData getData() {
        return data;
    }

    public void setData(CommentListData data) {
        this.data = data;
    }

    public static class CommentListData {

        /**
         * list is null when the key is missing; otherwise Gson fills it with an ArrayList.
         */
        @Expose
        private List<MessageNotificationCommentData> list;
        /**
         * total is a boxed Integer, so it is null when the key is absent, and unboxing it then
         * throws NullPointerException. The fans response uses a primitive int, which reads 0
         * instead.
         */
        @Expose
        private Integer total;

        public List<MessageNotificationCommentData> getList() {
            return list;
        }

        public void setList(List<MessageNotificationCommentData> list) {
            this.list = list;
        }

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }
    }

    public static class MessageNotificationCommentData implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The unprefixed avatar, user_id, username and role form one user set. The re_ prefixed
         * avatar, user_id, username and vip_type form a second set, and only the second set has a
         * VIP type.
         */
        @Expose
        private String avatar;
        @Expose
        private String content;
        /**
         * created and created_interval are separate strings; neither is derived from the other
         * here, so both are kept as sent.
         */
        @Expose
        private String created;
        @Expose
        private String created_interval;
        /**
         * height and width are strings like thumb and voice_thumb. For example, "640" must be
         * parsed before sizing a view, and a missing key leaves null.
         */
        @Expose
        private String height;
        @Expose
        private String re_avatar;
        @Expose
        private String re_user_id;
        @Expose
        private String re_username;
        @Expose
        private String re_vip_type;
        /**
         * content and recontent are separate text fields, read from keys of the same names.
         */
        @Expose
        private String recontent;
        @Expose
        private String role;
        @Expose
        private String thumb;
        @Expose
        private String topic_id;
        @Expose
        private String topic_name;
        /**
         * topic_type is a plain string that TopicTypeUtil's checks can take, where null or empty
         * counts as a normal topic.
         */
        @Expose
        private String topic_type;
        @Expose
        private String user_id;
        @Expose
        private String username;
        @Expose
        private String voice_thumb;
        @Expose
        private String width;
        /**
         * thread_id, like topic_id, is a string and is not parsed here.
         */
        @Expose
        private String thread_id;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getCreated_interval() {
            return created_interval;
        }

        public void setCreated_interval(String created_interval) {
            this.created_interval = created_interval;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getRe_avatar() {
            return re_avatar;
        }

        public void setRe_avatar(String re_avatar) {
            this.re_avatar = re_avatar;
        }

        public String getRe_user_id() {
            return re_user_id;
        }

        public void setRe_user_id(String re_user_id) {
            this.re_user_id = re_user_id;
        }

        public String getRe_username() {
            return re_username;
        }

        public void setRe_username(String re_username) {
            this.re_username = re_username;
        }

        public String getRe_vip_type() {
            return re_vip_type;
        }

        public void setRe_vip_type(String re_vip_type) {
            this.re_vip_type = re_vip_type;
        }

        public String getRecontent() {
            return recontent;
        }

        public void setRecontent(String recontent) {
            this.recontent = recontent;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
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

        public String getTopic_type() {
            return topic_type;
        }

        public void setTopic_type(String topic_type) {
            this.topic_type = topic_type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getVoice_thumb() {
            return voice_thumb;
        }

        public void setVoice_thumb(String voice_thumb) {
            this.voice_thumb = voice_thumb;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getThread_id() {
            return thread_id;
        }

        public void setThread_id(String thread_id) {
            this.thread_id = thread_id;
        }
    }
}
