/*
 * First step of phone sign-up: collects a phone number and asks the server to send a verification
 * code. Pressing the send button stores the text in mobileNumber and, if it is non-empty, passes
 * mobile and type=register with registerPhoneHandler to Logics.getVerifyCode. A 1113 reply that
 * parses with error_code 0 opens InputVerifyCodeActivity with the returned code and the stored
 * number, then closes this screen; other replies show an error toast.
 */
package cc.raltanix.app.activitys.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.raltanix.app.BaseTitleBarActivity;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.MobVerifyReturn;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.StringUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 此界面供手机注册使用，输入用户的手机进行验证码获取
 */
public class MobileRigsterActivity extends BaseTitleBarActivity implements
		View.OnClickListener {
	private EditText registerMobileNumber;
	private Button verifyButton;
	private static final String mobiletRisterTitle = "注册";
	private Context mContext;
	/**
	 * Written on each button press and read later by the handler, so the number passed on is the
	 * one from the most recent press.
	 */
	private String mobileNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mobile_rigister_activity_layout);
		addLeftImageView(R.drawable.community_back);
		setTitleText(mobiletRisterTitle);
		initView();
		mContext=this;
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	private void initView() {
		registerMobileNumber = (EditText) findViewById(R.id.register_mobile_number);
		registerMobileNumber.setHint("请输入手机号");
		verifyButton = (Button) findViewById(R.id.send_verify_code);
		verifyButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
	}

	private Handler registerPhoneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1113:
				try {
					MobVerifyReturn verifyInfoReturn = MJsonUtil.gson.fromJson(
							(String) msg.obj, new TypeToken<MobVerifyReturn>() {}.getType());
					if (verifyInfoReturn != null) {
						if (verifyInfoReturn.getError_code() == 0) {
							showToast("服务器正在准备向您发送验证码");
							Intent intent = new Intent(mContext,InputVerifyCodeActivity.class);
							// The code is converted with String.valueOf, so a numeric code such as
							// 123456 becomes "123456"; it is passed as "verifyCode" alongside
							// "verifyphoneNum".
							intent.putExtra("verifyCode",String.valueOf(verifyInfoReturn.getData().getCode()));
							intent.putExtra("verifyphoneNum",mobileNumber);
							startActivity(intent);
							finish();
						} else {
							if (!StringUtil.isNullOrEmpty(verifyInfoReturn
									.getError_msg())) {
								// Error code 20001 gets a suggestion to go back to login or
								// recover the password added after the server's message; other
								// codes show the message alone.
								if(verifyInfoReturn.getError_code()==20001){
									showToast(verifyInfoReturn
											.getError_msg()+",请返回登录或找回密码");
								}else{
									showToast(verifyInfoReturn
											.getError_msg());
								}
							}else{
								showToast("发送失败=-=");
							}
						}
					}
				} catch (JsonSyntaxException e) {
					// Unparseable replies end in the same generic send-failure toast as replies
					// with no error message.
					showToast("发送失败=-=");
				}
				break;
			case 5555:
				showToast("网络不稳定，连接失败");
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_verify_code:
			registerWithPhone();
			break;
		default:
			break;
		}
	}
	private void registerWithPhone() {
		mobileNumber = registerMobileNumber.getText().toString();
		// Only emptiness is checked here, so any other text, for example "123", is sent to the
		// server as is.
		if (StringUtil.isNullOrEmpty(mobileNumber)) {
			showToast("手机号不能为空");
		} else {
			registerWithPlatform(mobileNumber);
		}
	}
	private void registerWithPlatform(String phoneNumber) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNumber);
		params.put("type", "register");
		Logics.getInstance().getVerifyCode(params, registerPhoneHandler);
	}
}
