/*
 * Screen that takes a country code and phone number and asks the server to send an SMS
 * verification code. onCreate inflates and binds the layout, then initView defaults the country to
 * +86, evaluates the current phone text and attaches watchers so each phone edit reruns
 * onPhoneChanged, which toggles the send button. A click calls sendSmsCode, which hides the
 * keyboard, shows a cancellable loading dialog and posts the request with smsType. A result of "1"
 * opens the code-entry screen and closes this one; anything else toasts the server's message.
 */
package login.ui.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.CommonErrorListener;
import login.net.SmsCom;
import login.ui.activity.SmsCheckCodeActivity;
import login.utils.LoginUtils;

/**
 * 校验手机号
 */
public class CheckPhoneBaseActivity extends CountryBaseActivity {

	protected String smsType;
    TextView sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default type: it is sent with the code request after LoginUtils.stripSuffix and passed
		// unchanged to SmsCheckCodeActivity.
		smsType = "reset";
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_checkphone);
        // Must follow setContentView because views are looked up in the inflated layout, and
        // initView immediately uses sendButton, etCountryCode and cetPhone.
        ButterKnife.inject(this);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		initView();
	}

	/**
	 * 初始页面视图
	 */
	private void initView() {
		setCountry("中国+86");
		onPhoneChanged(cetPhone.getPhone());
		// Overrides whatever onPhoneChanged just decided, so the button starts disabled until the
		// first phone edit.
		setSendEnabled(false);
		addTextListeners();
	}

	@Override
	protected void onPhoneChanged(String phoneNum) {
		// Enable rule: with code 86 the phone text must be exactly 13 characters (setCountry caps
		// it at 13); with any other code, any non-empty text enables it. Example: code "86" and 12
		// characters gives disabled, code "1" and 3 characters gives enabled. Editing only the
		// code field does not rerun this.
		if(TextUtils.isEmpty(phoneNum)){
			setSendEnabled(false);
		}else if(phoneNum.length() > 0 && !etCountryCode.getText().toString().equals("86")){
			setSendEnabled(true);
		}else if(phoneNum.length() == 13 && etCountryCode.getText().toString().equals("86")){
			setSendEnabled(true);
		}else{
			setSendEnabled(false);
		}
	}

	/**
	 * Disabling only clears clickability and swaps the background; the click listener bound by the
	 * injector stays attached.
	 */
	private void setSendEnabled(boolean enabled) {
		if (enabled) {
			sendButton.setClickable(true);
			sendButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.bg_button_rectangle_dark_night
					: R.drawable.bg_button_rectangle_dark);
		} else {
			sendButton.setClickable(false);
			sendButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.bg_button_rectangle_selector_night
							: R.drawable.bg_button_rectangle_selector_day);
		}
	}
	
    public void onSendCodeClick() {
		sendSmsCode(cetPhone.getPhone());
	}

	/**
	 * 验证码输入页面
	 */
	private void goToSmsCheck() {
		SmsCheckCodeActivity.launch(this, cetPhone.getPhone(), etCountryCode.getText().toString(), smsType);
		finish();
	}

	/**
	 * 手机验证码校验接口
	 */
	private void sendSmsCode(final String phone) {

		CommonUtils.hideSoftInput(getAppContext(), cetPhone);
		
		final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialogForDismiss(
				CheckPhoneBaseActivity.this, new DialogUtil.DialogCancelListener() {

					@Override
					public void onCancel() {
						// Cancelling the dialog cancels pending requests that RequestManager holds
						// for this activity.
						RequestManager.getInstance().cancelAll(CheckPhoneBaseActivity.this);
					}
				});

		SmsCom.sendCode(this, LoginUtils.stripSuffix(smsType), 
				etCountryCode.getText().toString().replace("+", ""), phone, new Response.Listener<ActionReturn>() {

					@Override
					public void onResponse(ActionReturn responseData) {

						// Dismissed before the result is inspected, so the dialog closes even if
						// reading the response throws.
						dismissListener.dismiss();

						try {
							if (responseData.getData() != null && "1".equals(responseData.getData().getResult())) {
								goToSmsCheck();
							} else {
								ToastUtil.showToast(CheckPhoneBaseActivity.this, responseData.getError_msg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Error reporting is delegated to CommonErrorListener; the dialog is
						// dismissed afterwards.
						new CommonErrorListener(CheckPhoneBaseActivity.this).onErrorResponse(error);
						dismissListener.dismiss();
					}
				});
	}


}
