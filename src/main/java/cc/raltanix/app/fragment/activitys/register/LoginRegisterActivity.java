/*
 * Login screen offering phone and password login plus Weibo and QQ sign-in, all ending in the same
 * server-response handling. Password login checks both fields and sends a "login" request. The
 * third-party buttons run ThirdPartyLogin, whose OnLoginListener callback sends a "unionLogin"
 * request with the platform user's id, name and avatar. Each request shows a progress dialog that
 * the success or error listener dismisses. On success the LoginInfoReturn is stored on the
 * application and in SharePreferencePersonUtil with a login type (1 phone, 2 QQ, 3 Weibo), then
 * "login_succeed" is broadcast and the screen closes. A new intent carrying mobile and pwd extras
 * fills the fields and logs in automatically.
 */
package cc.raltanix.app.fragment.activitys.register;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.LoginInfoReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.fragment.activitys.login.ThirdPartyLogin;
import cc.raltanix.app.fragment.activitys.login.entity.HcuserInfo;
import cc.raltanix.app.fragment.activitys.login.interfaces.OnLoginListener;
import cc.raltanix.app.fragment.homepage.HomePageFragmentActivity;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class LoginRegisterActivity extends BaseTitleBarActivity implements
        View.OnClickListener {

    /**
     * When true, a successful login also opens HomePageFragmentActivity instead of only returning
     * to the previous screen.
     */
    private boolean isLoginForHomePageActivity = false;
    private Button btnLogin;
    private Button btnRegister;
    private Button btnLoginSina;
    private Button btnLoginQQ;
    private EditText editUserName;
    private EditText editPassWord;
    private TextView forget_pwd;
    /**
     * Created on the first third-party login and reused; onActivityResult forwards SSO results to
     * it.
     */
    private ThirdPartyLogin tpl;
    /**
     * Only one progress dialog is kept: createProgressDialog dismisses a showing one first, and
     * destroyProgressDialog clears the reference.
     */
    public Dialog dialog;

    // 登陆成功返回首页
    private void loginSuccess(String response, final int loginType) {
        // loginType is saved with the user; the three success listeners pass 1, 2 or 3.
        MJsonUtil.JsonStringToObject(response, LoginInfoReturn.class,
                new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onResponse(Object object) {
                        LoginInfoReturn loginInfoReturn = (LoginInfoReturn) object;

                        LoginInfoReturn.LoginInfo info = loginInfoReturn.getData();
                        // 生成登陆信息全局变量
                        MatchBoxActivityManager application = (MatchBoxActivityManager) getApplication();
                        // 设置登录信息(用户配置信息)
                        application.setLoginInfo(info);

                        // 记住当前登陆用户的信息
                        SharePreferencePersonUtil sp = new SharePreferencePersonUtil(
                                getContext());
                        // 设置用户的信息
                        // 用户号码标志
                        sp.setPersonLoginType(loginType);
                        // The username field text is stored even for QQ and Weibo logins, where it
                        // holds whatever the user last typed.
                        sp.setPersonEmail(editUserName.getText().toString());
                        sp.setPersonPassword("");// 不保存密码
                        sp.setPersonNickName(info.getUsername());
                        sp.setPersonUsrId(info.getUser_id());
                        sp.setPersonUserAvatar(info.getAvatar());
                        // 用户提交服务器在注册/登录时候所用的的私密码，所有的请求都带此字段
                        sp.setPersonUserPrivateCode(info.getPrivate_code());
                        new SharePreferencePersonUtil(getContext())
                                .getPersonUserPrivateCode();
                        // Runs only after the preferences are written, so receivers of the
                        // broadcast can read the stored user.
                        loginSuccess();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        showJsonError(errorCode, errorMsg);
                    }
                });
    }

    private void loginSuccess() {
        // Broadcast before closing so that screens listening for the "login_succeed" action can
        // react to the new login.
        Intent intent = new Intent("login_succeed");
        sendBroadcast(intent);
        finish();
        overridePendingTransition(0, 0);
        // Starting an activity after finish() still works because the activity is not destroyed
        // until this callback returns.
        if (isLoginForHomePageActivity) {
            Intent loginToHomeActivity = new Intent(this,
                    HomePageFragmentActivity.class);
            startActivity(loginToHomeActivity);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.login_mobile_activity_layout);
        addLeftImageView(R.drawable.community_back);
        addTitleImageView(R.drawable.title_logo);
        Intent loginActivity = getIntent();
        // Defaults to false when the extra is absent.
        isLoginForHomePageActivity = loginActivity.getBooleanExtra(
                "isLoginForHomePageActivity", false);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the launch intent and processExtraData
        // would miss the new extras.
        setIntent(intent);
        processExtraData();
    }

    private void processExtraData() {
        Intent loginFromRegister = getIntent();
        if (loginFromRegister != null) {
            String mobileStr = loginFromRegister.getStringExtra("mobile");
            String pwdStr = loginFromRegister.getStringExtra("pwd");
            // Only reached through onNewIntent, and only when both extras are non-empty; otherwise
            // the fields stay unchanged and no request is sent.
            if (!StringUtil.isNullOrEmpty(mobileStr)
                    && !StringUtil.isNullOrEmpty(pwdStr)) {
                editUserName.setText(mobileStr);
                editPassWord.setText(pwdStr);
                loginWithPlatform();
            }
        }
    }

    private void initView() {
        btnLogin = (Button) findViewById(R.id.login_layout_btn_login);
        btnLoginSina = (Button) findViewById(R.id.login_with_weibo);
        btnLoginQQ = (Button) findViewById(R.id.login_with_qq);
        editUserName = (EditText) findViewById(R.id.login_layout_edit_username);
        editPassWord = (EditText) findViewById(R.id.login_layout_edit_password);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        // 设置下划线
        forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 去除锯齿
        forget_pwd.getPaint().setAntiAlias(true);
        btnRegister = (Button) findViewById(R.id.login_with_register_new_user);
        btnLogin.setOnClickListener(this);
        btnLoginSina.setOnClickListener(this);
        btnLoginQQ.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    /**
     * The three success listeners differ only in the login type they pass on, and each dismisses
     * the dialog before parsing.
     */
    private Response.Listener<String> loginPlatFormListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            destroyProgressDialog();
            loginSuccess(response, 1);// 1为系统登录
        }
    };

    private Response.Listener<String> loginWithQQListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            destroyProgressDialog();
            loginSuccess(response, 2);// 2为QQ登录
        }
    };

    private Response.Listener<String> loginWithSinaListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            destroyProgressDialog();
            loginSuccess(response, 3);// 3为新浪登录
        }
    };

    /**
     * Shared by all three login requests; a failure only shows a toast and leaves the screen open
     * for another try.
     */
    private Response.ErrorListener loginErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            destroyProgressDialog();
            showToast("登陆失败!");
        }
    };

    /**
     * The username is checked before the password, so with both empty only the phone prompt
     * appears.
     */
    private void loginWithPlatform() {
        String username = editUserName.getText().toString();
        String password = editPassWord.getText().toString();

        if (StringUtil.isNullOrEmpty(username)) {
            showToast("请输入手机号");
        } else if (StringUtil.isNullOrEmpty(password)) {
            showToast("请输入密码");
        } else {
            loginWithPlatform(username, password);
        }
    }

    private void loginWithPlatform(String username, String password) {
        // 创建对话框
        createProgressDialog("正在登陆..", false);
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", username);
        param.put("password", password);
        param.put("ac", "login");
        sendVolleyRequestWithEncode(param, loginPlatFormListener,
                loginErrorListener);
    }

    /**
     * Sends the Weibo user's id, name and avatar as a unionLogin with target "sina"; the reply
     * goes to loginWithSinaListener (type 3).
     */
    private void loginWithSina(HcuserInfo info) {
        // 创建对话框
        createProgressDialog("正在用新浪账户登陆..", false);
        Map<String, String> param = new HashMap<String, String>();
        param.put("target", "sina");
        param.put("target_id", info.getUserId());
        param.put("username", info.getUserName());
        param.put("avatar", info.getUserIcon());
        param.put("ac", "unionLogin");
        sendVolleyRequestWithEncode(param, loginWithSinaListener,
                loginErrorListener);
    }

    /**
     * Same union login with target "tencent" for QQ; the reply goes to loginWithQQListener (type
     * 2).
     */
    private void loginWithQQ(HcuserInfo info) {
        // 创建对话框
        createProgressDialog("正在用QQ账户登陆..", false);
        Map<String, String> param = new HashMap<String, String>();
        param.put("target", "tencent");
        param.put("target_id", info.getUserId());
        Log.e("target_id", "=" + info.getUserId());
        param.put("username", info.getUserName());
        param.put("avatar", info.getUserIcon());
        param.put("ac", "unionLogin");
        sendVolleyRequestWithEncode(param, loginWithQQListener,
                loginErrorListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (tpl != null && tpl.mSsoHandler != null) {
            tpl.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    // 第三方登录事件的作出反应
    private void DoThirdPartyLogin(String type) {
        showToast("登陆中..");
        // Reused across clicks; each click resets the login type and listener before authorization
        // starts.
        if (tpl == null) {
            tpl = new ThirdPartyLogin(LoginRegisterActivity.this);
        }
        tpl.setLoginType(type);
        tpl.setOnLoginListener(new OnLoginListener() {
            public boolean onSinaAuthorized(HcuserInfo newuser) {
                loginWithSina(newuser);
                return true;
            }

            public boolean onQQAuthorized(HcuserInfo newuser) {
                loginWithQQ(newuser);
                // The QQ session is logged out right after the union login request is sent; the
                // server response alone completes the login.
                tpl.mTencent.logout(getApplicationContext());
                return true;
            }
        });
        tpl.startThirdPartyAuthor();

    }

    public void createProgressDialog(String msg, boolean cancelable) {
        // Replaces a dialog that is still showing, so only one stays on screen.
        if (dialog != null && dialog.isShowing()) {
            destroyProgressDialog();
        }
        dialog = new ProgressDialog(this, R.style.DialogStyle);
        dialog.setCancelable(cancelable);
        dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        // 设置dialog宽度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Stretches the dialog to the full display width once it is shown.
        lp.width = (int) d.getWidth();
        dialog.getWindow().setAttributes(lp);
        // Replaces the ProgressDialog's default content with the process_loading layout showing
        // msg.
        dialog.setContentView(createLoadingView(msg));
    }

    private View createLoadingView(String msg) {
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.process_loading, null);
        TextView tipTextView = (TextView) v.findViewById(R.id.loading_tv_process);

        tipTextView.setText(msg);
        return v;
    }

    public void destroyProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
        // Cleared even when it is already null, so repeat calls do nothing and
        // createProgressDialog's showing check stays valid.
        dialog = null;
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.login_layout_btn_login:
            loginWithPlatform();
            break;
        case R.id.forget_pwd:
            DoForgetPwd();
            break;
        case R.id.login_with_qq:
            DoThirdPartyLogin("qq");
            break;
        case R.id.login_with_weibo:
            DoThirdPartyLogin("sina");
            break;
        case R.id.login_with_register_new_user:// 跳转到注册页面
            DoRegister();
            break;

        default:
            break;
        }
    }

    private void DoRegister() {
        Intent intentReg = new Intent();
        intentReg.setClass(this, MobileRigsterActivity.class);
        // Opens the register screen without a transition, as DoForgetPwd does for its screen.
        intentReg.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intentReg);

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    // 显示忘记密码的窗口，提供修改密码的功能
    private void DoForgetPwd() {
        Intent forgetIntent = new Intent();
        forgetIntent.setClass(this, MobileForgetPwdActivity.class);
        forgetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(forgetIntent);

    }

}
