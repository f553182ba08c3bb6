package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import java.io.Serializable;
import java.util.List;

public class ThreadForwardListBean extends BaseReturn {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {

        private int totalCount;
        private List<ListEntity> list;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public static class ListEntity implements Serializable {

            private static final long serialVersionUID = 1L;

            private String id;
            private String threadid;
            private String threadType;
            private String user_id;
            private String username;
            private String avatar;
            private String vip_type;
            private String content;
            private String created;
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
