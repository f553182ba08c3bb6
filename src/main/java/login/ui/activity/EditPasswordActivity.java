/*
 * Collects a new password after phone verification and sends it on according to the type extra.
 * start launches only when the phone is non-empty, and onCreate finishes at once when parseIntent
 * finds no area code or phone. onSubmitClick enforces the base class's minimum length. It then
 * either forwards area code, phone and password to a registration, binding or creation screen, or
 * calls submitPassword, which posts a reset and returns to LoginActivity on success.
 */
package login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.ui.create.CreateMainActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.AccountCom;
import login.net.CommonErrorListener;
import login.ui.activity.base.PasswordBaseActivity;
import login.utils.LoginUtils;

public class EditPasswordActivity extends PasswordBaseActivity implements TextWatcher{
	/**接收的电话号码*/
	public static String EXTRA_PHONE = "phone";
	/**接收的国家区号*/
	public static String EXTRA_AREA_CODE = "area_code";
	/**接收的短信验证码*/
	public static String EXTRA_SMS_CHECKCODE = "sms_checkcode";
	/**接收的类型*/
	private static String EXTRA_TYPE = "type";

	private String areaCode;
	private String phone;
	private String smsCheckCode;
	private String type;


	/**
	 * Does nothing when phone is null or empty; the area code, SMS code and type are put unchecked
	 * and may be null.
	 */
	public static void start(Activity activity, String areaCode, String phone, String smsCheckCode, String type){
		if(!TextUtils.isEmpty(phone)){
			Intent intent = new Intent();
			intent.setClass(activity, EditPasswordActivity.class);
			intent.putExtra(EXTRA_PHONE, phone);
			intent.putExtra(EXTRA_AREA_CODE, areaCode);
			intent.putExtra(EXTRA_SMS_CHECKCODE, smsCheckCode);
			intent.putExtra(EXTRA_TYPE, type);

			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before anything else, so an incomplete intent closes the screen without setting
		// the title.
		if(!parseIntent()){
			finish();
			return;
		}

		setTitleText(getString(R.string.register_editpsw_psw_hint));

	}


	private boolean parseIntent(){
		areaCode = getIntent().getStringExtra(EXTRA_AREA_CODE);
		phone = getIntent().getStringExtra(EXTRA_PHONE);
		smsCheckCode = getIntent().getStringExtra(EXTRA_SMS_CHECKCODE);
		type = getIntent().getStringExtra(EXTRA_TYPE);

		// Only area code and phone are required. A null or unknown type falls through to the
		// password reset branch in onSubmitClick.
		if(TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone)){
			return false;
		}

		return true;
	}

	public void onSubmitClick() {

		// minPasswordLength comes from PasswordBaseActivity and is compared with the character
		// count; a password one character shorter shows a toast and stops here.
		if(etPassword.getText().length() < minPasswordLength){
			ToastUtil.showToast(this, getString(R.string.register_psw_minlimt));
			return;
		}

		// Type comparisons are exact and case-sensitive, so a value such as "Register" falls into
		// the reset branch.
		if("register".equals(type)){	//注册
			EditProfileActivity.start(this,
					areaCode,
					phone,
					smsCheckCode,
					etPassword.getText().toString(),
					type);
		} else if("bind".equals(type)){//绑定
			BindActivity.start(this, areaCode, phone, etPassword.getText().toString());
		}else if("bind_".equals(type)){
			CreateMainActivity.start(this, areaCode, phone, etPassword.getText().toString());
		}else{	//输入密码后，更改用户密码
			submitPassword(etPassword.getText().toString());
		}
	}


	/**
	 * 重置密码
	 * */
	private void submitPassword(String password){
		CommonUtils.hideKeyboard(getActivityContext(), etPassword);
		// Cancelling the loading dialog calls RequestManager.cancelAll with this activity as the
		// tag.
		final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialogForDismiss(EditPasswordActivity.this, new DialogUtil.DialogCancelListener() {
			@Override
			public void onCancel() {
				RequestManager.getInstance().cancelAll(EditPasswordActivity.this);
			}
		});
		// The area code goes through LoginUtils.removePlusSign before sending, together with the
		// typed password and the SMS code received in the intent.
		AccountCom.resetPassword(this, LoginUtils.removePlusSign(areaCode), phone, password, smsCheckCode,
				new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				// The dialog is dismissed before parsing so it closes even when the cast or the
				// result check throws.
				dismissListener.dismiss();
				try{
					ActionReturn result = (ActionReturn) response;
					// Success needs both a data object and a result of exactly "1"; null data or
					// any other value shows the server's error message instead.
					if(result.getData() != null && "1".equals(result.getData().getResult())){	//重设密码成功，跳转到登录界面
						LoginActivity.start(EditPasswordActivity.this, areaCode, phone);
						// finish removes this form so going back from the login screen does not
						// return to it.
						finish();
					}else{
						ToastUtil.showToast(EditPasswordActivity.this, result.getError_msg());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The shared error handler reports the failure first, then the loading dialog is
				// closed.
				new CommonErrorListener(EditPasswordActivity.this).onErrorResponse(error);
				dismissListener.dismiss();
			}
		});
	}
}
