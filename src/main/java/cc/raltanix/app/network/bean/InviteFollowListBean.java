/*
 * Holds a response that extends BaseReturn and wraps one DataEntity: an invited count, a limit
 * count and a list of ImUserBean users, each reached through plain accessors.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

import im.im.data.bean.ImUserBean;

import java.util.List;

public class InviteFollowListBean extends BaseReturn {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Both counts are primitive ints, so an unset count reads 0 rather than null, while the
         * list stays null until it is set.
         */
        private int           invited_count;
        private int           limit_count;
        private List<ImUserBean> list;

        public void setInvited_count(int invited_count) {
            this.invited_count = invited_count;
        }

        public void setLimit_count(int limit_count) {
            this.limit_count = limit_count;
        }

        public void setList(List<ImUserBean> list) {
            this.list = list;
        }

        public int getInvited_count() {
            return invited_count;
        }

        public int getLimit_count() {
            return limit_count;
        }

        public List<ImUserBean> getList() {
            return list;
        }

    }
}
