/*
 * Starts QQ or Weibo authorization for a host activity, picked by a login type string. Call
 * setLoginType, and for QQ also setOnLoginListener, before startThirdPartyAuthor. The QQ path logs
 * in, asks for the profile, and hands the nickname, access token, avatar and openId to the
 * listener's onQQAuthorized as an HcuserInfo. The Weibo path reuses a saved token when it is still
 * valid; otherwise it runs single sign-on and gets the result in AuthListener. Either way a valid
 * Weibo token goes through getSinaInfo, which saves it and passes it with this object to
 * GetUserInfo.reqUID.
 */
package cc.raltanix.app.fragment.activitys.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.activitys.login.entity.GetUserInfo;
import cc.raltanix.app.fragment.activitys.login.entity.HcuserInfo;
import cc.raltanix.app.fragment.activitys.login.interfaces.OnLoginListener;
import cc.raltanix.app.fragment.activitys.register.LoginRegisterActivity;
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

import org.json.JSONObject;

public class ThirdPartyLogin
{
	private static final String Tag="ThirdPartyLogin";
	
	/**
	 * The host activity, set by either constructor. It is the context for toasts, saved tokens and
	 * every SDK call.
	 */
	private Activity mActivity= null;
	
	public ThirdPartyLogin(LoginRegisterActivity activity)
	{
		this.mActivity= activity;
	}
	
	public ThirdPartyLogin(LoginActivity activity)
	{
		this.mActivity= activity;
	}

	/**
	 * Only "qq" and "sina" start anything. With null or any other value, startThirdPartyAuthor
	 * does nothing.
	 */
	private String logintype=null;
	
	public void setLoginType(String type)
	{
		logintype=type;
	}
	
	/**
	 * Gets the QQ result in the innermost profile callback, so it must be set before that callback
	 * arrives.
	 */
	public OnLoginListener authoredListener;
	public void setOnLoginListener(OnLoginListener action) {
		this.authoredListener= action;
	}
	
	/**
	 * QQ登陆
	 */
	public Tencent mTencent= null;

	/**
	 * Stays null until initSinaWeiBo runs, which happens only on the Weibo path with no usable
	 * saved token.
	 */
	public SsoHandler mSsoHandler;
	/**
	 * 初始化新浪微博
	 */
	private void initSinaWeiBo()
	{
		// Builds the Weibo auth request from an app key, a redirect URL and a comma-separated list
		// of permission scopes.
		WeiboAuth mWeiboAuth= new WeiboAuth(mActivity, "YOUR_WEIBO_APP_KEY", "http://callback.example/weibo/callback.php",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler= new SsoHandler(mActivity, mWeiboAuth);
		// The outcome arrives on AuthListener below: success, cancel or exception.
		mSsoHandler.authorize(new AuthListener());
		Log.i(Tag, "to sina authorize!");
	}
	
	/**
	 * A token reaches here either from storage or from a fresh authorization. It is saved again in
	 * both cases and then used to request the user id.
	 */
	private void getSinaInfo(Oauth2AccessToken mAccessToken)
	{
		  SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		  // The expiry time is passed to Date, so it is treated as epoch milliseconds. It is only
		  // logged.
		  String date = sDateFormat.format(new java.util.Date(mAccessToken.getExpiresTime()));
		  LogUtil.e(Tag, "weibo token expires "+date);
		
		  // 保存 Token
		  AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
		  
		  // 通过新浪微博获取用户信息
		  GetUserInfo.reqUID(ThirdPartyLogin.this, mAccessToken);
	}
	public void startThirdPartyAuthor()
	{
		if (logintype!= null)
		{
			if(logintype.equals("qq"))
			{
				// A new Tencent instance is made on each call and stored in mTencent, which the
				// nested callbacks read for the token and openId.
				mTencent= Tencent.createInstance("YOUR_QQ_APP_ID", mActivity.getApplicationContext());
				// With a valid session the call logs out instead. No listener fires, and the user
				// has to call again to log in.
				if (!mTencent.isSessionValid())
				{
					IUiListener listener = new IUiListener()
					{
						// Filled in onComplete and read later by the profile callback, because the
						// token and openId come from the login step, not the profile reply.
						QQToken qqToken= null;
						String openId= null;
						
						@Override
						public void onCancel() {
							Toast.makeText(mActivity, "取消授权", 1000).show();
						}
						@Override
						public void onComplete(Object value) {
							Toast.makeText(mActivity, "授权成功", 1000).show();
							qqToken= mTencent.getQQToken();
							openId= mTencent.getOpenId();
							Log.e("QQ openId", "openId"+openId);
							
							UserInfo info = new UserInfo(mActivity.getApplicationContext(), qqToken);
							// The profile comes back as a JSON object. Only the nickname and
							// figureurl_qq_2 avatar fields are read.
							info.getUserInfo(new IUiListener()
							{
								@Override
								public void onCancel() {
									Toast.makeText(mActivity, "取消授权", 1000).show();
								}
								@Override
								public void onComplete(Object value)
								{
									// optString returns an empty string for a missing key, so a
									// reply without one of these fields still produces an
									// HcuserInfo.
									JSONObject jsonObject= (JSONObject)value;
									String nickname= jsonObject.optString("nickname");
									String tokenid= qqToken.getAccessToken();
									String avatar= jsonObject.optString("figureurl_qq_2");
									
									HcuserInfo hcuserInfo= new HcuserInfo();
									hcuserInfo.setUserName(nickname);
									hcuserInfo.setTokenId(tokenid);
									hcuserInfo.setUserIcon(avatar);
									hcuserInfo.setUserId(openId);
									
									authoredListener.onQQAuthorized(hcuserInfo);
								}
								@Override
								public void onError(UiError uiError) {
									Toast.makeText(mActivity, "授权出错,出错码"+uiError.errorCode, 1000).show();
								}
							});
						}
						@Override
						public void onError(UiError uiError) {
							Toast.makeText(mActivity, "授权失败", 1000).show();
						}
					};
					// Requests all scopes. Login results reach the anonymous listener above.
					mTencent.login(mActivity, "all", listener);
				}
				else
				{
					mTencent.logout(mActivity);
				}
			}
			else if(logintype.equals("sina"))
			{
				// 读取已保存的 Token
				Oauth2AccessToken mAccessToken= AccessTokenKeeper.readAccessToken(mActivity.getApplicationContext());
				// The saved token is put into a string resource format only so its emptiness can
				// be checked before deciding whether to reuse it.
				String format = mActivity.getString(R.string.weibosdk_demo_token_to_string_format_1);
				String getToken = String.format(format, mAccessToken.getToken());
				// 判断是否已经授权
				if((mAccessToken != null) && (!StringUtil.isNullOrEmpty(getToken)) && mAccessToken.isSessionValid())
				{
					// The saved token is present, non-empty and not expired, so authorization is
					// skipped.
					Log.i(Tag, "get sina info");
					getSinaInfo(mAccessToken);
				}
				else
				// 没有取得 Token，则授权
				{
					// Reached when no saved token can be used. The user goes through full Weibo
					// authorization.
					Log.i(Tag, "init sina info");
					initSinaWeiBo();
				}
			}
		}
	}
	
	// 微博授权回调
    private class AuthListener implements WeiboAuthListener
    {
        /**
         * Called by the Weibo SDK when authorization finishes.
         */
        @Override
        public void onComplete(Bundle values)
        {
        	Log.i(Tag, "weibo onComplete");
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            
            // A usable parsed token follows the same path as a saved one. Otherwise only the
            // returned code is logged, and no listener is told.
            if (mAccessToken != null && mAccessToken.isSessionValid())
            {
            	getSinaInfo(mAccessToken);
            }
            else
            {
                String code = values.getString("code");
                Log.i(Tag, "the return code is"+code);
            }
        }
        @Override
        public void onCancel(){
            Log.i(Tag, "cancelled !");
        }
        @Override
        public void onWeiboException(WeiboException e){
            Log.i(Tag, "weibo exception!");
        }
    }
}
