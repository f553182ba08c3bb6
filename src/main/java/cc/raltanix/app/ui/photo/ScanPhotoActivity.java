/*
 * Displays a swipeable gallery of full-size images from the "urlList" string array extra, with a
 * "n/count" page label. It starts at the "position" extra, or at the position in a saved instance
 * state when one exists. ImagePagerAdapter inflates one page per url and loads it through the
 * shared ImageLoader, showing a spinner until the load ends; tapping an image closes the activity.
 * The save button downloads the url of the page currently shown, and saveHandler turns the
 * resulting code into a toast. onPageSelected keeps the label in step with the pager.
 */
package cc.raltanix.app.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import im.utils.ImageLoaderUtils;

/**
 * 图集-查看大图
 */
public class ScanPhotoActivity extends BaseAppCompatActivity implements ViewPager.OnPageChangeListener {
	private String tag =toString();
	private ViewPager viewPager;
	private ImageView saveButton;
	/**
	 * Set in onCreate before any save can be requested; saveHandler's toasts use it.
	 */
	private Context applicationContext;
	/**
	 * Number of urls, fixed in onCreate; the denominator of the page label.
	 */
	private int count;
	private TextView guideView;
	private TextView descView;
	/**
	 * Empty or failed urls show the reload drawable; images skip the memory cache, use the disk
	 * cache and are decoded unscaled (ImageScaleType.NONE) in ARGB_8888.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.loading_reload)
			.showImageOnFail(R.drawable.loading_reload).cacheInMemory(false)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	/**
	 * Shared by every page's image view, so a tap on any picture closes the gallery.
	 */
	private View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	//Handler
	private Handler saveHandler = new Handler() {
		// Handed to the download helper as the save callback; the three CommonUtils save codes
		// become toasts and other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonUtils.SAVE_IMAGE_FAILED:
				ToastUtil.show(applicationContext, "保存图片失败,请重试");
				break;
			case CommonUtils.SAVE_IMAGE_SUCCESS:
				ToastUtil.show(applicationContext, "保存图片成功");
				break;
			case CommonUtils.SAVE_IMAGE_EXIST:
				ToastUtil.show(applicationContext, "图片已存在");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_scan);
		applicationContext=getApplicationContext() ;
		Bundle bundle = getIntent().getExtras();
		assert bundle != null;
		final String[] urlList = bundle.getStringArray("urlList");
		// The "urlList" extra is required: its length fixes count for the whole session.
		count=urlList.length;
		int pagerPosition = bundle.getInt("position", 0);
		if (savedInstanceState != null) {
			// A saved state overrides the intent's position; getInt yields 0 if STATE_POSITION is
			// absent.
			pagerPosition = savedInstanceState.getInt("STATE_POSITION");
		}

		saveButton=(ImageView) findViewById(R.id.image_big_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// viewPager is assigned a few lines below, but this only runs on a later click, by
				// which time it is set; the url is read at click time, so the page currently
				// showing is saved.
				ImageLoaderUtils.downloadImageWithCallback(applicationContext, saveHandler,urlList[viewPager.getCurrentItem()], "");
			}
		});

		viewPager = (ViewPager) findViewById(R.id.image_big_pager);
		viewPager.setAdapter(new ImagePagerAdapter(urlList));
		viewPager.setCurrentItem(pagerPosition);
		viewPager.setOnPageChangeListener(this);

		descView = (TextView) findViewById(R.id.image_big_desc);
		guideView = (TextView) findViewById(R.id.image_big_guide);
		// Called directly because setCurrentItem runs before the page listener is registered, so
		// onPageSelected does not report the starting page.
		updateGuide(pagerPosition);
	}

	private void updateGuide(int position) {
		// Pages are counted from 1 for display: position 2 of 5 urls reads "3/5".
		guideView.setText((position + 1) + "/" + count);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		updateGuide(position);
	}

	/**
	 * One page per url, created when the pager asks for it and removed when the pager drops it,
	 * with no adapter state saved or restored.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] urls;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] urls) {
			this.urls = urls;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// A null array gives an empty pager.
			return urls != null ? urls.length : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching; the view is added to the container explicitly below.
			View imageLayout = inflater.inflate(
					R.layout.activity_image_big_pager_item, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image_big);
			imageView.setOnClickListener(finishListener);

			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// Empty urls skip loading entirely, so the page keeps its layout's image and progress
			// bar as inflated.
			if (!StringUtil.isEmpty(urls[position])) {
				ImageLoader.getInstance().displayImage(urls[position], imageView,
						displayOptions, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								// The spinner shows from load start and hides on failure,
								// completion and cancellation alike.
								progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								progressBar.setVisibility(View.GONE);
							}
						});
			}

			// The page view itself is the key returned to the pager, which isViewFromObject
			// matches by equality.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// With no state kept here, the starting page comes only from the position logic in
			// onCreate.
			return null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
