/*
 * Lets the user pick a local JPEG or PNG image, or take a new photo, and hands the chosen file
 * path to the hosting activity through IAddPhotoCallBack. When the view is created, a background
 * thread queries MediaStore and groups image paths by parent folder name in mGruopMap. It then
 * posts SCAN_OK to a main-thread Handler, which builds one BaseNativeImage summary per folder for
 * the folder list. Tapping a folder swaps the list for a grid filled from that folder's paths, and
 * tapping an image reports its path. The camera button first inserts an empty MediaStore row;
 * onActivityResult either reports that row's file path or deletes the row on cancel.
 */
package cc.raltanix.app.fragment.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.BaseNativeImage;
import cc.raltanix.app.fragment.adapter.AddPhotoGridViewAdapter;
import cc.raltanix.app.http.NativeImageLoader;
import cc.raltanix.app.interfaces.IAddPhotoCallBack;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.view.widget.SelectPhotoPopWin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddPhotoNativeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private GridView mGridView;
	private ListView listView;
	private SelectPhotoAdapter adapter;
	/**
	 * Backing list of the image grid adapter, which holds this same reference, so resetPhotoUris
	 * clears and refills it in place instead of replacing it.
	 */
	private List<String> mPhotoUris = new ArrayList<String>();
	/**
	 * Folder summaries shown by the folder list adapter, appended by subGroupOfImage once the scan
	 * has finished.
	 */
	private List<BaseNativeImage> mPhotoFolders = new ArrayList<BaseNativeImage>();
	/**
	 * Maps a parent folder name to the absolute paths of its images, newest first. Folders with
	 * the same name in different directories share one entry. The scan thread writes it, and the
	 * main thread reads it only after SCAN_OK arrives.
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();

	private AddPhotoGridViewAdapter mAdapter;
	private Context mContext;
	private TextView tvTitle;
	private PopupWindow temp;
	private ProgressDialog mProgressDialog;
	public Uri photoUri;
	private SelectPhotoPopWin selectPhotoPopWin;
	private RelativeLayout titleLayout;
	/**
	 * Message code the scan thread sends once grouping is complete.
	 */
	private static final int SCAN_OK = 1;
	private IAddPhotoCallBack addPhotoCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is used by both adapters, the scan thread's content resolver and
		// toasts.
		mContext = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_fragment_photo_native, container, false);
		tvTitle = (TextView) view.findViewById(R.id.add_photo_tv_title);
		tvTitle.setOnClickListener(this);
		tvTitle.setText("相册");
		titleLayout = (RelativeLayout) view.findViewById(R.id.add_photo_titlebar);
		ImageView leftBack = (ImageView) view.findViewById(R.id.add_photo_imgV_left);
		leftBack.setOnClickListener(this);
		ImageView rightCamera = (ImageView) view.findViewById(R.id.add_photo_imgV_right);
		rightCamera.setOnClickListener(this);
		mGridView = (GridView) view.findViewById(R.id.add_photo_gridview);
		mGridView.setOnItemClickListener(this);
		mAdapter = new AddPhotoGridViewAdapter(mContext, mPhotoUris, mGridView);
		mGridView.setAdapter(mAdapter);
		listView = (ListView) view.findViewById(R.id.add_photo_listview);
		// The folder list and the image grid take turns being visible: the list appears after the
		// scan finds images, and the grid after a folder is picked.
		adapter = new SelectPhotoAdapter(mContext, mPhotoFolders, listView, "相册");
		listView.setOnItemClickListener(folderSeleteClickListener);
		listView.setAdapter(adapter);
		// Starts the asynchronous scan, so the view is returned before any folder data exists.
		getImageFolders();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// The hosting activity must implement IAddPhotoCallBack, or this cast throws
		// ClassCastException at attach time.
		this.addPhotoCallBack = (IAddPhotoCallBack) activity;
		super.onAttach(activity);
	}

	/**
	 * Back-key hook for the host. When the grid is showing, it goes back to the folder list and
	 * returns false. Otherwise it returns true, leaving the key to the caller.
	 */
	public boolean onKeyDown() {
		boolean flag = false;
		if (mGridView.getVisibility() == View.VISIBLE) {
			mGridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 加载本地相册中的图片，按照相册加载，获取各个相册的文件夹名称和图片数量
	 **/
	private void getImageFolders() {
		// Without mounted external storage, no progress dialog is shown, no scan runs and the
		// folder list stays empty.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtil.showToast(mContext, R.string.add_photo_native_out);
			return;
		}
		mProgressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.add_photo_native_progress_add));

		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = mContext.getContentResolver();

				// Only JPEG and PNG rows are returned, newest modification date first, so each
				// folder's path list starts with its most recent image.
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
				while (mCursor.moveToNext()) {
					// 获取图片在文件中存储的绝对路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					File mFile = new File(path);
					// The group key is only the parent directory's name; for example,
					// /sdcard/DCIM/Camera/a.jpg is grouped under "Camera".
					String mFolderName = mFile.getParentFile().getName();
					if (!mGruopMap.containsKey(mFolderName)) {
						List<String> chileList = new ArrayList<String>();
						chileList.add(path);
						mGruopMap.put(mFolderName, chileList);
					} else {
						mGruopMap.get(mFolderName).add(path);
					}
				}
				mCursor.close();
				// The message is sent after the loop and the cursor close, so the handler always
				// reads a completed map.
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. handleMessage touches the
	 * dialog and views, so that thread must be the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				mProgressDialog.dismiss();
				// Folder summaries are built before the adapter is notified. When nothing was
				// found, the title shows the not-found text and the list stays hidden.
				subGroupOfImage(mGruopMap);
				if (mGruopMap.size() == 0) {
					tvTitle.setText("未找到图片");
				} else {
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Entries come out in HashMap iteration order, so folders are listed neither by date nor by
	 * name. Each path list holds at least one path because lists are created with their first one.
	 * Element 0 is the folder's newest image and becomes its cover.
	 */
	private void subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
		if (mGruopMap.size() != 0) {
			Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<String>> entry = it.next();
				BaseNativeImage mImageBean = new BaseNativeImage();
				String key = entry.getKey();
				List<String> value = entry.getValue();
				mImageBean.setFolderName(key);
				mImageBean.setImageCounts(value.size());
				mImageBean.setTopImagePath(value.get(0));
				mPhotoFolders.add(mImageBean);
			}
		}
	}

	/** 获取当前文件列表中，是否包含 Camera 相机照片的文件夹 */
	private int getCameraFolderIndex(List<BaseNativeImage> list) {
		if (list == null || list.size() == 0) {
			return -1;
		}
		int len = list.size();
		for (int i = 0; i < len; i++) {
			if (list.get(i).getFolderName().equals("Camera")) {
				return i;
			}
		}
		return 0;

	}

	/** 调用本机 拍照功能 */
	public void getPhotoCamera() {
		if (FileUtil.isExistSdcard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			final SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			final String fileName = "IMG_" + timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, fileName);
			// The row exists before the capture starts, so a cancelled capture must delete it,
			// which onActivityResult does.
			photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			AddPhotoNativeFragment.this.startActivityForResult(intent, 100);

		} else {
			ToastUtil.showToast(getActivity().getApplicationContext(), R.string.add_photo_native_sd_no);
		}
	}

	/** 根据点击的条目，动态的更新图片列表 */
	private void resetPhotoUris(int index) {
		String title = mPhotoFolders.get(index).getFolderName();
		tvTitle.setText(title);
		mPhotoUris.clear();
		// The paths are copied into the list the grid adapter already holds, and the adapter is
		// then notified.
		List<String> mPhotoUrisTemp = mGruopMap.get(title);
		for (String string : mPhotoUrisTemp) {
			mPhotoUris.add(string);
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 显示弹窗 */
	private void showSelectPhotoPopwin() {
		View sub_view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.temp_popwin_layout, null);
		temp = new PopupWindow(sub_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.showAsDropDown(titleLayout);
		temp.setFocusable(false);
		// 选择图片的 弹窗
		selectPhotoPopWin = new SelectPhotoPopWin(mContext, mPhotoFolders, folderSeleteClickListener, tvTitle.getText().toString());

		selectPhotoPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				temp.dismiss();
			}
		});
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				selectPhotoPopWin.showAsDropDown(titleLayout);
			}
		}, 100);
	}

	/** 图片的点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(addPhotoCallBack != null){
			// The grid adapter turns the tapped position into a file path for the host.
			addPhotoCallBack.selectedPhotoPath(mAdapter.getSelectedPhotoPath(position));
		}
	}

	/** 左边 点击 返回 按钮；右边 点击 相机 按钮 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_photo_imgV_left:
			// The left button hands back handling to the activity.
			getActivity().onBackPressed();
			break;
		case R.id.add_photo_imgV_right:
			getPhotoCamera();
			break;
		default:
			break;
		}
	}

	/** 文件夹选择中的 点击事件 */
	private AdapterView.OnItemClickListener folderSeleteClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> view, View v, int position, long id) {
			mGridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			resetPhotoUris(position);
		}
	};

	/**
	 * Adapter for the folder list. Each row shows the folder's cover thumbnail, loaded
	 * asynchronously, and the BaseNativeImage's folder title.
	 */
	public class SelectPhotoAdapter extends BaseAdapter {
		private Context context;
		private List<BaseNativeImage> mPhotos;
		private String title;
		private ListView listView;

		public SelectPhotoAdapter(Context context, List<BaseNativeImage> mPhotos, ListView listView, String title) {
			super();
			this.context = context;
			this.mPhotos = mPhotos;
			this.listView = listView;
			this.title = title;
		}

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.popwin_select_photo_listview_item, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.popwin_select_photo_re);
				holder.imageView = (ImageView) convertView.findViewById(R.id.popwin_select_photo_img);
				holder.textView = (TextView) convertView.findViewById(R.id.popwin_select_photo_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BaseNativeImage baseNativeImage = mPhotos.get(position);
			String path = baseNativeImage.getTopImagePath();
			// The ImageView is tagged with the path and cleared. The load callback looks the view
			// up by that tag, so a recycled row that now shows another folder isn't found and
			// never gets a late bitmap.
			holder.imageView.setTag(path);
			holder.imageView.setImageDrawable(null);
			NativeImageLoader.getInstance(context).loadNativeImage(path, new NativeImageLoader.NativeImageCallBack() {
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					ImageView tempImg = (ImageView) listView.findViewWithTag(path);
					if (bitmap != null && tempImg != null) {
						tempImg.setImageBitmap(bitmap);
					}
				}
			});
			holder.textView.setText(baseNativeImage.getFolderTitle());
			return convertView;
		}

		public void refreshData(String title) {
			this.title = title;
			notifyDataSetChanged();
		}

		private class ViewHolder {
			public LinearLayout layout;
			public ImageView imageView;
			public TextView textView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the camera request, code 100, is handled here.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				if (photoUri != null) {
					ContentResolver cr = getActivity().getContentResolver();
					// The DATA column of the inserted row gives the captured image's absolute
					// path, which is reported to the host just like a picked image.
					Cursor cursor = cr.query(photoUri, null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						String getFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						if(addPhotoCallBack != null){
							addPhotoCallBack.selectedPhotoPath(getFilePath);
						}
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {

				if (photoUri != null) {
					// On a cancelled capture, the empty MediaStore row is removed and its URI is
					// forgotten.
					getActivity().getContentResolver().delete(photoUri, null, null);
					photoUri = null;
				}

			}
		}
	}
}
