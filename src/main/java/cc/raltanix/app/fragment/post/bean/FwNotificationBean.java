/*
 * Response wrapper, on top of BaseReturn, whose data holds a list of PostFeedBean.PostDataBean
 * feed items, alongside a total count.
 */
package cc.raltanix.app.fragment.post.bean;

import cc.raltanix.app.entitys.BaseReturn;

import java.io.Serializable;
import java.util.List;

public class FwNotificationBean extends BaseReturn {

    private FwNotificationDataBean data;
    /**
     * The total is kept as text, so callers must parse it before doing any arithmetic.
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

    public static class FwNotificationDataBean implements Serializable {
        private List<PostFeedBean.PostDataBean> list;

        public List<PostFeedBean.PostDataBean> getList() {
            return list;
        }

        public void setList(List<PostFeedBean.PostDataBean> list) {
            this.list = list;
        }

    }
}
