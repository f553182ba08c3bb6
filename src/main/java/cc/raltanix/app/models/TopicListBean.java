/*
 * Wraps a plain topic list response in which data.list holds TopicListDataReturn.TopicListData
 * items. Its fields carry no @Expose.
 */
package cc.raltanix.app.models;

import java.io.Serializable;
import java.util.List;

public class TopicListBean extends BaseReturn {
    private TopicList data;

    public TopicList getData() {
        return data;
    }

    public void setData(TopicList data) {
        this.data = data;
    }

    /**
     * This class is inner, not static, so each instance references its enclosing TopicListBean.
     */
    public class TopicList implements Serializable {
        private List<TopicListDataReturn.TopicListData> list;

        public List<TopicListDataReturn.TopicListData> getList() {
            return list;
        }

        public void setList(List<TopicListDataReturn.TopicListData> list) {
            this.list = list;
        }
    }
}
