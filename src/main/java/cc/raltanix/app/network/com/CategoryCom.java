/*
 * Category requests: the full category list, parsed into TopicCategoryBean, and the users
 * recommended under one category, parsed into RecommendUserBean, both posted through
 * BaseCom.postRequest.
 */
package cc.raltanix.app.network.com;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.RecommendUserBean;
import cc.raltanix.app.ui.topic.bean.TopicCategoryBean;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class CategoryCom extends BaseCom {

    /**
     * @describe 获取分类列表
     */
    public static void getCategoryList(Object tag,
                                       Response.Listener listener, Response.ErrorListener
                                               errorListener){
        // No params object is built here, so the request carries no user or paging fields of its
        // own.
        postRequest(tag, "/v1/category/list", null,TopicCategoryBean.class, listener,
                errorListener);
    }

    /**
     * @describe 获取某分类下推荐的用户
     */
    public static void getCategoryRecommendUsers(Object tag, String categoryId, String lastId,
                                                 Response.Listener listener, Response
                                                         .ErrorListener errorListener){
        // lastId is the paging cursor. The user id is read from GlobalVariable at call time rather
        // than taken from the caller.
        RequestParams params = new RequestParams();
        params.put("category_id", categoryId);
        params.put("lastid", lastId);
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        postRequest(tag, "/v1/category/recommend_user_info", params,RecommendUserBean.class,
                listener, errorListener);
    }

}
