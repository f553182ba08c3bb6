/*
 * Shows one image full screen in a zoomable PhotoView, downloading the big URL through Universal
 * Image Loader while a circular progress bar tracks the download. launch passes both URLs as
 * extras. onCreate falls back to the small URL when the big one is empty, formats both URLs, then
 * initViews wires the buttons and starts loadImage. The load callbacks switch between the progress
 * bar and the reload button, and showPhoto runs either from the progress listener when current
 * reaches total or from onLoadingComplete when no progress was reported. imageLoaded gates saving,
 * whose results come back through saveHandler, and photo tap, cancel and back each leave through
 * close.
 */
package cc.raltanix.app.fragment.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.progressbar.CircleProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import im.utils.ImageLoaderUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/** * 查看大图 */
public class ScanPhotoSingleActivity extends FragmentActivity implements View.OnClickListener {	

	private PhotoView photoView;//图片
	private CircleProgressBar progressBar;//进度条
	private ImageView saveButton, cancelButton, reloadButton;//保存,取消,重新加载
	private DisplayImageOptions displayOptions = null;
	/**
	 * Total size taken from the first progress update; it stays 0 until one arrives, and
	 * onLoadingComplete relies on that zero.
	 */
	private int maxProgress;//最大进度
	/**
	 * Last progress value recorded by the throttling logic; reset to 0 each time a load starts.
	 */
	private int lastProgress;//当前进度
	private boolean imageLoaded = false;//大图加载成功
	/**
	 * After onCreate this only decides, in onDestroy, whether photoView is released.
	 */
	private String smallUrl = null;
	private String bigUrl = null;
	
	/**
	 * The extra keys "urlSmall" and "urlBig" must match the ones onCreate reads.
	 */
	public static void launch(Context context, String urlSmall, String urlBig) {
		Intent intent = new Intent();
		intent.setClass(context, ScanPhotoSingleActivity.class);
		intent.putExtra("urlSmall", urlSmall);
		intent.putExtra("urlBig", urlBig);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不显示程序的标题栏 
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        //不显示系统的标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window-feature and fullscreen calls come first because requestWindowFeature must run
		// before content is set.
		setContentView(R.layout.activity_image_single_scan);		
		Bundle extras = getIntent().getExtras();
		// Without extras there is no URL to show, so the activity finishes at once and no views
		// are initialised.
		if(extras != null) {
			smallUrl = extras.getString("urlSmall");
			bigUrl = extras.getString("urlBig");
			// Example: launch(ctx, "a.jpg", null) leaves both fields as "a.jpg" before formatting,
			// so the small image is loaded as the big one.
			if(TextUtils.isEmpty(bigUrl)) {
				bigUrl = smallUrl;
			}

			smallUrl = ImageLoaderUtils.formatUrl(smallUrl);
			bigUrl = ImageLoaderUtils.formatUrl(bigUrl);

			initViews();
		} else {
			finish();
		}
	}
	
	/**
	 * 初始化
	 */
	private void initViews() {
		photoView = (PhotoView) findViewById(R.id.scan_photo_single_image);
		progressBar = (CircleProgressBar) findViewById(R.id.scan_photo_single_progressbar);
		saveButton = (ImageView) findViewById(R.id.scan_photo_single_img_save);
		saveButton.setOnClickListener(this);
		cancelButton = (ImageView) findViewById(R.id.scan_photo_single_img_cancel);
		cancelButton.setOnClickListener(this);
		reloadButton = (ImageView) findViewById(R.id.scan_photo_single_reload);
		reloadButton.setOnClickListener(this);
		// Tapping the photo closes the viewer, the same as the cancel button.
		photoView.setOnPhotoTapListener(new PhotoTapListener());
		
		loadImage();
	}
	
	/**
	 * 加载图片
	 */
	private void loadImage() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true; 
		options.inInputShareable = true;
		
		// The same options object is reused later by the save action, so a saved image follows the
		// memory and disk cache settings used here.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();
		ImageLoader.getInstance().displayImage(bigUrl, 
				photoView, displayOptions, 
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						reloadButton.setVisibility(View.GONE);			
						progressBar.setVisibility(View.VISIBLE);
						// Resetting lastProgress lets the throttle and the cache check in
						// onLoadingComplete start fresh for every load, including reloads.
						progressBar.setProgress(lastProgress = 0);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure the view is tagged "failed" and the reload button appears;
						// pressing it calls loadImage again.
						view.setTag(R.id.tag_thumb, "failed");
						reloadButton.setVisibility(View.VISIBLE);			
						progressBar.setVisibility(View.GONE);			
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageLoaded = true;
						// A cached image completes without any progress callback, so both counters
						// are still 0 and the photo is shown here; otherwise showing is left to
						// the current == total branch below.
						if(maxProgress == 0 && lastProgress == 0) {//快速加载图片 监听不会触发
							showPhoto();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						view.setTag(R.id.tag_thumb, "failed");
						reloadButton.setVisibility(View.VISIBLE);			
						progressBar.setVisibility(View.GONE);
					}
				}, 
					new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                                     int total) {
                            if(maxProgress == 0) {
                                maxProgress = total;
                                progressBar.setMax(maxProgress);
                                progressBar.setProgress(0);
                            }
                            //进度变化超过总量的1/20时才刷新进度条
                            if(lastProgress <= maxProgress / 20) {
                                lastProgress = current;
                            } else if(current - lastProgress > maxProgress / 20) {
                                lastProgress = current;
                                progressBar.setProgress(lastProgress);
                            }

                            //下载完成时直接显示
                            if(current == total) {
                                progressBar.setProgress(current);
                                showPhoto();
                            }
                        }
					});
	}
		
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_photo_single_reload://重新加载
			loadImage();
			break;
		case R.id.scan_photo_single_img_save://保存图片
			// Saving needs the big image to have loaded; the work runs in ImageLoaderUtils and its
			// outcome arrives as a message to saveHandler.
			if(true == imageLoaded) {
				ImageLoaderUtils.saveImage(bigUrl, "", displayOptions, saveHandler, getApplicationContext());
			} else {
				ToastUtil.show(ScanPhotoSingleActivity.this,"保存失败！");
			}
			break;
		case R.id.scan_photo_single_img_cancel://取消
			close();
			break;
		default:
			break;
		}
	}	
	
	/**
	 * 显示图片
	 */
	public void showPhoto() {
		reloadButton.setVisibility(View.GONE);			
		progressBar.setVisibility(View.GONE);
		photoView.setVisibility(View.VISIBLE);
	}

	/**
	 * 退出
	 */
	public void close() {		
		// overridePendingTransition has to follow finish for the fade-out exit animation to apply.
		super.finish();
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_scale_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// photoView is released only when a small URL was given; the three buttons are released
		// every time.
		if(!TextUtils.isEmpty(smallUrl)) {
			CommonUtils.releaseImageView(photoView);
		}
		CommonUtils.releaseImageView(saveButton);
		CommonUtils.releaseImageView(reloadButton);
		CommonUtils.releaseImageView(cancelButton);
	}

	/**
	 * 保存图片Handler
	 */
	private Handler saveHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 2000, 2002 and 2003 show the success, failure and already-exists toasts; any
			// other code is ignored.
			switch (msg.what) {
			case 2000:
				ToastUtil.show(getApplicationContext(),"保存图片成功");
				break;
			case 2002:
				ToastUtil.show(getApplicationContext(),"保存图片失败,请重试");
				break;
			case 2003:
				ToastUtil.show(getApplicationContext(),"图片已存在");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through close so the exit animation is applied, and the key event is still
			// passed on to the superclass.
			close();
		}
		return super.onKeyDown(keyCode, event);
	}
}
