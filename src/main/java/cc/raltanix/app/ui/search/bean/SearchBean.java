/*
 * Holds a search response: the BaseReturn fields plus a data object carrying a list of users and a
 * list of topics. The topic search screen reads only getData().getTopic(), and it does so without
 * a null check on data.
 */
package cc.raltanix.app.ui.search.bean;

import cc.raltanix.app.models.BaseReturn;

import java.io.Serializable;
import java.util.List;

public class SearchBean extends BaseReturn {

    private SearchData data;

    public SearchData getData() {
        return data;
    }

    public void setData(SearchData data) {
        this.data = data;
    }

    /**
     * Serializable payload whose two lists are filled independently, so either one may be null.
     */
    public static class SearchData implements Serializable {

        private List<SearchUserBean> user;

        private List<SearchTopicBean> topic;

        public List<SearchUserBean> getUser() {
            return user;
        }

        public void setUser(List<SearchUserBean> user) {
            this.user = user;
        }

        public List<SearchTopicBean> getTopic() {
            return topic;
        }

        public void setTopic(List<SearchTopicBean> topic) {
            this.topic = topic;
        }
    }


}
