package login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.raltanix.app.R;

import login.ui.activity.base.CheckPhoneBaseActivity;

/**
 * 忘记密码: the phone is checked by SMS with the base class's "reset" type, then
 * EditPasswordActivity sets the new password.
 */
public class ForgetPasswordActivity extends CheckPhoneBaseActivity {

	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ForgetPasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.common_forget_password));
	}
}
