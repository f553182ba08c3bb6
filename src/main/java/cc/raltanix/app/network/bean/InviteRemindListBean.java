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

            public String getLastid() {
                return lastid;
            }

            public void setLastid(String lastid) {
                this.lastid = lastid;
            }
        }
    }
}
