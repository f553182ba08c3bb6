/*
 * Holds a search recommendation response whose payload is a list of banner entries, reusing the ad
 * type from the topic discovery model.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SearchCommendListReturn extends BaseReturn implements Serializable {

    @Expose
    private SearchCommendList data;

    public SearchCommendList getData() {
        return data;
    }

    public void setData(SearchCommendList data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing return
     * object, and Java serialization writes that object too.
     */
    public class SearchCommendList implements Serializable{
        @Expose
        private List<TopicListFindDataReturn.TopicListFindAd> list_banner;

        public List<TopicListFindDataReturn.TopicListFindAd> getList_banner() {
            return list_banner;
        }

        public void setList_banner(List<TopicListFindDataReturn.TopicListFindAd> list_banner) {
            this.list_banner = list_banner;
        }

    }

}
