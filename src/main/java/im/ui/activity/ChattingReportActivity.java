/*
 * Lets the user report another user by attaching one image. Tapping the report row opens the photo
 * picker, and onActivityResult stores the returned path, shows the image and enables the commit
 * button. Commit runs a chain of callbacks: requestUploadToken fetches an upload token,
 * onTokenReceived uploads the file with it, onUploadComplete reads the stored key from the upload
 * response, and submitReport sends that key with the reported user id, opening the success screen
 * when the result succeeds. loadingDialog, isSending and the commit button's enabled state are
 * shared along the chain, and each failure after it starts closes the dialog, re-enables commit
 * and shows a toast.
 */
package im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.NativeImageLoader;
import cc.raltanix.app.network.bean.OauthUpdateTokenBean;
import cc.raltanix.app.network.bean.QiniuTokenBean;
import cc.raltanix.app.network.com.OauthCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.photo.AddPhotoActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import im.net.com.ImCom;

import org.json.JSONObject;

public class ChattingReportActivity extends BaseTitleBarResizeAppCompatActivity {
	// common
	RelativeLayout reportLayout;
	ImageView arrowImage;
	/**
	 * Shared by the upload and report phases; handlers dismiss and null it, and requestUploadToken
	 * dismisses any leftover one before showing a new one.
	 */
	private DialogUtil.DialogDismissListener loadingDialog;

	// data
	private String userId, imagePath, reportUserId;
	/**
	 * Blocks a second commit while the token fetch or upload runs; only resetUploadState clears
	 * it.
	 */
	private boolean isSending = false;

	public static void start(Context context, String userId, String reportUserId) {
		Intent intent = new Intent();
		intent.setClass(context, ChattingReportActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("report_user_id", reportUserId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			userId = getIntent().getStringExtra("user_id");
			reportUserId = getIntent().getStringExtra("report_user_id");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both ids are required; the finally block runs even when reading extras throws, so
			// the screen closes before any layout is set.
			if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(reportUserId)) {
				finish();
				return;
			}
		}

		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_report);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		setTitleText(getString(R.string.common_report));
		setRightText(getString(R.string.common_commit));

		ButterKnife.inject(this);

		refreshSubmitState();
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		// imagePath may still be null here; requestUploadToken rejects that with a toast.
		requestUploadToken(imagePath);
	}

	public void openPhotoPicker() {
		AddPhotoActivity.start(this);
	}

	private void refreshSubmitState() {
		if (TextUtils.isEmpty(imagePath)) {
			disableSubmit();
		} else {
			enableSubmit();
		}
	}

	private void disableSubmit() {
		rightText.setTextColor(getResources().getColor(
				NightModeUtils.getInstance().pickByMode(
						R.color.base_gray_light, R.color.base_gray_light)));
		rightLayout.setEnabled(false);
	}

	private void enableSubmit() {
		this.rightText
				.setTextColor(getResources()
						.getColor(
								NightModeUtils.getInstance()
										.pickByMode(
												R.color.gray_day,
												R.color.app_color_text_bluegrey)));
		this.rightLayout.setEnabled(true);
	}

	private void clearImage() {
		// Runs only after an image was picked, releasing its bitmap and restoring the placeholder
		// for the current mode.
		if (!TextUtils.isEmpty(imagePath)) {
			CommonUtils.releaseImageView(arrowImage);
			arrowImage.setImageResource(NightModeUtils.getInstance().pickByMode(
					R.drawable.add_photo_default,
					R.drawable.add_photo_default_night));
			imagePath = null;
		}
	}

	private void handlePickedImage(Intent data) {
		if (data != null) {
			imagePath = data.getStringExtra("path");
			// A bitmap carried in the result is shown at once; otherwise the image is decoded from
			// the path asynchronously.
			Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
			arrowImage.setVisibility(View.VISIBLE);
			if (bmp != null) {
				arrowImage.setImageBitmap(bmp);
			} else {
				NativeImageLoader.getInstance(getAppContext()).loadImage(
						imagePath, new NativeImageLoader.NativeImageCallBack() {

							@Override
							public void onImageLoaded(Bitmap bitmap, String path) {
								ChattingReportActivity.this.onImageLoaded(
										bitmap, path);
							}
						});
			}
		}
	}

	private void onImageLoaded(Bitmap bitmap, String path) {
		// A null bitmap or an already cleared view field is ignored.
		if (bitmap != null && this.arrowImage != null) {
			this.arrowImage.setImageBitmap(bitmap);
		}
	}

	private void submitReport(String bgUri) {
		String toastErrorMsg = "无法上传，举报出错，请稍后重试!";
		// bgUri is the uploaded file's key; an empty one leaves nothing to report, so commit is
		// re-enabled and an error toast shown.
		if (StringUtil.isEmpty(bgUri)) {
			enableSubmit();
			ToastUtil.show(toastErrorMsg);
			return;
		}
		disableSubmit();
		// Commit stays disabled while the report request runs, though isSending is not set in this
		// phase.
		loadingDialog = DialogUtil.showLoadingDialogForDismiss((Context) this, (DialogUtil.DialogCancelListener) null);
		ImCom.reportUser(this, reportUserId, bgUri, new Response.Listener<Object>() {

			@Override
			public void onResponse(Object response) {
				ChattingReportActivity.this.onReportResponse(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ChattingReportActivity.this.onReportError(error);
			}
		});
	}

	private void onReportResponse(Object response) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		enableSubmit();

		try {
			// A response that is not an ActionReturn throws in the cast and ends in the catch
			// toast.
			ActionReturn ret = (ActionReturn) response;
			if (ret.isActionSuccess()) {
				launchActivity(this, ChattingReportSuccessActivity.class);
				finish();
			} else {
				ToastUtil.show(ret.getError_msg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show("举报出错，请稍后重试!");
		}
	}

	private void onReportError(VolleyError error) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		enableSubmit();

		ToastUtil.show("举报出错，请稍后重试!");
	}

	private void requestUploadToken(final String bgUri) {
		String toastErrorMsg = "头像获取发生错误!";
		String loadingContent = "头像上传中..";

		// An in-flight upload is checked first, then a missing image; both only toast and leave
		// the dialog and button untouched.
		if (isSending) {
			ToastUtil.show("正在发送呢!-！");
			return;
		}
		if (StringUtil.isEmpty(bgUri)) {
			ToastUtil.show(toastErrorMsg);
			return;
		}

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		loadingDialog = DialogUtil.showMessageLoadingDialogForDismiss(this,
				new DialogUtil.DialogCancelListener() {

					// Cancelling the dialog does not stop the request, so isSending stays true
					// until a token or upload callback resets it.
					@Override
					public void onCancel() {
						// nothing to cancel
					}
				}, loadingContent);
		isSending = true;

		disableSubmit();

		OauthCom.getUploadToken(this, "backend",
				new Response.Listener<Object>() {

					@Override
					public void onResponse(Object response) {
						ChattingReportActivity.this
								.onTokenReceived(bgUri, response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ChattingReportActivity.this.onTokenError(error);
					}
				});
	}

	private void onTokenReceived(final String bgFile, Object response) {
		try {
			OauthUpdateTokenBean ret = (OauthUpdateTokenBean) response;
			String uploadtoken = ret.getData().getUptoken();

			if (!TextUtils.isEmpty(uploadtoken)) {
				// With a null key the upload service picks the key and returns it in the
				// completion response, which onUploadComplete reads.
				UploadManager uploadManager = new UploadManager(cc.raltanix.app.network.HostUtils.getUploadConfiguration());
				uploadManager.put(bgFile, null, uploadtoken,
						new UpCompletionHandler() {

							@Override
							public void complete(String key,
									ResponseInfo info, JSONObject response) {
								ChattingReportActivity.this.onUploadComplete(
										key, info, response);
							}
						}, null);
			} else {
				// An empty token ends the chain like a network error: dialog closed, isSending
				// cleared, commit re-enabled.
				resetUploadState();
				enableSubmit();
				ToastUtil.show("举报出错，请稍后重试!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			resetUploadState();
			enableSubmit();
			ToastUtil.show("举报出错，请稍后重试!");
		}
	}

	private void onUploadComplete(String key, ResponseInfo info,
			JSONObject response) {
		// A null response makes toString throw into the catch path; a parsed but empty key is
		// rejected by submitReport.
		try {
			Gson gson = new Gson();
			QiniuTokenBean ret = gson.fromJson(response.toString(),
					QiniuTokenBean.class);
			// Resetting first closes the upload dialog so submitReport can show its own loading
			// dialog.
			resetUploadState();
			submitReport(ret.getKey());
		} catch (Exception e) {
			e.printStackTrace();
			resetUploadState();
			enableSubmit();
			ToastUtil.show("举报出错，请稍后重试!");
		}
	}

	private void onTokenError(VolleyError error) {
		resetUploadState();
		enableSubmit();
		ToastUtil.show("举报出错，请稍后重试!");
	}

	private void resetUploadState() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		isSending = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the picked image's bitmap when the screen is destroyed.
		clearImage();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Either picker request code with RESULT_OK is accepted; a cancelled pick keeps the
		// previous image and commit state.
		if ((requestCode == 200 || requestCode == 100)
				&& resultCode == Activity.RESULT_OK) {
			handlePickedImage(data);
			refreshSubmitState();
		}
	}
}
