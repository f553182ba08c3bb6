/*
 * Second step of an SMS-based flow: it checks the code sent to a phone and, on success, passes
 * area code, phone, code and flow type to EditPasswordActivity. launch puts these in the intent,
 * and onCreate refuses to build the screen without area code and phone. A 30-second countdown
 * keeps the resend button disabled. When it ends, resend offers a voice call for area codes
 * LoginUtils treats as China and sends a fresh SMS for others. A receiver hook from
 * SmsBaseActivity fills the code field automatically, and onDestroy stops the timer.
 */
package login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.MobVerifyReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.CommonErrorListener;
import login.net.SmsCom;
import login.ui.activity.base.SmsBaseActivity;
import login.utils.LoginUtils;

public class SmsCheckCodeActivity extends SmsBaseActivity {
	
	public static String EXTRA_PHONE = "phone";
	public static String EXTRA_AREA_CODE = "area_code";
	private static String EXTRA_TYPE = "type";
	/**
	 * Countdown length in milliseconds, used by every restart; ticks arrive every 1000 ms.
	 */
	public static int COUNTDOWN_MILLIS = 30000;
	
	ClearEditText smsCodeInput;
	TextView confirmButton;
	TextView resendButton;
	
	private String areaCode;
	private String phone;
	private String smsType;
	
	private CountTimer countTimer;
	
	public static void launch(Activity activity, String phone, String areaCode, String type){
		// An empty phone makes launch do nothing: no screen opens and the caller gets no signal.
		if(!TextUtils.isEmpty(phone)){
			Intent intent = new Intent();
			intent.setClass(activity, SmsCheckCodeActivity.class);
			intent.putExtra(EXTRA_PHONE, phone);
			intent.putExtra(EXTRA_AREA_CODE, areaCode);
			intent.putExtra(EXTRA_TYPE, type);
			activity.startActivity(intent);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Without both area code and phone the activity closes before any layout or binding, and
		// the return skips the view setup that would touch unbound fields.
		if(!readExtras()){
			finish();
			return;
		}
		
		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.activity_checkcode);

		ButterKnife.inject(this);

		setTitleText(getString(R.string.common_check));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		
		setupListeners();
	}

	private boolean readExtras() {
		areaCode = getIntent().getStringExtra(EXTRA_AREA_CODE);
		phone = getIntent().getStringExtra(EXTRA_PHONE);
		smsType = getIntent().getStringExtra(EXTRA_TYPE);
		
		// Only area code and phone are required; the type may be null and is passed on as is.
		return (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phone));
	}
	
	
	private void setupListeners(){
		// Confirm starts disabled, and the watcher enables it for any non-empty code; the length
		// is not checked here.
		setConfirmEnabled(false);
		smsCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					setConfirmEnabled(true);
				}else{
					setConfirmEnabled(false);
				}
			}
		});

		// The countdown starts when the screen opens, so resend stays disabled for the first 30
		// seconds.
		startCountdown();

		setSmsRecInterface(new SmsBaseActivity.SmsRecInterface() {
			@Override
			public void onCodeReceived(String code) {
				// Empty received codes are ignored; otherwise the field is filled and the cursor
				// moved to its end, and setting the text also fires the watcher that enables
				// confirm.
				if (!TextUtils.isEmpty(code)){
					smsCodeInput.setText(code);
					smsCodeInput.setSelection(smsCodeInput.getText().toString().length());
				}
			}
		});
	}
	
	private void setConfirmEnabled(boolean enabled){
		if(enabled){
			confirmButton.setClickable(true);
			confirmButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_dark_night:R.drawable.bg_button_rectangle_dark);
		}else{
			confirmButton.setClickable(false);
			confirmButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_selector_night:R.drawable.bg_button_rectangle_selector_day);
		}
	}
	
	private void setResendEnabled(boolean enabled){
		if(enabled){
			resendButton.setClickable(true);
			resendButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_dark_night:R.drawable.bg_button_rectangle_dark);
		}else{
			resendButton.setClickable(false);
			resendButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_selector_night:R.drawable.bg_button_rectangle_selector_day);
		}
	}
	
	public void onVerifyClick(){
		verifyCode(smsCodeInput.getText().toString());
	}
	
	/**
	 * verify phone and code, pass code to next step.
	 */
	private void verifyCode(final String code){
		CommonUtils.hideSoftInput(getAppContext(), smsCodeInput);
		final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener() {

			@Override
			public void onCancel() {
				// Cancelling the loading dialog passes this activity to cancelAll so its pending
				// requests are dropped.
				RequestManager.getInstance().cancelAll(SmsCheckCodeActivity.this);
			}
	    });
		// The area code goes to the server without its plus sign, while the unchanged value is
		// passed on to the next screen.
		SmsCom.verifyCode(this, LoginUtils.removePlusSign(areaCode), code, phone,  new Response.Listener() {

            @Override
            public void onResponse(Object result) {
            	dismissListener.dismiss();
                try {
                    ActionReturn response = (ActionReturn) result;
                    // A data result of "1" means the code matched; finishing removes this step, so
                    // back from the password screen skips it. Any other answer shows the server's
                    // error message and keeps the user here.
                    if(response.getData()!=null &&"1".equals(response.getData().getResult())){
                    	EditPasswordActivity.start(SmsCheckCodeActivity.this, areaCode, phone, code, smsType);
                    	finish();
                    }else{
                        ToastUtil.show(SmsCheckCodeActivity.this, response.getError_msg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                new CommonErrorListener(SmsCheckCodeActivity.this).onErrorResponse(error);
                dismissListener.dismiss();
            }
            
        });
	}
	
	public void onResendClicked(){
		// Resend can only be tapped after the countdown ends, since the button is not clickable
		// before that.
		if(LoginUtils.isChinaAreaCode(areaCode)){
			showVoiceCallDialog(phone);
		}else{
			requestSmsCode(phone);
		}
	}
	
	private void showVoiceCallDialog(final String phone){
		
		DialogUtil.showTitleTipsDialog(this,  
                new DialogUtil.DialogClickListener() {

                    @Override
                    public void onConfirmClick() {
                    	requestVoiceCode(phone);                       
                    }

                    @Override
                    public void onCancelClick() {                       
                    }

                }, phone, "请留意 021-00000000 的来电");

	}


	/**
	 * 请求语音验证码
	 */
	private void requestVoiceCode(final String phone){
		CommonUtils.hideSoftInput(getAppContext(), smsCodeInput);
		
		// The voice request sends the flow type after stripSuffix. The countdown restarts only if
		// the reply reports success, so a failed call leaves resend enabled.
		SmsCom.sendVoiceCode(this, LoginUtils.stripSuffix(smsType), "voice", phone,  new Response.Listener() {

            @Override
            public void onResponse(Object result) {
                handleVerifyResult((MobVerifyReturn) result);
            }
            
            public void handleVerifyResult(MobVerifyReturn verifyReturn){
            	if(verifyReturn.isSuccess()){
            		startCountdown();
            	}
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                new CommonErrorListener(SmsCheckCodeActivity.this).onErrorResponse(error);
            }
        });
	}
	
	private void requestSmsCode(final String phone){
        CommonUtils.hideSoftInput(getAppContext(), smsCodeInput);
        final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener() {

            @Override
            public void onCancel() {
                RequestManager.getInstance().cancelAll(SmsCheckCodeActivity.this);
            }
        });
        // Unlike the voice path, the countdown restarts before the request is sent, so resend
        // stays disabled even if the request later fails.
        startCountdown();
		SmsCom.sendCode(this, LoginUtils.stripSuffix(smsType), LoginUtils.removePlusSign(areaCode), phone, new Response.Listener() {

            @Override
            public void onResponse(Object result) {
                dismissListener.dismiss();
                try {
                    ActionReturn response = (ActionReturn) result;
                    if(response.getData()!=null &&"1".equals(response.getData().getResult())){
                    	ToastUtil.show(SmsCheckCodeActivity.this, response.getData().getMessage());
                    }else{
                        ToastUtil.show(SmsCheckCodeActivity.this, response.getError_msg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                new CommonErrorListener(SmsCheckCodeActivity.this).onErrorResponse(error);
                dismissListener.dismiss();
            }
        });
	}
	
	/**
	 * 开始倒计时
	 */
	private void startCountdown(){
		setResendEnabled(false);
		// Cancelling the old timer first keeps two timers from writing to the same button; each
		// call restarts the full 30 seconds.
		if(countTimer != null){
			countTimer.cancel();
		}
		countTimer = new CountTimer(COUNTDOWN_MILLIS, 1000);
		countTimer.start();			
	}
	
	@Override
	public void onDestroy() {
		// The null check covers an activity finished in onCreate before any timer was made;
		// cancelling stops ticks that would update views of a destroyed screen.
		if(countTimer != null){
			countTimer.cancel();
			countTimer = null;
		}
		super.onDestroy();
	}
	
	class CountTimer extends CountDownTimer{

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The format string receives whole seconds: 15999 ms left shows 15.
			resendButton.setText(String.format(getString(R.string.register_sms_countdowntime), millisUntilFinished/1000));
		}

		@Override
		public void onFinish() {
			setResendEnabled(true);
			// The label is chosen by the same area-code test that onResendClicked uses, so the
			// text fits the action a tap will take.
			if(LoginUtils.isChinaAreaCode(areaCode)){
				resendButton.setText(getResources().getString(R.string.register_sms_acceptphone));
			}else{
				resendButton.setText(getResources().getString(R.string.register_sms_resend));
			}
		}
	}
	
}
