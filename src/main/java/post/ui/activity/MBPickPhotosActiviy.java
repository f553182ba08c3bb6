/*
 * Lets the user pick a photo from the device's albums, crop it, and hand the crop back as the
 * activity result. onCreate binds the views and settles permissions; scanPhotos then reads the
 * launch options, builds the grid and album popup, and asks the presenter to load photos. The
 * presenter reports back through showPhotosView. Picking an album (onItemClick) or a photo
 * (onPhotoClick) refills the grid and the square cropper preview. The right title button crops and
 * saves on a background task and finishes through finishWithCrop. The app bar's collapse offset
 * fades the cropper, and its expanded state turns cropper touch on or off.
 */
package post.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.InAppBarBehavior;
import android.support.design.widget.InNestChildBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.core.image.crop.nocropper.CropImageBean;
import cc.raltanix.app.core.image.crop.nocropper.CropperView;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.photo.AddPhotoActivity;
import cc.raltanix.app.utils.BitmapUtil;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.utils.systembartint.MatchBoxSystemBarTintManager;
import cc.raltanix.app.view.ScaleLayout;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.highlight.HighLight;
import cc.raltanix.app.view.interfaces.AddType;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import im.utils.NetAsyncTask;
import im.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;
import me.crosswall.photo.pick.model.Photo;
import me.crosswall.photo.pick.model.PhotoDirectory;
import me.crosswall.photo.pick.presenters.PhotoPresenterImpl;
import me.crosswall.photo.pick.util.PermissionUtil;
import me.crosswall.photo.pick.views.PhotoView;
import me.crosswall.photo.pick.widget.AlbumPopupWindow;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * Photo picker that shows one selected photo in a cropper above a thumbnail grid. Photos are only
 * scanned once the storage and camera permissions have been settled in requestPhotoPermissions.
 */
public class MBPickPhotosActiviy extends BaseTitleBarResizeAppCompatActivity
        implements InAppBarBehavior.ExpandRectChangeListener,
        InNestChildBehavior.TopAndBottomOffsetChangeListener,
        AdapterView.OnItemClickListener,
        ThumbPhotoAdapter.OnItemClickListener,
        PhotoView {

    /**
     * Assigned by the view injector during onCreate; package-private so the injector can write it.
     */
    ImageView titleIcon;

    TextView albumTitleText;

    RecyclerView recyclerView;

    TextView countText;

    TextView sendText;

    RelativeLayout footerLayout;

    /**
     * Shows the square preview and supplies the crop data and original bitmap used in
     * onRightClick.
     */
    CropperView cropperView;

    ScaleLayout scaleRoot;

    CoordinatorLayout coordinatorLayout;

    AppBarLayout appBarLayout;

    /**
     * Created on first use in loadPhotos and reused afterwards; it reports results through
     * showPhotosView and showException.
     */
    private PhotoPresenterImpl presenter;
    private AlbumPopupWindow albumPopup;
    private ThumbPhotoAdapter photoAdapter;

    private int spanCount;  //每行个数
    private int maxSize; //最大图片选择数
    private int pickMode; //图片选择模式

    private boolean enableCamera; // 是否开启相机
    private boolean cursorLoader; //扫描方式
    private Bundle pickBundle; //参数
    /**
     * The most recently decoded preview; onDestroy recycles it.
     */
    private Bitmap previewBitmap;
    /**
     * First step of the two-step guide; its button opens cropGuide, and only cropGuide's button
     * records the guide as shown.
     */
    private HighLight photoGuide;
    private HighLight cropGuide;

    /**
     * Handle of the current loading dialog; showCropDialog replaces it and dismissCropDialog
     * closes it.
     */
    private DialogUtil.DialogDismissListener dialogDismissListener;

    /**
     * Both behaviors are taken from the layout params in setupViews; scrollToSelected and the
     * offset callbacks rely on them being set.
     */
    InAppBarBehavior appBarBehavior;
    InNestChildBehavior nestChildBehavior;

    // appbar最大偏移量
    int maxOffset = 0;

    /**
     * ButterKnife.inject must come before the permission request, because scanPhotos and
     * everything after it use the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.NightMode);
        setContentView(R.layout.activity_pick_photo_mb);
        ButterKnife.inject(this);

        // The right button text labels onRightClick, which starts the crop.
        setLeftText(getString(R.string.common_cancel));
        setRightText(getString(R.string.common_finish));

        requestPhotoPermissions();

    }

    /**
     * 开始读取本地图库
     */
    final void scanPhotos() {

        // Order matters: setupViews needs the span count and pick options read from the extras,
        // and the grid and popup adapters must exist before loadPhotos delivers results into them.
        readIntentExtras();
        setupViews();
        loadPhotos();

        // Both the broadcast and MediaScannerConnection target each file in the app's photo
        // directory, so files saved there are indexed by the media store.
        File[] photoFiles = new File(FileUtil.getPhotoDirPath()).listFiles();
        // listFiles gives null when the directory is missing or cannot be read; the array is then
        // empty and no scan is requested.
        String[] photoPaths = new String[photoFiles == null ? 0 : photoFiles.length];
        for (int i = 0; i < photoPaths.length; i++) {
            photoPaths[i] = photoFiles[i].getAbsolutePath();
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(photoFiles[i])));
        }

        // 第二个参数是一个String型的数组，里面接受你要更新的多媒体路径的位置的数组，第三个参数是接受你要更新的多媒体文件的类型，这个一般填null就好，
        // 第四个是一个回调接口，这里我们填null，通过这句代码就可以把这个目录下的多媒体文件显示出来了。
        MediaScannerConnection.scanFile(MBPickPhotosActiviy.this,
                photoPaths, null, null);
    }

    /**
     * From Android 6.0 on, Dexter asks for storage write and camera together, and scanning starts
     * only when both are granted. Otherwise a dialog offers Cancel, which closes the picker, or
     * Settings, which opens this app's system details screen and also closes the picker. Below 6.0
     * the permissions come from the manifest at install, so scanning starts at once.
     */
    protected void requestPhotoPermissions() {
        // 在Android 6.0(API level 23)及以上使用的是新的权限机制。 ——————
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            MultiplePermissionsListener permissionListener = new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {

                    if (report.areAllPermissionsGranted()) {
                        scanPhotos();
                    } else {
                        new AlertDialog.Builder(MBPickPhotosActiviy.this)
                                .setMessage("拍照需要您的授权!")
                                .setNegativeButton("取消", (dialog, which) -> onCancelPermission(dialog, which))
                                .setPositiveButton("去设置", (dialog, which) -> openAppSettings(dialog, which))
                                .show();
                    }

                }

                // The "package:" URI targets this app's own entry in system settings.
                private void openAppSettings(DialogInterface dialog, int which) {
                    Uri packageUri = Uri.parse("package:" + getApplication().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                    startActivity(intent);
                    MBPickPhotosActiviy.this.finish();
                }

                void onCancelPermission(DialogInterface dialog, int which) {
                    MBPickPhotosActiviy.this.finish();
                }

                // Continuing the request shows the system prompt again instead of a custom
                // rationale.
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    permissionToken.continuePermissionRequest();
                }
            };

            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            Dexter.checkPermissions(permissionListener, permissions);

        } else { // 在Android 6.0以下使用的是application manifest
            scanPhotos();
        }
    }

    /**
     * Tints the status bar with the night primary color over the first child of the content view,
     * on devices where tinting is supported.
     */
    @Override
    public void applySystemBarTint() {

        if (MatchBoxSystemBarTintManager.SupportBarTintUtils.isSupported(this)) {
            MatchBoxSystemBarTintManager.with(this).contentView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0))
                    .enableTint(true)
                    .tintColorRes(R.color.colorPrimaryNight)
                    .apply();
        }
    }

    /**
     * Runs only while the guide preference is unset. Because the flag is written only in
     * dismissCropGuide, leaving before the second step means the guide shows again next time.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPickGuide() {
        if (!SharePreferenceUtil.isPickPhotoGuideShown(getApplicationContext())) {
            photoGuide = new HighLight(this)
                    .intercept(true)
                    .addHighLight(albumTitleText, R.layout.layout_guide_8,
                            (x, y, bounds, marginInfo) -> resetPhotoGuideMargin(x, y, bounds, marginInfo));

            photoGuide.setOnBtnClickCallback(() -> showCropGuide());

            photoGuide.show();
        }
    }

    /**
     * Zeroes the guide layout's right and top margins around the highlighted album title.
     */
    static void resetPhotoGuideMargin(float x, float y, RectF bounds, HighLight.MarginInfo marginInfo) {
        marginInfo.rightMargin = 0;
        marginInfo.topMargin = 0;
    }

    /**
     * The first overlay is removed before the second is built. maskColor(0) and shadow(false) draw
     * the crop guide without a dimming mask or shadow.
     */
    final void showCropGuide() {
        photoGuide.remove();

        // 显示示例图
        cropGuide = new HighLight(this)
                .intercept(true)
                .addHighLight(cropperView, R.layout.layout_guide_9,
                        (x, y, bounds, marginInfo) -> resetCropGuideMargin(x, y, bounds, marginInfo))
                .maskColor(0)
                .shadow(false);
        cropGuide.setOnBtnClickCallback(() -> dismissCropGuide());
        cropGuide.show();
    }

    static void resetCropGuideMargin(float x, float y, RectF bounds, HighLight.MarginInfo marginInfo) {
        marginInfo.rightMargin = 0;
        marginInfo.topMargin = 0;
    }

    /**
     * Last guide step: removes the overlay and records the preference so showPickGuide skips the
     * guide from now on.
     */
    final void dismissCropGuide() {
        cropGuide.remove();
        SharePreferenceUtil.setPickPhotoGuideShown(getApplicationContext());
    }

    /**
     * The launching intent must carry a bundle under "extra_pick_bundle". Each missing key falls
     * back to its PickConfig default.
     */
    private void readIntentExtras() {
        pickBundle = getIntent().getBundleExtra("extra_pick_bundle");
        spanCount = pickBundle.getInt("extra_span_count", PickConfig.DEFAULT_SPANCOUNT);
        pickMode = pickBundle.getInt("extra_pick_mode", PickConfig.MODE_SINGLE_PICK);
        maxSize = pickBundle.getInt("extra_max_size", PickConfig.DEFAULT_PICKSIZE);
        cursorLoader = pickBundle.getBoolean("extra_cursor_loader", PickConfig.DEFAULT_USE_CURSORLOADER);
        enableCamera = pickBundle.getBoolean("extra_enable_camera", PickConfig.DEFAULT_ENABLE_CAMERA);
    }

    /**
     * Builds a grid with spanCount columns and a thumbnail adapter that shares the same span, size
     * and mode options. The album popup is anchored to iv_spit with a zero offset and a
     * translucent black backdrop (alpha 0xb0 of 0xff). The casts on the behaviors require the
     * layout to attach InAppBarBehavior to the app bar and InNestChildBehavior to the grid.
     */
    private void setupViews() {

        recyclerView.setLayoutManager(createLayoutManager(spanCount));

        photoAdapter = new ThumbPhotoAdapter(this, spanCount, maxSize, pickMode, enableCamera, R.drawable.icon_camera_pick_ng);
        recyclerView.setAdapter(photoAdapter);

        albumPopup = new AlbumPopupWindow(this);
        albumPopup.setAnchorView(findViewById(R.id.iv_spit));
        albumPopup.setVerticalOffset(DisplayUtil.dip2px(this, 0f));
        albumPopup.setOnItemClickListener(this);

        albumTitleText.setText(getString(R.string.all_photo));
        ColorDrawable backgroundColor = new ColorDrawable(0xb0000000);
        albumPopup.setBackgroundDrawable(backgroundColor);

        photoAdapter.setOnItemClickListener(this);

        // The badge starts hidden, because a count of 0 sets it to GONE.
        updateSelectedCount(0);

        // The arrow returns to down when the popup closes; showAlbumList sets it to up.
        albumPopup.setOnDismissListener(() -> resetArrowIcon());

        footerLayout.setOnTouchListener((v, event) -> consumeTouch(v, event));

        // 滑动参数设置
        appBarBehavior = (InAppBarBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        appBarBehavior.setExpandRectChangeListener(this);

        nestChildBehavior = (InNestChildBehavior) ((CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams()).getBehavior();
        nestChildBehavior.setOffsetChangeListener(this);
    }

    final void resetArrowIcon() {
        titleIcon.setImageResource(R.drawable.icon_arrow_down);
    }

    /**
     * Returning true consumes every touch on the footer, so it never reaches the grid beneath it.
     */
    static boolean consumeTouch(View v, MotionEvent event) {
        /** 消耗底部栏的触摸事件，不再传递到recyclerView **/
        return true;
    }

    /**
     * A positive count is shown as text; zero or a negative count hides the badge.
     */
    private void updateSelectedCount(int selectCount) {
        if (selectCount > 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(selectCount + "");
        } else {
            countText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the crop bean under "extra_string_array_list" with RESULT_OK and closes the picker.
     */
    private void finishWithCrop(CropImageBean bean) {
        Intent intent = new Intent();
        intent.putExtra("extra_string_array_list", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    public GridLayoutManager createLayoutManager(int spanCount) {
        return new GridLayoutManager(this, spanCount);
    }

    /**
     * Also called again after a camera capture, so the presenter is created only once. Without
     * read permission it asks for it, and the answer arrives in onRequestPermissionsResult.
     */
    private void loadPhotos() {
        if (presenter == null) {
            presenter = new PhotoPresenterImpl(this, this);
        }
        if (!PermissionUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtil.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            presenter.loadPhotos(cursorLoader, pickBundle);
        }
    }

    /**
     * Only the first result is read, matching the single permission requested in loadPhotos. If a
     * denied permission will no longer show a system rationale, PermissionUtil's dialog is shown
     * instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.loadPhotos(cursorLoader, pickBundle);
        } else {
            //Permission Deny
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                PermissionUtil.showPermissionDialog(this);
            }
        }
    }

    /**
     * The directory list must not be empty, because index 0 is used as the initial album. The grid
     * and popup are cleared before being filled so a reload does not duplicate entries. The direct
     * onItemClick(…, 0, …) call then reruns album selection for directory 0, which also sets the
     * title and the preview, before the grid is scrolled and the app bar expanded.
     */
    @Override
    public void showPhotosView(List<PhotoDirectory> directories) {

        //clean
        photoAdapter.clearAdapter();
        albumPopup.clearAdapter();
        //bind
        photoAdapter.addData(directories.get(0).getPhotos());
        albumPopup.addData(directories);

        if (directories.get(0).getPhotos() != null && directories.get(0).getPhotos().size() > 0
                && directories.get(0).getPhotos().get(0) != null) {
            loadPreview(directories.get(0).getPhotos().get(0).getPath());
        }

        showPickGuide();
        onItemClick(null, null, 0, 0l);
        scrollToSelected(0);

    }

    @Override
    public void showException(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the album list and flips the title arrow up until the popup is dismissed.
     */
    public void showAlbumList() {
        albumPopup.show();
        titleIcon.setImageResource(R.drawable.icon_arrow_up);
    }

    public void onConfirmClick() {
        if (photoAdapter == null || photoAdapter.getSelectPaths() == null)
            return;
        if (photoAdapter.getSelectPaths().size() > 0) {
        }
    }

    /**
     * The loading dialog opens first. A null crop closes it and shows the failure toast. Otherwise
     * the background task saves the cropper's original bitmap to a file and then compresses that
     * file, replacing the bean's path at each step. onFinished always closes the dialog; it then
     * either shows the failure toast or returns the bean.
     */
    @Override
    protected void onRightClick() {

        showCropDialog();

        final CropImageBean cropImage = cropperView.getCroppedData();
        if (cropImage == null) {
            dismissCropDialog();
            ToastUtil.show(MBPickPhotosActiviy.this, getString(R.string.photo_pick_fail));
        } else {

            new NetAsyncTask(MatchBoxActivityManager.getCurrentActivity(), false) {

                @Override
                protected void doWork() throws Exception {
                    cropImage.path = BitmapUtil.saveBitmap(cropperView.getOriginalBitmap(), 100);
                    cropImage.path = PhotoUtils.compressImage(cropImage.path);
                }

                @Override
                protected void onFinished(Exception e) {
                    dismissCropDialog();
                    if (e != null) {
                        ToastUtil.show(MBPickPhotosActiviy.this, getString(R.string.photo_pick_fail));
                        return;
                    }
                    finishWithCrop(cropImage);
                }

            }.execute();
        }
    }

    /**
     * Closes the keyboard and any earlier loading dialog so only one is open. Cancelling the
     * dialog cancels the requests tagged with this activity.
     */
    private void showCropDialog() {
        // 隐藏键盘
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);

        if (dialogDismissListener != null) {
            dialogDismissListener.dismiss();
        }

        dialogDismissListener = DialogUtil.showMessageLoadingDialogForDismiss(this,
                () -> cancelRequests(), getString(R.string.photo_pick_croping));
    }

    final void cancelRequests() {
        // 停止本页面发出的请求
        RequestManager.getInstance().cancelAll(this);
    }

    private void dismissCropDialog() {
        if (dialogDismissListener != null) {
            dialogDismissListener.dismiss();
        }
    }

    /**
     * Does nothing while the selection is empty. Otherwise it previews the first selected path
     * rather than the clicked cell, expands the app bar, brings the cell into place, and redraws
     * the grid so the selection marks update.
     */
    @Override
    public void onPhotoClick(ArrayList<Photo> selectPhotos, ArrayList<String> selectPaths, int position) {
        if (selectPaths != null && selectPaths.size() > 0) {
            loadPreview(selectPaths.get(0));
            scrollToSelected(position);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * The app bar is always expanded, but the scroll adjustment runs only when the cell at
     * position is currently laid out. An off-screen position just gets the expansion.
     */
    private void scrollToSelected(int position) {
        appBarBehavior.setExpanded(coordinatorLayout, appBarLayout, true);
        if (recyclerView.findViewHolderForLayoutPosition(position) != null
                && recyclerView.findViewHolderForLayoutPosition(position).itemView != null) {
            nestChildBehavior.adjustScrollPosition(recyclerView.findViewHolderForLayoutPosition(position).itemView, recyclerView);
        }
    }

    /**
     * Decodes the full-size file and shows it in a square whose side is the screen width; for
     * example, a 1080-pixel-wide screen gives 1080×1080.
     */
    private void loadPreview(String photoPath) {
        previewBitmap = BitmapFactory.decodeFile(photoPath);

        int width = DisplayUtil.getScreenWidth(MBPickPhotosActiviy.this);
        cropperView.setImageBitmap(previewBitmap, width, width);
    }

    /**
     * Uses the same rule as updateSelectedCount: shows the size of the selected-path list, or
     * hides the badge when it is null or empty.
     */
    @Override
    public void onPhotoSelectChanged(ArrayList<Photo> selectedPhotos, ArrayList<String> selectPaths, int position) {
        if (selectPaths != null && selectPaths.size() > 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(selectPaths.size() + "");
        } else {
            countText.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 100 is matched in onActivityResult, where a successful capture reloads the
     * photos.
     */
    @Override
    public void onCameraClick() {
        Intent intent = new Intent(this, AddPhotoActivity.class);
        intent.putExtra("type", AddType.PHOTO_CAMERA_NOCROP);

        startActivityForResult(intent, 100);
    }

    /**
     * Also driven directly from showPhotosView with a null view. It highlights and scrolls to the
     * album in the popup, and replaces the grid's contents with that album's photos. It then shows
     * the album name, jumps the grid to the top, and closes the popup, which resets the arrow.
     * Finally it previews the album's first photo, or passes null when the album has none.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        albumPopup.setSelectedIndex(position);
        if (albumPopup.getListView() != null) {
            albumPopup.getListView().smoothScrollToPosition(position);
        }

        //获取选中的相册
        PhotoDirectory directory = albumPopup.getDirectory(position);
        photoAdapter.clearAdapter();
        photoAdapter.addData(directory.getPhotos());

        albumTitleText.setText(directory.getName());

        recyclerView.scrollToPosition(0);
        //联动更新所点击文件夹的时候，跟新大图的切换图片
        albumPopup.dismiss();
        if(directory!=null&&directory.getPhotos()!=null&&!directory.getPhotos().isEmpty()&&directory.getPhotos().get(0)!=null){
            loadPreview(directory.getPhotos().get(0).getPath());
        }else{
            loadPreview(null);
        }

    }

    /**
     * Three request codes are handled. 10000 applies a returned selection list to the adapter and
     * badge, the same way for cancelled and successful results. 100 reloads photos after a
     * successful capture. 300 builds a crop bean from the returned path, coordinates and size
     * strings and finishes with it. Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10000 && null != data) {

            //获取 被修改的图片集合
            ArrayList<String> list = data.getStringArrayListExtra("extra_string_array_list");

            if (list != null) {
                if (resultCode == RESULT_CANCELED) {
                    if (photoAdapter != null)
                        photoAdapter.setSelectPaths(list);
                    updateSelectedCount(list.size());
                } else {
                    if (photoAdapter != null)
                        photoAdapter.setSelectPaths(list);
                    updateSelectedCount(list.size());
                }
            }
        }else if(requestCode == 100){
            if(resultCode == RESULT_OK){
                if(data!=null){
                    loadPhotos();
                }else{
                    ToastUtil.show("出了点小错，请重新选择!");
                }
            }

        }else if (requestCode == 300){
            if (resultCode == RESULT_OK){
                if(data!=null){
                    String originalPath = data.getStringExtra("originalPath");
                    String coord = data.getStringExtra("coord");
                    String width = data.getStringExtra("width");
                    String height = data.getStringExtra("height");

                    finishWithCrop(new CropImageBean(originalPath, coord, width, height));
                }else{
                    ToastUtil.show("出了点小错，请重新选择!");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception from releasing the cropper or recycling the bitmap is printed and
        // swallowed, so destruction continues.
        try {
            cropperView.release();
            if (previewBitmap != null) {
                previewBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {

        // While either guide overlay is showing, Back is consumed, so the guide can only be left
        // through its buttons. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN) {
            boolean pressBackToDismissGuide = (photoGuide != null && photoGuide.isShowing())
                    || (cropGuide != null && cropGuide.isShowing());

            return pressBackToDismissGuide ? true : super.onKeyDown(keyCode, e);
        } else {
            return super.onKeyDown(keyCode, e);
        }
    }

    /**
     * maxOffset keeps the largest offset seen. Alpha is 1 − (max − offset) / max × 0.9. With max
     * 600, an offset of 600 gives 1, 300 gives 0.55, and 0 gives 0.1. While max is still 0, the
     * 0/0 division yields NaN, which fails the range check, so the alpha is left unchanged.
     */
    @Override
    public void onOffsetChanged(int lastY, int currentY, int offset) {

        maxOffset = maxOffset < offset ? offset : maxOffset;

        float alpha = 1f - (maxOffset - offset) / (float) maxOffset * 0.9f;
        if (!(alpha <= 1f && alpha >= 0))
            return;
        cropperView.setAlpha(alpha);
    }

    /**
     * The cropper accepts touch only while the app bar is expanded, so drags on a collapsed
     * preview do not move the crop.
     */
    @Override
    public void onExpandChanged(boolean isExpand) {
        cropperView.setCanTouch(isExpand);
    }
}
