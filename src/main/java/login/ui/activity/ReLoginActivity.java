/*
 * Re-login screen for a user whose area code and phone are already known, so only a password is
 * asked for. The static launch call packs avatar URL, phone and area code into the intent, and
 * onCreate reads them back before the layout is bound. setupViews then shows the number and avatar
 * and ties the login button's state to the password field. The login, forgot-password and
 * change-account taps reach this class through its view injector, which calls login,
 * onForgetPasswordClick and changeAccount.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.ClearEditText;

import im.utils.ImageLoaderUtils;

import login.ui.activity.base.LoginBaseActivity;

public class ReLoginActivity extends LoginBaseActivity {
	ClearEditText passwordInput;
	TextView loginButton;
    TextView forgetPasswordText;
    TextView changeAccountText;
    ImageView avatarView;
    TextView phoneText;

    private String avatarUrl;


    /**
     * Opens the re-login screen when both area code and phone are non-empty (they outlive a
     * sign-out). Otherwise it opens LoginActivity with the area code and phone. A null
     * avatar URL is allowed; setupViews then skips loading the avatar.
     */
    public static void launch(Context context, String avatarUrl, String areaCode, String phone) {
        //曾经登录过
        boolean valid=false;

        if(!TextUtils.isEmpty(areaCode)&&!TextUtils.isEmpty(phone)){
            valid=true;
        }else{
            valid=false;
        }
        if( valid){
            Intent intent = new Intent();
            intent.setClass(context, ReLoginActivity.class);
            intent.putExtra(AVATAR_KEY, avatarUrl);
            intent.putExtra(PHONE_KEY, phone);
            intent.putExtra(AREA_CODE_KEY, areaCode);
            // NEW_TASK lets this intent be started from a context that is not an Activity, such as
            // the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
            LoginActivity.start(context, areaCode, phone);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills avatarUrl, areaCode and phoneNumber first; setupViews reads all three, and login
		// later reuses areaCode and phoneNumber.
		readExtras(getIntent());

		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.activity_relogin);

		// Binds passwordInput and the other view fields; they are null until this runs, so every
		// view call below must come after it.
		ButterKnife.inject(this);

		setTitleText(getString(R.string.common_login));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		setupViews();
	}
	
	private void readExtras(Intent intent){
        avatarUrl = intent.getStringExtra(AVATAR_KEY);
		areaCode = intent.getStringExtra(AREA_CODE_KEY);
		phoneNumber = intent.getStringExtra(PHONE_KEY);
	}
	
	private void setupViews(){
		// onInputChanged sets the button from the field's current text, but the next line forces
		// it off, so the button starts disabled until the text watcher fires on the first edit.
		onInputChanged(passwordInput.getText().toString());
	
		setLoginEnabled(false);
		
		passwordInput.addTextChangedListener(new TextWatcher() {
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
				onInputChanged(s.toString());
			}
		});
		
		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's Done action triggers login; returning false lets the editor
                // still run its default handling for that action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
					login();
                }
                return false;
            }
        });

        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phoneNumber)) {
            // Example: areaCode 86 and phone 5551234 show as +86 5551234; when either is empty the
            // text view keeps its layout text.
            phoneText.setText("+" + areaCode + " " + phoneNumber);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoaderUtils.displayDefaultAvatar(avatarView.getContext(), avatarView, avatarUrl);
        }

	}
	
	protected void onInputChanged(String password){
		// Any non-empty password, even a single space, enables the button; no length check is made
		// here.
		if(TextUtils.isEmpty(password)){
			setLoginEnabled(false);
		}else{
			setLoginEnabled(true);
		}
	}
	
	private void setLoginEnabled(boolean enabled){
		if(enabled){
			loginButton.setClickable(true);
			// A non-clickable view does not deliver taps to its listener; the background only
			// shows the state, picking the night or day drawable from the current mode.
			loginButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_dark_night:R.drawable.bg_button_rectangle_dark);
		}else{
			loginButton.setClickable(false);
			loginButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_selector_night:R.drawable.bg_button_rectangle_selector_day);
		}
	}
	
	public void onForgetPasswordClick(){
		ForgetPasswordActivity.launch(this);
	}

	public void changeAccount() {
		LoginActivity.launchActivity(this, LoginActivity.class);
		// Finishing removes this screen, so pressing back from the login screen does not return to
		// the old account.
		finish();
	}
	
	public void login(){
		loginWithPhone(areaCode, phoneNumber, passwordInput.getText().toString());
	}

}
