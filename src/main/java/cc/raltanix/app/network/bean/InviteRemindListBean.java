/*
 * Holds a parsed list response of topic entries. data wraps one list, and each entry has topic id,
 * name and type as text, a created value, two counters, an ignore flag and a nested users object
 * with a name and a count. Gson fills every level from same-named JSON keys, including the nested
 * UsersEntity. Absent objects and lists stay null, and absent numbers and booleans stay at 0 or
 * false. Callers reach a user name through getData().getList(), then getUsers(), checking each
 * step for null.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class InviteRemindListBean extends BaseReturn {

    @Expose
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {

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
            private String lastid;
            @Expose
            private String topic_id;
            @Expose
            private String topic_name;
            @Expose
            private String topic_type;
            /**
             * A long, so a value beyond the int range still fits; unlike the String created field
             * in other beans in this package, it is read as a number.
             */
            @Expose
            private long created;
            /**
             * Both counters stay 0 when the key is missing, which cannot be told apart from a real
             * zero.
             */
            @Expose
            private int thread_count;
            @Expose
            private int follow_count;
            /**
             * The setter is setIgnore and the getter isIgnore, but Gson uses only the field name
             * ignore as the key.
             */
            @Expose
            private boolean ignore;
            /**
             * A single nested object rather than a list; it must also be Serializable, which
             * UsersEntity is, or Java serialization of an entry with a non-null users value would
             * fail.
             */
            @Expose
            private UsersEntity users;

            public String getLastid() {
                return lastid;
            }

            public void setLastid(String lastid) {
                this.lastid = lastid;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public String getTopic_name() {
                return topic_name;
            }

            public void setTopic_name(String topic_name) {
                this.topic_name = topic_name;
            }

            public String getTopic_type() {
                return topic_type;
            }

            public void setTopic_type(String topic_type) {
                this.topic_type = topic_type;
            }

            public long getCreated() {
                return created;
            }

            public void setCreated(long created) {
                this.created = created;
            }

            public int getThread_count() {
                return thread_count;
            }

            public void setThread_count(int thread_count) {
                this.thread_count = thread_count;
            }

            public int getFollow_count() {
                return follow_count;
            }

            public void setFollow_count(int follow_count) {
                this.follow_count = follow_count;
            }

            public boolean isIgnore() {
                return ignore;
            }

            public void setIgnore(boolean ignore) {
                this.ignore = ignore;
            }

            public UsersEntity getUsers() {
                return users;
            }

            public void setUsers(UsersEntity users) {
                this.users = users;
            }

            public static class UsersEntity implements Serializable {

                private static final long serialVersionUID = 1L;

                @Expose
                private String user_name;
                /**
                 * Separate from the outer thread_count and follow_count, and stays 0 if absent.
                 */
                @Expose
                private int count;

                public String getUser_name() {
                    return user_name;
                }

                public void setUser_name(String user_name) {
                    this.user_name = user_name;
                }

                public int getCount() {
                    return count;
                }

                public void setCount(int count) {
                    this.count = count;
                }
            }
        }
    }
}
