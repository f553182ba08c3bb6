/*
 * Wraps the search endpoints as static helpers. Each helper fills a RequestParams form and passes
 * it to postRequest from BaseCom, along with the path, the class the response is parsed into, and
 * the caller's listeners. The tag travels with the request, and the parsed object or the error
 * reaches the caller through its listener pair. chooseTopics and chooseTopicsByKeyword post to the
 * same path but parse into different classes.
 */
package cc.raltanix.app.ui.search.net;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.SearchCommendListReturn;
import cc.raltanix.app.network.bean.TopicPickBean;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.search.bean.SearchBean;
import cc.raltanix.app.ui.search.bean.SearchUserReturn;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class SearchCom extends BaseCom {

    private static final String SEARCH_USERS = "/v1/search/user";
    private static final String SEARCH_CONTENT = "/v1/search/list";
    private static final String RECOMMEND_USERS = "/v1/search/recommend_list";
    private static final String CHOOSE_TOPICS = "/v1/search/topic_choose_list";

    /**
     * The page string is sent unchanged and the response is parsed as SearchBean.
     */
    public static void searchContent(Object tag, String keyword, String page, String currentUserId,
                                    Response.Listener listener, Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("user_id", currentUserId);
        postRequest(tag, SEARCH_CONTENT, params, SearchBean.class,
                listener, errorListener);
    }

    /**
     * The page string is sent as given. SearchMoreUserActivity passes "" for its first page, then
     * "2", "3" and so on. The response is parsed as SearchUserReturn.
     */
    public static void searchUsers(Object tag, String keyword, String page, String currentUserId,
                                    Response.Listener listener, Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("user_id", currentUserId);
        params.put("page", page);
        postRequest(tag, SEARCH_USERS, params, SearchUserReturn.class,
                listener, errorListener);
    }

    /**
     * Sends no keyword or page. rtype is passed through as given and the reply is parsed as
     * SearchCommendListReturn.
     */
    public static void recommendUsers(Object tag, String currentUserId, String rtype,
                                    Response.Listener listener, Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("user_id", currentUserId);
        params.put("rtype", rtype);
        postRequest(tag, RECOMMEND_USERS, params, SearchCommendListReturn.class,
                listener, errorListener);
    }

    /**
     * Always asks for page "1" and reads the user id from GlobalVariable, so the caller supplies
     * only the topic type.
     */
    public static void chooseTopics(Object tag, String topicType,
                                   Response.Listener listener, Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        params.put("page", "1");
        params.put("topic_type", topicType);
        postRequest(tag, CHOOSE_TOPICS, params, TopicPickBean.class,
                listener, errorListener);
    }
    /**
     * Posts to the same path as chooseTopics but adds a keyword and a caller-chosen page, and
     * parses into SearchBean rather than TopicPickBean. The listener must expect that type.
     */
    public static void chooseTopicsByKeyword(Object tag,String type, String page,String keyword,
                                   Response.Listener listener, Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        params.put("page", page);
        params.put("keyword", keyword);
        params.put("topic_type", type);
        postRequest(tag, CHOOSE_TOPICS, params, SearchBean.class,
                listener, errorListener);
    }

}
