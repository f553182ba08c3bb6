/*
 * Signs a user in either with email and password or through a third-party account authorization,
 * posting each request through the base class's sendVolleyRequest and parsing the reply into
 * LoginInfoReturn. On a reply with non-null data, each path stores the login info on the
 * application object and writes a login type code to shared preferences (1 email, 2 QQ, 3 Sina).
 * It then hands off to loginSuccess, which saves profile fields, broadcasts "login_succeed",
 * closes this screen and may open the home page. One progress dialog field is shared by all paths,
 * and every response or network failure dismisses it. Third-party authorization runs through a
 * ThirdPartyLogin that is created on first use, and onActivityResult forwards results to its SSO
 * handler.
 */
package cc.raltanix.app.fragment.activitys.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import cc.raltanix.app.fragment.activitys.login.entity.HcuserInfo;
import cc.raltanix.app.fragment.activitys.login.interfaces.OnLoginListener;
import cc.raltanix.app.fragment.activitys.register.MobileRigsterActivity;
import cc.raltanix.app.fragment.homepage.HomePageFragmentActivity;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseTitleBarActivity implements View.OnClickListener {
	/**
	 * Read from the launching intent's extra of the same name in onCreate; when true, loginSuccess
	 * opens the home page after closing, otherwise the user just returns to the caller.
	 */
	private boolean isLoginForHomePageActivity = false;

	/* Layout Declare */
	private Button btnLogin;
	private Button btnLoginSina;
	private Button btnLoginQQ;
	private TextView tvRegist;
	private TextView tvAgreement;
	private EditText editUserName;
	private EditText editPassWord;
	/**
	 * Created on the first third-party click and reused for later clicks; onActivityResult reads
	 * its mSsoHandler, so it stays null until a third-party login starts.
	 */
	private ThirdPartyLogin tpl;
	/**
	 * Holds the progress dialog currently shown, or null once destroyProgressDialog has run.
	 */
	public Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.login_activity_layout);
		addLeftImageView(R.drawable.community_back);
		addTitleImageView(R.drawable.title_logo);

		// Falls back to false when the extra is absent.
		isLoginForHomePageActivity = getIntent().getBooleanExtra("isLoginForHomePageActivity", false);

		// Runs after setContentLayout so findViewById can find the inflated views.
		initView();
	}

	private void initView() {
		btnLogin = (Button) findViewById(R.id.login_layout_btn_login);
		btnLoginSina = (Button) findViewById(R.id.login_layout_btn_login_sina);
		btnLoginQQ = (Button) findViewById(R.id.login_layout_btn_login_qq);
		tvRegist = (TextView) findViewById(R.id.login_layout_tv_regist);
		tvAgreement = (TextView) findViewById(R.id.login_layout_tv_agreement);
		editUserName = (EditText) findViewById(R.id.login_layout_edit_username);
		editPassWord = (EditText) findViewById(R.id.login_layout_edit_password);
		btnLogin.setOnClickListener(this);
		btnLoginSina.setOnClickListener(this);
		btnLoginQQ.setOnClickListener(this);
		tvRegist.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
	}

	/**
	 * 进行HuoChaihe账号登录
	 */
	private void loginWithPlatform() {
		// Checks run username first, so a tap with both fields empty shows only the email prompt;
		// the request is sent only when both pass StringUtil.isNullOrEmpty.
		String username = editUserName.getText().toString();
		String password = editPassWord.getText().toString();

		if (StringUtil.isNullOrEmpty(username)) {
			showToast("请输入邮箱!");
		} else if (StringUtil.isNullOrEmpty(password)) {
			showToast("请输入密码");
		} else {
			loginWithPlatform(username, password);
		}
	}

	private void loginWithPlatform(String username, String password) {
		// The dialog is not cancelable, so the user waits for a response or a network error before
		// it closes.
		createProgressDialog("正在登陆..", false);
		Map<String, String> param = new HashMap<String, String>();
		param.put("email", username);
		param.put("password", password);
		param.put("ac", "login");
		super.sendVolleyRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before parsing, so it closes whether the JSON callback
				// then succeeds or reports an error.
				destroyProgressDialog();
				MJsonUtil.JsonStringToObject(response, LoginInfoReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object object) {
						LoginInfoReturn loginInfoReturn = (LoginInfoReturn) object;
						LoginInfoReturn.LoginInfo info = loginInfoReturn.getData();
						// A reply without data does nothing further: no message is shown and the
						// screen stays open.
						if (info != null) {
							MatchBoxActivityManager application = (MatchBoxActivityManager) getApplication();
							application.setLoginInfo(info);

							SharePreferencePersonUtil sp = new SharePreferencePersonUtil(getContext());
							// Login type 1 marks an email login; the Sina path writes 3 and the QQ
							// path writes 2.
							sp.setPersonLoginType(1);
							// The email is re-read from the field at response time, not taken from
							// the value that was sent.
							sp.setPersonEmail(editUserName.getText().toString());
							sp.setPersonPassword("");// 不保存密码
							loginSuccess(info);

						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyProgressDialog();
				// Any network failure shows the same generic http_error string, whatever the
				// cause.
				showToast(R.string.http_error);
			}
		});
	}

	/**
	 * 用新浪微博账户登陆
	 */
	private void loginWithSina(HcuserInfo info) {
		// Sends the authorized account's id, name, avatar and token with target=sina and
		// ac=unionLogin; the reply is handled like the email path, except no email is stored.
		createProgressDialog("正在用新浪账户登陆..", false);
		Map<String, String> param = new HashMap<String, String>();
		param.put("target", "sina");
		param.put("target_id", info.getUserId());
		param.put("username", info.getUserName());
		param.put("avatar", info.getUserIcon());
		param.put("token", info.getTokenId());
		param.put("ac", "unionLogin");
		super.sendVolleyRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				destroyProgressDialog();
				MJsonUtil.JsonStringToObject(response, LoginInfoReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object object) {
						LoginInfoReturn loginInfoReturn = (LoginInfoReturn) object;
						LoginInfoReturn.LoginInfo info = loginInfoReturn.getData();
						if (info != null) {
							MatchBoxActivityManager application = (MatchBoxActivityManager) getApplication();
							application.setLoginInfo(info);

							SharePreferencePersonUtil sp = new SharePreferencePersonUtil(getContext());
							sp.setPersonLoginType(3);
							loginSuccess(info);
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyProgressDialog();
				showToast(R.string.http_error);
			}
		});
	}

	/**
	 * 用QQ账号登陆
	 */
	private void loginWithQQ(HcuserInfo info) {
		// Same request as loginWithSina but with target=qq, and it stores login type 2.
		createProgressDialog("正在用QQ账户登陆..", false);
		Map<String, String> param = new HashMap<String, String>();
		param.put("target", "qq");
		param.put("target_id", info.getUserId());
		param.put("username", info.getUserName());
		param.put("avatar", info.getUserIcon());
		param.put("token", info.getTokenId());
		param.put("ac", "unionLogin");
		super.sendVolleyRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				destroyProgressDialog();
				MJsonUtil.JsonStringToObject(response, LoginInfoReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object object) {
						LoginInfoReturn loginInfoReturn = (LoginInfoReturn) object;
						LoginInfoReturn.LoginInfo info = loginInfoReturn.getData();
						if (info != null) {
							MatchBoxActivityManager application = (MatchBoxActivityManager) getApplication();
							application.setLoginInfo(info);

							SharePreferencePersonUtil sp = new SharePreferencePersonUtil(getContext());
							sp.setPersonLoginType(2);
							loginSuccess(info);
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyProgressDialog();
				showToast(R.string.http_error);
			}
		});
	}

	/**
	 * Reached only after the caller has set the application's login info, so receivers of the
	 * broadcast can rely on it.
	 */
	private void loginSuccess(LoginInfoReturn.LoginInfo info) {

		SharePreferencePersonUtil sp = new SharePreferencePersonUtil(getContext());
		sp.setPersonNickName(info.getUsername());
		sp.setPersonUsrId(info.getUser_id()); // 保存用户登陆成功后的userId
		sp.setPersonUserAvatar(info.getAvatar()); // 保存用户登陆时的avatar
		sp.setPersonUserPrivateCode(info.getPrivate_code());

		// The broadcast has the action "login_succeed" and no extras, so receivers must read the
		// user data from preferences or the application.
		Intent intent = new Intent("login_succeed");
		sendBroadcast(intent);

		// finish only schedules the close, so the startActivity below still runs from this
		// activity.
		finish();

		if (isLoginForHomePageActivity) {
			Intent intent2 = new Intent(LoginActivity.this, HomePageFragmentActivity.class);
			startActivity(intent2);
		}

	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		// The title bar's back action closes the screen without logging in.
		finish();
	}

	@Override
	public void onClick(View v) {
		// View ids with no matching case are ignored.
		switch (v.getId()) {
		case R.id.login_layout_btn_login:
			loginWithPlatform();

			break;
		case R.id.login_layout_tv_regist:
			Intent registerActivity = new Intent(LoginActivity.this, MobileRigsterActivity.class);
			startActivity(registerActivity);
			// Closing here means leaving the registration screen does not return to this login
			// screen.
			finish();
			break;
		case R.id.login_layout_btn_login_sina:
			DoThirdPartyLogin("sina");
			break;
		case R.id.login_layout_btn_login_qq:
			DoThirdPartyLogin("qq");
			break;
		}
	}

	/**
	 * 进行第三方登陆
	 */
	private void DoThirdPartyLogin(String type) {
		// The instance is kept so that later clicks and onActivityResult use the same one.
		if (tpl == null) {
			tpl = new ThirdPartyLogin(LoginActivity.this);
		}

		// The type and listener are set again on each click so one instance serves both providers;
		// both must be set before startThirdPartyAuthor.
		tpl.setLoginType(type);
		
		tpl.setOnLoginListener(new OnLoginListener() {

			// onSignin and onSignUp only return true; only the two authorized callbacks send a
			// server login.
			public boolean onSignin(String platform, HashMap<String, Object> res) {
				return true;
			}

			public boolean onSignUp(HcuserInfo info) {
				return true;
			}

			@Override
			public boolean onSinaAuthorized(HcuserInfo info) {
				loginWithSina(info);
				return true;
			}

			@Override
			public boolean onQQAuthorized(HcuserInfo info) {
				loginWithQQ(info);
				return true;
			}
		});

		tpl.startThirdPartyAuthor();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the result so the SSO handler can finish authorization; it is skipped when no
		// third-party login has started yet.
		if (tpl != null && tpl.mSsoHandler != null) {
			tpl.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void createProgressDialog(String msg, boolean cancelable) {

		// Only a dialog that is still showing is dismissed first; the field is then replaced, so
		// one dialog is tracked at a time.
		if (dialog != null && dialog.isShowing()) {
			destroyProgressDialog();
		}
		dialog = new ProgressDialog(LoginActivity.this, R.style.DialogStyle);
		dialog.setCancelable(cancelable);
		dialog.show();

		final WindowManager windowManager = getWindowManager();
		final Display display = windowManager.getDefaultDisplay();
		// The width is applied after show(), taking the full display width so the loading view
		// spans the screen.
		final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		// Replaces the dialog's default content with the loading layout that shows msg.
		dialog.setContentView(createLoadingView(msg));
	}

	private View createLoadingView(String msg) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.process_loading, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_tv_process);
		tipTextView.setText(msg);

		return v;
	}

	public void destroyProgressDialog() {

		// Works when no dialog exists; nulling the field lets createProgressDialog start fresh.
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}

}
