/*
 * Holds a parsed list response: data wraps one list, and each entry carries a lastid, user id,
 * name, avatar, city and vip type, all as Strings. Gson fills the fields directly from same-named
 * JSON keys, so renaming a field changes the key it reads unless a serialized-name annotation is
 * added.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class InviteMeListBean extends BaseReturn {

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
         * Null, not an empty list, when the response has no list key, so callers need a null check
         * before iterating.
         */
        @Expose
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /**
         * Only this entry type is Serializable; DataEntity is not, so a whole page cannot go
         * through Java serialization with this class alone.
         */
        public static class ListEntity implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * Every field is a String, so a JSON number is kept as its text and nothing here
             * parses or compares these values.
             */
            @Expose
            private String lastid;
            @Expose
            private String user_id;
            @Expose
            private String user_name;
            @Expose
            private String avatar;
            @Expose
            private String city;
            @Expose
            private String vip_type;

            public String getLastid() {
                return lastid;
            }

            public void setLastid(String lastid) {
                this.lastid = lastid;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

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

            public String getVip_type() {
                return vip_type;
            }

            public void setVip_type(String vip_type) {
                this.vip_type = vip_type;
            }
        }
    }
}
