/*
 * Runs a pick-or-capture-then-crop flow for an avatar or a photo, chosen by the AddType extra.
 * Camera types launch the system camera at once, writing into a Uri inserted into the media store
 * beforehand. Other types host AddPhotoNativeFragment, which reports the chosen path through
 * selectedPhotoPath. Both paths reach startPhotoZoom, which launches the system crop intent into a
 * temp file, and onActivityResult returns that file's path to the caller with
 * CUT_PHOTO_RESULTCODE. Cancelling the camera or the crop removes the inserted record or the temp
 * file and closes the activity.
 */
package cc.raltanix.app.fragment.photo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.activitys.base.BaseFragmentActivity;
import cc.raltanix.app.interfaces.AddType;
import cc.raltanix.app.interfaces.IAddPhotoCallBack;
import cc.raltanix.app.utils.syncimage.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddPhotoActivity extends BaseFragmentActivity implements
		IAddPhotoCallBack {

	// 上传图片页相关的request和resultCode
	public static final int ADD_PHOTO_REQUESTCODE = 200;
	public static final int ADD_PHOTO_RESULTCODE = 201;
	// 从相机获取图片
	public static final int TAKE_PHOTO_REQUESTCODE = 100;
	public static final int TAKE_PHOTO_RESULTCODE = 101;
	// 截图页相关的request，resultCode
	public static final int CUT_PHOTO_REQUESTCODE = 300;
	public static final int CUT_PHOTO_RESULTCODE = 301;

	/**
	 * Square crop edge in pixels: 200 for the two avatar types, 720 for every other type.
	 */
	public static final int CROP_SIZE_AVATAR = 200;
	public static final int CROP_SIZE_PHOTO = 720;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	public static final String TAG_ADD_PHOTO_NATIVE = "native";
	public static final String TAG_ADD_PHOTO_CROP = "crop";

	// 裁剪输出的临时文件
	private File avatarTempFile = null;

	/**
	 * Assigned only on the gallery path or when the crop fragment is added; it stays null on the
	 * camera path.
	 */
	private FragmentManager manager;

	/**
	 * Stays null for the camera types, so onKeyDown falls through to the default back handling.
	 */
	private AddPhotoNativeFragment addPhotoNativeFragment;
	private AddPhotoCropFragment addPhotoCropFragment;

	private AddType type;

	/**
	 * Media-store record created before the camera runs; onActivityResult reads its file path
	 * after a capture or deletes it on cancel.
	 */
	public Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_photo_activity_layout);
		Intent intent = getIntent();
		// A missing or unlisted type takes the gallery branch.
		type = (AddType) intent.getSerializableExtra("type");

		if (type == AddType.AVATAR_CAMARE || type == AddType.PHOTO_CAMERA) {
			getPhotoCamera();
		} else {
			manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putSerializable("type", type);
			addPhotoNativeFragment = new AddPhotoNativeFragment();
			addPhotoNativeFragment.setArguments(bundle);
			transaction.add(R.id.add_photo_layout, addPhotoNativeFragment);
			transaction.commit();
		}
	}

	/**
	 * 当某些情况下的时候 跳转到其他的Fragment界面
	 * 
	 * @param tag
	 * @param path
	 */
	private void addFragmentByTag(String tag, String path) {
		// Only TAG_ADD_PHOTO_CROP is handled; replace swaps out whatever fragment sits in the same
		// container.
		if (tag.equals(TAG_ADD_PHOTO_CROP)) {
			manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putString("path", path);
			addPhotoCropFragment = new AddPhotoCropFragment();
			addPhotoCropFragment.setArguments(bundle);
			transaction.replace(R.id.add_photo_layout, addPhotoCropFragment);
			transaction.commit();
		}
	}

	/**
	 * Description:从调用相机获得图片
	 */
	public void getPhotoCamera() {

		if (FileUtil.isExistSdcard()) {
			// 直接使用调用相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			// The title is built from the capture time, to the second.
			String filename = "IMG_" + timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			// Inserting first gives the camera a content Uri to write into, and that record has to
			// be deleted again if the capture is cancelled.
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, TAKE_PHOTO_REQUESTCODE);
		} else {
			// Without external storage nothing is launched and the activity stays open.
			showToast(R.string.add_photo_native_sd_no);
		}
	}

	/**
	 * 剪切图片
	 * 
	 * @param path
	 */
	private void startPhotoZoom(String path) {
		// If creating the file throws, avatarTempFile keeps its previous value, which is null on a
		// first crop, and no crop is started.
		getCropFile();
		if (avatarTempFile != null) {
			// 调用剪切功能
			Intent intent = new Intent("com.android.camera.action.CROP");
			File smallFile = new File(path);
			Uri smallUri = Uri.fromFile(smallFile);
			intent.setDataAndType(smallUri, IMAGE_UNSPECIFIED);
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// outputX,outputY 是剪切的图片的宽高
			intent.putExtra("outputX",
					(type == AddType.AVATAR_CAMARE || type == AddType.AVATAR_GALLERY) ? CROP_SIZE_AVATAR
							: CROP_SIZE_PHOTO);
			intent.putExtra("outputY",
					(type == AddType.AVATAR_CAMARE || type == AddType.AVATAR_GALLERY) ? CROP_SIZE_AVATAR
							: CROP_SIZE_PHOTO);
			// The crop writes into the temp file and return-data false keeps the bitmap out of the
			// result intent; the file path is what onActivityResult sends back.
			intent.putExtra("output", Uri.fromFile(avatarTempFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
					.toString());
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("return-data", false);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, CUT_PHOTO_REQUESTCODE);
		}
	}

	/**
	 * 获得裁剪的file
	 */
	private void getCropFile() {
		String tempFolder = FileUtil.getFolderTemp();
		SimpleDateFormat df = new SimpleDateFormat("yyyyHHdd_MMhhss");

		String suffix = ".jpg";
		String timasmep = df.format(new Date());
		timasmep = "crop_" + timasmep;
		try {
			// createTempFile inserts its own random characters between prefix and suffix, so two
			// crops in the same second still get distinct files.
			avatarTempFile = File.createTempFile(timasmep, suffix, new File(
					tempFolder));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void selectedPhotoPath(String path) {
		// A null or empty path counts as a cancel and finishes with RESULT_CANCELED.
		if (path != null && !path.equals("")) {
			startPhotoZoom(path);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& addPhotoNativeFragment != null) {
			// The fragment decides whether back leaves: when its onKeyDown returns false, the key
			// is consumed here.
			return addPhotoNativeFragment.onKeyDown() ? super.onKeyDown(keyCode, event)
					: true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case CUT_PHOTO_REQUESTCODE:// 从裁剪得到的数据
			if (resultCode == RESULT_OK) {
				if (avatarTempFile != null) {
					// The crop may return no intent, so a new one is created to carry avatar_path.
					if (data == null) {
						data = new Intent();
					}
					data.putExtra("avatar_path", avatarTempFile.getAbsolutePath());
					setResult(CUT_PHOTO_RESULTCODE, data);
					finish();
				}
			} else {
				// The activity finishes only when a temp file existed and was deleted.
				if (avatarTempFile != null) {
					if (avatarTempFile.exists()) {
						avatarTempFile.delete();
						avatarTempFile = null;
						finish();
					}
				}
			}
			break;
		case TAKE_PHOTO_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				if (photoUri != null) {
					String getFilePath = null;
					ContentResolver cr = getContentResolver();
					// Resolves the content Uri to a file path through the DATA column so the crop
					// intent can be given a file Uri.
					Cursor cursor = cr.query(photoUri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							getFilePath = cursor.getString(0);
						}
						cursor.close();
						// A cursor with no rows passes null, which selectedPhotoPath treats as a
						// cancel.
						selectedPhotoPath(getFilePath);
					}
				}
			} else {
				// 0 is RESULT_CANCELED; the empty record inserted before launching the camera is
				// removed.
				if (resultCode == 0) {// 调用相机取消时 删除预先插入的记录
					if (photoUri != null) {
						getContentResolver().delete(photoUri, null, null);
						photoUri = null;
						finish();
					}
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
