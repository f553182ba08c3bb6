/*
 * Provides one edit screen for nickname, password, phone or email, chosen by the "type" extra
 * without regard to case. onCreate sets up the inputs for the chosen mode. The title bar's right
 * button calls onRightClick, which runs validateInput and then either AccountCom.changePassword or
 * the base class's update helpers. validateInput stores inputText and oldPassword in fields that
 * onRightClick reads afterwards, so it must run before any submit. Password mode uses this
 * activity as the watcher for three inputs, while username mode uses its own watcher on a single
 * input.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.AccountCom;
import login.net.CommonErrorListener;

/**
 * The TextWatcher methods implemented here are registered only in password mode.
 */
public class PersonProfileEditActivity extends PersonProfileBaseActivity
        implements TextWatcher {

    private ClearEditText contentInput;
    private ClearEditText oldPwdInput;
    private ClearEditText pwdConfirmInput;
    /**
     * Set by validateInput and read by onRightClick right after it, so both are stale until a
     * validation has run.
     */
    private String inputText;
    private String oldPassword;

    /**
     * @param type   修改的字段类型
     * @param value  当前的值
     */
    public static void start(Activity parent, String type, String value) {
        startForResult(parent, type, value, PersonProfileEditActivity.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.person_profile_edit_activity_layout);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        // The extras must be read before the title and mode checks, because every is*Mode method
        // reads extraType.
        readTypeAndValueExtras();
        // For an empty or unrecognised type, getTitleForType calls finish(), yet the rest of
        // onCreate still runs and sets up the views.
        setTitleText(getTitleForType(extraType));
        setRightText(getString(R.string.common_finish));
        contentInput = (ClearEditText) findViewById(R.id.person_profile_edit_content);
        oldPwdInput = (ClearEditText) findViewById(R.id.person_profile_edit_old_pwd);
        pwdConfirmInput = (ClearEditText) findViewById(R.id.person_profile_edit_pwd_confirm);
        // The limit hint is hidden by default and shown only in password and username modes.
        limitHint = (TextView) findViewById(R.id.tv_limit);
        limitHint.setVisibility(View.GONE);

        if (extraType != null) {
            if (isPasswordMode()) {
                contentInput.setHint("输入新密码");
                // Combining TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD masks the typed
                // characters.
                contentInput
                        .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_CLASS_TEXT);
                oldPwdInput.setVisibility(View.VISIBLE);
                findViewById(R.id.person_profile_line_old_pwd).setVisibility(
                        View.VISIBLE);
                oldPwdInput
                        .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_CLASS_TEXT);
                pwdConfirmInput.setVisibility(View.VISIBLE);
                findViewById(R.id.person_profile_line_pwd_confirm)
                        .setVisibility(View.VISIBLE);
                pwdConfirmInput
                        .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_CLASS_TEXT);
                // The button starts disabled and only afterTextChanged can enable it, once all
                // three password fields meet the length rule.
                setConfirmEnabled(false);
                oldPwdInput.addTextChangedListener(this);
                contentInput.addTextChangedListener(this);
                pwdConfirmInput.addTextChangedListener(this);

                limitHint.setVisibility(View.VISIBLE);
                limitHint.setText(getString(R.string.register_editpsw_psw_limt_hint));

            } else if (isPhoneMode()) {
                if (!StringUtil.isEmpty(extraValue))// 获得之前的电话号
                    contentInput.setText(extraValue);
                contentInput.setHint("输入手机号");
                contentInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (isUsernameMode()) {

                // The watcher is attached before the prefill below, so setText runs it once and
                // leaves the button disabled because the text equals extraValue. For example, with
                // extraValue "Ann", typing "Ann" keeps the button disabled and "Anna" enables it.
                setConfirmEnabled(false);

                contentInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals(extraValue))
                            setConfirmEnabled(true);
                        else
                            setConfirmEnabled(false);
                    }
                });

                if (!StringUtil.isEmpty(extraValue))// 获得之前的昵称
                    contentInput.setText(extraValue);
                // The hint shows the raw type string.
                contentInput.setHint(extraType);


                limitHint.setVisibility(View.VISIBLE);
                limitHint.setText(getString(R.string.register_editprofile_name_limt_hint));
            } else {
                if (!StringUtil.isEmpty(extraValue))
                    contentInput.setText(extraValue);
                contentInput.setHint(extraType);
            }
        }

    }

    private TextView limitHint;

    /**
     * The enabled colour is chosen by night mode through pickByMode. The disabled state also
     * blocks clicks, so onRightClick cannot fire.
     */
    private void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            int textColor = getResources().getColor(NightModeUtils.getInstance()
                    .pickByMode(R.color.gray_day, R.color.app_color_text_bluegrey));
            rightText.setTextColor(textColor);
            rightText.setEnabled(true);
        } else {
            rightText.setTextColor(getResources().getColor(R.color.base_gray_light));
            rightText.setEnabled(false);
        }
    }

    /**
     * Password checks run in order: old, new and confirm must each be non-empty, and the first
     * empty one shakes. Then the new password must differ from the old and match the confirm
     * entry. For example, old "abc123" with new "abc123" shows a toast and returns false. Other
     * modes need non-empty text that differs from extraValue, and then email or phone format rules
     * apply.
     */
    boolean validateInput() {
        inputText = contentInput.getText().toString();
        if (isPasswordMode()) {
            oldPassword = oldPwdInput.getText().toString();
            String newPassword = inputText;
            String newPwdConfirm = pwdConfirmInput.getText().toString();
            if (StringUtil.isEmpty(oldPassword)) {
                oldPwdInput.setShakeAnimation();
                return false;
            }
            if (StringUtil.isEmpty(newPassword)) {
                contentInput.setShakeAnimation();
                return false;
            }
            if (StringUtil.isEmpty(newPwdConfirm)) {
                pwdConfirmInput.setShakeAnimation();
                return false;
            }

            if (newPassword.equals(oldPassword)){
                ToastUtil.show("新旧密码不能相同哦!");
                return false;
            }
            if (!newPassword.equals(newPwdConfirm)) {
                ToastUtil.show("新密码需要一样呢");
                return false;
            }
        } else {
            if (StringUtil.isEmpty(inputText)) {
                if (!isPasswordMode()) {
                    contentInput.setShakeAnimation();
                }
                return false;
            }
            // An unchanged value is rejected before any format check.
            if (inputText != null && inputText.equals(extraValue)) {
                ToastUtil.show("咦..好像没有修改啊><");
                return false;
            }
            // Username returns early and skips format checks, so its length rule is only shown as
            // a hint.
            if (isUsernameMode()){
                return true;
            } else if (isEmailMode()) {
                if (!StringUtil.isEmail(inputText)) {
                    ToastUtil.show("请输入有效邮箱");
                    return false;
                }
            } else  if (isPhoneMode()) {
                if (!StringUtil.isPhoneNumber(inputText)) {
                    ToastUtil.show("请输入有效手机号码");
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isUsernameMode() {
        // equalsIgnoreCase returns false for a null extraType, so every is*Mode check is false
        // when no type was passed.
        return "username".equalsIgnoreCase(extraType);
    }

    private boolean isPasswordMode() {
        return "password".equalsIgnoreCase(extraType);
    }

    private boolean isPhoneMode() {
        return "phone".equalsIgnoreCase(extraType);
    }

    private boolean isEmailMode() {
        return "email".equalsIgnoreCase(extraType);
    }



    /**
     * The type parameter is checked only for emptiness, and the mode branches read the extraType
     * field. Each title joins the "modify" string with the field name string.
     */
    private String getTitleForType(String type) {
        String title = null;
        if (TextUtils.isEmpty(type)) {
            title = "";
            finish();

        } else if (isUsernameMode()) {
            title = getString(R.string.common_modifi) + getString(R.string.common_nickname);
        } else if (isPasswordMode()) {
            title = getString(R.string.common_modifi) + getString(R.string.common_password);
        } else if (isPhoneMode()) {
            title = getString(R.string.common_modifi) + getString(R.string.common_phone);
        } else if (isEmailMode()) {
            title = getString(R.string.common_modifi) + getString(R.string.common_email);
        } else {
            title = "";
            finish();
        }
        return title;
    }

    @Override
    protected void onRightClick() {
        if (validateInput()) {
            getFieldKey(extraType);
            // The password branch depends on oldPassword and inputText having just been filled by
            // validateInput.
            if (isPasswordMode()) {
                changePassword(oldPassword, inputText,
                        GlobalVariable.getInstance().getUserId());
            } else {
                updateProfile(inputText);
            }
        }
    }

    private void changePassword(final String oldPwd, final String newPwd,
                                final String userId) {

        // The soft keyboard is hidden using pwdConfirmInput as the anchor view.
        CommonUtils.hideSoftInput(getAppContext(), pwdConfirmInput);

        // Cancelling the dialog cancels every request RequestManager holds for this activity.
        final DialogUtil.DialogDismissListener dialog = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener(){

            @Override
            public void onCancel() {
                cancelRequests();
            }
        });


        // A raw Response.Listener is used, so the reply arrives as an Object and is cast in
        // onPasswordChanged.
        AccountCom.changePassword(this, oldPwd, newPwd, userId,
                new Response.Listener(){

                    @Override
                    public void onResponse(Object response) {
                        onPasswordChanged(dialog, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onPasswordChangeError(dialog, error);
                    }
                });

    }


    final void cancelRequests() {
        RequestManager.getInstance().cancelAll(this);
    }

    final private void onPasswordChanged(DialogUtil.DialogDismissListener dialog, Object res) {
        // The dialog is dismissed first, then the reply is cast inside the try block, so a failed
        // cast or other exception is only logged.
        dialog.dismiss();
        try {
            ActionReturn ar = (ActionReturn) res;
            // Success requires the data result to be the string "1". A missing data object or any
            // other result shows the server's message instead.
            if (ar.getData() == null || !("1".equals(ar.getData().getResult()))) {
                ToastUtil.show(this, ar.getError_msg());
            } else {
                // The value is null, so the caller gets the type "password" but never the password
                // itself.
                finishWithResult("password", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final private void onPasswordChangeError(DialogUtil.DialogDismissListener dialog, VolleyError error) {
        // CommonErrorListener reports the error to the user before the dialog is closed.
        new CommonErrorListener(this).onErrorResponse(error);
        dialog.dismiss();
    }

    private void updateProfile(String inputText) {
        // Username and email go through the base helpers, which show their own loading dialog.
        CommonUtils.hideSoftInput(getAppContext(), pwdConfirmInput);
        if (isUsernameMode()) {
            updateUsername(inputText);
        } else if (isEmailMode()) {
            updateEmail(inputText);
        } else if (isPhoneMode()) {
            isPhoneMode();

        }
    }

    /**
     * 获得对应value的key
     */
    private String getFieldKey(String extraType) {
        // The branches test the extraType field rather than the parameter. Phone maps to the key
        // "mobile", and any other type yields null.
        String key = null;
        if (isUsernameMode()) {
            key = "username";
        } else if (isEmailMode()) {
            key = "email";
        } else if (isPhoneMode()) {
            key = "mobile";

        } else if (isPasswordMode()) {
            key = "password";
        }
        return key;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each of the three password fields must hold at least 6 characters. For example, old
        // "12345" with new and confirm "123456" keeps the button disabled. This runs after an edit
        // to any of the three fields.
        if (!TextUtils.isEmpty(oldPwdInput.getText().toString())
                && oldPwdInput.getText().toString().length() >= 6
                && !TextUtils.isEmpty(contentInput.getText().toString())
                && contentInput.getText().toString().length() >= 6
                && !TextUtils.isEmpty(pwdConfirmInput.getText().toString())
                && pwdConfirmInput.getText().toString().length() >= 6

                ) {
            setConfirmEnabled(true);
        } else {
            setConfirmEnabled(false);
        }

    }


}
