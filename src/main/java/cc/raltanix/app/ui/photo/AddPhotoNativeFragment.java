/*
 * Browses the device's images grouped by folder and reports the picked image's path to the host
 * activity through IAddPhotoCallBack. onCreateView builds a folder list and a photo grid.
 * scanPhotos then queries MediaStore on a background thread, fills folderMap with paths grouped by
 * parent directory name, and posts a message whose handler turns the map into the entries shown in
 * the list. Tapping a folder copies its paths into the list the grid adapter shares and swaps the
 * list for the grid. A grid tap, or a capture started by capturePhoto, ends in
 * callback.onPhotoAdded.
 */
package cc.raltanix.app.ui.photo;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.models.BaseNativeImage;
import cc.raltanix.app.network.NativeImageLoader;
import cc.raltanix.app.ui.adapter.AddPhotoGridViewAdapter;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.view.interfaces.IAddPhotoCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddPhotoNativeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Application context taken in onCreate. The adapters, toasts and image loader use it.
     */
    private Context context;
    private ProgressDialog dialog;
    private TextView titleView;
    private RelativeLayout titleBar;
    private GridView photoGrid;
    private ListView folderList;
    private SelectPhotoAdapter folderAdapter;
    /**
     * The grid adapter keeps this same list instance, so showFolder refills it in place rather
     * than replacing it.
     */
    private List<String> currentPaths = new ArrayList<>();//用来存放当前(即选中的)文件夹中的图片集合

    /**
     * HashMap中存放所有图片。
     * Key是文件夹名，例如：Camera、相机胶卷
     * Value是文件夹中所有的图片
     */
    private HashMap<String, List<String>> folderMap = new HashMap<>();
    /**
     * Folder entries for the list, shared by reference with folderAdapter. buildFolders appends to
     * it from folderMap.
     */
    private List<BaseNativeImage> folders = new ArrayList<>();

    private AddPhotoGridViewAdapter photoAdapter;
    /**
     * The host activity, set in onAttach. It receives every picked or captured path.
     */
    private IAddPhotoCallBack callback;
    /**
     * MediaStore row the camera writes to. capturePhoto sets it, and onActivityResult reads or
     * deletes it.
     */
    public Uri cameraUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = NightModeUtils.getInstance().getInflater(getActivity().getApplicationContext()).inflate(R.layout.add_fragment_photo_native, container, false);

        titleView = (TextView) view.findViewById(R.id.add_photo_tv_title);
        titleView.setOnClickListener(this);
        titleView.setText("相册");
        titleBar = (RelativeLayout) view.findViewById(R.id.add_photo_titlebar);
        ImageView leftImgV = (ImageView) view.findViewById(R.id.add_photo_imgV_left);
        leftImgV.setImageResource(NightModeUtils.getInstance().getBackIconRes());
        leftImgV.setOnClickListener(this);

        //父文件夹中的图片
        photoGrid = (GridView) view.findViewById(R.id.add_photo_gridview);
        photoGrid.setOnItemClickListener(this);
        // Built over currentPaths, which stays empty until a folder is opened.
        photoAdapter = new AddPhotoGridViewAdapter(context, currentPaths, photoGrid);
        photoGrid.setAdapter(photoAdapter);

        //所有的文件夹列表
        folderList = (ListView) view.findViewById(R.id.add_photo_listview);
        folderList.setDivider(getResources().getDrawable(NightModeUtils.getInstance().isNightMode()?R.drawable.drawable_line_night : R.drawable.drawable_line_day));
        folderList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.line_height));
        // Reads the folders list directly, so the list shows nothing until buildFolders fills it.
        folderAdapter = new SelectPhotoAdapter(context, folders, folderList, "相册");
        folderList.setOnItemClickListener(folderClickListener);
        folderList.setAdapter(folderAdapter);

        // Starts the background scan. Folders appear only once the handler receives message 1.
        scanPhotos();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement IAddPhotoCallBack, or this cast throws
        // ClassCastException.
        callback = (IAddPhotoCallBack)activity;
        super.onAttach(activity);
    }

    /**
     * 是否打开了文件夹，true表示未打开文件夹，false表示打开了一个文件夹
     */
    public boolean closeFolderIfOpen() {
        // A visible grid means a folder is open. The grid is hidden, the list is shown again, and
        // false is returned so the caller treats the back press as handled.
        if (photoGrid.getVisibility() == View.VISIBLE) {
            photoGrid.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * 扫描图片
     */
    private void scanPhotos() {
        // Without mounted external storage the scan is skipped with a toast, and the progress
        // dialog is never shown.
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(context, R.string.add_photo_native_out);
            return;
        }

        // The dialog stays up until the handler dismisses it, or until onDestroyView does if the
        // view goes first.
        dialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.add_photo_native_progress_add));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Only JPEG, PNG and GIF rows are read, ordered by modification time
                    // descending. Each folder's list therefore starts with its newest image.
                    cursor = MatchBoxActivityManager.getAppContext().getContentResolver().query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/gif" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");

                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }

                        //获取该图片的文件夹名(例如,Camera、DCIM等)
                        File file = new File(path);
                        // Folders are keyed by the parent directory's name alone. For example,
                        // /a/Camera/x.jpg and /b/Camera/y.jpg land in one "Camera" entry, and a
                        // path with no parent falls under "photo".
                        String folderName = "photo";
                        if(file != null) {
                            File parentFile = file.getParentFile();
                            if(parentFile != null) {
                                folderName = parentFile.getName();
                            }
                        }

                        // A new key starts its list with this path, so every list in folderMap has
                        // at least one element.
                        if (!folderMap.containsKey(folderName)) {
                            List<String> list = new ArrayList<>();
                            list.add(path);
                            folderMap.put(folderName, list);
                        } else {
                            List<String> list = folderMap.get(folderName);
                            list.add(path);
                        }
                    }

                    // When MediaStore gave no Screenshots folder, the Pictures/Screenshots
                    // directory is listed directly. It is added only if it yields at least one
                    // image, which keeps every list non-empty.
                    if (!folderMap.containsKey("Screenshots")) {
                        List<String> photos = AddPhotoNativeFragment.getScreenshotPaths();
                        if (photos != null && photos.size() > 0) {
                            folderMap.put("Screenshots", photos);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Sent whether or not the scan threw, so the handler still runs after a failed
                // query and shows whatever was collected.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Returns the external storage root as a string, or null when storage is not mounted.
     */
    public static String getExternalStoragePath() {
        //判断是否存在sd卡
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            //获取sdcard的根路径
            File sdDir = android.os.Environment.getExternalStorageDirectory();

            return sdDir.toString();
        }else{
            return null;
        }
    }

    /**
     * Returns null when storage is unmounted or the directory cannot be listed, for instance when
     * it does not exist. Returns an empty list when the directory holds no matching files. Names
     * are matched by extension after trimming and lowercasing, so "Shot.PNG" counts. Order is
     * whatever listFiles returns.
     */
    public static List<String> getScreenshotPaths() {
        String path = getExternalStoragePath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String dirPath = path + "/Pictures/Screenshots";

        List<String> paths = null;
        File dirFile = new File(dirPath);
        File[] files = dirFile.listFiles();
        if (files != null) {
            paths = new ArrayList<>();
            for (int i=0; i<files.length; i++) {
                if (!files[i].isDirectory()) {
                    String name = files[i].getName();
                    if (name.trim().toLowerCase().endsWith(".jpeg") || name.trim().toLowerCase().endsWith(".jpg") || name.trim().toLowerCase().endsWith(".png")) {
                        paths.add(dirPath + "/" + name);
                    }
                }
            }
        }

        return paths;
    }

    /**
     * Creates one entry per map key, in HashMap iteration order rather than scan order. The cover
     * is the list's first path, which is the newest image for MediaStore folders. get(0) is safe
     * because every list in folderMap is non-empty. Entries are appended to folders, never
     * replaced.
     */
    private void buildFolders(HashMap<String, List<String>> folders) {
        if (folders.size() == 0) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : folders.entrySet()) {
            BaseNativeImage folder = new BaseNativeImage();
            String key = entry.getKey();
            List<String> value = entry.getValue();
            folder.setFolderName(key);
            folder.setImageCounts(value.size());
            folder.setTopImagePath(value.get(0));
            this.folders.add(folder);
        }
    }

    /**
     * Inserts an empty MediaStore row titled IMG_ plus the local time, then asks the camera to
     * write to it. Starting it from the fragment sends the result to this fragment's
     * onActivityResult under code 100.
     */
    public void capturePhoto() {
        if(FileUtil.hasSdCard()){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String filename = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);

            cameraUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 100);
        }else{
            ToastUtil.showToast(getActivity().getApplicationContext(), R.string.add_photo_native_sd_no);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On success, the row's DATA path goes to the host, which finishes with it, and a null
        // path there means cancel. On cancel, the placeholder row is deleted. Any other result
        // code leaves the row as it is.
        if(requestCode == 100){
            if(resultCode == Activity.RESULT_OK){
                if(cameraUri != null){
                    Cursor cursor = getActivity().getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if(cursor != null){
                        // The DATA column of the first row, if any, is passed on as the path.
                        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
                        cursor.close();
                        if(callback != null){
                            callback.onPhotoAdded(path);
                        }
                    }
                }
            }else if(resultCode == Activity.RESULT_CANCELED){
                if(cameraUri != null){
                    getActivity().getContentResolver().delete(cameraUri, null, null);
                    cameraUri = null;
                }
            }
        }
    }

    /**
     * 显示指定文件夹中的图片
     * @param position 文件夹的position
     */
    private void showFolder(int position) {
        // position indexes folders, and the folder name leads back to its full path list in
        // folderMap. The list is copied into currentPaths because the grid adapter holds that
        // instance.
        BaseNativeImage folder = folders.get(position);
        String folderName = folder.getFolderName();
        titleView.setText(folderName);
        currentPaths.clear();
        List<String> paths = folderMap.get(folderName);
        for (String path : paths) {
            currentPaths.add(path);
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the grid adapter's path for the tapped cell on to the host.
        if (callback != null) {
            callback.onPhotoAdded(photoAdapter.getPath(position));
        }
    }

    /**
     * Opening a folder hides the list and shows the grid. closeFolderIfOpen does the reverse.
     */
    private AdapterView.OnItemClickListener folderClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            photoGrid.setVisibility(View.VISIBLE);
            folderList.setVisibility(View.GONE);
            showFolder(position);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A null view means the fragment's view is gone, so no views are touched.
                    // onDestroyView has already dismissed the dialog.
                    if (getView() == null) {
                        break;
                    }
                    dialog.dismiss();
                    // buildFolders runs here on the main thread, after the scan thread has
                    // finished writing folderMap.
                    buildFolders(folderMap);
                    if(folderMap.size() == 0){
                        titleView.setText("未找到图片");
                    }else{
                        folderAdapter.notifyDataSetChanged();
                        folderList.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_photo_imgV_right:
                capturePhoto();
                break;
            case R.id.add_photo_imgV_left:
                // Calls the activity's onBackPressed directly, which does not pass through
                // onKeyDown. An open folder is therefore not closed first, and the activity's own
                // back handling runs.
                AddPhotoNativeFragment.this.getActivity().onBackPressed();
                break;
        }
    }

    /**
     * 文件夹列表Adapter
     */
    public class SelectPhotoAdapter extends BaseAdapter {

        private Context context;
        private String title;
        private List<BaseNativeImage> folders;
        private ListView listView;

        /**
         * Holds the fragment's folders list by reference, so notifyDataSetChanged picks up
         * whatever buildFolders appended.
         */
        public SelectPhotoAdapter(Context context, List<BaseNativeImage> folders, ListView listView, String title) {
            this.context = context;
            this.folders = folders;
            this.listView = listView;
            this.title = title;
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = NightModeUtils.getInstance().getInflater(context).inflate(R.layout.popwin_select_photo_listview_item, null);
                holder.container = (LinearLayout) view.findViewById(R.id.popwin_select_photo_re);
                holder.image = (ImageView) view.findViewById(R.id.popwin_select_photo_img);
                holder.label = (TextView) view.findViewById(R.id.popwin_select_photo_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            BaseNativeImage folder = folders.get(position);

            String path = folder.getTopImagePath();
            // The image is tagged with its path before the async load, and the callback finds the
            // view by that tag in the list. A recycled row now showing another folder is therefore
            // not given this bitmap. Clearing the drawable first hides the previous folder's
            // cover.
            holder.image.setTag(path);
            holder.image.setImageDrawable(null);
            NativeImageLoader.getInstance(context).loadImage(path, new NativeImageLoader.NativeImageCallBack() {

                @Override
                public void onImageLoaded(Bitmap bitmap, String path) {
                    ImageView imgview = (ImageView) listView.findViewWithTag(path);
                    if (bitmap != null && imgview != null) {
                        imgview.setImageBitmap(bitmap);
                    }
                }
            });

            holder.label.setText(folder.getFolderTitle());
            return view;
        }

        private class ViewHolder {
            public LinearLayout container;
            public ImageView image;
            public TextView label;
        }
    }
}
