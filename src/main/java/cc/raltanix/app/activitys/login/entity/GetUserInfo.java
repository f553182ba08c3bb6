/*
 * Fetches the signed-in Weibo user's profile with two chained asynchronous requests. The first
 * asks for the account uid that belongs to the access token, and the second asks for that user's
 * details. The details are packed into an HcuserInfo and passed to the login screen's
 * authoredListener.onSinaAuthorized. The uid is kept in the static UID field, so every call shares
 * it. When a request fails or a JSON field is missing, nothing is passed on.
 */
package cc.raltanix.app.activitys.login.entity;

import cc.raltanix.app.activitys.login.ThirdPartyLogin;
import cc.raltanix.app.models.HcuserInfo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfo {
	/**
	 * Holds the uid from the most recent account response. It stays empty until the first response
	 * has been parsed.
	 */
	public static String UID = "";
	protected static final String Tag = "ThirdPartyLogin";
	public static void reqUID(final ThirdPartyLogin logininstance, final Oauth2AccessToken accessToken) {
		AccountAPI account = new AccountAPI(accessToken);
		RequestListener requestAccountUid = new RequestListener() {

			@Override
			public void onWeiboException(WeiboException error) {
			}

            @Override
            public void onComplete(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getString throws JSONException when "uid" is absent, which skips the second
                    // request completely.
                    UID = jsonObj.getString("uid");
                    HcuserInfo hcu = new HcuserInfo();
                    hcu.setUserId(UID);
                    UsersAPI userAPI = new UsersAPI(accessToken);
                    // The second request is nested inside the first callback because it needs the
                    // numeric uid. Long.parseLong turns a uid string such as "12345" into 12345L.
                    userAPI.show(Long.parseLong(UID), new RequestListener() {
                        @Override
                        public void onComplete(String response) {
                        try {
                                JSONObject jsonObject = new JSONObject(response);
                                HcuserInfo udata = new HcuserInfo();
                                udata.setUserIcon(jsonObject.getString("avatar_large"));
                                // The token comes from the accessToken captured by reqUID, not
                                // from the response.
                                udata.setTokenId(accessToken.getToken());
                                udata.setUserId(jsonObject.getString("id"));
                                udata.setUserName(jsonObject.getString("screen_name"));

                                // Reached only when the response has all four fields, because any
                                // missing key throws before this point.
                                logininstance.authoredListener.onSinaAuthorized(udata);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onWeiboException(WeiboException weiboException) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onError(WeiboException err) {
			}

			public void onIOException(IOException err) {
			}
		};
		// Starts the chain. reqUID returns at once, and the results arrive later through the
		// listeners above.
		account.getUid(requestAccountUid);

	}
}
