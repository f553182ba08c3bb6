/*
 * Shows the picture at the launching Intent's "path" extra in a fixed-aspect crop view and returns
 * the crop to the caller. onCreate needs the "type" extra; without it the activity closes at once.
 * initView wires the views, decodes the picture and closes with a toast if decoding fails. Confirm
 * disables its button and calls submitCrop: photo types return the compressed image path with crop
 * coordinates and size, and avatar types return the cropped bitmap and its path. Cancel releases
 * the crop view and returns RESULT_CANCELED, and onDestroy recycles the decoded bitmap.
 */
package cc.raltanix.app.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.cropper.CropImageView;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.interfaces.AddType;

import com.edmodo.cropper.enity.CropImageHolder;

import im.utils.PhotoUtils;

/**
 * 图片裁切
 */
public class AddPhotoCropActivity extends Activity implements
		View.OnClickListener {

	private TextView sureButton;
	private CropImageView cropImage;
	private ImageView cropPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.add_fragment_photo_crop);

		// Both fields start from the same extra; path is the one initView decodes.
		path =initialPath=  this.getIntent().getStringExtra("path");
		addType = (AddType) this.getIntent().getSerializableExtra("type");

		// The fill mode, tip text and result shape all depend on the type, so without it the
		// activity finishes without calling setResult, which the caller sees as RESULT_CANCELED.
		if (addType == null) {
			finish();
		} else {
			this.initView();
		}
	}

	private String path;
	private Bitmap bitmap;
	private AddType addType;
	private String initialPath;

	private void initView() {

		cropImage = (CropImageView) this
				.findViewById(R.id.add_photo_cropimage);
		cropImage.setGuidelines(0);
		cropImage.setFixedAspectRatio(true);

		// Only the two photo types fill the bitmap; avatar types and any other type do not.
		if (addType == AddType.PHOTO_GALLERY
				|| addType == AddType.PHOTO_CAMERA) {
			
			cropImage.setFillBitmap(true);
		} else {
			cropImage.setFillBitmap(false);
		}

		cropPreview = (ImageView) this
				.findViewById(R.id.add_photo_crop_image);

		TextView info = (TextView) this
				.findViewById(R.id.add_photo_crop_tv_info);
		info.setText(this.getTipText(addType));

		TextView cancelButton = (TextView) this
				.findViewById(R.id.add_photo_crop_tv_cancel);
		cancelButton.setOnClickListener(this);

		sureButton = (TextView) this
				.findViewById(R.id.add_photo_crop_tv_sure);
		sureButton.setOnClickListener(this);

		
		// Decode errors are swallowed so that a failure leaves bitmap null and takes the
		// toast-and-finish branch below.
		try {
			bitmap = PhotoUtils.decodeBitmap(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(bitmap != null) {
			
			cropImage.setImageBitmap(bitmap);
		} else {

			ToastUtil.showToast(
					getApplicationContext(), "图片解析出错，请重新选择");
			finish();
		}
	}

	/**
	 * Avatar types get the avatar tip; every other type, null included, gets the photo tip.
	 */
	private String getTipText(AddType addtype) {

		if (addtype == null) {
			return getResources().getString(R.string.crop_photo_tips);
		}

		if (addtype == AddType.AVATAR_CAMARE
				|| addtype == AddType.AVATAR_GALLERY) {

			return getResources().getString(R.string.crop_avatar_tips);
		}

		return getResources().getString(R.string.crop_photo_tips);
	}

	/**
	 * 提交结果
	 * 
	 * @param addType 
	 *            选择图片、拍摄图片、选择头像或拍摄头像
	 * 
	 */
	private void submitCrop(AddType addType) {

		if (addType == null) {
			return;
		}

		if (addType == AddType.PHOTO_GALLERY
				|| addType == AddType.PHOTO_CAMERA) {

			CropImageHolder holder = cropImage
					.getCropImageHolderWithOriginal();
			// The loading dialog has no cancel listener and is dismissed on both outcomes of this
			// branch.
			DialogUtil.DialogDismissListener dismissListener = DialogUtil
					.showLoadingDialogForDismiss((Context) AddPhotoCropActivity.this,
							(DialogUtil.DialogCancelListener) null);

			if (holder != null && !TextUtils.isEmpty(holder.path)) {

				// Each size is parsed on its own, so a bad, null or non-positive value zeroes only
				// that side; width "640" and height "abc" give 640 and 0.
				int width = 0;
				int height = 0;

				try {
					if (Integer.parseInt(holder.width) > 0) {

						width = Integer.parseInt(holder.width);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					if (Integer.parseInt(holder.height) > 0) {

						height = Integer.parseInt(holder.height);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				 // The compressed result replaces holder.path, so the "originalPath" and "path"
				 // extras below carry the same value.
				 holder.path = PhotoUtils.compressImage(holder.path);

				Intent intent = new Intent();
				intent.putExtra("data", holder.bitmap);
				intent.putExtra("originalPath", holder.path);
				intent.putExtra("path", holder.path);
				intent.putExtra("coord", holder.coord);
				// Sizes go out as strings, "0" when unknown.
				intent.putExtra("width", width + "");
				intent.putExtra("height", height + "");
				
				
				dismissListener.dismiss();
				setResult(Activity.RESULT_OK, intent);
				finish();

			} else {

				// This branch dismisses the loading dialog before the error toast; the success
				// branch dismisses it before finishing.
				dismissListener.dismiss();
				showCropErrorAndFinish();
				return;
			}
		} else if (addType == AddType.AVATAR_CAMARE
				|| addType == AddType.AVATAR_GALLERY) {
			
			// Avatar results carry only the cropped bitmap and its path, without coordinates, size
			// or a loading dialog.
			CropImageHolder holder = cropImage.getCropImageHolderWithCrop();
			if (holder != null && !TextUtils.isEmpty(holder.path)) {
				
				 Intent intent = new Intent();
				 intent.putExtra("data", holder.bitmap);
				 intent.putExtra("path", holder.path);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				
				// Finishing without setResult leaves the caller with RESULT_CANCELED.
				showCropErrorAndFinish();
			}
		}
	}

	/**
	 * 取消图片裁切
	 * 
	 */
	private void cancelCrop() {
		cropImage.release();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	private void showCropErrorAndFinish() {
		ToastUtil.showToast(this.getApplicationContext(),
				"出了点小错，请重新选择!");
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_photo_crop_tv_cancel:
			cancelCrop();
			break;
		case R.id.add_photo_crop_tv_sure:
			// Disabled before submitting so a second tap cannot submit twice; every outcome that
			// reaches submitCrop with a type finishes the activity.
			sureButton.setClickable(false);
			submitCrop(addType);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps a bitmap from being recycled twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	
}
