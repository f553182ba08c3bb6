/*
 * Base for screens that edit one profile field. openFieldEditor launches SignatureEditActivity
 * with request code 1000, and only for the key "signature". Subclasses read their extras in
 * readFieldExtras, and the right-hand button submits only when isInputValid passes. updateField
 * closes the keyboard, shows a cancellable loading dialog and sends the change. On a result of "1"
 * it finishes with RESULT_OK; otherwise it stays open and shows failure toasts.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.user.UpdateCom;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * 
 * 签名修改的时候用
 * 
 * */

public abstract class PersonProfileActivity extends CommonEditActivity {

	protected String fieldName;
	protected String fieldValue;

	public static void openFieldEditor(Activity context, String key, String value) {
		// Any key other than "signature" opens nothing; a null key would throw here.
		if (key.equals("signature")) {
			Intent intent = new Intent(context, SignatureEditActivity.class);
			intent.putExtra("type", key);
			intent.putExtra("value", value);
			context.startActivityForResult(intent, 1000);
		}
	}

	public abstract void readFieldExtras();

	public abstract boolean isInputValid();

	public abstract void submitField();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses set up their editor in readFieldExtras, which runs right after base creation.
		readFieldExtras();
	}

	@Override
	protected void onRightClick() {
		if (isInputValid()) {
			submitField();
		}
	}

	public void updateField(String key, String value, String userid) {
		// close keyboard
		EmoticonsKeyboardUtils.closeSoftKeyboard(getAppContext());
		final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener() {
			@Override
			public void onCancel() {
				// Cancelling the loading dialog cancels requests registered under this activity,
				// which is passed to updateUserInfo below.
				RequestManager.getInstance().cancelAll(PersonProfileActivity.this);
			}
		});
		UpdateCom.updateUserInfo(this, userid, key, value, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				dismissListener.dismiss();
				// success stays false when the result is not "1" or when reading the response
				// throws, for example on a failed cast; in both cases the generic failure toast
				// follows.
				boolean success = false;
				try {
					ActionReturn result = (ActionReturn) response;
					if (result.getData() != null && "1".equals(result.getData().getResult())) {
						ToastUtil.show("修改成功！");
						setResult(RESULT_OK);
						finish();
						success = true;
					} else {
						// The server's error message is shown first, and the generic failure toast
						// follows it below.
						ToastUtil.show(PersonProfileActivity.this, result.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!success) {
					ToastUtil.show("修改失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show("修改失败");
				dismissListener.dismiss();
			}
		});
	}
}
