/*
 * Final step of phone sign-up: the user enters a nickname and password here, while the phone
 * number and verification code arrive as the "mobilenum" and "code" intent extras. initView wires
 * the register button and a service-agreement link that opens CommonWebView. Pressing register
 * runs registerWithPlatform(), which validates the fields in a fixed order, shows a progress
 * dialog and sends username, password, mobile, code and ac=register through sendVolleyRequest.
 * requestListener or errorListener then dismisses the dialog. A successful reply opens
 * LoginRegisterActivity with the mobile number and password as extras and closes this screen.
 * registerHandler offers a Message-based path with similar success handling.
 */
package cc.raltanix.app.activitys.register;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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

import cc.raltanix.app.BaseTitleBarActivity;
import cc.raltanix.app.R;
import cc.raltanix.app.activitys.CommonWebView;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.RegisterRuleDialog;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 填写手机验证码后，输入注册昵称，密码
 */
public class MobileRegisterActivity extends BaseTitleBarActivity implements
		View.OnClickListener {
	private static final String Tag = "MobileRegisterActivity";
	public Context mContext;
	/**
	 * Inclusive length bounds: a 2-character password passes, while a 1- or 21-character one is
	 * rejected.
	 */
	private static final int PASSWORDMINNUM = 2;
	private static final int PASSWORDMAXNUM = 20;
	private EditText registerNickname, registerPwd, registerPwdAgain;
	private Button registetClick;
	/**
	 * Holds the progress dialog currently shown, or null; createProgressDialog sets it and
	 * destroyProgressDialog clears it.
	 */
	public Dialog dialog;
	private TextView protocolText, protocolTextFirst ;
	private RegisterRuleDialog mRegisterRuleDialog;

	/**
	 * Both come from the previous screen's extras and stay null when the intent has none; they are
	 * sent unchanged as "mobile" and "code".
	 */
	private String verifyCode, phoneNum;

	private static final String title = "注册";

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	public void destroyProgressDialog() {
		// Does nothing when there is no dialog, and resetting the field to null makes repeated
		// calls from the listeners and createProgressDialog no-ops after the first.
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.register_mobile_activity_layout);
		addLeftImageView(R.drawable.community_back);
		setTitleText(title);

		final Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			phoneNum = bundle.getString("mobilenum");
			verifyCode = bundle.getString("code");
		} else {
			showToast("手机号无效");
		}

		mContext = this;

		initView();
	}

	private void initView() {

		registerNickname = (EditText) findViewById(R.id.register_layout_edit_nickname);
		registerPwd = (EditText) findViewById(R.id.register_layout_edit_pwd);
		registerPwdAgain = (EditText) findViewById(R.id.register_layout_edit_pwd_again);
		registetClick = (Button) findViewById(R.id.register_button);
		protocolText = (TextView) findViewById(R.id.protocol_link);
		protocolTextFirst = (TextView) findViewById(R.id.protocol_link_first);
		protocolTextFirst.setText("点击\"注册\"按钮代表您已阅读并接受");
		registetClick.setOnClickListener(this);

		setLinkRule(protocolText);
	}
	
	/**
	 * A span that opens the agreement page in CommonWebView, passing the page address as the "Url"
	 * extra and a title as the "Title" extra.
	 */
	private class MyClickableSpan extends ClickableSpan {  
        public MyClickableSpan(String text) {  
            this.text = text;  
        }
        String text;  
        @Override  
        public void updateDrawState(TextPaint ds){  
            //设置文字颜色  
            ds.setColor(Color.CYAN);  
            //设置下划线  
            ds.setUnderlineText(false);  
        }  
          
        @Override  
        public void onClick(View widget) {  
			Intent protocolIntent = new Intent(MobileRegisterActivity.this, CommonWebView.class);
            protocolIntent.putExtra("Url", "http://api.app.example/touch/service.php");
            protocolIntent.putExtra("Title","火柴盒服务协议");
			startActivity(protocolIntent);
        }  
    }  
	
	/**
	 * Builds the text as an opening 《, the clickable agreement name and a closing 》. Without
	 * LinkMovementMethod the TextView would not pass taps to the span.
	 */
	private void setLinkRule(TextView mProtocol) {
        String mServiceProtol = "服务协议";
        SpannableString sProtocol = new SpannableString(mServiceProtol);  
        ClickableSpan clickProtocol = new MyClickableSpan(mServiceProtol); 
        // The span runs from index 0 to the string's length, so the whole agreement name is
        // clickable and neither bracket is.
        sProtocol.setSpan(clickProtocol, 0, mServiceProtol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
        mProtocol.setText("火柴盒《");  
        mProtocol.append(sProtocol);  
        mProtocol.append("》");  
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance()); 
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_button:
			Log.i(Tag, "register button clicked!");
			registerWithPlatform();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order and only the first failure is reported: nickname, password and
	 * confirmation emptiness, then length, forbidden characters and equality. For example, an
	 * empty nickname with a 1-character password shows only the nickname message.
	 */
	private void registerWithPlatform() {
		String nickname = registerNickname.getText().toString();
		String password = registerPwd.getText().toString();
		String passwordAgain = registerPwdAgain.getText().toString();

		// Matches <, >, a full-width semicolon, a left or right curly single quote, or a space;
		// "ab c" is rejected because find() hits the space.
		Pattern pwdP = Pattern.compile("[<>；‘’\\ ]");
		pwdP.matcher(password);

		if (StringUtil.isNullOrEmpty(nickname)) {
			showToast("请输入昵称");
		} else if (StringUtil.isNullOrEmpty(password)) {
			showToast("请输入密码");
		} else if (StringUtil.isNullOrEmpty(passwordAgain)) {
			showToast("请输入验证密码");

		} else if (password.length() < PASSWORDMINNUM
				|| password.length() > PASSWORDMAXNUM) {
			showToast("密码长度应为" + PASSWORDMINNUM + "-" + PASSWORDMAXNUM + "位");
		} else if (pwdP.matcher(password).find()) {
			showToast("密码不能包含特殊字符或空格");
		} else if (!passwordAgain.equals(password)) {
			showToast("您设置的密码两次填写不一致，请重新填写");
		} else {
			registerWithPlatform(nickname, password);
		}
	}

	private void registerWithPlatform(String username, String password) {
		// The dialog cannot be cancelled, so it stays until one of the two listeners calls
		// destroyProgressDialog.
		createProgressDialog("正在注册..", false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("mobile", phoneNum);
		params.put("code", verifyCode);
		params.put("ac", "register");
		sendVolleyRequest(params, requestListener, errorListener);
	}

	private Response.Listener<String> requestListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			// The dialog is dismissed before parsing, so it closes whether or not the reply is
			// valid.
			destroyProgressDialog();
			ActionReturn loginInfoReturn = null;
			try {
				loginInfoReturn = MJsonUtil.gson.fromJson(response,
						new TypeToken<ActionReturn>() {}.getType());
				if (loginInfoReturn != null) {
					// Success needs both error_code 0 and a result of "1". Any other outcome whose
					// error_msg is empty closes the dialog without showing a message.
					if (loginInfoReturn.getError_code() == 0
							&& "1".equals(loginInfoReturn.getData().getResult())) {
						showToast("注册成功，返回登陆界面！");
						Intent intent = new Intent(mContext,
								LoginRegisterActivity.class);
						intent.putExtra("mobile", phoneNum);
						// The password is read from the field again when the reply arrives and is
						// passed along with the number, so the login screen gets both.
						intent.putExtra("pwd", registerPwd.getText().toString());
						startActivity(intent);
						finish();
					} else {
						if (!StringUtil.isNullOrEmpty(loginInfoReturn
								.getError_msg())) {
							showToast(loginInfoReturn.getError_msg());
						}
					}
				}
			} catch (Exception e) {
				// Because Exception is caught rather than only JsonSyntaxException, any failure
				// while reading the reply ends in the parse-error toast.
				e.printStackTrace();
				showToast("解析数据出错");
			}

		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Every Volley error, such as a timeout or an HTTP error status, closes the dialog and
			// shows the same network-failure toast.
			destroyProgressDialog();
			showToast("网络请求失败!");
		}
	};

	/**
	 * Unlike requestListener, a 1111 message counts as success on error_code 0 alone. It starts
	 * the login screen with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing
	 * instance of it.
	 */
	private Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5555:
				destroyProgressDialog();
				showToast(R.string.http_error);
				break;
			case 1111:
				destroyProgressDialog();
				ActionReturn loginInfoReturn = null;
				try {
					loginInfoReturn = MJsonUtil.gson.fromJson(
							(String) msg.obj, new TypeToken<ActionReturn>() {}.getType());
					if (loginInfoReturn != null) {
						if (loginInfoReturn.getError_code() == 0) {
							showToast("注册成功!");
							Intent intent = new Intent(mContext,
									LoginRegisterActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("mobile", phoneNum);
							intent.putExtra("pwd", registerPwd.getText()
									.toString());
							startActivity(intent);
							finish();
						} else {
							if (!StringUtil.isNullOrEmpty(loginInfoReturn
									.getError_msg())) {
								showToast(loginInfoReturn.getError_msg());
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					showToast(R.string.http_error_jsonsyntaxexception);
				}
				break;
			default:
				break;
			}
		}
	};

	public void createProgressDialog(String message, boolean cancelable) {
		// A dialog that is still showing is dismissed first, so only one progress dialog is shown
		// at a time; one that exists but is hidden is simply replaced.
		if (dialog != null && dialog.isShowing()) {
			destroyProgressDialog();
		}
		dialog = new ProgressDialog(this, R.style.DialogStyle);
		dialog.setCancelable(cancelable);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The window attributes are read after show(), and the width is set to the full display
		// width in pixels.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);

		dialog.setContentView(createLoadingView(message));
	}

	private View createLoadingView(String m) {

		// Inflated without a parent, so the view is built only to be handed to the dialog's
		// setContentView.
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.process_loading, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_tv_process);
		tipTextView.setText(m);
		return v;
	}

	public synchronized void displayToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}
}
