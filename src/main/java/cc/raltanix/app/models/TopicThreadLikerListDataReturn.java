/*
 * Gson model for a liker list response: data carries TopicThreadLikerData entries with two
 * separate int counters, total and count, on top of BaseReturn.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class TopicThreadLikerListDataReturn extends BaseReturn {

    @Expose
    private LikerListData data;

    public LikerListData getData() {
        return data;
    }

    public void setData(LikerListData data) {
        this.data = data;
    }

    public static class LikerListData {

        /**
         * Null, not empty, when the key is absent.
         */
        @Expose
        private List<TopicThreadLikerData> list;
        /**
         * total and count are parsed independently; a missing key leaves 0, so 0 may mean absent
         * rather than empty.
         */
        @Expose
        private int total;
        @Expose
        private int count;

        public List<TopicThreadLikerData> getList() {
            return list;
        }

        public void setList(List<TopicThreadLikerData> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Serializable on its own with serialVersionUID 1L; LikerListData is not.
     */
    public static class TopicThreadLikerData implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String avatar;
        @Expose
        private String city;
        /**
         * Strings for id and user_id keep large numeric ids exact.
         */
        @Expose
        private String id;
        /**
         * Stored as received; nothing in this class orders or compares entries by it.
         */
        @Expose
        private String lastid;
        /**
         * user_name and username are two keys mapped to two fields; Gson fills each only from its
         * own key, so either may be null while the other is set.
         */
        @Expose
        private String user_name;
        @Expose
        private String username;
        /**
         * A string, so Gson accepts a JSON number here too; compare it as text.
         */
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

        public String getLastid() {
            return lastid;
        }

        public void setLastid(String lastid) {
            this.lastid = lastid;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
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
