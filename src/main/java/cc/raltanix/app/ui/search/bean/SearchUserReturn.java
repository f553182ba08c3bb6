/*
 * Holds a user search response: the BaseReturn fields plus a Serializable data object whose only
 * member is a list of SearchUserMoreBean entries.
 */
package cc.raltanix.app.ui.search.bean;

import cc.raltanix.app.models.BaseReturn;

import java.io.Serializable;
import java.util.List;

public class SearchUserReturn extends BaseReturn {

    private  SearchUserData data;

    public SearchUserData getData() {
        return data;
    }

    public void setData(SearchUserData data) {
        this.data = data;
    }

    /**
     * Unlike SearchBean.SearchData, this data object carries users only and has no topic list.
     */
    public static class SearchUserData implements Serializable {

        private List<SearchUserMoreBean> user;

        public List<SearchUserMoreBean> getUser() {
            return user;
        }

        public void setUser(List<SearchUserMoreBean> user) {
            this.user = user;
        }
    }


}
