/*
 * Gson model for a comment list response: data holds a page of TopicThreadComment entries, a
 * separate list of UserInfoSimple records, an int total and a thumb_org string.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class TopicThreadCommentListDataReturn extends BaseReturn {

    @Expose
    private CommentListData data;

    public CommentListData getData() {
        return data;
    }

    public void setData(CommentListData data) {
        this.data = data;
    }

    /**
     * Both lists are independent keys; nothing here ties an entry in list to a comment, and either
     * list is null when its key is missing.
     */
    public static class CommentListData {

        @Expose
        private List<TopicThreadComment> comments;
        @Expose
        private List<UserInfoSimple> list;
        /**
         * A missing key leaves 0; Gson also accepts a quoted number but fails on non-numeric text.
         */
        @Expose
        private int total;
        @Expose
        private String thumb_org;

        public List<TopicThreadComment> getComments() {
            return comments;
        }

        public void setComments(List<TopicThreadComment> comments) {
            this.comments = comments;
        }

        public List<UserInfoSimple> getList() {
            return list;
        }

        public void setList(List<UserInfoSimple> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getThumb_org() {
            return thumb_org;
        }

        public void setThumb_org(String thumb_org) {
            this.thumb_org = thumb_org;
        }
    }

    /**
     * Serializable with a fixed serialVersionUID of 1L, so each comment can go through Java
     * serialization while CommentListData itself cannot.
     */
    public static class TopicThreadComment implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String avatar;
        @Expose
        private String content;
        /**
         * Taken as the given text; nothing here computes it from a timestamp.
         */
        @Expose
        private String created_interval;
        /**
         * to_user_id and to_username are filled independently of user_id and username; each stays
         * null when its key is absent.
         */
        @Expose
        private String to_user_id;
        @Expose
        private String to_username;
        @Expose
        private String user_id;
        @Expose
        private String username;
        /**
         * All ids here are strings, so Gson keeps numeric ids as text and equality checks must
         * compare strings, not numbers.
         */
        @Expose
        private String id;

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

        public String getCreated_interval() {
            return created_interval;
        }

        public void setCreated_interval(String created_interval) {
            this.created_interval = created_interval;
        }

        public String getTo_user_id() {
            return to_user_id;
        }

        public void setTo_user_id(String to_user_id) {
            this.to_user_id = to_user_id;
        }

        public String getTo_username() {
            return to_username;
        }

        public void setTo_username(String to_username) {
            this.to_username = to_username;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
