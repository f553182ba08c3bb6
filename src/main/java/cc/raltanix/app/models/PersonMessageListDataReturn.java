/*
 * Maps a paged reply of conversation summaries. data holds a list of PersonMessageData and a total
 * count, and each summary carries user_id, username, avatar, vip_type, a count, the last message
 * text and its time interval, all as strings. The nested MessageListData and PersonMessageData
 * have the same simple names as the nested classes in PersonMsgEntity but are different types, so
 * name them through the outer class to avoid mixing them up.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class PersonMessageListDataReturn extends BaseReturn {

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
     * A plain parsed summary with no database annotations, unlike the class of the same name in
     * PersonMsgEntity.
     */
    public static class PersonMessageData implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String user_id;
        @Expose
        private String username;
        @Expose
        private String avatar;
        @Expose
        private String vip_type;
        /**
         * count is text, so parse it before doing arithmetic, and treat null as a missing key.
         */
        @Expose
        private String count;
        @Expose
        private String last_message;
        /**
         * Only a string; nothing in this class parses it into a time.
         */
        @Expose
        private String last_message_time_interval;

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

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getLast_message() {
            return last_message;
        }

        public void setLast_message(String last_message) {
            this.last_message = last_message;
        }

        public String getLast_message_time_interval() {
            return last_message_time_interval;
        }

        public void setLast_message_time_interval(String last_message_time_interval) {
            this.last_message_time_interval = last_message_time_interval;
        }
    }
}
