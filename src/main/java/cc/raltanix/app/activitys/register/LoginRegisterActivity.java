/*
 * Login screen with three routes: phone and password, Sina Weibo, and QQ. Each route shows a
 * progress dialog, builds a parameter map with an "ac" action, and sends it through
 * sendVolleyRequest. The route's listener dismisses the dialog and passes the reply to
 * loginSuccess with a type number: 1 for platform, 2 for QQ, 3 for Sina. loginSuccess parses
 * LoginInfoReturn, stores the login in the application object and in SharePreferencePersonUtil,
 * then broadcasts "login_succeed" and finishes. For third-party routes, ThirdPartyLogin authorizes
 * first, and its callbacks then start the server-side union login.
 */
package cc.raltanix.app.activitys.register;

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

import cc.raltanix.app.BaseTitleBarActivity;
import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.activitys.login.ThirdPartyLogin;
import cc.raltanix.app.activitys.login.entity.HcuserInfo;
import cc.raltanix.app.activitys.login.inteface.OnLoginListener;
import cc.raltanix.app.entitys.LoginInfoReturn;
import cc.raltanix.app.fragment.homepage.HomePageFragmentActivity;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class LoginRegisterActivity extends BaseTitleBarActivity implements
		View.OnClickListener {
	private Button btnLogin;
	private Button btnLoginSina;
	private Button btnLoginQQ;
	private EditText editUserName;
	private EditText editPassWord;
	private TextView forget_pwd;
	private Button btnRegister;
	/**
	 * Holds the single progress dialog; it is null when no dialog is shown.
	 */
	public Dialog dialog;

	/**
	 * Created on the first third-party login and reused afterwards. onActivityResult needs it to
	 * forward the Sina SSO result.
	 */
	private ThirdPartyLogin tpl;
	/**
	 * Read from the launching intent in onCreate; defaults to false.
	 */
	private boolean isLoginForHomePageActivity = false; // 判断是否为homepage登陆跳转

	private Response.Listener<String> loginPlatFormListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			destroyProgressDialog();
			loginSuccess(response, 1);
		}
	};

	private Response.Listener<String> loginWithQQListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			destroyProgressDialog();
			loginSuccess(response, 2);
		}
	};

	private Response.Listener<String> loginWithSinaListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			destroyProgressDialog();
			loginSuccess(response, 3);

		}
	};

	/**
	 * A single error listener shared by all three login routes.
	 */
	private Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			destroyProgressDialog();
			showToast("登陆失败!");
		}
	};

	/**
	 * loginType is stored so the app can tell later which route was used. A null parse result, or
	 * a failure with an empty message, ends silently.
	 */
	private void loginSuccess(String response, int loginType) {
		try {
			LoginInfoReturn loginInfoReturn = MJsonUtil.gson.fromJson(response, new TypeToken<LoginInfoReturn>(){}.getType());
			if (loginInfoReturn != null) {
				if (loginInfoReturn.getError_code().intValue() == 0) {
					Log.e("login qq", "login success");
					LoginInfoReturn.LoginInfo info = loginInfoReturn.getData();
					MatchBoxActivityManager gm = (MatchBoxActivityManager) this.getApplication();
					gm.setLoginInfo(info);
					SharePreferencePersonUtil sp = new SharePreferencePersonUtil( LoginRegisterActivity.this.getContext());
					sp.setPersonLoginType(loginType);
					// Saves the username field as typed, including on QQ and Sina logins, where it
					// holds whatever the field contains at that moment.
					sp.setPersonEmail(editUserName.getText().toString());
					sp.setPersonPassword(""); // 不保存密码
					sp.setPersonNickName(info.getUsername());
					sp.setPersonUsrId(info.getUser_id());
					sp.setPersonUserAvatar(info.getAvatar());
					sp.setPersonUserPrivateCode(info.getPrivate_code());
					loginSuccess();
				} else {
					if (!StringUtil.isNullOrEmpty(loginInfoReturn.getError_msg())) {
						showToast(loginInfoReturn.getError_msg());
					} 
				}
			}
		} catch (JsonSyntaxException e) {
			showToast("解析数据出错");
		}
	}

	private void loginSuccess() {
		// The broadcast lets other components refresh their logged-in state before this screen
		// closes.
		Intent intent = new Intent("login_succeed");
		sendBroadcast(intent);
		finish();
		this.overridePendingTransition(0, 0);
		// When opened from the home page, the home page activity is also started after this one
		// finishes.
		if (isLoginForHomePageActivity) {
			Intent intent1 = new Intent(this, HomePageFragmentActivity.class);
			startActivity(intent1); 
			finish();
			this.overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.login_mobile_activity_layout);
		addLeftImageView(R.drawable.community_back);
		addTitleImageView(R.drawable.title_logo);
		isLoginForHomePageActivity = getIntent().getBooleanExtra("isLoginForHomePageActivity", false);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes processExtraData read the new extras rather than the ones the
		// activity was created with.
		this.setIntent(intent);
		processExtraData();
	}

	/**
	 * Called only from onNewIntent, so "mobile" and "pwd" extras on the first launch are not read.
	 */
	private void processExtraData() {
		Intent intentFromRigister = this.getIntent();
		if (intentFromRigister != null) {
			String mobileStr = intentFromRigister.getStringExtra("mobile");
			String pwdStr = intentFromRigister.getStringExtra("pwd");
			// Both extras must be non-empty before the fields are filled and an automatic login is
			// sent.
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
		forget_pwd = (TextView) this.findViewById(R.id.forget_pwd);
		forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forget_pwd.getPaint().setAntiAlias(true);//抗锯齿
		btnRegister = (Button) findViewById(R.id.login_with_register_new_user);
		btnLogin.setOnClickListener(this);
		btnLoginSina.setOnClickListener(this);
		btnLoginQQ.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

	}

	/**
	 * 平台用户登录
	 */
	private void loginWithPlatform() {
		String username = editUserName.getText().toString();
		String password = editPassWord.getText().toString();
		// The phone number is checked first, so with both fields empty only the phone prompt
		// appears.
		if (StringUtil.isNullOrEmpty(username)) {
			showToast("请输入手机号");
			return;
		}
		if (StringUtil.isNullOrEmpty(password)) {
			showToast("请输入密码");
			return;
		}
		loginWithPlatform(username, password);
	}

	private void loginWithPlatform(String username, String password) {
		// The dialog cannot be cancelled; it closes only when a response or error listener calls
		// destroyProgressDialog.
		createProgressDialog("正在登陆..", false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", username);
		params.put("password", password);
		params.put("ac", "login");
		sendVolleyRequest(params, loginPlatFormListener, loginErrorListener);
	}

	private void loginWithSina(HcuserInfo info) {
		createProgressDialog("正在用新浪账户登陆..", false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("target", "sina");
		params.put("target_id", info.getUserId());
		params.put("username", info.getUserName());
		params.put("avatar", info.getUserIcon());
		params.put("ac", "unionLogin");
		sendVolleyRequest(params, loginWithSinaListener, loginErrorListener);
	}

	private void loginWithQQ(HcuserInfo info) {
		createProgressDialog("正在用QQ账户登陆..", false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("target", "tencent");
		params.put("target_id", info.getUserId());
		Log.e("target_id", "=" + info.getUserId());
		params.put("username", info.getUserName());
		params.put("avatar", info.getUserIcon());
		params.put("ac", "unionLogin");
		sendVolleyRequest(params, loginWithQQListener, loginErrorListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the activity result to the Sina SSO handler, which finishes authorization
		// there; the null checks cover the case where no third-party login has started.
		if (tpl != null && tpl.mSsoHandler != null) {
			tpl.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void DoThirdPartyLogin(String userType) {
		showToast("登陆中..");
		if (tpl == null) {
			tpl = new ThirdPartyLogin(this);
		}

		// The type and listener are set again on every call, so the reused tpl always acts on the
		// latest button press.
		tpl.setLoginType(userType);
		tpl.setOnLoginListener(new OnLoginListener() {

			@Override
			public boolean onSinaAuthorized(HcuserInfo info) {
				loginWithSina(info);
				return true;
			}

			@Override
			public boolean onQQAuthorized(HcuserInfo info) {
				loginWithQQ(info);
				// The Tencent session is logged out right after the union login request is sent;
				// the app's own login relies on the server reply.
				tpl.mTencent.logout(getApplicationContext());
				return true;
			}
		});

		tpl.startThirdPartyAuthor();
	}

	public void createProgressDialog(String text, boolean cancelable) {
		// Any visible dialog is dismissed first, so only one is ever shown and the field never
		// loses track of one.
		if (dialog != null && dialog.isShowing()) {
			destroyProgressDialog();
		}
		dialog = new ProgressDialog(this, R.style.DialogStyle);
		dialog.setCancelable(cancelable);
		dialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// The window is widened to the display width after show(), and the content view is set
		// after that.
		p.width = d.getWidth();
		dialog.getWindow().setAttributes(p);
		dialog.setContentView(createLoadingView(text));
	}

	private View createLoadingView(String text) {
		// Inflated with no parent, because the view becomes the dialog's whole content.
		View v = LayoutInflater.from(this.getContext()).inflate(R.layout.process_loading, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_tv_process);
		tipTextView.setText(text);
		return v;
	}

	public void destroyProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The reference is cleared even when there was no dialog, which keeps the null-means-none
		// rule.
		dialog = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.login_with_register_new_user:
			DoRegister();
			break;
		default:
			break;
		}
	}

	private void DoRegister() {
		Intent intentReg = new Intent();
		intentReg.setClass(this, MobileRigsterActivity.class);
		// The no-animation flag makes the register screen appear without a transition.
		intentReg.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intentReg);
	}

	/**
	 * 点击顶部左侧按钮响应事件
	 */
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	private void DoForgetPwd() {
		Intent forgetIntent = new Intent();
		forgetIntent.setClass(this,
				MobileForgetPwdActivity.class);
		forgetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(forgetIntent);
	}

}
