/*
 * First step of password reset: the user enters a phone number, and a request with type "reset"
 * goes through Logics.getVerifyCode. The reply arrives in registerPhoneHandler. On error code 0
 * the handler opens InputVerifyCodeActivity with the returned code, the phone number and a
 * non-null "verifyType", then finishes this screen. The layout is shared with registration; only
 * the title and hint change.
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

public class MobileForgetPwdActivity extends BaseTitleBarActivity implements
		View.OnClickListener {
	private EditText registerMobileNumber;
	private Button verifyButton;
	/**
	 * Saved when the button is pressed so the handler can forward the same number to the next
	 * screen.
	 */
	private String mobileNumber;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mobile_rigister_activity_layout);
		addLeftImageView(R.drawable.community_back);
		setTitleText("忘记密码");
		initView();

	}

	private void initView() {
		registerMobileNumber = (EditText) this
				.findViewById(R.id.register_mobile_number);
		registerMobileNumber.setHint("请输入注册手机号");
		verifyButton = (Button) this.findViewById(R.id.send_verify_code);
		verifyButton.setOnClickListener(this);
	}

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
		// Only emptiness is checked here; the number's format is left to the server.
		if (StringUtil.isNullOrEmpty(mobileNumber)) {
			showToast("手机号不能为空");
		} else {
			registerWithPlatform(mobileNumber);
		}
	}

	private Handler registerPhoneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 1113 carries the JSON reply as a String in msg.obj, and 5555 reports a
			// connection failure.
			case 1113:
				try {
					MobVerifyReturn verifyInfoReturn = MJsonUtil.gson
							.fromJson((String) msg.obj,
									new TypeToken<MobVerifyReturn>() {
									}.getType());
					if (verifyInfoReturn != null) {
						if (verifyInfoReturn.getError_code() == 0) {
							showToast("服务器正在准备向您发送验证码");
							Intent registerActivity = new Intent(
									MobileForgetPwdActivity.this,
									InputVerifyCodeActivity.class);
							// Because this extra is non-null, the next screen uses it as its title
							// and takes the reset branch.
							registerActivity.putExtra("verifyType", "忘记密码");
							registerActivity.putExtra("verifyCode", String.valueOf(verifyInfoReturn
									.getData().getCode()));
							registerActivity.putExtra("verifyphoneNum",
									mobileNumber);
							startActivity(registerActivity);
							finish();
							MobileForgetPwdActivity.this.overridePendingTransition(0, 0);
						} else {
							if (!StringUtil.isNullOrEmpty(verifyInfoReturn
									.getError_msg())) {
								// Only codes 20001 and 20000 with a non-empty message produce a
								// toast. 20001 adds a prompt to go back to login, and any other
								// failure code shows nothing.
								if (verifyInfoReturn.getError_code() == 20001) {
									showToast(verifyInfoReturn.getError_msg()
											+ ",请返回登录");
								} else if (verifyInfoReturn.getError_code() == 20000) {
									showToast(verifyInfoReturn.getError_msg());
								}
							}
						}
					}
				} catch (JsonSyntaxException e) {
					showToast("解析数据出错");
					e.printStackTrace();
				}
				break;
			case 5555:
				showToast("网络不稳定，连接失败");
				break;
			}
		}
	};

	/**
	 * 点击顶部左侧按钮响应事件
	 */
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	private void registerWithPlatform(String phoneNumber) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNumber);
		params.put("type", "reset");
		Logics.getInstance().getVerifyCode(params, registerPhoneHandler);

	}

}
