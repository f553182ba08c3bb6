/*
 * Runs the login screen, which has two ways in: an email and password form that posts through
 * Logics.login, and a third-party path where ThirdPartyLogin authorizes and calls back into
 * loginWithSina or loginWithQQ, which post through Logics.unionLogin. Every request first opens
 * the single progress dialog held in the dialog field. Each server reply goes to loginHandler,
 * which closes that dialog, parses the JSON into LoginInfoReturn and, on error_code 0, stores the
 * login in the application object and in shared preferences before loginSuccess broadcasts and
 * closes the screen. onActivityResult passes single-sign-on results back to ThirdPartyLogin's
 * handler.
 */
package cc.raltanix.app.activitys.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cc.raltanix.app.activitys.login.entity.HcuserInfo;
import cc.raltanix.app.activitys.login.inteface.OnLoginListener;
import cc.raltanix.app.activitys.register.MobileRigsterActivity;
import cc.raltanix.app.entitys.LoginInfoReturn;
import cc.raltanix.app.fragment.homepage.HomePageFragmentActivity;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseTitleBarActivity implements View.OnClickListener {

	private Button btnLogin, btnLoginSina, btnLoginQQ;
	private TextView tvRegist, tvAgreement;

	/**
	 * Created on the first third-party click and reused after that; onActivityResult needs it to
	 * forward authorization results.
	 */
	private ThirdPartyLogin tpl;
	private EditText editUserName, editPassWord;

	/**
	 * Holds at most one progress dialog. createProgressDialog replaces it before each request and
	 * destroyProgressDialog resets it to null.
	 */
	public Dialog dialog;

	/** 是否从主页进入登录，是则登录成功后打开主页 **/
	private boolean isLoginForHomePageActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.login_activity_layout);

		addLeftImageView(R.drawable.community_back);

		addTitleImageView(R.drawable.title_logo);

		// When the extra is absent the flag stays false, so a successful login only closes this
		// screen.
		isLoginForHomePageActivity = getIntent().getBooleanExtra(
				"isLoginForHomePageActivity", false);
		initView();
	}

	/**
	 * 初始化视图
	 */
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
	 * Checks the fields in order, username then password; the first empty one shows a toast and no
	 * request is sent.
	 */
	private void loginWithPlatform() {
		String username = editUserName.getText().toString();
		String password = editPassWord.getText().toString();

		if (StringUtil.isNullOrEmpty(username)) {
			showToast("请输入邮箱!");
		} else if (StringUtil.isNullOrEmpty(password)) {
			showToast("请输入密码");
		} else {
			loginWithPlatform(username,password);
		}
	}

	private void loginWithPlatform(String username, String password) {

		createProgressDialog("正在登陆..", false);
		Map<String, String> param = new HashMap<String, String>();
		param.put("email", username);
		param.put("password", password);

		// The reply arrives asynchronously on loginHandler, which also closes the dialog opened
		// above.
		Logics.getInstance().login(param, loginHandler);
	}

	/** 第三方登录
	 * 新浪登录
	 * @param info
	 */
	private void loginWithSina(HcuserInfo info) {

		createProgressDialog("正在用新浪账户登陆..", false);

		Map<String, String> param = new HashMap<String, String>();
		param.put("target", "sina");
		param.put("target_id", info.getUserId());
		param.put("username", info.getUserName());
		param.put("avatar", info.getUserIcon());
		param.put("token", info.getTokenId());

		// Uses the same loginHandler as the password login, so the reply is parsed the same way;
		// only the target string and the integer argument (1114 here, 1113 in loginWithQQ) differ.
		Logics.getInstance().unionLogin(param, loginHandler, 1114);
	}

	/** 第三方登录
	 * QQ登录
	 * @param info
	 */
	private void loginWithQQ(HcuserInfo info) {

		createProgressDialog("正在用QQ账户登陆..", false);

		Map<String, String> param = new HashMap<String, String>();
		param.put("target", "qq");
		param.put("target_id", info.getUserId());
		param.put("username", info.getUserName());
		param.put("avatar", info.getUserIcon());
		param.put("token", info.getTokenId());

		Logics.getInstance().unionLogin(param, loginHandler, 1113);
	}

	/**
	 * 登陆成功后业务逻辑处理
	 */
	private void loginSuccess(){
		Intent intent = new Intent("login_succeed");
		// The broadcast is sent before finish so that receivers learn of the login even if this
		// screen is gone.
		sendBroadcast(intent);

		finish();
		// finish only marks the activity for closing, so the method keeps running and can still
		// start the home page.
		if (isLoginForHomePageActivity) {

			Intent intent2 = new Intent(this,
					HomePageFragmentActivity.class);
			startActivity(intent2);
		}
	}

	// ==========================登陆进度消息处理====================================

	private Handler loginHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Code 1112 carries the reply body as a String in msg.obj; code 5555 carries no data;
			// any other code is ignored.
			switch (msg.what) {
			case 1112:
				// The dialog is closed before parsing, so it goes away whatever the outcome, even
				// on a malformed reply.
				destroyProgressDialog();
				LoginInfoReturn commonReturn = null;
				try {

					commonReturn = MJsonUtil.gson.fromJson((String) msg.obj,
							new TypeToken<LoginInfoReturn>() {
							}.getType());

					// A null parse result or a non-zero error_code with an empty message leaves
					// the user with no feedback.
					if (commonReturn != null) {
						if (commonReturn.getError_code() == 0) {
							LoginInfoReturn.LoginInfo mLoginInfo = commonReturn.getData();

							MatchBoxActivityManager application = (MatchBoxActivityManager) getApplication();
							application.setLoginInfo(mLoginInfo);

							SharePreferencePersonUtil sp = new SharePreferencePersonUtil(
									getContext());
							sp.setPersonLoginType(1);
							// The email saved is read from the input field when the reply arrives,
							// not from the request parameters.
							sp.setPersonEmail(editUserName.getText().toString()); // 设置
																// 邮箱账户
							sp.setPersonPassword(""); // 不保存
																// 登录密码
							sp.setPersonNickName(mLoginInfo.getUsername());

							sp.setPersonUsrId(mLoginInfo.getUser_id());
							sp.setPersonUserAvatar(mLoginInfo.getAvatar());
							sp.setPersonUserPrivateCode(mLoginInfo
									.getPrivate_code());

							loginSuccess();
						} else {
							if (!StringUtil.isNullOrEmpty(commonReturn.getError_msg())) { // 登陆失败
								showToast(commonReturn.getError_msg());
							}
						}
					}

				} catch (JsonSyntaxException e) {
					// Only JsonSyntaxException is caught here; any other exception thrown inside
					// the try block is not handled.
					showToast("获取数据失败!");
				}
				break;

			case 5555:
				destroyProgressDialog();

				// Shows the same message as a parse failure, so the two cases look alike to the
				// user.
				showToast("获取数据失败!");
				break;

			default:
				break;
			}
		}
	};

	// =======================================消息处理结束========================================================

	/**
	 * 导航栏左侧按钮点击事件
	 */
	protected void onLeftClick() {
		super.onLeftClick();

		finish();
	}

	/**
	 * 视图点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 點擊登入按鈕時，执行此流程
		case R.id.login_layout_btn_login:
			loginWithPlatform();
			break;

		// 为新用户注册，转至注册界面
		case R.id.login_layout_tv_regist: {
			Intent registerActivity = new Intent(this,
					MobileRigsterActivity.class);
			startActivity(registerActivity);
			// Closing this screen means pressing back on the registration screen does not return
			// to login.
			finish();
		}
			break;

		// 新浪登陸
		case R.id.login_layout_btn_login_sina:
			DoThirdPartyLogin("sina");
			break;

		// QQ登陆
		case R.id.login_layout_btn_login_qq:
			DoThirdPartyLogin("qq");
			break;

		default:
			break;
		}
	}

	/** 第三方登录 */
	private void DoThirdPartyLogin(String type) {

		// The instance is reused, but each click sets the login type and listener again, replacing
		// the ones from the previous click.
		if (tpl == null) {
			tpl = new ThirdPartyLogin(this);
		}
		tpl.setLoginType(type);
		tpl.setOnLoginListener(new OnLoginListener() {

			// onSignin and onSignUp do nothing and return true; only the two authorized callbacks
			// go on to log in to the server.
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

		// 当SSO授权Activity退出时，该函数被调用
		if (tpl != null && tpl.mSsoHandler != null) {
			// Results are forwarded only after a third-party login has created tpl and its SSO
			// handler exists; otherwise they are dropped.
			tpl.mSsoHandler.authorizeCallBack(requestCode,
					resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 创建进度对话框，cancelable 表示是否可取消
	public void createProgressDialog(String msg, boolean cancelable) {

		// A dialog that is still showing is closed first, so dialogs never stack.
		if (dialog != null && dialog.isShowing()) {

			destroyProgressDialog();
		}

		dialog = new ProgressDialog(this, R.style.DialogStyle);
		dialog.setCancelable(cancelable);
		dialog.show();

		// 控制尺寸
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The window attributes are read after show, and the width is then stretched to the full
		// width of the display.
		lp.width = display.getWidth();

		dialog.getWindow().setAttributes(lp);
		// The content view is replaced after show with the inflated loading layout that carries
		// the message.
		dialog.setContentView(createLoadingView(msg));
	}

	private View createLoadingView(String msg) {

		View v = LayoutInflater.from(this.getContext()).inflate(
				R.layout.process_loading, null);// 得到加载view
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_tv_process);// 提示文字
		tipTextView.setText(msg);// 设置加载信息
		return v;
	}

	// 销毁对话框
	public void destroyProgressDialog() {
		// Safe to call repeatedly: a null dialog is skipped, and the field always ends up null.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

}
