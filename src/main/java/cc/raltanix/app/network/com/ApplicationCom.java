package cc.raltanix.app.network.com;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;

import com.android.volley.Response;

import im.net.http.RequestParams;

public class ApplicationCom extends BaseCom{

    /**
     * Sends the current user id, plus the plan under the key "plan", to
     * "/v1/application/abset".
     */
    public static void requestApplication(Object tag, String plan, Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
        // 请求参数
    	RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("plan", plan);

		// 请求地址
		postRequest(tag, "/v1/application/abset", params, ActionReturn.class, listener, errorListener);
    }
}
