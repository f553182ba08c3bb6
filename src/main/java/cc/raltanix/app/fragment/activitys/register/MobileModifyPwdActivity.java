/*
 * Sets a new password for the number passed in the "mobilenum" extra. On the OK button it checks
 * that both fields are filled, that the first is 2 to 20 characters and that the two match, and
 * only then sends a resetPassword request. A result of "1" returns to LoginRegisterActivity, and
 * any other result shows a failure message.
 */
package cc.raltanix.app.fragment.activitys.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.lib.android.volley.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class MobileModifyPwdActivity extends BaseTitleBarActivity implements View.OnClickListener {

	private static final String Tag = "MobileModifyPwdActivity";
	private static final int PASSWORDMINNUM = 2;
	private static final String mobiletRisterTitle = "忘记密码";

	private static final int PASSWORDMAXNUM = 20;

	private EditText editPwd;
	private EditText editPwdAgain;
	private Button buttonOK;
	private String phoneNum;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mobile_modify_pwd_layout);
		addLeftImageView(R.drawable.community_back);
		setTitleText("忘记密码");
		// If the intent has no extras, finish() is requested but onCreate keeps going, so initView
		// still runs and phoneNum stays null.
		Bundle mobileNum = getIntent().getExtras();
		if(mobileNum != null){
			phoneNum = mobileNum.getString("mobilenum");
		}else{
			showToast("手机号无效");
			finish();
		}
		mContext = this;
		initView();
		
	}

	private void initView() {
		buttonOK = (Button) findViewById(R.id.modify_button);
		editPwd = (EditText) findViewById(R.id.mobile_modify_pwd);
		editPwdAgain = (EditText) findViewById(R.id.mobile_modify_pwd_again);
		buttonOK.setOnClickListener(this);
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_button:
			modifyPwd();
			break;
	}
	}

	private void modifyPwd() {
		String pwd = editPwd.getText().toString();
		String pwdAgain = editPwdAgain.getText().toString();
		Pattern p = Pattern.compile("[<>；‘’\\ ]");
		p.matcher(pwd);
		// Checks run in a fixed order and each failure returns before any request is built, so at
		// most one message is shown per click.
		if (StringUtil.isNullOrEmpty(pwd)
				|| StringUtil.isNullOrEmpty(pwdAgain)) {
			showToast("输入和重新输入的密码不能为空");
			return;
		}
		// passwords outside 2..20 characters are rejected with a message
		if (pwd.length() < 2 || pwd.length() > 20) {
			showToast("密码长度应为2到20位");
			return;
		} else
		if (!pwdAgain.equals(pwd)) {
			showToast("您设置的密码两次填写不一致，请重新填写");
			
		} else {
			// Only the number and the new password are sent, with no verification code attached.
			Map<String, String> param = new HashMap<String, String>();
			param.put("mobile", phoneNum);
			param.put("password", pwd);
			modifyPwd(param);
		}
	}

	/**
	 * Copies the caller's map before adding "ac", so the map built in modifyPwd() is not changed.
	 */
	private void modifyPwd(Map<String, String> params) {

		Map<String, String> param = new HashMap<String, String>();
		param.putAll(params);
		param.put("ac", "resetPassword");
		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				MJsonUtil.JsonStringToObject(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object object) {
						ActionReturn register = (ActionReturn) object;
						// "1".equals(...) stays false for a null result, so a missing value takes
						// the failure branch.
						if("1".equals(register.getData().getResult())){
							showToast("修改成功");
							// Opens the login screen with no extras, so nothing from this screen
							// is prefilled there.
							Intent loginActivity = new Intent(MobileModifyPwdActivity.this, LoginRegisterActivity.class);
							startActivity(loginActivity);
							finish();
							overridePendingTransition(0, 0);
						}else{
							showToast("修改失败");
						}
					}

					@Override
					public void onError(int errorCode, String message) {
						showJsonError(errorCode, message);
					}
				});
			}
		});
	}

	/**
	 * Shows a string resource as a short toast; it is synchronized on the activity instance.
	 */
	public synchronized void displayToast(int stringResId) {
		Toast.makeText(this, stringResId, Toast.LENGTH_SHORT).show();
	}
	

}
