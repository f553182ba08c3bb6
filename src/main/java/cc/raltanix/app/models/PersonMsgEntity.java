/*
 * Serves two roles for chat messages. Gson reads a reply into data, a page of PersonMessageData,
 * and ORMLite maps that same PersonMessageData to table columns through @DatabaseField. The two
 * annotation sets differ: my_id and others_id are columns but not @Expose, while showCreateTime
 * and userSelf are neither. A row read back from the database therefore always starts with both
 * flags false.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;
import java.util.List;

public class PersonMsgEntity extends BaseReturn {

    @Expose
    private MessageListData data;

    public MessageListData getData() {
        return data;
    }

    public void setData(MessageListData data) {
        this.data = data;
    }

    public static class MessageListData {

        @Expose
        private List<PersonMessageData> list;
        @Expose
        private int total;

        public List<PersonMessageData> getList() {
            return list;
        }

        public void setList(List<PersonMessageData> list) {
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
     * ORMLite builds rows with the implicit no-arg constructor and sets fields by reflection. That
     * is how username gets a value from a row or from JSON even though it has no setter.
     */
    public static class PersonMessageData implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Every column here is a String, ids and created included, so they are stored as text and
         * compare as text, where "10" sorts before "9".
         */
        @Expose
        @DatabaseField
        private String id;
        @Expose
        @DatabaseField
        private String content;
        @Expose
        @DatabaseField
        private String created;
        @Expose
        @DatabaseField
        private String avatar;
        @Expose
        @DatabaseField
        private String vip_type;
        /** the conversation pair that PersonMsgInfoDao stamps on each stored message */
        @DatabaseField
        private String my_id;
        @DatabaseField
        private String others_id;
        @Expose
        @DatabaseField
        private String user_id;
        @Expose
        @DatabaseField
        private String username;
        /** set by the chat screen: whether the row shows its time, and whether it is the user's own */
        private boolean showCreateTime;
        private boolean userSelf;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public void setMy_id(String my_id) {
            this.my_id = my_id;
        }

        public void setOthers_id(String others_id) {
            this.others_id = others_id;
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

        public boolean isShowCreateTime() {
            return showCreateTime;
        }

        public void setShowCreateTime(boolean showCreateTime) {
            this.showCreateTime = showCreateTime;
        }

        public boolean isUserSelf() {
            return userSelf;
        }

        public void setUserSelf(boolean userSelf) {
            this.userSelf = userSelf;
        }
    }
}
