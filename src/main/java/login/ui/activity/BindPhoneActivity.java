/*
 * Phone-verification screen for binding a phone, built on CheckPhoneBaseActivity and configured
 * only through its title and SMS type.
 */
package login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.raltanix.app.R;

import login.ui.activity.base.CheckPhoneBaseActivity;

public class BindPhoneActivity extends CheckPhoneBaseActivity {

	private static String EXTRA_TYPE = "type";
	
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, BindPhoneActivity.class);
		context.startActivity(intent);
	}
	
	public static void startForBind(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, BindPhoneActivity.class);
		intent.putExtra(EXTRA_TYPE, "bind_");
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.register_bind_phone));
		
		// start passes no type, so smsType falls back to "bind"; startForBind passes "bind_"
		// instead.
		smsType = getIntent().getStringExtra(EXTRA_TYPE);
		if(TextUtils.isEmpty(smsType)){
			smsType = "bind";
		}

	}

	
	
}
