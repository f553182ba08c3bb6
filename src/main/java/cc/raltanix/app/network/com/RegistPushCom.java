/*
 * Registers a push register id with the server through BaseCom.postStringParams, which posts the
 * map to the root host with "ac" naming the action. MJsonUtil parses the reply as ActionReturn,
 * and the register id is saved to shared preferences only on its onResponse path. Network errors
 * and parse errors are both ignored, so the id simply stays unsaved.
 */
package cc.raltanix.app.network.com;

import android.content.Context;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class RegistPushCom extends BaseCom {

    /**
     * context and registerId are final because the anonymous callbacks below capture them.
     */
    public static void registerPush(final Context context, Object tag, final String registerId) {
        Map<String, String> params = new HashMap<>();
        params.put("ac","getUpdated");
        params.put("user_id",GlobalVariable.getInstance().getUserId());
        params.put("register_id",registerId);
        // The "type" field carries the push platform from GlobalVariable.
        params.put("type",GlobalVariable.getInstance().getPushPlatform());
        postStringParams(tag,params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //成功则保存
                MJsonUtil.parseJson(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onResponse(Object obj) {
                        // Reached only through MJsonUtil's onResponse, so the id is stored only
                        // after a reply has parsed as ActionReturn.
                        SharePreferenceUtil.setMipushRegisterId(context, registerId);
                    }

                    @Override
                    public void onError(int code, String errMsg) {

                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
