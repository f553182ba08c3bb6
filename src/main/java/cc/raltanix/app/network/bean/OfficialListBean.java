/*
 * Holds a parsed list response of user profiles. data wraps one list, and each entry has a user
 * id, name, avatar, signature, description, role, vip type and follow marker, all kept as Strings.
 * Gson maps each same-named JSON key onto these fields directly, and nothing here converts or
 * checks them, so what each value means is left to the callers.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class OfficialListBean extends BaseReturn {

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
         * Returned as the live list, so callers that sort or filter it in place change this bean's
         * data.
         */
        @Expose
        private List<ListEntity> list;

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
            /**
             * The key here is username, while InviteMeListBean uses user_name; each class reads
             * only its own spelling, so a mismatched key leaves the field null.
             */
            @Expose
            private String username;
            @Expose
            private String avatar;
            @Expose
            private String signature;
            @Expose
            private String description;
            @Expose
            private String role;
            @Expose
            private String vip_type;
            /**
             * is_follow is a String here, whereas RecommendFollowBean keeps a field of the same
             * name as an int, so the two must be compared differently.
             */
            @Expose
            private String is_follow;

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

            public String getSignature() {
                return signature;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public String getVip_type() {
                return vip_type;
            }

            public void setVip_type(String vip_type) {
                this.vip_type = vip_type;
            }

            public String getIs_follow() {
                return is_follow;
            }

            public void setIs_follow(String is_follow) {
                this.is_follow = is_follow;
            }
        }
    }
}
