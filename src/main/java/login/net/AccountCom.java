/*
 * Builds form parameters for the account bind, unbind, list and password endpoints, then sends
 * each one as a POST through LoginBaseCom.postRequest. The response is parsed into the class named
 * in each call and handed to the caller's listener or error listener. The tag travels with the
 * request into the queue.
 */
package login.net;

import android.text.TextUtils;

import cc.raltanix.app.models.ActionReturn;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import login.net.bean.AccountBindListBean;

public class AccountCom extends LoginBaseCom {
    //查询绑定
    public static void getAccountBindList(Object tag, String userId,
                                           Response.Listener listener,
                                           Response.ErrorListener errorListener) {
        // The list response is parsed into AccountBindListBean; the other calls here parse into
        // ActionReturn.
        RequestParams params = new RequestParams();
        params.put("user_id", userId);

        postRequest(tag,"/v1/account/list",params,AccountBindListBean.class,listener,errorListener);
    }
    //绑定
    public static void bindAccount(Object tag, String target, String accountId,
                                          String userId, String nickname,
                                          String password, String areaCode,
                                          Response.Listener listener,
                                          Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("target", target);
        params.put("accountid", accountId);
        params.put("user_id", userId);
        // Nickname, password and area code are left out of the request entirely when null or
        // empty, rather than sent blank.
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areacode", areaCode);
        }

        postRequest(tag,"/v1/account/bind",params,ActionReturn.class,listener,errorListener);
    }
    //解除绑定
    public static void unbindAccount(Object tag, String target, String accountId,
                                            String areaCode, String userId,
                                            Response.Listener listener,
                                            Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("target", target);
        params.put("accountid", accountId);
        params.put("user_id", userId);
        // Area code is optional here as well; target, account id and user id are always sent.
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areacode", areaCode);
        }

        postRequest(tag,"/v1/account/unbind",params,ActionReturn.class,listener,errorListener);
    }
    //重置密码
    public static void resetPassword(Object tag, String areaCode, String mobile, String password, String code, Response.Listener listener, Response.ErrorListener errorListener) {
        // All four fields are put unconditionally, with no empty check, unlike the bind calls.
        RequestParams params = new RequestParams();
        params.put("areacode",areaCode);
        params.put("mobile",mobile);
        params.put("password",password);
        params.put("code",code);

        postRequest(tag,"/v1/account/resetpassword",params,ActionReturn.class,listener,errorListener);
    }
    //修改密码
    public static void changePassword(Object tag, String old, String newPW, String userId, Response.Listener listener, Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        // The old password goes under "oldpassword" and the new one under "password".
        params.put("oldpassword",old);
        params.put("password",newPW);
        params.put("user_id",userId);

        postRequest(tag,"/v1/account/password",params,ActionReturn.class,listener,errorListener);
    }

}
