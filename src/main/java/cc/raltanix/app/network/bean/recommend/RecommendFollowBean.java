/*
 * Holds a parsed response whose data is a list of titled sections. Each section has its own list
 * of user entries carrying id, name, avatar, sex, vip type, description and a numeric follow
 * marker. Gson fills both levels from same-named keys, and an absent data or list key leaves null,
 * so callers walk getData() and then each section's getList(), checking for null.
 */
package cc.raltanix.app.network.bean.recommend;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class RecommendFollowBean extends BaseReturn {

    @Expose
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Unlike most data wrappers in this package, this one is Serializable, so a whole section,
     * title and users together, can go through Java serialization.
     */
    public static class DataEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String title;
        @Expose
        private List<ListEntity> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the list field itself, so changes made by the caller land in this section.
         */
        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public static class ListEntity implements Serializable {

            private static final long serialVersionUID = 1L;

            @Expose
            private String user_id;
            @Expose
            private String username;
            @Expose
            private String avatar;
            /**
             * Stays a raw String; nothing here maps it to a fixed set of values.
             */
            @Expose
            private String sex;
            @Expose
            private String vip_type;
            @Expose
            private String description;
            /**
             * An int here, 0 when absent, whereas OfficialListBean keeps the same key as a String,
             * so code shared between the two cannot read it the same way.
             */
            @Expose
            private int is_follow;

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

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getVip_type() {
                return vip_type;
            }

            public void setVip_type(String vip_type) {
                this.vip_type = vip_type;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getIs_follow() {
                return is_follow;
            }

            public void setIs_follow(int is_follow) {
                this.is_follow = is_follow;
            }
        }
    }
}
