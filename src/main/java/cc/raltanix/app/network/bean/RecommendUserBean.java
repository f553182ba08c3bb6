/*
 * Holds a recommendation response that extends BaseReturn. Its data pairs a list of topic
 * categories with a list of RecommendUserPost entries, and each entry gives a type, a lastid, one
 * RUserBean and a list of PostBean posts. Both nested classes implement Serializable, so the data
 * can be serialized as a whole only if the element types they reference are serializable too.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.RUserBean;
import cc.raltanix.app.ui.topic.bean.TopicCategoryBean;

import java.io.Serializable;
import java.util.List;

public class RecommendUserBean extends BaseReturn {

    private RecommendUserData data;

    public RecommendUserData getData() {
        return data;
    }

    public void setData(RecommendUserData data) {
        this.data = data;
    }

    public static class RecommendUserData implements Serializable {

        private List<TopicCategoryBean.CateListData> category_list;
        private List<RecommendUserPost> user_list;

        public List<TopicCategoryBean.CateListData> getCategory_list() {
            return category_list;
        }

        public void setCategory_list(List<TopicCategoryBean.CateListData> category_list) {
            this.category_list = category_list;
        }

        public List<RecommendUserPost> getUser_list() {
            return user_list;
        }

        public void setUser_list(List<RecommendUserPost> user_list) {
            this.user_list = user_list;
        }

    }

    /**
     * Carries the same type, lastid, user_info and tru_info fields as PostFeedBean.PostDataBean,
     * under the same names and types.
     */
    public static class RecommendUserPost implements Serializable {

        private String type;
        private String lastid;

        private RUserBean user_info;
        /**
         * Each entry holds a list of posts rather than a single post; this list is null until it
         * is set.
         */
        private List<PostBean> tru_info;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLastid() {
            return lastid;
        }

        public void setLastid(String lastid) {
            this.lastid = lastid;
        }

        public RUserBean getUser_info() {
            return user_info;
        }

        public void setUser_info(RUserBean user_info) {
            this.user_info = user_info;
        }

        public List<PostBean> getTru_info() {
            return tru_info;
        }

        public void setTru_info(List<PostBean> tru_info) {
            this.tru_info = tru_info;
        }
    }
}
