/*
 * Registration screen: the user picks a country code and enters a phone number, and a send button
 * asks the server for an SMS code. The button is enabled only for a number that passes
 * onPhoneChanged. setupViews, run in onCreate after the views are bound, sets the defaults, the
 * listeners and the clickable agreement link. An already-registered reply opens a dialog that
 * leads to login, and success moves on to SmsCheckCodeActivity with type register. The title bar's
 * right action switches to the login screen instead.
 */
package login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.Constants;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.json.MJsonCode;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.CommonErrorListener;
import login.net.SmsCom;
import login.ui.activity.base.ThirdPartyBaseActivity;

public class RegisterActivity extends ThirdPartyBaseActivity {

	TextView sendButton;
	TextView agreementText;



	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.activity_register);
		
		ButterKnife.inject(this);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the form
        // keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setTitleText(getString(R.string.common_register));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setRightText(getString(R.string.common_login));

			setupViews();
	}

    /**
     * 截取协议词组
     */
	private void setupAgreement() {
		String protocalStr = agreementText.getText().toString();
		SpannableStringBuilder style = new SpannableStringBuilder(protocalStr);
		// The link runs from the opening bracket through the closing one: with 《 at index 5 and 》
		// at index 10, end is 11 and the span covers indexes 5 through 10. The text must contain
		// both brackets, in that order, for the range to be valid.
		final int start = protocalStr.indexOf("《");
		final int end = protocalStr.indexOf("》") + 1;
		style.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(
						R.color.base_blue_light));
			}

			@Override
			public void onClick(View widget) {
				CommonWebView.startPage(RegisterActivity.this, Constants.URL.PROTOCOL_URL, getString(R.string.setting_about_protocol), "");
			}

		}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight hides the tap flash, and LinkMovementMethod is what lets the
		// ClickableSpan respond to touches.
		agreementText.setHighlightColor(Color.TRANSPARENT);
		agreementText.setText(style);
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
	}

    /**
     * 设置默认国家
     * 设置电话号码合法性验证
     * 添加文本监听
     * 设置监听的第三方平台
     */
	private void setupViews() {
		setCountry("\u4e2d\u56fd+86");

		// Sets the button from the current phone text, then forces it off until onPhoneChanged
		// runs again.
		onPhoneChanged(cetPhone.getText().toString());

		setButtonEnabled(false);
        addTextListeners();
        setupPlatformListener();
		setupAgreement();
        
	}

	@Override
    protected void onPhoneChanged(String phone){
        if(TextUtils.isEmpty(phone)){
            setButtonEnabled(false);
        }else{
            // Outside code 86 any non-empty number enables sending. With code 86 only a phone text
            // of exactly 13 characters does: 13 enables, while 12 or 14 disables. The country code
            // text is compared exactly.
            if(phone.length()>0 && !etCountryCode.getText().toString().equals("86")){
                setButtonEnabled(true);
            }else{
                if(phone.length()==13 &&etCountryCode.getText().toString().equals("86")){
                    setButtonEnabled(true);
                }else{
                    setButtonEnabled(false);
                }
            }
            
        }
    }
	
	private void setButtonEnabled(boolean enabled){
		if(enabled){
			sendButton.setClickable(true);
			sendButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_dark_night:R.drawable.bg_button_rectangle_dark);
		}else{
			sendButton.setClickable(false);
			sendButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_selector_night:R.drawable.bg_button_rectangle_selector_day);
		}
	}

    @Override
    protected void onRightClick() {
        // Finishing drops registration from the back stack once the login screen is opened.
        LoginActivity.launchWithSavedAccount(this);
        finish();
    }

	public void onSendCodeClick(){
		requestSmsCode(cetPhone.getPhone());
	}
	
	private void goToSmsCheck(){
		// The country code goes on as typed; SmsCheckCodeActivity removes any plus sign itself
		// before calling the server.
		SmsCheckCodeActivity.launch(this, cetPhone.getPhone(), etCountryCode.getText().toString(), "register");
	}

    /**
     * 点击获取验证码
     */
	private void requestSmsCode(final String phone) {
		CommonUtils.hideSoftInput(getAppContext(), getCurrentFocus());
		showLoading();
		// The plus sign is removed from the country code before sending, so +86 is sent as 86.
		SmsCom.sendCode(this, "register", etCountryCode.getText().toString().replace("+",""), phone,
                new Response.Listener() {

            @Override
            public void onResponse(Object result) {
                // The loading view is dismissed before parsing, so it closes even when the cast or
                // a field read fails and the exception is only printed.
                dismissLoading();
                try {
                    ActionReturn response = (ActionReturn) result;
                    // The already-registered code is checked first, so it wins even if data is
                    // also present; a data result of "1" means the code was sent.
                    if(response.getError_code_Int()==MJsonCode.JSON_CODE_RESULT_EXIST){
                        showRegisteredDialog();
                    }else if(response.getData()!=null &&"1".equals(response.getData().getResult())){
                        goToSmsCheck();
                    }else{
                        ToastUtil.show(RegisterActivity.this, response.getError_msg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                new CommonErrorListener(RegisterActivity.this).onErrorResponse(error);
                dismissLoading();
            }
        });
	}

    /**
     * 提示已注册，去登录dialog
     */
	private void showRegisteredDialog(){
		DialogUtil.showTitleTipsButtonsDialog(this,
                new DialogUtil.DialogClickListener() {

                    @Override
                    public void onConfirmClick() {
                        // Confirm opens login prefilled with the entered country code and phone
                        // and closes registration; cancel leaves the user on this screen.
                        LoginActivity.start(RegisterActivity.this, etCountryCode.getText().toString(),
								cetPhone.getPhone());
                        finish();
                    }

                    @Override
                    public void onCancelClick() {                       
                    }
               
        }, getString(R.string.register_registed), null, getString(R.string.common_cancel), getString(R.string.register_tologin));
	}
		
}
