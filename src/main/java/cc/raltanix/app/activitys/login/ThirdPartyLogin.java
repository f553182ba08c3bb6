/*
 * Runs QQ or Sina Weibo authorization for a login screen. The caller sets the login type and an
 * OnLoginListener, then calls startThirdPartyAuthor. On the QQ path, a successful Tencent login is
 * followed by a user-info request; nickname, avatar URL, access token and openId are packed into
 * an HcuserInfo and passed to onQQAuthorized. On the Sina path, a saved valid token goes straight
 * to getSinaInfo. Otherwise SSO authorization starts, and AuthListener sends a valid result to
 * getSinaInfo, which saves the token and hands this object to GetUserInfo.reqUID.
 */
package cc.raltanix.app.activitys.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.activitys.login.entity.GetUserInfo;
import cc.raltanix.app.activitys.login.entity.HcuserInfo;
import cc.raltanix.app.activitys.login.inteface.OnLoginListener;
import cc.raltanix.app.activitys.register.LoginRegisterActivity;
import cc.raltanix.app.utils.AccessTokenKeeper;
import cc.raltanix.app.utils.LogUtil;
import cc.raltanix.app.utils.StringUtil;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ThirdPartyLogin {

	private static final String Tag = "ThirdPartyLogin";

	/**
	 * Holds the value chosen by setLoginType. Only "qq" and "sina" start a flow; null or any other
	 * value makes startThirdPartyAuthor do nothing.
	 */
	private String logintype = null;

	private Activity mActivity;

	public SsoHandler mSsoHandler;

	public Tencent mTencent;

	public OnLoginListener authoredListener; // 授权回调

	/**
	 * Both constructors only store the given screen as the Activity used for the SDKs, toasts,
	 * resources and token storage.
	 */
	public ThirdPartyLogin(LoginActivity act) {
		this.mActivity = act;
	}

	public ThirdPartyLogin(LoginRegisterActivity act) {
		this.mActivity = act;
	}

	ThirdPartyLogin self;

	public void setLoginType(String loginType) {
		logintype = loginType;
	}

	public void setOnLoginListener(OnLoginListener l) {
		this.authoredListener = l;
	}

	/**
	 * 选择不同登录方式，调用不同的登录 qq or weibo
	 */
	public void startThirdPartyAuthor() {
		if (logintype != null) {
			if (logintype.equals("qq")) {
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
						mActivity.getApplicationContext());
				// If the Tencent session is already valid, this call logs out instead of logging
				// in, so calling it twice in a row toggles the session.
				if (!mTencent.isSessionValid()) {
					IUiListener listener = new IUiListener() {
						String openId;
						QQToken qqToken;

						@Override
						public void onError(UiError arg0) {
							Toast.makeText(mActivity, "授权失败", 1000)
									.show();
						}

						@Override
						public void onComplete(Object arg0) {
							Toast.makeText(mActivity, "授权成功", 1000)
									.show();
							
							// Token and openId are stored in the outer listener's fields so the
							// nested user-info callback can read them after the login callback
							// returns.
							qqToken = mTencent.getQQToken();
							openId = mTencent.getOpenId();
							Log.e("QQ openId", "openId" + openId);
							UserInfo info = new UserInfo(
									mActivity.getApplicationContext(), qqToken);
							info.getUserInfo(new IUiListener() {
								@Override
								public void onError(UiError arg0) {
									Toast.makeText(mActivity, "授权出错,出错码" + arg0.errorCode, 1000)
											.show();
								}
								
								@Override
								public void onComplete(Object arg0) {
									// The user-info result is read as a JSONObject. optString
									// returns an empty string for a missing key instead of
									// throwing.
									JSONObject jsonObject = (JSONObject) arg0;
									String nickName = jsonObject
											.optString("nickname");
									String tokenid = qqToken.getAccessToken();
									String imgurl = jsonObject
											.optString("figureurl_qq_2");
									HcuserInfo hcuserInfo = new HcuserInfo();
									hcuserInfo.setUserName(nickName);
									hcuserInfo.setTokenId(tokenid);
									hcuserInfo.setUserIcon(imgurl);
									hcuserInfo.setUserId(openId);
									// The filled HcuserInfo reaches the caller only through the
									// listener registered with setOnLoginListener.
									authoredListener.onQQAuthorized(hcuserInfo);
								}

								@Override
								public void onCancel() {
									Toast.makeText(mActivity, "取消授权", 1000)
											.show();
								}
							});
						}

						@Override
						public void onCancel() {
							Toast.makeText(mActivity, "取消授权", 1000)
									.show();
						}
					};
					// Starts the QQ login with the "all" scope. Success, error and cancel all
					// arrive at the listener above.
					mTencent.login(mActivity, "all", listener);
				} else {
					mTencent.logout(mActivity);
				}
			} else if (logintype.equals("sina")) {
				// 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息
				Oauth2AccessToken mAccessToken = AccessTokenKeeper
						.readAccessToken(mActivity.getApplicationContext());
				
				String messageString = mActivity
						.getString(R.string.weibosdk_demo_token_to_string_format_1);
				String token = String.format(messageString,
						mAccessToken.getToken());
				// A saved token is reused only if it exists, its formatted text is not empty and
				// its session is still valid; otherwise a fresh SSO authorization starts.
				if (mAccessToken != null && !StringUtil.isNullOrEmpty(token)
						&& mAccessToken.isSessionValid()) {
					Log.i(Tag, "get sina info");
					getSinaInfo(mAccessToken);

				} else {

					Log.i(Tag, "init sina info");
					initSinaWeiBo();
				}
			}
		}
	}

	/**
	 * 初始化新浪授权
	 */
	private void initSinaWeiBo() {

		// 创建微博实例(新浪登录)
		WeiboAuth mWeiboAuth = new WeiboAuth(mActivity, "YOUR_WEIBO_APP_KEY",
				"http://api.example/weibo/callback.php",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// SSO 授权, ALL IN ONE
		mSsoHandler = new SsoHandler(mActivity, mWeiboAuth);
		// The result of the SSO flow is delivered to AuthListener, which continues to getSinaInfo
		// only on a valid token.
		mSsoHandler.authorize(new AuthListener());

		Log.i(Tag, "to sina authorize!");
	}

	/**
	 * 保存微博 Token 并请求用户信息
	 */
	private void getSinaInfo(Oauth2AccessToken mAccessToken) {

		// Expiry time is in milliseconds, so wrapping it in a Date prints a readable local time
		// for the log line.
		SimpleDateFormat simpleDateExpires = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		String date = simpleDateExpires.format(new Date(mAccessToken
				.getExpiresTime()));
		LogUtil.e(Tag, "weibo token expires " + date);

		// 保存 Token 到 SharedPreferences
		AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
		// The token is written before the UID request, so a later call to startThirdPartyAuthor
		// can take the saved-token branch.
		GetUserInfo.reqUID(this, mAccessToken);
	}

	/**
	 * 微博认证授权回调类
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Log.i(Tag, "weibo onComplete");
			// 从 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// On an invalid token only the returned code is logged. No listener is called, so the
			// login flow simply stops here.
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				getSinaInfo(mAccessToken);
			} else {
				// Token 无效时只记录返回的 code
				String code = values.getString("code");
				Log.i(Tag, "the return code is" + code);
			}
		}

		@Override
		public void onCancel() {
			Log.i(Tag, "cancelled !");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.i(Tag, "weibo exception!");
		}

	}

}
