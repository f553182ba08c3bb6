/*
 * Phone-and-password login screen built on the third-party login base. launchWithSavedAccount goes
 * to ReLoginActivity when a saved phone account exists, while start prefills the area code and
 * phone. onCreate injects the views and runs setupViews to attach the watchers before it reads the
 * intent, so prefilled text passes through them. onPhoneChanged gates the login button on both
 * fields, and onLoginClick hands the values to the base class's loginWithPhone.
 */
package login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.view.ClearEditText;

import login.ui.activity.base.ThirdPartyBaseActivity;
import login.utils.LoginUtils;

public class LoginActivity extends ThirdPartyBaseActivity {
    TextView tvLogin;
    TextView tvForgetpsw;

    ClearEditText cetPsw;

    /**
     * Falls back to the plain login screen when the saved login type is not a phone account or the
     * saved area code or phone is empty.
     */
    public static void launchWithSavedAccount(Context context){
        SharePreferencePersonUtil sp = new SharePreferencePersonUtil(context);
        if(LoginUtils.isPhoneAccount(sp.getLoginType())){	//使用手机号登录
            if(!TextUtils.isEmpty(sp.getAreaCode()) && !TextUtils.isEmpty(sp.getPhone())){
                ReLoginActivity.launch(context, sp.getLoginAvatar(), sp.getAreaCode(), sp.getPhone());
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * LoginActivity 带了区号、手机号码的跳转
     * */
    public static void start(Context context, String areaCode, String phone){
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra(AREA_CODE_KEY, areaCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(NightModeUtils.getInstance().getThemeRes());

        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);

        setTitleText(getString(R.string.common_login));
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setRightText(getString(R.string.common_register));

        setupViews();

        fillFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Refills the fields when the running activity receives a new intent, for example one from
        // start with another phone.
        super.onNewIntent(intent);

        fillFromIntent(intent);
    }

    private void fillFromIntent(Intent intent){
        // Missing extras leave these fields null and the text fields untouched, so earlier input
        // stays.
        areaCode		=	intent.getStringExtra(AREA_CODE_KEY);
        phoneNumber		=	intent.getStringExtra(PHONE_KEY);
        toHomePage		=	intent.getBooleanExtra(
                "isBackToHomePageActivity", false);//回到首页

        if(!TextUtils.isEmpty(areaCode)){
            etCountryCode.setText(areaCode);
        }

        if(!TextUtils.isEmpty(phoneNumber)){
            cetPhone.setText(phoneNumber);
            // Runs the phone field's Next action as if the user had pressed Next on the keyboard.
            cetPhone.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        }
    }

    private void setupViews(){
        setCountry("中国+86");
        onPhoneChanged(cetPhone.getPhone());
        setLoginButtonEnabled(false);

        addTextListeners();

        setupPlatformListener();

        cetPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The password watcher reuses onPhoneChanged because that method ignores its
                // argument and reads both fields itself.
                onPhoneChanged(s.toString());
            }
        });

        cetPsw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                if(action == EditorInfo.IME_ACTION_DONE){
                    onLoginClick();
                }
                // Returning false leaves the event unconsumed, so default handling still runs.
                return false;
            }
        });
        if(!TextUtils.isEmpty(phoneNumber)){
            cetPhone.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        }
    }


    @Override
    protected void onPhoneChanged(String phone) {
        String phoneStr = cetPhone.getText().toString();
        String pswStr = cetPsw.getText().toString();
        if(!TextUtils.isEmpty(phoneStr)
                && !TextUtils.isEmpty(pswStr)){
            // With a country code other than "86", any non-empty phone plus a password enables
            // login; with "86" the phone text must be exactly 13 characters. Example: code "86"
            // with an 11-character phone stays disabled; code "1", phone "5551234" and any
            // password enables it.
            if(phoneStr.length() > 0 && !etCountryCode.getText().toString().equals("86")){
                setLoginButtonEnabled(true);
            }else if(phoneStr.length() == 13 && etCountryCode.getText().toString().equals("86")){
                setLoginButtonEnabled(true);
            }else{
                setLoginButtonEnabled(false);
            }
        }else{
            setLoginButtonEnabled(false);
        }
    }

    /**
     * Clickability and background are switched together, with the drawable chosen by night mode.
     */
    private void setLoginButtonEnabled(boolean enabled){
        if(enabled){

            tvLogin.setClickable(true);
            tvLogin.setBackgroundResource(
                    NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_dark_night:R.drawable.bg_button_rectangle_dark);
        }else{
            tvLogin.setClickable(false);
            tvLogin.setBackgroundResource(
                    NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_selector_night:R.drawable.bg_button_rectangle_selector_day);
        }
    }

    @Override
    protected void onRightClick() {
        // The login screen finishes when registration opens.
        RegisterActivity.launch(this);
        finish();
    }

    /**
     * 忘记密码
     * */
    public void onForgetPasswordClick() {
        ForgetPasswordActivity.launch(this);
    }

    public void onLoginClick(){
        String area = etCountryCode.getText().toString();
        // The phone comes from cetPhone.getPhone(), not the raw text that onPhoneChanged measures.
        String phone = cetPhone.getPhone();
        String password = cetPsw.getText().toString();
        loginWithPhone(area, phone, password);
    }

}
