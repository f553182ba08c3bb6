/*
 * Runs the shared flow for screens that edit one profile field. A caller launches a subclass
 * through startForResult. The subclass loads the extras and then calls an update helper. Each
 * helper goes through submitUpdate, which can show a cancellable loading dialog and sends the
 * current user id, the field type and the value through UpdateCom. A successful reply reaches
 * onUpdateResult, which may store a refreshed token and finishes with the type and value. A
 * network error goes through onUpdateError to onUpdateFailed, and subclasses can override both
 * handlers.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.user.UpdateCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Base for screens that edit one profile field. Subclasses call readTypeAndValueExtras() to read the "type" and
 * "value" extras, then call an update* helper. The result returns to the caller with code 20.
 */
public abstract class PersonProfileBaseActivity extends
        BaseTitleBarResizeAppCompatActivity {

    /**
     * Null until readTypeAndValueExtras runs, and stays null if the launching intent lacked the
     * extra.
     */
    public String extraType = null;
    public String extraValue = null;

    /**
     * @param type
     *            修改的字段类型
     */
    @SuppressWarnings("rawtypes")
    public static void startForResult(Activity parent, String type,
            String value, Class cls) {
        Intent intent = new Intent(parent, cls);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        // The request code is always 10, so the caller's onActivityResult sees request 10 paired
        // with result code 20 from finishWithResult.
        parent.startActivityForResult(intent, 10);
    }

    /**
     * 初始化传入的type和value
     * 
     */
    protected void readTypeAndValueExtras() {
        extraType = getIntent().getStringExtra("type");
        extraValue = getIntent().getStringExtra("value");
    }

    /**
     * Avatar updates pass showLoading false, so no dialog appears and the user cannot cancel the
     * request.
     */
    protected void updateAvatar(String filename) {
        submitUpdate("avatar", filename,
                false);
    }

    protected void updateSex(String value) {
        submitField("sex", value);
    }

    protected void updateEmotion(String value) {
        submitField("emotion", value);
    }

    protected void updateUsername(String value) {
        submitField("username", value);
    }

    protected void updateEmail(String value) {
        submitField("email", value);
    }

    protected void updateCity(String value) {
        submitField("city", value);
    }

    /**
     * Every text-field helper shows the cancellable loading dialog, unlike the avatar path.
     */
    private void submitField(String type, String value) {
        submitUpdate(type, value, true);
    }

    private void submitUpdate(final String type, final String value,
            final boolean showLoading) {
        // A missing type throws immediately, while an empty value returns silently with no request
        // and no message.
        if (TextUtils.isEmpty(type)) {
            throw new NullPointerException(
                    "PersonProfileBaseActivity type cannot be null");
        }
        if (TextUtils.isEmpty(value))
            return;

        // Built in a mutable local and then copied to the final dialog, because the anonymous
        // listeners below can capture only final locals.
        DialogUtil.DialogDismissListener _dialog = null;
        if (showLoading) {
            _dialog = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener(){
                @Override
                public void onCancel() {
                    // Cancelling the dialog cancels every request that RequestManager holds for
                    // this activity, not just this update.
                    cancelPendingRequests();
                }
            });
        }
        final DialogUtil.DialogDismissListener dialog = _dialog;


        // The user id is read from the GlobalVariable singleton at send time, and type and value
        // are passed through unchanged.
        UpdateCom.updateUserInfo(this, GlobalVariable.getInstance().getUserId(), type, value, new Response.Listener<ActionReturn>(){

            @Override
            public void onResponse(ActionReturn ar) {
                // The dialog is dismissed before the result is handled, so the toast and finish()
                // that follow don't appear behind it.
                if (showLoading && dialog != null)
                    dialog.dismiss();
                onUpdateResult(ar, type, value);
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                onUpdateError(showLoading, dialog, type, value, error);
            }
        });



    }

    private void cancelPendingRequests() {
        RequestManager.getInstance().cancelAll(this);
    }

    /**
     * Marked final so subclasses keep this dismiss-then-report order and customise only through
     * onUpdateFailed.
     */
    final void onUpdateError(final boolean showLoading, DialogUtil.DialogDismissListener dialog, final String type, final String value, VolleyError err) {

        if (showLoading && dialog != null)
            dialog.dismiss();
        onUpdateFailed(err, type, value);
    }

    public void finishWithResult(final String type, final String value) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        // The result is set before finish() so the caller receives code 20 with the type and value
        // extras.
        setResult(20, intent);
        finish();
        ToastUtil.show(getString(R.string.common_modifi_success));
    }

    public void onUpdateResult(ActionReturn ar, String type, String content) {
        // A null reply is ignored, and the dialog was already dismissed by the caller.
        if (ar == null)
            return;

        if (ar.isSuccess()) {
            // When the server returns a non-empty token_key, it replaces the stored token before
            // the screen closes.
            if (!TextUtils.isEmpty(ar.getData().getToken_key())) { // 更新token
                GlobalVariable.getInstance().setToken(
                        ar.getData().getToken_key());
            }
            finishWithResult(type, content);
        } else {
            // On a server-side refusal the screen stays open with the server's message, so the
            // user can retry.
            ToastUtil.show(ar.getError_msg());
        }
    }

    /**
     * The error, type and value are not used here, and the user sees only a generic failure
     * string.
     */
    public void onUpdateFailed(VolleyError err, String type, String value) {

        ToastUtil.show(getString(R.string.common_modifi_failed));
    }

}
