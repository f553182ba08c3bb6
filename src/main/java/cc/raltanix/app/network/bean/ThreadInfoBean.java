/*
 * Holds one thread's detail response. data is a PostFeedBean.PostDataBean subtype that adds
 * comment and forward counts as Strings and a zan object listing users with id, name, avatar and
 * vip type. Gson also maps fields declared on a superclass, so one data object in the JSON fills
 * both the inherited fields and the ones added here.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class ThreadInfoBean extends BaseReturn {

    @Expose
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * As a subtype, this detail object can be passed wherever a PostDataBean is expected, with the
     * extra counts and user list on top.
     */
    public static class DataEntity extends PostFeedBean.PostDataBean {

        /**
         * Counts are Strings, so they need parsing before arithmetic and are null, not 0, when the
         * key is missing.
         */
        @Expose
        private String commentCount;
        @Expose
        private String forwardCount;
        /**
         * A wrapper object around the list rather than a list itself, so the JSON must nest the
         * users under zan and then list.
         */
        @Expose
        private ZanEntity zan;

        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public String getForwardCount() {
            return forwardCount;
        }

        public void setForwardCount(String forwardCount) {
            this.forwardCount = forwardCount;
        }

        public ZanEntity getZan() {
            return zan;
        }

        public void setZan(ZanEntity zan) {
            this.zan = zan;
        }

        public static class ZanEntity implements Serializable {

            private static final long serialVersionUID = 1L;

            @Expose
            private List<ListEntity> list;

            public List<ListEntity> getList() {
                return list;
            }

            public void setList(List<ListEntity> list) {
                this.list = list;
            }

            /**
             * Each user entry holds four Strings and is Serializable, as is ZanEntity, so the zan
             * object can be Java-serialized as long as its list implementation is.
             */
            public static class ListEntity implements Serializable {

                private static final long serialVersionUID = 1L;

                @Expose
                private String user_id;
                @Expose
                private String username;
                @Expose
                private String avatar;
                @Expose
                private String vip_type;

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
            }
        }
    }
}
