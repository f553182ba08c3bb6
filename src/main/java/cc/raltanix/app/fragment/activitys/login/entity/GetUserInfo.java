/*
 * Resolves the Weibo user behind an access token with two chained asynchronous calls: first the
 * account uid request, whose uid is stored in the shared static UID, then a profile request for
 * that uid. The profile's avatar_large, id and screen_name, plus the token, go into an HcuserInfo
 * that is passed to onSinaAuthorized on the login instance's authoredListener. Parse failures are
 * only printed and request errors reach empty handlers, so in those cases the listener is not
 * called.
 */
package cc.raltanix.app.fragment.activitys.login.entity;

import cc.raltanix.app.fragment.activitys.login.ThirdPartyLogin;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfo{
    /**
     * 第三方平台用户id
     */
    public static String UID ="";
    protected static final String Tag = "ThirdPartyLogin";

    
    public static void reqUID(final ThirdPartyLogin logininstance,final Oauth2AccessToken accessToken){
		// 获取用户uid
		AccountAPI account = new AccountAPI(accessToken);
		account.getUid(new RequestListener() {
			@Override
			public void onComplete(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					UID = obj.getString("uid");
					HcuserInfo newuser = new HcuserInfo();
					newuser.setUserId(UID);
					// 下面就可以用uid进行操作了
					UsersAPI usersAPI = new UsersAPI(accessToken);
					// A non-numeric uid throws NumberFormatException, which the surrounding
					// JSONException catch does not cover.
					usersAPI.show(Long.parseLong(UID), new RequestListener() {
						@Override
						public void onComplete(String response) {
							try {
								JSONObject object = new JSONObject(response);
								HcuserInfo newuser = new HcuserInfo();
								newuser.setUserIcon(object.getString("avatar_large"));
								newuser.setTokenId(accessToken.getToken());
								newuser.setUserId(object.getString("id"));
								newuser.setUserName(object.getString("screen_name"));
								logininstance.authoredListener.onSinaAuthorized(newuser);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						public void onWeiboException(WeiboException arg0) {
						}
					});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			public void onIOException(IOException arg0) {
			}
			public void onError(WeiboException weiboException) {
			}
			public void onWeiboException(WeiboException weiboException) {
			}
		});

	}


 
}
