/*
 * Shared login flow for the sign-in screens. Third-party login (loginWithUserInfoName,
 * loginWithUserInfoExtra) and phone-password login (loginWithPhone) show a loading dialog, record
 * loginType and caller data in fields, and post a request answered by loginListener or
 * loginErrorListener. handleLoginResult branches on the server's error code and passes usable data
 * to loginLeanCloud, which signs into the AVUser backend, connects chat and calls onLoginSuccess
 * to save the session and open the next screen. The areaCode, phoneNumber, loginType and userInfo
 * fields are written before a request and read by the result handlers.
 */
package login.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.HcuserInfo;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.network.com.AppCom;
import cc.raltanix.app.receiver.broadcast.BroadcastHelper;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.homepage.HomePageFragmentActivity;
import cc.raltanix.app.ui.launch.TagSelectActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.garletia.campaign.landingpage.LandingPageTypeUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

import im.im.manage.ChatManager;
import im.utils.MatchBoxAVUser;

import login.net.UserCom;
import login.ui.activity.EditProfileActivity;
import login.ui.activity.RegisterActivity;
import login.utils.LoginUtils;

/**
 * 登录基础类,仅处理登录，其他请放入对应的子类中
 */
public abstract class LoginBaseActivity extends LoginFinishBaseActivity {
	
    protected static String PHONE_KEY = "phone";
    protected static String AREA_CODE_KEY = "area_code";
    protected static String AVATAR_KEY = "avatar";

    /**
     * In the 20003 branch, equality with EditProfileActivity's class name suppresses the redirect
     * to that screen.
     */
    protected String previousActivity;
	
    /**
     * After a non-registration login, true opens HomePageFragmentActivity; false opens
     * CommunityMainActivity.
     */
    protected boolean toHomePage = false;
    /**
     * Created lazily by showLoading and nulled by dismissLoading, so each show after a dismiss
     * builds a new dialog.
     */
    private DialogUtil.CustomLoadingDialog loadingDialog;

    protected String loginType;
    protected HcuserInfo userInfo;
    
    protected String areaCode;
    protected String phoneNumber;
    

    public void setPreviousActivity(String previousActivity) {
        this.previousActivity = previousActivity;
    }

    /**
     * 使用第三方账号信息登录
     */
    protected void loginWithUserInfo(final HcuserInfo userInfo, final String loginType) {
        // Passes a null finalName, so the display name falls back to the account's user name.
        loginWithUserInfoName(userInfo, loginType, null);
    }

    protected void loginWithUserInfoName(final HcuserInfo userInfo, final String loginType, final String finalName) {
        // A null userInfo does nothing: no dialog and no request.
        if (userInfo != null) {
            CommonUtils.hideSoftInput(getAppContext(), getCurrentFocus());
            showLoading();
            this.loginType = loginType;
            this.userInfo = userInfo;
            // The display name is finalName when non-empty, otherwise the user name; the user name
            // is also sent as its own argument.
            UserCom.thirdPartyRegister(this, loginType, userInfo.getTokenId(),
                    TextUtils.isEmpty(finalName) ? userInfo.getUserName() : finalName, userInfo.getUserName(),
                    userInfo.getUserIcon(), null, loginListener, loginErrorListener);
        }
    }
    
    /**
     * Same as loginWithUserInfoName but forwards avatarKey to the request.
     */
    protected void loginWithUserInfoExtra(final HcuserInfo userInfo, final String loginType, final String finalName, String avatarKey) {
        if (userInfo != null) {
            CommonUtils.hideSoftInput(getAppContext(), getCurrentFocus());
            showLoading();
            this.loginType = loginType;
            this.userInfo = userInfo;
            UserCom.thirdPartyRegister(this, loginType, userInfo.getTokenId(),
                    TextUtils.isEmpty(finalName) ? userInfo.getUserName() : finalName, userInfo.getUserName(),
                    userInfo.getUserIcon(), avatarKey, loginListener, loginErrorListener);
        }
    }
    
    protected void loginWithPhone(final String areaCode, final String phoneNumber, final String password){
        // An empty phone or password is ignored silently; areaCode is not checked.
        if(!TextUtils.isEmpty(phoneNumber)&&!TextUtils.isEmpty(password)){
            this.areaCode = areaCode;
            this.phoneNumber = phoneNumber;
            CommonUtils.hideSoftInput(getAppContext(), getCurrentFocus());
            showLoading();
            this.loginType = LoginUtils.getDefaultLoginType();
            UserCom.login(this, LoginUtils.removePlusSign(areaCode), phoneNumber, password, loginListener, loginErrorListener);
        }
    }

    /**
     * Both listeners are created with the instance, so every login method shares them and all
     * results go to handleLoginResult.
     */
    protected Response.Listener<LoginInfoReturn> loginListener = new Response.Listener<LoginInfoReturn>() {

        @Override
        public void onResponse(LoginInfoReturn response) {
            handleLoginResult(response);
        }
    };
    

    protected Response.ErrorListener loginErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Every network error shows the same generic login message.
            dismissLoading();
            error.getMessage();
            showErrorToast(getString(R.string.login_error_matchbox));
        }
    };

    protected void handleLoginResult(LoginInfoReturn loginReturn) {
        // The default message is what the catch block shows, for example when loginReturn is null.
        String errorString = getString(R.string.login_error_dataerror);
        
        try {
        	// 20002 shows the unregistered prompt; the loading dialog stays up until the user
        	// cancels the prompt.
        	if(loginReturn.getError_code_Int()==20002){
        		showUnregisteredDialog();
        	}else if(loginReturn.getError_code_Int()==20003){
        		errorString = loginReturn.getError_msg();
                showErrorToast(errorString);
                if (TextUtils.isEmpty(previousActivity) || !previousActivity.equals(EditProfileActivity.class.getName())) {
                    EditProfileActivity.startWithUserInfo(this, userInfo, loginType);
                    finish();
                }
        	}else if (loginReturn.getData() == null) {
                errorString = loginReturn.getError_msg();
                showErrorToast(errorString);
            } else {
                handleLoginInfo(loginReturn.getData());
            }
		} catch (Exception e) {
			showErrorToast(errorString);
		}
        
    }
    
    protected void handleLoginInfo(LoginInfoReturn.LoginInfo loginInfo){
        // Default step after a successful login request; it always passes isFromRegister as false.
        loginLeanCloud(loginInfo, false);
    }

    protected void loginLeanCloud(final LoginInfoReturn.LoginInfo loginInfo, final boolean isFromRegister) {
        // A missing user id stops the flow with the backend error toast, which also dismisses
        // loading.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getUser_id())) {
            showErrorToast(getString(R.string.login_error_leancloud));
            return;
        }
        // Signs in with the user id as both name and password; the callback decides between error
        // and success.
        MatchBoxAVUser.logInInBackground(loginInfo.getUser_id(), loginInfo.getUser_id(), new LogInCallback() {

            @Override
            public void done(AVUser user, AVException e) {
                if (user == null || e != null) {
                    showErrorToast(getString(R.string.login_error_leancloud));
                } else {
                    // Chat is connected before onLoginSuccess finishes this screen.
                    ChatManager.getInstance().connect(loginInfo.getUser_id());
                    onLoginSuccess(loginInfo, isFromRegister);
                }
            }
        });
    }

    protected void onLoginSuccess(LoginInfoReturn.LoginInfo loginInfo, boolean isFromRegister) {
        if (loginInfo == null) {
            showErrorToast(getString(R.string.login_error_common));
        } else {
            // The flag can only become true: either the caller passes true or the server marks the
            // login as a registration.
            if (!isFromRegister) {
                isFromRegister = loginInfo.isRegist();
            }
            if (isFromRegister) {
            	// Registration records a landing-page click and, when enabled, uploads the
            	// landing-page type with no callbacks; ordinary logins only record a view.
            	LandingPageTypeUtils.trackLandingPageClick(this);
                if (LandingPageTypeUtils.isLandingPageEnabled(this)) {
                	AppCom.uploadLandingPageType((Object) this, LandingPageTypeUtils.getLandingPageType(this),
                			(Response.Listener) null, (Response.ErrorListener) null);
				}
            } else {
            	LandingPageTypeUtils.trackLandingPageView(this);
            }

            SharePreferenceUtil.setClearNotification(getAppContext(), true);
            GlobalVariable.getInstance().setLoginInfo(loginInfo);

            SharePreferencePersonUtil persionUtil = new SharePreferencePersonUtil(getAppContext());
            persionUtil.setLoginType(loginType);
            persionUtil.setNickname(loginInfo.getUsername());
            persionUtil.setUserId(loginInfo.getUser_id());
            persionUtil.setPrivateCode(loginInfo.getPrivate_code());
            
            // Empty values do not overwrite a previously saved area code or phone.
            if(!TextUtils.isEmpty(this.areaCode)){
            	persionUtil.setAreaCode(this.areaCode);
            }
            if(!TextUtils.isEmpty(phoneNumber)){
            	persionUtil.setPhone(this.phoneNumber);
            }
            
            persionUtil.setLoginAvatar(loginInfo.getAvatar());

            dismissLoading();
            // New registrations reset guides and go to tag selection; other logins go to the home
            // or community screen. Each path sends its own success broadcast.
            if (isFromRegister) {
                SharePreferenceUtil.resetGuides(getApplicationContext());
                TagSelectActivity.startWithoutBack(this);
                BroadcastHelper.getInstance().notifyRegistLoginSuccess(this);
            } else {
                if (toHomePage) {
                    startActivity(new Intent(this, HomePageFragmentActivity.class));
                } else {
                	CommunityMainActivity.startPage(this, -1, null);
                }
                BroadcastHelper.getInstance().notifyLoginSuccess(this);
            }
            finish();
            // Zero animation ids make the finish switch screens without a transition.
            overridePendingTransition(0, 0);
        }
    }

    
    private void showUnregisteredDialog(){
    	DialogUtil.showTitleTipsButtonsDialog(this, new DialogUtil.DialogClickListener() {
			
			@Override
			public void onConfirmClick() {
				RegisterActivity.launch(LoginBaseActivity.this);
    			finish();
			}
			
			@Override
			public void onCancelClick() {
				dismissLoading();
			}
		}, getString(R.string.register_unregisted), null, getString(R.string.common_cancel),
                getString(R.string.register_toregister));
    }
    
    protected void showErrorToast(String error) {
        // Dismisses loading first, so every error path also hides the dialog.
        dismissLoading();
        ToastUtil.show(TextUtils.isEmpty(error) ? getString(R.string.login_error_common) : error);
    }

    protected void showLoading() {
        // Nothing is shown once the activity is finishing; an existing dialog is reused.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = DialogUtil.createLoadingDialog((Context) this, (DialogUtil.DialogCancelListener) null);
            }
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
