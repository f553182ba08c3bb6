/*
 * Forgot-password entry screen: it reads a phone number and, on the send button, posts a sendCode
 * request with type "reset". When the response parses, it opens InputVerifyCodeActivity with the
 * returned code, the typed number and a "忘记密码" verifyType, then closes itself. The number is kept
 * in a field between the click and the asynchronous callback.
 */
package cc.raltanix.app.fragment.activitys.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.MobVerifyReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.lib.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码 输入手机号
 */
public class MobileForgetPwdActivity extends BaseTitleBarActivity implements View.OnClickListener{

	private EditText registerMobileNumber;
	private Button verifyButton;
	private Context mContext;
	/**
	 * Written by registerWithPhone on every click, before the empty check, and read later by the
	 * response callback rather than taken from the request parameter.
	 */
	private String mobileNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mobile_rigister_activity_layout);
		addLeftImageView(R.drawable.community_back);
		setTitleText("忘记密码");
		initView();
	}

	private void initView() {
		registerMobileNumber = (EditText)findViewById(R.id.register_mobile_number);
		registerMobileNumber.setHint("请输入注册手机号");
		verifyButton = (Button)findViewById(R.id.send_verify_code);
		verifyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.send_verify_code :
			registerWithPhone();
			break;
		}
	}
	
	
	/**
	 * Only emptiness is checked, so any non-empty text such as "abc" is sent as the mobile value.
	 */
	private void registerWithPhone(){
		mobileNumber = registerMobileNumber.getText().toString();
		if(StringUtil.isNullOrEmpty(mobileNumber)){
			showToast("手机号不能为空");
			return;
		}else{
			registerWithPlatform(mobileNumber);
		}
	}
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}
	/**
	 * 发送验证码
	 * @param phoneNumber
	 */
	private void registerWithPlatform(String phoneNumber) {
		// "ac" selects the server action, and "type" reset separates this request from the
		// registration screen, which sends "register" to the same action.
		final Map<String, String> param = new HashMap<String, String>();
		param.put("mobile", phoneNumber);
		param.put("type", "reset");
		param.put("ac", "sendCode");
		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, MobVerifyReturn.class, new MJsonUtil.MJsonCallBack() {
					
					@Override
					public void onResponse(Object object) {
						MobVerifyReturn verifyInfoReturn = (MobVerifyReturn)object;
						showToast("服务器正在准备向您发送验证码");
						Intent registerActivity = new Intent(MobileForgetPwdActivity.this,InputVerifyCodeActivity.class);
						registerActivity.putExtra("verifyType", "忘记密码");
						// The code from the parsed response is forwarded as a string extra for the
						// next screen.
						registerActivity.putExtra("verifyCode", String.valueOf(verifyInfoReturn.getData().getCode()));
						registerActivity.putExtra("verifyphoneNum", mobileNumber); 
						startActivity(registerActivity);
						finish();
						// Called after finish() with zero resources, so no transition animation
						// plays between the two screens.
						overridePendingTransition(0, 0);
					}
					
					@Override
					public void onError(int errorCode, String message) {
						// Only parse or server errors reach here; no separate network error
						// listener is passed to sendVolleyRequest.
						showJsonError(errorCode, message);
					}
				});
			}
		});
	}
	
	
	

}
