/*
 * Reuses the phone-check screen of its base class, changing only the title to the forgot-password
 * text. The static launch method opens it.
 */
package login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.raltanix.app.R;

import login.ui.activity.base.CheckPhoneBaseActivity;

/**
 * 忘记密码：输入手机号，校验 reset 类型的短信验证码后到 EditPasswordActivity 设置新密码
 */
public class ForgetPasswordActivity extends CheckPhoneBaseActivity {

	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added here, so callers pass an Activity context.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ForgetPasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base setup runs first. The title is then set on top of it.
		super.onCreate(savedInstanceState);
		// smsType keeps the base's "reset".
		setTitleText(getString(R.string.common_forget_password));
	}

}
