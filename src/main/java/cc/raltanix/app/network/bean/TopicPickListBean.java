/*
 * Holds a response that extends BaseReturn and has the same shape as TopicPickBean: data holds
 * topic_history and topic_hot lists of SearchTopicBean. It is a separate type, so the two cannot
 * be passed in place of each other.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.ui.search.bean.SearchTopicBean;

import java.util.List;

public class TopicPickListBean extends BaseReturn {

    private TopicPickListData data;

    public TopicPickListData getData() {
        return data;
    }

    public void setData(TopicPickListData data) {
        this.data = data;
    }

    /**
     * This is an inner class, not a static one. Each TopicPickListData is bound to an enclosing
     * TopicPickListBean, and creating one from outside needs an instance of that bean.
     */
    public class TopicPickListData {

        private List<SearchTopicBean> topic_history;

        public List<SearchTopicBean> getTopic_history() {
            return topic_history;
        }

        public void setTopic_history(List<SearchTopicBean> topic_history) {
            this.topic_history = topic_history;
        }

        public List<SearchTopicBean> getTopic_hot() {
            return topic_hot;
        }

        public void setTopic_hot(List<SearchTopicBean> topic_hot) {
            this.topic_hot = topic_hot;
        }

        private List<SearchTopicBean> topic_hot;
    }
}
