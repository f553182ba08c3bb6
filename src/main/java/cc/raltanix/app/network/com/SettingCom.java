/*
 * Reads the user's settings into SettingBean, and changes one setting by type and value while
 * expecting an ActionReturn; both post through BaseCom.postRequest.
 */
package cc.raltanix.app.network.com;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.ui.setting.bean.SettingBean;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class SettingCom extends BaseCom {

    /**
     * @describe 获取个人设置
     */
    public static void getSettingList(Object tag, Response.Listener listener,
                                      Response.ErrorListener errorListener){
        // The user id comes from GlobalVariable rather than from a parameter.
        RequestParams params = new RequestParams();
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        postRequest(tag,"/v1/setting/list",params,SettingBean.class,listener,errorListener);
    }

    /**
     * @describe  修改个人设置
     * @param userId 用户id
     * @param value 操作值
     * @param actionType 操作类型
     */
    public static void setSetting(Object tag, String userId, String value, String actionType,
                                  Response.Listener listener, Response.ErrorListener errorListener){
        RequestParams params = new RequestParams();
        params.put("user_id",GlobalVariable.getInstance().getUserId());
        params.put("user_id",userId);
        // The setting to change is named by actionType under the key "type", and its new value
        // goes under "value".
        params.put("type",actionType);
        params.put("value",value);
        postRequest(tag,"/v1/setting/set",params,ActionReturn.class,listener,errorListener);
    }


}
