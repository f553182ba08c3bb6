/*
 * Holds a group of users attached to a post: a count, an isself flag, a list of UserBean entries
 * and a personal user name and id. The outer class and UserBean each offer an objectFromData
 * factory that parses a JSON string with Gson, which fills fields by their declared names. Both
 * implement Serializable, so the whole group, including every UserBean in rlist, can be serialized
 * together.
 */
package cc.raltanix.app.network.bean.thread;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class FwUsersBean implements Serializable {

    private String       count;
    private String       isself;// 1 / 0
    private List<UserBean> rlist;

    private String personal_username;
    private String personal_userid;

    /**
     * Creates a new Gson instance on every call. Malformed JSON makes Gson throw
     * JsonSyntaxException instead of returning a partly filled bean.
     */
    public static FwUsersBean objectFromData(String json) {

        return new Gson().fromJson(json, FwUsersBean.class);
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Named isself() rather than getIsself(), and it returns the raw string. BeanUtil writes "1"
     * or "0" here, so callers compare against those values themselves.
     */
    public String isself() {
        return isself;
    }

    public void setIsself(String isself) {
        this.isself = isself;
    }

    public List<UserBean> getRlist() {
        return rlist;
    }

    public void setRlist(List<UserBean> rlist) {
        this.rlist = rlist;
    }

    public String getPersonal_username() {
        return personal_username;
    }

    public void setPersonal_username(String personal_username) {
        this.personal_username = personal_username;
    }

    public String getPersonal_userid() {
        return personal_userid;
    }

    public void setPersonal_userid(String personal_userid) {
        this.personal_userid = personal_userid;
    }

    /**
     * Leaves out personal_username and personal_userid, so two beans that differ only in those
     * fields print the same.
     */
    @Override
    public String toString() {
        return "FwUsersBean{" +
               "count='" + count + '\'' +
               ", isself='" + isself + '\'' +
               ", rlist=" + rlist +
               '}';
    }

    public static class UserBean implements Serializable {
        private String user_id;
        private String user_name;
        private String avatar;
        private String created;
        /**
         * vip_type has a getter but no setter and does not appear in toString.
         */
        private String vip_type;

        public String getVip_type() {
            return vip_type;
        }

        /**
         * Parses a single user on its own with a new Gson, independent of any enclosing
         * FwUsersBean.
         */
        public static UserBean objectFromData(String json) {

            return new Gson().fromJson(json, UserBean.class);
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

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        /**
         * Prints only user_id, user_name and avatar; created and vip_type are left out.
         */
        @Override
        public String toString() {
            return "UserBean{" +
                   "user_id='" + user_id + '\'' +
                   ", user_name='" + user_name + '\'' +
                   ", avatar='" + avatar + '\'' +
                   '}';
        }
    }
}
