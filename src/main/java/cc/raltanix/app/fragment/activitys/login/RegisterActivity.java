/*
 * Collects a nickname, an email and a password, and checks them locally in a fixed order, stopping
 * at the first failure with a toast. It then requires the agreement checkbox before posting
 * ac=register through the base class's request helper. The agreement line is built as a clickable
 * span; tapping it checks the box and opens a RegisterRuleDialog. A successful parse shows a toast
 * and opens LoginRegisterActivity, while parse errors and network errors dismiss the progress
 * dialog and report the problem. The progress dialog helpers share the single dialog field the
 * same way LoginActivity's do.
 */
package cc.raltanix.app.fragment.activitys.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.LoginInfoReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.fragment.activitys.login.interfaces.OnLoginListener;
import cc.raltanix.app.fragment.activitys.register.LoginRegisterActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.RegisterRuleDialog;

import cn.sharesdk.framework.Platform;

import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseTitleBarActivity implements View.OnClickListener {
	/**
	 * Log tag used by onClick.
	 */
	private static final String Tag = "RegisterActivity";
	/* Layout Declare */
	private EditText registerNickname;
	private EditText registerEmail;
	private EditText registerPwd;
	private CheckBox agreeCheck;
	private Button registetClick;
	private TextView protocolText;
	private Context mContext;
	public Dialog dialog;
	private RegisterRuleDialog mRegisterRuleDialog;// 服务协议的dialog
	/**
	 * Length bounds are inclusive: 6 to 20 characters pass, 5 or 21 are rejected.
	 */
	private static final int PASSWORDMINNUM = 6;
	private static final int PASSWORDMAXNUM = 20;
	private Platform platform;
	private OnLoginListener signupListener;
	private boolean agreeProtocal = false;// 记录用户是否已经同意"服务协议"
	

	public void setOnLoginListener(OnLoginListener l) {
		signupListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.register_activity_layout);
		addLeftImageView(R.drawable.community_back);
		addTitleImageView(R.drawable.title_logo);

		// Kept so the anonymous response callbacks can build the next screen's Intent.
		mContext = this;

		initView();
	}

	private void initView() {
		registerNickname = (EditText) findViewById(R.id.register_layout_edit_nickname);
		registerEmail = (EditText) findViewById(R.id.register_layout_edit_email);
		registerPwd = (EditText) findViewById(R.id.register_layout_edit_pwd);
		agreeCheck = (CheckBox) findViewById(R.id.btn_check);
		registetClick = (Button) findViewById(R.id.register_button);
		protocolText = (TextView) findViewById(R.id.protocol_link);
		setLinkRule(protocolText);// 设置“服务协议下”的链接
		registetClick.setOnClickListener(this);
		agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				agreeProtocal = true;// 同意用户协议的check控件，记录按钮点击事件
				return;
			}
		});
		
	}

	/**
	 * Builds the agreement line as plain text, then the clickable span, then a closing mark;
	 * LinkMovementMethod is needed or the span never receives taps.
	 */
	private void setLinkRule(TextView mProtocol) {
		String mServiceProtol = "服务协议";
		SpannableString sProtocol = new SpannableString(mServiceProtol);

		ClickableSpan clickProtocol = new MyClickableSpan(mServiceProtol);
		// The span covers the whole span string, from index 0 to its length.
		sProtocol.setSpan(clickProtocol, 0, mServiceProtol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		mProtocol.setText("我已阅读并同意火柴盒《");
		mProtocol.append(sProtocol);
		mProtocol.append("》");
		mProtocol.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private class MyClickableSpan extends ClickableSpan {

		String text;

		public MyClickableSpan(String text) {
			this.text = text;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Link text is drawn in cyan with no underline, overriding ClickableSpan's default
			// style.
			ds.setColor(Color.CYAN);
			ds.setUnderlineText(false);// 不显示下划线
		}

		@Override
		public void onClick(View widget) {
			// Checking the box also fires the checked-change listener set in initView, before the
			// dialog opens.
			agreeCheck.setChecked(true);// 勾选同意协议
			showDialog(text, "协议！");
		}

	}

	/*
	 * 显示对话框
	 */
	private void showDialog(String text, String url) {
		mRegisterRuleDialog = new RegisterRuleDialog(RegisterActivity.this, R.style.DialogStyle, text, url);
		mRegisterRuleDialog.show();
		// The dismiss listener is attached after show(); on dismiss it clears focus from the
		// agreement text and redraws it.
		mRegisterRuleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				protocolText.clearFocus();
				protocolText.invalidate();
			}

		});

	}

	/**
	 * 进行HuoChaihe账号注册
	 */
	private void registerWithPlatform() {
		String nickname = registerNickname.getText().toString();
		String emailaddr = registerEmail.getText().toString();
		String password = registerPwd.getText().toString();
		// In the regex, "\\ " is an escaped space, so the class matches <, >, a full-width
		// semicolon, either curly single quote, or a space; for example "abc def1" is rejected
		// because of the space.
		Pattern pattern = Pattern.compile("[<>；‘’\\ ]");
		Matcher matcherTwo = pattern.matcher(password);
		// Checks run nickname, then email, then password; the first failure shows its own toast
		// and nothing is sent.
		if (StringUtil.isNullOrEmpty(nickname)) {
			showToast("请输入昵称!");
		} else if (!StringUtil.hasChinese(nickname)) {
			showToast("请输入有效中文昵称");
		} else if (StringUtil.isNullOrEmpty(emailaddr)) {
			showToast("请输入邮箱");
		} else if (!StringUtil.isEmail(emailaddr)) {
			showToast("请输入有效邮箱名");
		} else if (StringUtil.isNullOrEmpty(password)) {
			showToast("请输入密码");
		} else if (password.length() < PASSWORDMINNUM || password.length() > PASSWORDMAXNUM || matcherTwo.find() || !StringUtil.checkInput(password)) {
			displayToast(R.string.show_failer_pwd);
		} else {
			// The agreement is checked only after every field passes, so field errors are shown
			// first.
			if(!agreeCheck.isChecked()){
				showToast("请先阅读并同意火柴盒《服务协议》");
			}else{
				registerWithPlatform(nickname, emailaddr, password);
			}
			
		}
	}
	
	/**
	 * Takes a string resource id rather than text, unlike the base class's showToast calls above.
	 */
	public synchronized void displayToast(int stringResId) {
		Toast.makeText(this, stringResId, Toast.LENGTH_SHORT).show();
	}

	private void registerWithPlatform(String username, String emailaddr, String password) {
		// Unlike the login screen, this dialog is dismissed inside the JSON callbacks rather than
		// before parsing, and the network error path dismisses it too.
		createProgressDialog("正在注册..", false);
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", username);
		param.put("email", emailaddr);
		param.put("password", password);
		param.put("udid", "test");
		param.put("ac", "register");
		super.sendVolleyRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, LoginInfoReturn.class, new MJsonUtil.MJsonCallBack() {
					@Override
					public void onResponse(Object object) {
						destroyProgressDialog();
						showToast("注册成功");
						// This activity is not finished, so leaving the next screen returns here.
						Intent registerActivity = new Intent(mContext, LoginRegisterActivity.class);
						startActivity(registerActivity);
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						destroyProgressDialog();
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

	public void destroyProgressDialog() {

		// Works when no dialog exists; nulling the field lets createProgressDialog start fresh.
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}

	public void createProgressDialog(String msg, boolean cancelable) {

		// Only a dialog that is still showing is dismissed before the field is replaced.
		if (dialog != null && dialog.isShowing()) {
			destroyProgressDialog();
		}
		dialog = new ProgressDialog(RegisterActivity.this, R.style.DialogStyle);
		dialog.setCancelable(cancelable);
		dialog.show();

		final WindowManager windowManager = getWindowManager();
		final Display display = windowManager.getDefaultDisplay();
		final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog takes the full display width; this is set after show().
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		dialog.setContentView(createLoadingView(msg));
	}

	private View createLoadingView(String msg) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.process_loading, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_tv_process);
		tipTextView.setText(msg);

		return v;
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}


	@Override
	public void onClick(View v) {
		// Only the register button is handled; any other view id does nothing.
		switch (v.getId()) {
		case R.id.register_button:
			Log.i(Tag, "register button clicked!");
			registerWithPlatform();
			break;
		default:

			break;
		}
	}

}
