/*
 * Holds one page of comments: data carries a total count next to the list of comment entries. Each
 * entry names its author, a target user, the content and a created value, all as Strings. Gson
 * fills the fields from same-named keys. totalCount and the list are read independently, so the
 * list size need not equal the total.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class ThreadCommentListBean extends BaseReturn {

    @Expose
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {

        /**
         * An int that stays 0 if missing; it is not computed from comments, so for example a
         * totalCount of 45 with 20 entries in comments leaves a difference of 25.
         */
        @Expose
        private int totalCount;
        @Expose
        private List<CommentsEntity> comments;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<CommentsEntity> getComments() {
            return comments;
        }

        public void setComments(List<CommentsEntity> comments) {
            this.comments = comments;
        }

        /**
         * Entries are Serializable with only String fields, so Java serialization of one entry
         * needs nothing else; DataEntity itself is not Serializable.
         */
        public static class CommentsEntity implements Serializable {

            private static final long serialVersionUID = 1L;

            @Expose
            private String id;
            @Expose
            private String user_id;
            @Expose
            private String username;
            @Expose
            private String avatar;
            @Expose
            private String vip_type;
            /**
             * Both stay null when their keys are absent, and each is read on its own, so one may
             * be set without the other.
             */
            @Expose
            private String to_user_id;
            @Expose
            private String to_username;
            @Expose
            private String content;
            /**
             * A String here, not a number as in InviteRemindListBean, so any time arithmetic must
             * parse it first.
             */
            @Expose
            private String created;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getVip_type() {
                return vip_type;
            }

            public void setVip_type(String vip_type) {
                this.vip_type = vip_type;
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
        }
    }
}
