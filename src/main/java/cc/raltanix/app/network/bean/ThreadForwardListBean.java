/*
 * Holds one page of forward entries: data carries a total count and a list. Each entry has its own
 * id, a thread id and type, author fields, content, a created value and a boolean flag. Gson fills
 * the fields from JSON keys spelled exactly as the fields, which mix styles such as threadid,
 * threadType and user_id, so a key with other casing is ignored and leaves the field null.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class ThreadForwardListBean extends BaseReturn {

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
         * Stays 0 when absent; it is not derived from list, so it can differ from list.size().
         */
        @Expose
        private int totalCount;
        @Expose
        private List<ListEntity> list;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Returns the field itself, which is null when the list key is missing.
         */
        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /**
         * An entry holds only String and boolean fields, so it can be serialized on its own; the
         * enclosing DataEntity does not implement Serializable.
         */
        public static class ListEntity implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * id and threadid come from different keys and can differ; nothing here links them.
             */
            @Expose
            private String id;
            @Expose
            private String threadid;
            /**
             * The only camel-cased name among the entry's multi-word keys, so the response must
             * send threadType exactly.
             */
            @Expose
            private String threadType;
            @Expose
            private String user_id;
            @Expose
            private String username;
            @Expose
            private String avatar;
            @Expose
            private String vip_type;
            @Expose
            private String content;
            @Expose
            private String created;
            /**
             * Gson uses the field name isForward as the key, not isForward() or setForward, and an
             * absent key leaves false.
             */
            @Expose
            private boolean isForward;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getThreadid() {
                return threadid;
            }

            public void setThreadid(String threadid) {
                this.threadid = threadid;
            }

            public String getThreadType() {
                return threadType;
            }

            public void setThreadType(String threadType) {
                this.threadType = threadType;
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

            public boolean isForward() {
                return isForward;
            }

            public void setForward(boolean isForward) {
                this.isForward = isForward;
            }
        }
    }
}
