/*
 * Maps a paged reply of user entries. data holds a list of TopicDetailsFollowData, each with
 * avatar, city, id, role, username, vip_type and user_id as strings, and a total. Only the entries
 * are Serializable, and each JSON key must match its field name exactly.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class TopicDetailsFollowListReturn extends BaseReturn {

    @Expose
    private FollowListData data;

    public FollowListData getData() {
        return data;
    }

    public void setData(FollowListData data) {
        this.data = data;
    }

    public static class FollowListData {

        @Expose
        private List<TopicDetailsFollowData> list;
        /**
         * Unlike the other list replies, total is a String here. Gson's String adapter accepts
         * either a JSON number or a string, so callers must parse it and handle null when the key
         * is missing.
         */
        @Expose
        private String total;

        public List<TopicDetailsFollowData> getList() {
            return list;
        }

        public void setList(List<TopicDetailsFollowData> list) {
            this.list = list;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    public static class TopicDetailsFollowData implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String avatar;
        @Expose
        private String city;
        /**
         * id and user_id are two separate fields, and which one an action needs is up to the
         * caller.
         */
        @Expose
        private String id;
        /**
         * role and vip_type are raw text, and nothing here maps them to levels or permissions.
         */
        @Expose
        private String role;
        @Expose
        private String username;
        @Expose
        private String vip_type;
        @Expose
        private String user_id;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
