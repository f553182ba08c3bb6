/*
 * Final registration step. It receives the phone number and verification code through the
 * "mobilenum" and "code" extras, collects a nickname and a password typed twice, validates them,
 * then sends an encoded register request while a progress dialog is shown. Both the success and
 * the network-error listener dismiss that shared dialog first. On a result of "1" it opens
 * LoginRegisterActivity carrying the mobile and password. It also builds a clickable
 * service-agreement link that opens CommonWebView.
 */
package cc.raltanix.app.fragment.activitys.register;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.activitys.CommonWebView;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.RegisterRuleDialog;

import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MobileRegisterActivity extends BaseTitleBarActivity implements
		View.OnClickListener {

	private static final String Tag = "MobileRegisterActivity";
	private static final int PASSWORDMINNUM = 2;
	private static final String title = "注册";

	private static final int PASSWORDMAXNUM = 20;

	private EditText registerNickname;
	private EditText registerPwd;
	private EditText registerPwdAgain;
	private Button registetClick;
	private TextView protocolText;
	private String phoneNum;
	private String verifyCode;

	private TextView protocolTextFirst;
	private RegisterRuleDialog mRegisterRuleDialog;

	/**
	 * Holds the current progress dialog, or null when none; createProgressDialog replaces it and
	 * destroyProgressDialog dismisses and clears it.
	 */
	public Dialog dialog;


	/**
	 * The dialog is dismissed before parsing, so it goes away even when the JSON turns out to be
	 * an error.
	 */
	private Response.Listener<String> requestListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {

			// 结束加载提示
			destroyProgressDialog();
			MJsonUtil.JsonStringToObject(response, ActionReturn.class,
					new MJsonUtil.MJsonCallBack() {

						@Override
						public void onResponse(Object object) {
							// Any result other than "1" keeps the user on this screen with a
							// failure toast.
							if (!"1".equals(((ActionReturn) object).getData().getResult())) {
								showToast("注册失败");
								return;
							}
							showToast("注册成功");
							Intent registerActivity = new Intent(
									MobileRegisterActivity.this,
									LoginRegisterActivity.class);
							registerActivity.putExtra("mobile", phoneNum);
							// The password is read from the field when the response arrives, not
							// taken from the value that was sent.
							registerActivity.putExtra("pwd", registerPwd.getText().toString());
							startActivity(registerActivity);
							finish();
						}

						@Override
						public void onError(int errorCode, String message) {
							showJsonError(errorCode, message);
						}
					});
		}
	};
	/**
	 * Handles Volley failures such as no response; without the dismiss here the non-cancelable
	 * dialog would stay on screen.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// 结束加载提示
			destroyProgressDialog();
			showToast(R.string.http_error);
		}
	};

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	/**
	 * Calling it twice is harmless: the second call finds null and only assigns null again.
	 */
	public void destroyProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.register_mobile_activity_layout);
		addLeftImageView(R.drawable.community_back);
		setTitleText("注册");

		// Without extras, only a toast is shown; the screen stays open with phoneNum and
		// verifyCode null, and those nulls go into the request map.
		Bundle mobileNum = getIntent().getExtras();
		if (mobileNum != null) {
			phoneNum = mobileNum.getString("mobilenum");
			verifyCode = mobileNum.getString("code");
		} else {
			showToast("手机号无效");
		}
		initView();

	}

	private void initView() {
		registerNickname = (EditText) findViewById(R.id.register_layout_edit_nickname);
		registerPwd = (EditText) findViewById(R.id.register_layout_edit_pwd);
		registerPwdAgain = (EditText) findViewById(R.id.register_layout_edit_pwd_again);
		registetClick = (Button) findViewById(R.id.register_button);
		protocolText = (TextView) findViewById(R.id.protocol_link);

		protocolTextFirst = (TextView) findViewById(R.id.protocol_link_first);
		protocolTextFirst
				.setText("点击\"注册\"按钮代表您已阅读并接受");

		registetClick.setOnClickListener(this);

		setLinkRule(protocolText);

	}

	/**
	 * 设置文字点击事件
	 */
	private void setLinkRule(TextView mProtocol) {

		String mServiceProtol = "服务协议";

		// The span covers indices 0 to 4 of "服务协议", so in the final text "火柴盒《服务协议》" only those
		// four middle characters are clickable.
		SpannableString sProtocol = new SpannableString(mServiceProtol);

		ClickableSpan clickProtocol = new MyClickableSpan(mServiceProtol);

		int bstart = 0;

		sProtocol.setSpan(clickProtocol, bstart, mServiceProtol.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		mProtocol.setText("火柴盒《");
		mProtocol.append(sProtocol);
		mProtocol.append("》");

		// A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
		mProtocol.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Draws the link cyan with no underline, and on click opens CommonWebView using fixed "Url"
	 * and "Title" extras.
	 */
	private class MyClickableSpan extends ClickableSpan {
		String text;

		public MyClickableSpan(String text) {
			this.text = text;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.CYAN);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(MobileRegisterActivity.this, CommonWebView.class);
			intent.putExtra("Url", "http://api.app.example/touch/service.php");
			intent.putExtra("Title", "火柴盒服务协议");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_button:
			Log.i(Tag, "register button clicked!");
			registerWithPlatform();
			break;

		}
	}

	/**
	 * Checks nickname, password, repeated password, forbidden characters and match in that order;
	 * the first failure shows its own toast and stops.
	 */
	private void registerWithPlatform() {
		String nickname = registerNickname.getText().toString();
		String password = registerPwd.getText().toString();
		String passwordAgain = registerPwdAgain.getText().toString();
		Pattern p = Pattern.compile("[<>；‘’\\ ]");
		p.matcher(password);
		if (StringUtil.isNullOrEmpty(nickname)) {
			showToast("请输入昵称");
			return;
		} else if (StringUtil.isNullOrEmpty(password)) {
			showToast("请输入密码");
			return;
		} else if (StringUtil.isNullOrEmpty(passwordAgain)) {
			showToast("请输入验证密码");
			return;
		} else if (p.matcher(password).find()) {
			showToast("密码不能包含特殊字符或空格");
			return;
		} else if (!passwordAgain.equals(password)) {
			showToast("您输入的两次密码不一致");
			return;
		} else {
			registerWithPlatform(nickname, password);
		}
	}

	/**
	 * 注册接口
	 * 
	 * @param username
	 * @param password
	 */
	private void registerWithPlatform(String username, String password) {

		// 加载提示
		createProgressDialog("正在注册..", false);
		Map<String, String> param = new HashMap<String, String>();
		// The nickname is sent as "username"; the mobile number and code come from the intent
		// extras.
		param.put("username", username);
		param.put("password", password);
		param.put("mobile", phoneNum);
		param.put("code", verifyCode);
		param.put("ac", "register");
		// Passing both listeners ensures the dialog created above is dismissed on a server
		// response and on a network error.
		sendVolleyRequestWithEncode(param, requestListener, errorListener);
	}

	/**
	 * 等待对话框
	 * 
	 * @param msg
	 * @param cancelable
	 */
	public void createProgressDialog(String msg, boolean cancelable) {
		// A showing dialog is dismissed before it is replaced; one that exists but is not showing
		// is simply overwritten.
		if (dialog != null && dialog.isShowing()) {
			destroyProgressDialog();
		}
		dialog = new ProgressDialog(this, R.style.DialogStyle);
		dialog.setCancelable(cancelable);
		// 显示此对话框
		dialog.show();

		// The window is widened to the full display width after show(), and setContentView then
		// replaces the default progress content with the custom loading view.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth()); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		dialog.setContentView(createLoadingView(msg));
	}

	/**
	 * Inflates process_loading without a parent and puts the message into its text view.
	 */
	private View createLoadingView(String msg) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.process_loading, null);
		TextView tipTextView = (TextView) v
				.findViewById(R.id.loading_tv_process);
		tipTextView.setText(msg);
		return v;
	}

	/**
	 * Shows a string resource as a short toast; it is synchronized on the activity instance.
	 */
	public synchronized void displayToast(int stringResId) {
		Toast.makeText(this, stringResId, Toast.LENGTH_SHORT).show();
	}

}
