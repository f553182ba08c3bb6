/*
 * Maps a paged reply listing blocked users. data holds a list of PersonBlackData entries and a
 * total count, and each entry carries avatar, username, vip_type and user_id as strings. JSON keys
 * must match the field names exactly, and a reply without a data object leaves data null.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class PersonBlackListDataReturn extends BaseReturn {

    @Expose
    private BlackListData data;

    public BlackListData getData() {
        return data;
    }

    public void setData(BlackListData data) {
        this.data = data;
    }

    public static class BlackListData {

        @Expose
        private List<PersonBlackData> list;
        /**
         * Parsed apart from list; a missing key gives 0 rather than an error.
         */
        @Expose
        private int total;

        public List<PersonBlackData> getList() {
            return list;
        }

        public void setList(List<PersonBlackData> list) {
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
     * Serializable with a fixed id, so one entry can be handed on by Java serialization without
     * its page. vip_type is kept as text, so any level check is done by callers.
     */
    public static class PersonBlackData implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String avatar;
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
