/*
 * Maps a page of follower notifications: data wraps a list of records and a total count. Each
 * record holds one user's avatar, city, follow status, role, name, VIP type and id, all as
 * strings. Only the record class is Serializable.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class MessageNotificationFansReturn extends BaseReturn {

    @Expose
    private FansListData data;

    public FansListData getData() {
        return data;
    }

    public void setData(FansListData data) {
        this.data = data;
    }

    public static class FansListData {

        /**
         * list is null, not empty, when the key is missing.
         */
        @Expose
        private List<MessageNotificationFansData> list;
        /**
         * total is a primitive int, so a missing key reads as 0 and cannot be told apart from a
         * real zero.
         */
        @Expose
        private int total;

        public List<MessageNotificationFansData> getList() {
            return list;
        }

        public void setList(List<MessageNotificationFansData> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class MessageNotificationFansData implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String avatar;
        @Expose
        private String city;
        /**
         * is_followed is a string rather than a boolean, so callers compare its text. A missing
         * key leaves null, so callers should put the literal first or check for null before
         * calling equals on the field.
         */
        @Expose
        private String is_followed;
        @Expose
        private String role;
        @Expose
        private String username;
        @Expose
        private String vip_type;
        /**
         * user_id is kept as a string and is not parsed here.
         */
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

        public String getIs_followed() {
            return is_followed;
        }

        public void setIs_followed(String is_followed) {
            this.is_followed = is_followed;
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
