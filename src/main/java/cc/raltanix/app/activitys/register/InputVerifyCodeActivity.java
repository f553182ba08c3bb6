/*
 * Lets the user type an SMS verification code and checks it against the expected code, which comes
 * from the launching intent or from a later resend reply. A 59-second countdown runs on the resend
 * text view. When the countdown finishes, the stored code is cleared and the view switches to a
 * resend label. Resending calls Logics.getVerifyCode with registerPhoneHandler; a reply with error
 * code 0 stores the new code and restarts the countdown. A non-null "verifyType" extra selects the
 * password-reset branch, and a null one selects registration.
 */
package cc.raltanix.app.activitys.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.raltanix.app.BaseTitleBarActivity;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.MobVerifyReturn;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.StringUtil;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class InputVerifyCodeActivity extends BaseTitleBarActivity implements
		View.OnClickListener {
	private static final String Tag = "inputVerifyCodeActivity";
	private static final String mobiletRisterTitle = "注册";
	private EditText inputVerifyCode;
	private Button verifyButton;
	private TextView inputTimerorSendagain;
	/**
	 * The code the user must type. Null means it expired or was never received. It is set from the
	 * extras or from the handler and cleared by CountTimer.onFinish.
	 */
	private String VERIFY_CODE = null;
	private String phoneNum;
	/**
	 * Used both as the title text and as the mode switch: non-null means reset, null means
	 * register.
	 */
	private String type;
	private CountTimer countdownTimer;
	/**
	 * Set in onDestroy so registerPhoneHandler drops replies that arrive after the screen is gone.
	 */
	private boolean destroyed = false;

	/**
	 * 点击顶部左侧按钮响应事件
	 */
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(Tag, "input verify code activity");
		setContentLayout(R.layout.mobile_rigister_input_verify_activity_layout);
		addLeftImageView(R.drawable.community_back);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			VERIFY_CODE = bundle.getString("verifyCode");
			phoneNum = bundle.getString("verifyphoneNum");
			type = bundle.getString("verifyType");
		}
		if (type != null) {
			setTitleText(type);
		} else {
			setTitleText(mobiletRisterTitle);
		}
		initView();
		initCountDownTimer();
	}

	void initCountDownTimer() {

		// 59000 ms with 1000 ms ticks; onTick uses integer division, so for example 58999 ms is
		// shown as 58.
		countdownTimer = new CountTimer(59000, 1000);
		countdownTimer.start();
	}

	void initView() {
		inputVerifyCode = (EditText) this.findViewById(R.id.input_verify_code);
		verifyButton = (Button) this.findViewById(R.id.send_input_verify_code_button);
		verifyButton.setOnClickListener(this);
		inputTimerorSendagain = (TextView) this.findViewById(R.id.send_verify_code_again);
		inputTimerorSendagain.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// countdownTimer is always assigned in onCreate; cancelling stops onTick from writing to
		// the text view after destruction.
		countdownTimer.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_verify_code_again:
			// The resend view is not disabled here; it is disabled only once the handler gets a
			// successful reply.
			resetWithPlatform(phoneNum);
			showToast("正在向服务器发送验证码请求");
			break;
		case R.id.send_input_verify_code_button:
			isVerifiedOrNot();
			break;

		default:
			break;
		}
	}

	private void resetWithPlatform(String phoneNumber) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNumber);
		// The server request type follows the mode: "reset" when type is non-null, otherwise
		// "register".
		params.put("type", type != null ? "reset" : "register");
		Logics.getInstance().getVerifyCode(params, registerPhoneHandler);

	}

	class CountTimer extends CountDownTimer {
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			inputTimerorSendagain.setText(" " + millisUntilFinished / 1000 + " ");
		}

		@Override
		public void onFinish() {
			// Clearing the code makes isVerifiedOrNot show the expired toast until a resend
			// succeeds.
			VERIFY_CODE = null;
			inputTimerorSendagain.setEnabled(true);
			inputTimerorSendagain.setClickable(true);
			inputTimerorSendagain.setText("再次发送");
		}
	}

	private Handler registerPhoneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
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
							VERIFY_CODE = String.valueOf(verifyInfoReturn
									.getData().getCode());
							// start() on an existing CountDownTimer runs the full 59 seconds again
							// from the beginning.
							countdownTimer.start();
							inputTimerorSendagain.setEnabled(false);
							inputTimerorSendagain.setClickable(false);
						} else {
							if (!StringUtil.isNullOrEmpty(verifyInfoReturn
									.getError_msg())) {
								showToast(verifyInfoReturn.getError_msg());
							}
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					showToast("解析数据出错");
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

	private void isVerifiedOrNot() {
		String verify = inputVerifyCode.getText().toString();
		// A null code means the countdown ran out, so typed input is not compared at all.
		if (VERIFY_CODE != null) {
			if (type != null) {
				if (verify.equals(VERIFY_CODE)) {
					showToast("验证成功");

					Intent registerActivity = new Intent();
					registerActivity.putExtra("mobilenum", phoneNum);
					registerActivity.setClass(this,
							MobileModifyPwdActivity.class);
					startActivity(registerActivity);
					finish();
					// A zero transition suppresses the animation when switching to the
					// modify-password screen.
					this.overridePendingTransition(0, 0);
				} else {
					showToast("验证码输入错误");
				}
			} else {
				if (verify != null) {
					if (verify.equals(VERIFY_CODE)) {
						showToast("验证成功");
						Intent registerActivity = new Intent();
						registerActivity.putExtra("mobilenum", phoneNum);
						// Only the registration branch forwards the code to the next screen.
						registerActivity.putExtra("code", VERIFY_CODE);
						registerActivity.setClass(this,
								MobileRegisterActivity.class);
						startActivity(registerActivity);
						finish();
					} else {
						showToast("您填写的验证码有误，请重新填写");
					}

				} else {
					showToast("输入不能为空");
				}
			}
		} else {
			showToast("验证码已失效，请点击再次发送");
		}
	}

}
