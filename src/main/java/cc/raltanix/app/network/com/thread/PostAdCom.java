/*
 * Sends an ad-block request for a user and ad id to /v1/ad/block with BaseReturn as the response
 * type; both listeners have empty bodies, so neither the reply nor an error reaches the caller.
 */
package cc.raltanix.app.network.com.thread;

import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.network.com.BaseCom;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.im.RequestParams;

public class PostAdCom extends BaseCom {

    public static void blockAdRequest(Object tag, String adId, String userId) {

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("aid", adId);

        postRequest(tag, "/v1/ad/block", params, BaseReturn.class, new Response.Listener<BaseReturn>() {
            @Override
            public void onResponse(BaseReturn baseReturn) {

            };
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            };
        });
    }
}
