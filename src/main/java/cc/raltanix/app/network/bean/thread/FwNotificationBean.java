/*
 * Holds a notification feed response that extends BaseReturn. data wraps a list of
 * PostFeedBean.PostDataBean items, while total sits beside data at the top level rather than
 * inside it.
 */
package cc.raltanix.app.network.bean.thread;

import cc.raltanix.app.models.BaseReturn;

import java.io.Serializable;
import java.util.List;

public class FwNotificationBean extends BaseReturn {

    private FwNotificationDataBean data;
    /**
     * total is a string, so a caller must parse it before using it as a number.
     */
    private String total;

    public FwNotificationDataBean getData() {
        return data;
    }

    public void setData(FwNotificationDataBean data) {
        this.data = data;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public static class FwNotificationDataBean implements Serializable{
        private List<PostFeedBean.PostDataBean> list;

        public List<PostFeedBean.PostDataBean> getList() {
            return list;
        }

        public void setList(List<PostFeedBean.PostDataBean> list) {
            this.list = list;
        }
    }

}
