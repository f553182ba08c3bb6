/*
 * Sends the login, logout, third-party registration and phone registration requests as POSTs
 * through LoginBaseCom. Every call except logout adds the push platform from GlobalVariable under
 * "type". Third-party registration sends the avatar either as an "avatar_qiniu" value or through
 * putAvatarParam. putAvatarParam passes a URL through as-is, or reads a compressed local image and
 * sends it Base64-encoded.
 */
package login.net;

import android.text.TextUtils;
import android.util.Base64;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.utils.BitmapUtil;
import cc.raltanix.app.utils.StringUtil;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UserCom extends  LoginBaseCom {
    public static void login(Object tag, String areacode, String mobile,
                              String password,
                              Response.Listener listener,
                              Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("areacode", areacode);
        params.put("mobile", mobile);
        params.put("password", password);
        // The push platform is sent under the key "type".
        params.put("type", GlobalVariable.getInstance().getPushPlatform());
        postRequest(tag, "/v1/user/login", params, LoginInfoReturn.class, listener,
                errorListener);
    }

    public static void logout(Object tag, String user_id,
                                Response.Listener listener,
                                Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);

        postRequest(tag, "/v1/user/logout", params, BaseReturn.class, listener,
                errorListener);
    }

    public static void thirdPartyRegister(Object tag, String target,
                                           String target_id, String username,
                                           String nickname, String avatar, String avatarQiniu,
                                           Response.Listener listener,
                                           Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.put("target", target);
        params.put("target_id", target_id);

        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        // A non-empty avatarQiniu wins; only when it is empty does the avatar argument go through
        // putAvatarParam.
        if (TextUtils.isEmpty(avatarQiniu)) {
            UserCom.putAvatarParam(params, avatar);
        } else {
            params.put("avatar_qiniu", avatarQiniu);
        }
        params.put(
                "type",
                GlobalVariable.getInstance().getPushPlatform());

        postRequest(tag, "/v1/user/thirdregister", params,
                LoginInfoReturn.class, listener, errorListener);
    }

    public static void register(Object tag, String areaCode, String mobile, String code,
                                 String userName,
                                 String password, String avatarqiniu,
                                 Response.Listener listener,
                                 Response.ErrorListener errorListener) {
        // Every field is put without an empty check, including avatar_qiniu.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("areacode", areaCode);
        params.put("code", code);
        params.put("username", userName);
        params.put("password", password);
        params.put("avatar_qiniu", avatarqiniu);
        params.put("type", GlobalVariable.getInstance().getPushPlatform());

        postRequest(tag, "/v1/user/register", params, LoginInfoReturn.class,
                listener, errorListener);

    }

    public static void putAvatarParam(RequestParams params,  String avatar) {
        if (params != null && !TextUtils.isEmpty(avatar)) {
            int pos = avatar.indexOf("://");
            if (pos >= 0) {
                params.put("avatar", avatar);
            } else if (!StringUtil.isEmpty(avatar)) {
                // If compression gives no path, no avatar parameter is added.
                String compressedPath = BitmapUtil.getCompressedImagePath(avatar);
                if (!StringUtil.isEmpty(compressedPath)) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(
                                compressedPath);
                        // The buffer is sized from available() and filled by a single read; only
                        // the bytesRead bytes that read returned are encoded.
                        byte[] buffer = new byte[fis.available()];
                        int bytesRead = fis.read(buffer);
                        // Base64.DEFAULT breaks the output into lines, and the encoded text is
                        // sent exactly as produced.
                        String imageString = Base64.encodeToString(buffer, 0,
                                bytesRead, Base64.DEFAULT);
                        params.put("avatar", imageString);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally whether or not reading succeeded.
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
