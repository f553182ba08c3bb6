/*
 * A RelativeLayout that, after an init call, holds three ImageViews: a full-width main image at a
 * given pixel height, a centred reload icon, and an overlay stretched to the main image's top and
 * bottom edges. The reload icon and the overlay start hidden. The constructors only keep the
 * context, so one of the init overloads must run before the public image fields or
 * setAlphaImgVisible are used. The four-argument init derives the height from the image's aspect
 * ratio and the screen width.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.StringUtil;

public class LoadingImageView extends RelativeLayout {
	public ImageView imageView;
	public ImageView imgLoading;
	public ImageView imgAlpha;
	/**
	 * Fixed id so the overlay can be aligned to the main image with the ALIGN_TOP and ALIGN_BOTTOM
	 * rules.
	 */
	private static final int IMAGE_ID = 1; 
	private Context context;
	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LoadingImageView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 
	 * @param height 图片高度(px)
	 */
	public void init(int height){
		// Every call adds three new children, so call it once per view.
		imageView = new ImageView(context);
		// FIT_XY stretches the bitmap to fill the full width and the given height, ignoring the
		// bitmap's own aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setId(IMAGE_ID);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		addView(imageView, param);
		
		imgLoading = new ImageView(context);
		RelativeLayout.LayoutParams paramLoading = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		paramLoading.addRule(CENTER_IN_PARENT, TRUE);
		imgLoading.setImageResource(R.drawable.loading_reload);
		imgLoading.setVisibility(View.GONE);
		addView(imgLoading, paramLoading);
		
		imgAlpha = new ImageView(context);
		RelativeLayout.LayoutParams paramAlpha = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The top and bottom rules make the overlay span the main image's height even though its
		// own height is WRAP_CONTENT.
		paramAlpha.addRule(android.widget.RelativeLayout.ALIGN_BOTTOM, IMAGE_ID);
		paramAlpha.addRule(android.widget.RelativeLayout.ALIGN_TOP, IMAGE_ID);
		imgAlpha.setImageResource(R.drawable.img_alpha);
		imgAlpha.setVisibility(View.GONE);
		addView(imgAlpha, paramAlpha);
	}

	/**
	 * 
	 * @param defalutHeight
	 *            dip
	 * @param width
	 * @param height
	 */
	public void init(int defalutHeight, int width, int height,int horizontalMargin) {
		// A zero width or height means the image size is unknown, so the default height, given in
		// dip, is converted to px and used instead.
		if (width == 0 || height == 0) {
			init(StringUtil.dip2px(context, defalutHeight));
		} else {
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	        // Example: on a 1080 px screen with horizontalMargin 0, if dip2px gives 90 px for 30
	        // dip, windowWidth is 990. A 400x300 image then gets 990*300/400 = 742.5, which the
	        // cast truncates to 742.
	        float windowWidth = wm.getDefaultDisplay().getWidth() - StringUtil.dip2px(context, horizontalMargin + 30);
	        float imageWidth = windowWidth;
	        // Done in float, so width and height only act as a ratio and the integer division
	        // cannot truncate it early.
	        float imageHeight = imageWidth * height / width;
			init((int) imageHeight);
		}
	}
	public void init(int defalutHeight, int width, int height) {
		// Same as the four-argument form with no extra horizontal margin.
		init(defalutHeight, width, height,0);
	}
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE, and only works after init has created imgAlpha.
	 */
	public void setAlphaImgVisible(int visible){
		imgAlpha.setVisibility(visible);
	}

}
