/*
 * Edits the user's signature on top of PersonProfileActivity, which supplies contentEdit,
 * limitText, editType, editValue and submitModify. adjustCenterWidth copies type and value from
 * the intent, and initViews relies on editValue to fill the editor, caps input at 30 characters
 * and swallows Enter. afterTextChanged tracks whether the text differs from the original;
 * isDataReady reports that, and loadData submits the signature with the user id.
 */
package cc.raltanix.app.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

import com.keyboard.utils.Utils;

import im.net.http.RequestParams;

public class SignatureEditActivity extends PersonProfileActivity {

	/**
	 * Enforced through the LengthFilter set at the end of initViews.
	 */
	private final int maxLength = 30;
	private String signature;
	private String originalSignature;
	private boolean changed = false;
	private int signatureCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(NightModeUtils.getInstance().getActivityTheme());
		setContentView(R.layout.activity_common_edit);
		initViews();
	}

	private void initViews() {
		setTitleText(getString(R.string.user_signature));
		contentEdit.setHint("");
		contentEdit.setMinLines(4);
		setRightButtonText(getString(R.string.common_save));
		// Shows 0 until updateCount rewrites it from the loaded signature.
		limitText.setText(String.format(getString(R.string.user_signature_count), signatureCount));
		limitText.setGravity(Gravity.RIGHT);
		applyNightMode(false);
		// originalSignature is the baseline that afterTextChanged compares against to set changed.
		signature = originalSignature = editValue;
		contentEdit.setText(originalSignature);
		contentEdit.setSelection(contentEdit.getText().toString().length());
		// Added after setText, so the initial fill does not fire afterTextChanged and changed
		// stays false.
		contentEdit.addTextChangedListener(this);
		contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // 屏蔽回车换行
		        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
		            // Consumes Enter key events so no line break is inserted; other editor actions
		            // fall through.
		            return true;
		        }
		        return false;
		    }
		});
		Utils.a(contentEdit);
		updateCount();
		// Installed after the text is set, so the filter applies only to edits made afterwards and
		// does not trim the signature already loaded.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	private void updateCount() {
		// Null or empty counts as 0; for example, "hello" gives 5.
		signatureCount = TextUtils.isEmpty(signature) ? 0 : signature.length();
		limitText.setText(String.format(getString(R.string.user_signature_count), signatureCount));
	}

	@Override
	public void adjustCenterWidth() {
		Intent intent = getIntent();
		editType = intent.getStringExtra("type");
		editValue = intent.getStringExtra("value");
	}

	@Override
	public boolean isDataReady() {
		return changed;
	}

	@Override
	public void loadData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("signature", signature);
		submitModify(requestParams, GlobalVariable.getInstance().getUserId());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		signature = s.toString();
		// Typing back to exactly the original text resets changed to false, so isDataReady reports
		// nothing to save.
		if (signature.equals(originalSignature)) {
			changed = false;
		} else {
			changed = true;
		}
		applyNightMode(changed);
		updateCount();
	}
}
