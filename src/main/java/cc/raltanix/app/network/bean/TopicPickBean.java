/*
 * Holds a topic picker response that extends BaseReturn. Its data holds two lists of
 * SearchTopicBean, topic_history and topic_hot, each with a plain getter and setter.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.ui.search.bean.SearchTopicBean;

import java.util.List;

public class TopicPickBean extends BaseReturn {

    private TopicPickData data;

    public TopicPickData getData() {
        return data;
    }

    public void setData(TopicPickData data) {
        this.data = data;
    }

    /**
     * This is an inner class, not a static one. Every TopicPickData instance is therefore tied to
     * an enclosing TopicPickBean, and code outside cannot create one with a plain new.
     */
    public class TopicPickData {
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
