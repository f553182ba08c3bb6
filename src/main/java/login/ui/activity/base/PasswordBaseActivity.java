/*
 * Base password-entry screen. onCreate inflates and binds the layout and sets the title, then
 * starts the confirm button disabled and registers the activity itself as the password field's
 * TextWatcher. After every edit, afterTextChanged enables confirm once the text reaches
 * minPasswordLength characters and disables it below that.
 */
package login.ui.activity.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.ClearEditText;

/**
 * 密码输入页面基础类
 */
public abstract class PasswordBaseActivity extends LoginFinishBaseActivity implements TextWatcher {

	/**
	 * Shared static and mutable: a change affects every instance on its next edit. With 6, a
	 * 5-character password leaves confirm disabled and a 6-character one enables it.
	 */
	public static int minPasswordLength = 6;
	
	protected ClearEditText etPassword;
    protected TextView tvConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_editpassword);
		// Must follow setContentView; setupPasswordInput then uses the bound etPassword and
		// tvConfirm.
		ButterKnife.inject(this);
		setTitleText(getString(R.string.register_editpsw_psw_hint));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		setupPasswordInput();
	}

	private void setupPasswordInput() {
		// Set before the watcher is attached, so confirm starts disabled even if the field already
		// holds text.
		setConfirmEnabled(false);
		etPassword.addTextChangedListener(this);
	}

	/**
	 * Disabling only changes clickability and background; no click handler is attached here.
	 */
	private void setConfirmEnabled(boolean enabled) {
		if (enabled) {
			tvConfirm.setClickable(true);
			tvConfirm.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.bg_button_rectangle_dark_night
					: R.drawable.bg_button_rectangle_dark);
		} else {
			tvConfirm.setClickable(false);
			tvConfirm.setBackgroundResource(
					NightModeUtils.getInstance().isNightMode() ? R.drawable.bg_button_rectangle_selector_night
							: R.drawable.bg_button_rectangle_selector_day);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (etPassword.getText().length() >= minPasswordLength) {
			setConfirmEnabled(true);
		} else {
			setConfirmEnabled(false);
		}
	}
}
