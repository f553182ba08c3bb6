/*
 * Edits the user's signature. The incoming value seeds the text box, and each edit updates the
 * count line and enables saving only while the text differs from that value. submitField then
 * sends the current text as the "signature" field for the current user. cetContent, tvLimit,
 * fieldValue, updateField and the save toggle come from PersonProfileActivity.
 */
package cc.raltanix.app.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.utils.NightModeUtils;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * 修改个性签名界面
 *
 */
public class SignatureEditActivity extends PersonProfileActivity {

    private String originalText;

    private String currentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_common_edit);
        initViews();
    }

    private void initViews() {
        setTitleText(getString(R.string.user_signature));
        cetContent.setHint("");
        cetContent.setMinLines(4);
        setRightText(getString(R.string.common_save));
        // The count is shown as 0 first; updateCountText replaces it once the loaded text is in
        // place.
        tvLimit.setText(String.format(getString(R.string.user_signature_count), currentLength, maxLength));
        tvLimit.setGravity(Gravity.RIGHT);
        // Saving starts disabled, and afterTextChanged enables it on a real change.
        setSaveEnabled(false);
        // fieldValue must already hold the incoming signature. readFieldExtras fills it from the intent's
        // "value" extra.
        currentText = originalText = fieldValue;
        cetContent.setText(originalText);
        cetContent.setSelection(cetContent.getText().toString().length());
        cetContent.addTextChangedListener(this);
        // All editor actions go through handleEnterKey.
        cetContent.setOnEditorActionListener((textView, actionId, event) -> handleEnterKey(textView, actionId, event));
        EmoticonsKeyboardUtils.openSoftKeyboard(cetContent);
        updateCountText();
        // The LengthFilter is installed after the initial setText, so it limits later edits, not
        // the loaded text.
        cetContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) });
    }

    /**
     * Returns true, marking the action handled, only for an Enter key event. IME actions with a
     * null event return false.
     */
    static boolean handleEnterKey(TextView textView, int actionId, KeyEvent event){
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    private void updateCountText() {
        // Empty or null text counts as 0; for example, "hi" shows 2 of 30.
        currentLength = TextUtils.isEmpty(currentText) ? 0 : currentText.length();
        tvLimit.setText(String.format(getString(R.string.user_signature_count), currentLength, maxLength));
    }

    @Override
    public void readFieldExtras() {
        Intent intent = getIntent();
        fieldName = intent.getStringExtra("type");
        fieldValue = intent.getStringExtra("value");
    }

    @Override
    public boolean isInputValid() {
        // Valid only while the text differs from the original, so unchanged text is never
        // submitted.
        return changed;
    }

    @Override
    public void submitField() {
        updateField("signature", currentText, GlobalVariable.getInstance().getUserId());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        currentText = editable.toString();

        // Example: with original "abc", typing "abcd" enables saving, and deleting back to "abc"
        // disables it again.
        if(currentText.equals(originalText)){
            changed = false;
        } else {
            changed = true;
        }
        setSaveEnabled(changed);
        updateCountText();
    }

    /**
     * Instance field initializers run at construction, so this is set before onCreate uses it.
     */
    private final int maxLength = 30;

    private boolean changed = false;

    private  int currentLength = 0;
}
