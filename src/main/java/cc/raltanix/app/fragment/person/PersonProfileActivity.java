/*
 * Base for profile edit screens. A click on the right title item calls loadData only when the
 * subclass reports isDataReady, and subclasses send their change through submitModify.
 * submitModify posts the params with action "modify" to the default host, tagged with this
 * activity. It shows a loading dialog whose cancel drops all requests with that tag, and on
 * success it returns RESULT_OK and finishes.
 */
package cc.raltanix.app.fragment.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.http.HostUtils;
import cc.raltanix.app.http.RequestManager;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;

import im.net.http.GsonRequest;
import im.net.http.RequestParams;

public abstract class PersonProfileActivity extends CommonEditActivity {

	protected String editValue;
	protected String editType;

	/**
	 * Only the type "signature" opens an editor, SignatureEditActivity with request code 1000. Any
	 * other type does nothing, and a null type throws.
	 */
	public static void startEditActivity(Activity context, String type,
			String value) {
		if (type.equals("signature")) {
			Intent intent = new Intent(context, SignatureEditActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("value", value);
			context.startActivityForResult(intent, 1000);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adjustCenterWidth();
	}

	@Override
	protected void onRightClick() {
		if (isDataReady()) {
			loadData();
		}
	}

	public void submitModify(RequestParams params, String url) {
		Utils.d(getContext());
		final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialog(this,
				new cc.raltanix.app.view.dialog.DialogUtil.DialogCancelListener() {

					@Override
					public void onCancel() {
						RequestManager.getInstance().cancelAll((Object) PersonProfileActivity.this);
					}
				});
		// A null params gets a fresh instance, and the url argument is always sent under the key
		// "id".
		if (params == null)
			params = new RequestParams();
		params.put("id", url);
		params.put("ac", "modify");
		GsonRequest<ActionReturn> request = new GsonRequest<ActionReturn>(
				Request.Method.POST, HostUtils.getDefaultHost(), params,
				ActionReturn.class, new Response.Listener<ActionReturn>() {

					@Override
					public void onResponse(ActionReturn response) {
						dismissListener.dismiss();
						try {
							// Only a result of "1" counts as success. In every other case the
							// failure toast follows, including a null response, which is caught as
							// an exception; when the server's error_msg could be shown, it comes
							// first.
							if (response.getData() != null
									&& "1".equals(response.getData().getResult())) {
								showToast("修改成功！");
								setResult(Activity.RESULT_OK);
								finish();
								return;
							}
							// show error message
							ToastUtil.show(PersonProfileActivity.this,
									response.getError_msg());
						} catch (Exception e) {
							e.printStackTrace();
						}
						showToast("修改失败");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("修改失败");
						dismissListener.dismiss();
					}
				});
		RequestManager.getInstance().addRequest(request, this);
	}

	public abstract boolean isDataReady();

	public abstract void adjustCenterWidth();

	public abstract void loadData();
}
