/*
 * Maps a paged friend-list reply. data carries a list of PersonFriendData and a total count. Each
 * entry holds user fields plus two follow flags, is_follow and is_followed, all kept as strings,
 * and only the entries are Serializable.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class PersonFriendListDataReturn extends BaseReturn {

    @Expose
    private FriendListData data;

    public FriendListData getData() {
        return data;
    }

    public void setData(FriendListData data) {
        this.data = data;
    }

    public static class FriendListData {

        @Expose
        private List<PersonFriendData> list;
        /**
         * A missing key leaves 0, and nothing keeps it equal to list.size().
         */
        @Expose
        private int total;

        public List<PersonFriendData> getList() {
            return list;
        }

        public void setList(List<PersonFriendData> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Holds both id and user_id as separate fields, and nothing here ties them together, so take
     * care which one a caller sends back.
     */
    public static class PersonFriendData implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String avatar;
        @Expose
        private String id;
        /**
         * Strings, not booleans: Gson stores the raw text, so a check must compare against the
         * exact value the reply uses, and null means the key was absent.
         */
        @Expose
        private String is_follow;
        @Expose
        private String is_followed;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }

        public String getIs_followed() {
            return is_followed;
        }

        public void setIs_followed(String is_followed) {
            this.is_followed = is_followed;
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
