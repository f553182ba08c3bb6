/*
 * Full-screen, zoomable viewer for one image, launched with a small url, a big url and a flag that
 * shows or hides the save controls. onCreate falls back to the small url when the big one is
 * empty, converts both with ImageLoaderUtils.toFileUrl and calls initViews, which wires the
 * buttons and starts loadImage. Loader progress drives the circular bar through updateProgress. On
 * completion applyBitmap keeps the bitmap, and when the big url carries gravity parameters
 * applyWatermark replaces the shown image with a watermarked copy delivered by an Rx observable.
 * Save writes the kept bitmap or downloads the big url again; tap, cancel and back all close with
 * a fade transition.
 */
package cc.raltanix.app.ui.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.UriUtils;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.view.MakeWatermarkUtil;
import cc.raltanix.app.view.progressbar.CircleProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import im.utils.ImageLoaderUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ScanPhotoSingleActivity extends BaseAppCompatActivity implements
        View.OnClickListener{
    //控件
    private PhotoView photoView;
    private CircleProgressBar progressBar;
    // set by ScanPhotoSingleActivity$$ViewInjector
    LinearLayout saveLayout;
    private ImageView saveButton;
    private ImageView cancelButton;
    private ImageView reloadButton;
    //load instance
    private Bitmap bitmap;

    /**
     * Total reported by the first progress callback; 0 until then, and still 0 at completion when
     * no progress was reported.
     */
    private int maxProgress;
    private int currentProgress;

    /**
     * Filled by applyBitmap from the big url's gravity parameters; null means no watermark step.
     */
    private String watermarkMode;
    /**
     * Held so onDestroy can unsubscribe a watermark job that is still running.
     */
    private Subscription watermarkSubscription;


    //default options
    private DisplayImageOptions displayOptions = null;
    //常量
    private boolean loaded = false;
    /**
     * Read from the "canDownLoad" extra; false hides saveLayout in initViews.
     */
    private boolean canDownload = true;    //是否能下载保存，默认true
    private String smallUrl = null;    //small的图片链接
    private String bigUrl = null;    //big的图片链接
    private String watermarkSub = null;
    private String watermarkTag = null;

    /**
     * Handed to the save and download helpers as the callback; a success toast includes
     * FileUtil.getSavePath, and codes other than the three save codes are ignored.
     */
    private Handler saveHandler = new Handler() {
        public void handleMessage(Message msg) {
            Context context = getApplicationContext();
            switch (msg.what) {
                case CommonUtils.SAVE_IMAGE_FAILED:
                    ToastUtil.show(context, getString(R.string.save_photo_failed));
                    break;
                case CommonUtils.SAVE_IMAGE_SUCCESS:
                    ToastUtil.show(context,
                            String.format(
                                    getString(R.string.save_photo_complete),
                                    FileUtil.getSavePath()));
                    break;
                case CommonUtils.SAVE_IMAGE_EXIST:
                    ToastUtil.show(context, getString(R.string.save_photo_exist));
                    break;
            }
        }
    };
    /**
     * Same as startWithDownloadFlag with saving allowed.
     */
    public static void start(Context from,String small, String big) {
        startWithDownloadFlag(from, small, big,true);
    }

    /**
     * The extra keys here must match those read in onCreate, including the "canDownLoad" spelling.
     */
    public static void startWithDownloadFlag(Context from,String small, String big,boolean canDownload) {
        Intent scanIntent = new Intent();
        scanIntent.setClass(from, ScanPhotoSingleActivity.class);
        scanIntent.putExtra("urlSmall", small);
        scanIntent.putExtra("urlBig", big);
        scanIntent.putExtra("canDownLoad",canDownload);
        from.startActivity(scanIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and the fullscreen flag are set before super.onCreate and
        // setContentView; the no-title request goes through AppCompat, whose action bar the
        // framework's requestWindowFeature leaves in place.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_single_scan);
        // Binds saveLayout before initViews, the first code that uses it.
        ButterKnife.inject(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            canDownload = bundle.getBoolean("canDownLoad",true);
            smallUrl = bundle.getString("urlSmall");
            bigUrl = bundle.getString("urlBig");
            //如果大图地址为空，使用小图替换
            if (TextUtils.isEmpty(bigUrl)) {
                bigUrl = smallUrl;
            }

            // Both urls go through toFileUrl after the fallback, so a big url copied from the
            // small one is converted too.
            smallUrl = ImageLoaderUtils.toFileUrl(smallUrl);
            bigUrl = ImageLoaderUtils.toFileUrl(bigUrl);

            initViews();
        } else {//error

            // Without extras there are no urls to show, so the activity finishes.
            finish();
        }
    }

    private void initViews() {
        photoView = (PhotoView) findViewById(R.id.scan_photo_single_image);
        progressBar = (CircleProgressBar) findViewById(R.id.scan_photo_single_progressbar);

        saveButton = (ImageView) findViewById(R.id.scan_photo_single_img_save);
        saveButton.setOnClickListener(this);
        cancelButton= (ImageView) findViewById(R.id.scan_photo_single_img_cancel);
        cancelButton.setOnClickListener(this);
        reloadButton = (ImageView) findViewById(R.id.scan_photo_single_reload);
        reloadButton.setOnClickListener(this);

        // A tap on the photo closes the viewer the same way the cancel button does.
        photoView.setOnPhotoTapListener(new PhotoTapListener());

        loadImage();

        if (!canDownload) {
            saveLayout.setVisibility(View.GONE);
        } else {
            saveLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs at start and again from the reload button; each run loads bigUrl into the PhotoView
     * with memory and disk caching, stretched exactly to the view.
     */
    private void loadImage() {


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;

        //DisplayImageOptions for big image
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        ImageLoader.getInstance().displayImage(bigUrl, photoView,
                displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        reloadButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Each attempt starts the counted progress and the bar at 0.
                        currentProgress = 0;
                        progressBar.setProgress(currentProgress);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // Marks the view as failed under tag_thumb and offers the reload button in
                        // place of the bar.
                        view.setTag(R.id.tag_thumb, "failed");
                        reloadButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap bitmap) {
                        loaded = true;
                        // loaded gates saving in onClick. If both counters are still 0, no
                        // progress callback ran, so updateProgress never revealed the image and it
                        // is revealed here.
                        if (maxProgress == 0 && currentProgress == 0) {
                            showLoadedImage();
                        }

                        applyBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        view.setTag(R.id.tag_thumb, "failed");
                        reloadButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String uri, View view,
                                                 int current, int total) {
                        updateProgress(uri, view, current, total);

                    }
                });
    }

    private void updateProgress(final String uri, final View view,
                                final int current, final int total) {
        // The first callback fixes the bar's maximum: a total of 200000 sets max 200000, making
        // the redraw step 10000.
        if (maxProgress == 0) {
            maxProgress = total;
            progressBar.setMax(total);
            progressBar.setProgress(0);
        }
        // only redraw the progress bar after at least 1/20 of the total has loaded
        if (currentProgress <= maxProgress / 20) {
            // Example with step 10000: readings up to 10000 are only recorded, say 12000; after
            // that the bar is redrawn only for a reading above 22000, which then becomes the new
            // baseline.
            currentProgress = current;
        } else if ((current - currentProgress) > (maxProgress / 20)) {
            currentProgress = current;
            progressBar.setProgress(currentProgress);
        }

        // The final callback draws the full bar and reveals the image whatever the step rule did.
        if (current == total) {
            progressBar.setProgress(current);
            showLoadedImage();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.scan_photo_single_reload:
                loadImage();
                break;
            case R.id.scan_photo_single_img_save:
                // Saving is refused until a load has completed. The kept bitmap, which is the
                // watermarked copy once that step has delivered, is saved directly; if none is
                // held, the big url is downloaded again. Both paths name the file
                // FileUtil.getFileName(bigUrl).
                if (true == loaded) {
                    if (bitmap != null) {
                        CommonUtils.saveBitmap(bitmap, ScanPhotoSingleActivity.this,saveHandler, bigUrl, FileUtil.getFileName(bigUrl));
                    } else {
                        ImageLoaderUtils.downloadImageWithCallback(getApplicationContext(), saveHandler, bigUrl, FileUtil.getFileName(bigUrl));
                    }

                } else {
                    ToastUtil.show(this, "保存失败！");
                }
                break;
            case R.id.scan_photo_single_img_cancel:
                closeWithAnimation();
                break;
        }
    }

    /**
     * show image
     */
    public void showLoadedImage() {
        // Called both from the final progress callback and from completion when no progress was
        // reported.
        reloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
    }

    private void applyBitmap(Bitmap bitmap){
        // A non-null result is read as mode, sub and tag at indices 0 to 2; a null result leaves
        // the image unwatermarked.
        String[] params = UriUtils.parseGravityParams(bigUrl);
        this.bitmap = bitmap;
        if(params != null){
            watermarkMode = params[0];
            watermarkSub = params[1];
            watermarkTag = params[2];
            applyWatermark(bitmap);//applyWatermark
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyWatermark(Bitmap bitmap){
        if(watermarkMode == null) return;

        // A null mode or the mode "None" skips watermarking; otherwise the watermarked bitmap is
        // delivered on the main thread.
        if(!watermarkMode.equals("None")){
            watermarkSubscription = MakeWatermarkUtil.createWatermarkObservable(
                    this,
                    watermarkMode,
                    watermarkSub,
                    watermarkTag,
                    bitmap, false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Bitmap>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the unwatermarked image stays displayed and remains the
                            // bitmap that save writes.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            showWatermarkedBitmap(bitmap);
                        }

                        public void showWatermarkedBitmap(Bitmap bitmap){
                            // Replaces the kept bitmap, so a later save writes the watermarked
                            // copy.
                            ScanPhotoSingleActivity.this.bitmap = bitmap;
                            photoView.setImageBitmap(bitmap);
                            reloadButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            photoView.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    private class PhotoTapListener implements
            PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            ScanPhotoSingleActivity.this.closeWithAnimation();
        }
    }

    public void closeWithAnimation() {
        // overridePendingTransition is called right after finish so the fade and scale animations
        // replace the default exit transition.
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_scale_out);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a late watermark result from reaching released views. The photo view
        // is released only when a small url was set, and the kept bitmap is recycled unless it
        // already is.
        super.onDestroy();
        if (watermarkSubscription != null) {
            watermarkSubscription.unsubscribe();
        }
        if (!TextUtils.isEmpty(smallUrl)) {
            CommonUtils.releaseImageView(photoView);
        }
        CommonUtils.releaseImageView(saveButton);
        CommonUtils.releaseImageView(reloadButton);
        CommonUtils.releaseImageView(cancelButton);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back closes with the fade transition, then the key is still passed on to the
            // superclass.
            case KeyEvent.KEYCODE_BACK:
                closeWithAnimation();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
