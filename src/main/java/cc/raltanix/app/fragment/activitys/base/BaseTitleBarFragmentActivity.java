/*
 * Builds a title bar above a content frame and lets subclasses fill it with views made on demand:
 * middle text or image, a middle text-and-arrow block, left and right images, right text, a tips
 * image and a small spinner. Each getter looks its view up in titleBarContent by a string tag.
 * When none is found it creates the view, tags it, wires any click to the matching overridable
 * hook and adds it, so repeated calls return the same view. The middle text and middle image share
 * one tag, so asking for one removes the other. Every title bar method reads titleBarContent,
 * which onCreate fills, so they work only after onCreate has run; the activity also runs a
 * repeating swing animation on the right image and reports resume and pause to the Umeng analytics
 * agent.
 */
package cc.raltanix.app.fragment.activitys.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 自定义TitleBar的Activity的基类
 */
public class BaseTitleBarFragmentActivity extends BaseFragmentActivity {
	/*** titlebar 中间文字*/
	private static final String TAG_VIEW_MIDDLE = "view_middle";
	/*** titlebar 中间文字局部布局*/
	private static final String TAG_LAYOUT_MIDDLE = "view_layout_middle";
	/*** titlebar 中间文字局部布局文字*/
	private static final String TAG_TITLE_MIDDLE = "view_title_middle";
	/*** titlebar 中间文字局部布局箭头*/
	private static final String TAG_ARROW_MIDDLE = "view_arrow_middle";
	/*** titlebar 左侧图片*/
	private static final String TAG_IMG_LEFT = "view_left";
	/*** titlebar 右侧进度条*/
	private static final String TAG_PROGRESSBAR_RIGHT = "view_progressbar_left";
	/*** titlebar 右侧imageview*/
	private static final String TAG_IMG_RIGHT = "view_img_right";
	/*** titlebar 右侧提示图片*/
	private static final String TAG_IMG_TIPS = "view_img_right_tips";
	/*** titlebar 右侧textview*/
	private static final String TAG_TEXT_RIGHT = "view_text_right";
	/*** 页面内容布局*/
    public FrameLayout layoutContent;
    /*** title布局*/
    protected RelativeLayout titleBarContent;
    /*** title下面的灰色线条*/
    private ImageView imgLine;

    /**
     * Set true when a swing animation starts and false by stopRightImageViewAnim; the delayed
     * restart in startRightImageViewAnim reads it to decide whether to run another cycle.
     */
    private boolean isAnimationContinu = false;
 
    /**
     * Inflates the shared title bar layout and caches its bar, content frame and divider line.
     * Subclasses put their own layout into the frame with setContentLayout; calling setContentView
     * themselves would replace the whole layout, bar included.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
         
        setContentView(R.layout.fragment_base_titlebar);
        titleBarContent = (RelativeLayout) this.findViewById(R.id.fragment_titlebar);
        layoutContent = (FrameLayout) this.findViewById(R.id.fragment_titlebar_content);
        imgLine = (ImageView) this.findViewById(R.id.fragment_titlebar_line);
    }
 
    /**
     * 设置内容布局
     * @param resId
     */
    public void setContentLayout(int resId) {
    	// With a null parent, the layout_ attributes on the inflated root are not applied, so
    	// addView below gives the view the frame's default params instead.
    	View view = LayoutInflater.from(BaseTitleBarFragmentActivity.this).inflate(resId, null);
    	// If the frame is missing, the inflated view is dropped. Otherwise earlier content is
    	// cleared first, so each call leaves just the new view in the frame.
    	if(layoutContent != null) {
	        layoutContent.removeAllViews();
	        layoutContent.addView(view);
    	}
    }
    
    /**
     * 隐藏titleBar下面的灰色分割线
     */
    public void hideTitleLine(){
    	// imgLine is only set in onCreate, so this must not run before it.
    	imgLine.setVisibility(View.GONE);
    }
    
    /**
     * 显示titleBar下面的灰色分割线
     */
    public void appearTitleLine(){
    	// Rebuilds the line's params on each call: full width, line_height tall, below the bar,
    	// inset on both sides by titlebar_line_marginH.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.line_height));
		params.addRule(RelativeLayout.BELOW, R.id.fragment_titlebar);
		int marginH = (int)getResources().getDimension(R.dimen.titlebar_line_marginH);
		params.setMargins(marginH, 0, marginH, 0);
		imgLine.setLayoutParams(params);
    	imgLine.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示titleBar下面的灰色分割线 (通顶)
     */
    public void appearTitleLineLong(){
    	// Same as appearTitleLine but with no side margins, so the line runs edge to edge.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.line_height));
		params.addRule(RelativeLayout.BELOW, R.id.fragment_titlebar);
		imgLine.setLayoutParams(params);
    	imgLine.setVisibility(View.VISIBLE);
    }
    
    /**
     * 日间模式
     */
    protected void setReadModeDay() {
    	((RelativeLayout) findViewById(R.id.fragment_titlebar_root_layout)).setBackgroundColor(getResources().getColor(R.color.app_bg_day));
    	((ImageView)findViewById(R.id.fragment_titlebar_line)).setBackgroundColor(getResources().getColor(R.color.gray_line_day));
    }
    
    /**
     * 夜间模式
     */
    protected void setReadModeNight() {
    	((RelativeLayout) findViewById(R.id.fragment_titlebar_root_layout)).setBackgroundColor(getResources().getColor(R.color.app_bg_night)); 
    	((ImageView)findViewById(R.id.fragment_titlebar_line)).setBackgroundColor(getResources().getColor(R.color.gray_line_night));
    }
    
    
    /**
     * 获得TitleBar中间文字
     */
    public TextView getTitleText(){
    	// The middle slot is keyed by TAG_VIEW_MIDDLE, which getTitleImg and
    	// setTitleImageViewBottom also use. A view of another type under that tag is discarded and
    	// a fresh TextView takes its place.
    	View view = titleBarContent.findViewWithTag(TAG_VIEW_MIDDLE);
    	if(view != null && view instanceof TextView) {
    		
    	}else {
    		if(view != null)
                titleBarContent.removeView(view);// 不满足条件 且有值 移除掉
    		TextView textView = new TextView(getContext());
    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		// -1 is the value RelativeLayout treats as true for verb rules such as
    		// CENTER_IN_PARENT.
    		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
    		// These margins are raw pixels, not dimension resources, so they do not scale with
    		// screen density.
    		layoutParams.setMargins(80, 0, 60, 5);
            textView.setTag(TAG_VIEW_MIDDLE);
            textView.setTextColor(getResources().getColor(R.color.gray_day));
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_music_title_size));
            // Long titles stay on one line and are cut with an ellipsis at the end.
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            titleBarContent.addView(textView, layoutParams);
            view = textView;
    	}
    	
        return (TextView) view;
    }
    
    /**
     * 设置TitleBar中间文字
     */
    public BaseTitleBarFragmentActivity setTitleText(String text){
        // Returns the activity so calls can be chained, for example
        // setTitleText(text).addRightProgress().
        getTitleText().setText(text);
        return this;
    }
    
    /**
     * 添加TitleTextView
     */
    public void addTitleTextView(){
    	// Called only for its side effect of creating the middle TextView when it is absent.
    	getTitleText();
    }
    
    
    /**
     * 获取中间区域的imageView
     * @return
     */
    public ImageView getTitleImg() {
    	// Mirror of getTitleText for an image: a TextView under the shared middle tag is removed,
    	// so text and image never sit in the middle slot together.
    	View view = titleBarContent.findViewWithTag(TAG_VIEW_MIDDLE);
    	if(view != null && view instanceof ImageView) {
    		
    	}else {
    		if(view != null)
                titleBarContent.removeView(view);// 不满足条件 且有值 移除掉
    		ImageView imageView = new ImageView(getContext());
    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
    		imageView.setTag(TAG_VIEW_MIDDLE);
            titleBarContent.addView(imageView, layoutParams);
            view = imageView;
    	}
        return (ImageView) view;
    }
    
    /**
     * 设置titleImageView位于titlebar底部
     */
    public void setTitleImageViewBottom(){
    	// If no middle image exists, any other middle view is removed and an image is added with
    	// default params. Those params are then
    	// replaced by bottom-centred ones with a bottom margin.
    	View middle = titleBarContent.findViewWithTag(TAG_VIEW_MIDDLE);
    	ImageView img = middle instanceof ImageView ? (ImageView) middle : null;
    	if(img == null) {
    		if(middle != null)
    			titleBarContent.removeView(middle);// 不满足条件 且有值 移除掉
    		img = new ImageView(getContext());
    		img.setTag(TAG_VIEW_MIDDLE);
    		// Added without params, so the parent's default params apply only until
    		// setLayoutParams below.
    		titleBarContent.addView(img);
    	}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
		params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.homepage_titlebar_margin));
	    img.setLayoutParams(params);
    }
    
    /**
     * 设置TitleBar中间图片
     */
    public BaseTitleBarFragmentActivity addTitleImageView(int resId){
        // Same effect as setTitleImageView, but returns this for chaining.
        getTitleImg().setImageResource(resId);
        return this;
    }
    
    /**
     * 设置TitleBar中间图片
     */
    public void setTitleImageView(int resId){
        getTitleImg().setImageResource(resId);
    }
    
    /**
     * 添加TitleBar中间文字和向下箭头
     * @return
     */
    public LinearLayout addTitleLayout(){
    	// Uses its own tag, TAG_LAYOUT_MIDDLE, so this block is looked up apart from whatever
    	// holds the TAG_VIEW_MIDDLE slot; both are centred in the bar.
    	View view = titleBarContent.findViewWithTag(TAG_LAYOUT_MIDDLE);
    	if(view != null && view instanceof LinearLayout) {
    		
    	}else {
    		if(view != null)
                titleBarContent.removeView(view);// 不满足条件 且有值 移除掉
    		LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
    		layout.setGravity(Gravity.CENTER);
    		// Fills the bar except for activity_horizontal_margin on each side, so the whole width
    		// between the margins takes clicks, while the vertical layout's CENTER gravity keeps
    		// text and arrow in the middle.
    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
    		layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0);
    		
    		TextView textView = new TextView(getContext());
    		// Tagged on its own so getTitleLayoutText can later find it through titleBarContent.
    		textView.setTag(TAG_TITLE_MIDDLE);
            // At most 9 ems wide and single line, so a long title is cut with an ellipsis rather
            // than wrapping.
            textView.setMaxEms(9);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(getResources().getColor(R.color.gray_day));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_music_title_size));
    		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		layout.addView(textView, textParams);
    		
    		ImageView imageView = new ImageView(getContext());
    		// The arrow starts with no image; setTitleLayoutImage supplies one.
    		imageView.setTag(TAG_ARROW_MIDDLE);
    		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		layout.addView(imageView, imageParams);
    		layout.setTag(TAG_LAYOUT_MIDDLE);
    		
    		// The whole block, not just the text, forwards clicks to onTitleLayoutClick.
    		layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onTitleLayoutClick();
				}
			});
    		
    		titleBarContent.addView(layout, layoutParams);
            view = layout;
    	}
        return (LinearLayout) view;
    }
    
    /**
     * 获取标题文字view
     * @return
     */
    private TextView getTitleLayoutText(){
    	TextView text  = null;
    	// findViewWithTag searches the whole tree under titleBarContent, so it reaches the text
    	// inside the LinearLayout.
    	View view = titleBarContent.findViewWithTag(TAG_TITLE_MIDDLE);
    	if(view != null) {
    		if(view instanceof TextView) {
    			text = (TextView) view;
    			return text;
    		}
    	}else {
    		// When the text is missing, addTitleLayout is called so that the repeated lookup below
    		// can find the text view it builds.
    		addTitleLayout();
    	}
    	text = getTitleLayoutText();
    	return text;
    }
    
    /**
     * 获取标题图片view
     * @return
     */
    private ImageView getTitleLayoutImage(){
    	ImageView img = null;
    	// Same lookup-then-build pattern as getTitleLayoutText, applied to the arrow image.
    	View view = titleBarContent.findViewWithTag(TAG_ARROW_MIDDLE);
    	if(view != null) {
    		if(view instanceof ImageView) {
    			img = (ImageView) view;
    			return img;
    		}
    	}else {
    		addTitleLayout();
    	}
    	img = getTitleLayoutImage();
    	return img;
    }

    /**
     * 设置TitleBar中间文字
     */
    public void setTitleLayoutText(String msg){
    	// Builds the title layout first if it does not exist yet.
    	getTitleLayoutText().setText(msg);
    }
    
    /**
     * 设置TitleBar中间图片
     */
    public void setTitleLayoutImage(int resId){
    	getTitleLayoutImage().setImageResource(resId);
    }
    
    /**
     * TitleBar中间点击事件
     */
    protected void onTitleLayoutClick(){
    	
    }

    /**
     * 设置TitleBar 右侧图片
     * @param resId
     */
    public void addRightImageView(int resId){
    	// addRightImageView and setRightImageView do the same thing; both create the image on
    	// first use.
    	getRightImageView().setImageResource(resId);
    }
    
    /**
     * 设置TitleBar 右侧图片
     * @param resId
     */
    public void setRightImageView(int resId){
    	getRightImageView().setImageResource(resId);
    }
    
    /**
     * 获取TitleBar右侧图片
     */
    public ImageView getRightImageView(){
    	// The cast relies on TAG_IMG_RIGHT being put only on ImageViews, as both methods here that
    	// set it do.
    	ImageView img = (ImageView) titleBarContent.findViewWithTag(TAG_IMG_RIGHT);
    	if(img == null){
    		img = new ImageView(getContext());
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
    		img.setAdjustViewBounds(true);
    		img.setTag(TAG_IMG_RIGHT);
    		// This fixed id lets getRightTipsImageView align the tips image with the top of this
    		// view.
    		img.setId(R.id.id_right_imageview);
    		img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onRightClick();
				}
			});
    		// Vertically centred at the right edge. The right text view and the spinner use the
    		// same two rules, so all three share that spot.
    		titleBarContent.addView(img, params);
    	}
    	return img; 
    }
    
    /**
     * 设置右侧图片位于titlebar底部
     */
    public void setRightImageViewBottom(){
    	// Reuses the existing right image if present, keeping its click listener, and only swaps
    	// its params for bottom-right ones.
    	ImageView img = (ImageView) titleBarContent.findViewWithTag(TAG_IMG_RIGHT);
    	if(img == null){
    		img = new ImageView(getContext());
    		img.setAdjustViewBounds(true);
    		img.setTag(TAG_IMG_RIGHT);
    		img.setId(R.id.id_right_imageview);
    		img.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					onRightClick();
				}
			});
    		// Added with default params, which the setLayoutParams call below replaces.
    		titleBarContent.addView(img);
    	}
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.homepage_titlebar_margin));
	    img.setLayoutParams(params);
    };
    
    
    /**
     * 设置tips图片
     * @param resId
     */
    public void addRightTipsImageView(int resId){
    	// The tips image is created hidden, so callers must also make it visible to see the new
    	// image.
    	getRightTipsImageView().setImageResource(resId);
    }
    
    /**
     * 获取Tips
     * @return
     */
    public ImageView getRightTipsImageView(){
    	ImageView img = (ImageView) titleBarContent.findViewWithTag(TAG_IMG_TIPS);
    	if(img == null){
    		img = new ImageView(getContext());
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
    		// Aligned to the parent's right edge and to the top of the view with
    		// id_right_imageview, so it sits over the right image's top-right corner.
    		params.addRule(RelativeLayout.ALIGN_TOP,R.id.id_right_imageview);
    		img.setAdjustViewBounds(true);
    		img.setTag(TAG_IMG_TIPS);
    		img.setVisibility(View.GONE);// 默认隐藏
    		titleBarContent.addView(img, params);
    		
    	}
    	return img; 
    }
    
    /**
     * 设置TitleBar右侧文字
     */
    public void addRightTextView(String msg){
    	getRightTextView().setText(msg);
    }
    
    /**
     * 设置TitleBar右侧文字
     */
    public void setRightTextView(String msg){
    	getRightTextView().setText(msg);
    }
    
    /**
     * 设置可点击性
     */
    public void setRightTextViewClickable(boolean isClick) {
    	// Creates the right text view first if needed, then applies the flag.
    	if (isClick) {
    		getRightTextView().setClickable(isClick);
		}else {
			getRightTextView().setClickable(isClick);
		}
    }
    
    /**设置 right textView的位置*/
    public void setRightTextViewBottom(){
    	TextView textView = (TextView) titleBarContent.findViewWithTag(TAG_TEXT_RIGHT);
    	if(textView == null){
    		textView = new TextView(getContext());
    		textView.setTag(TAG_TEXT_RIGHT);
    		textView.setTextColor(getResources().getColor(R.color.gray_day));
    		// Only a text view created here gets the homepage_music_author_size text size; one
    		// first made by getRightTextView keeps its default size.
    		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.homepage_music_author_size));
    		textView.setOnClickListener(new OnClickListener() {
				
    			@Override
    			public void onClick(View arg0) {
    				onRightClick();
    			}
    		});
    		titleBarContent.addView(textView);
    	}
    	// These params replace any earlier ones, including the bottom margin getRightTextView
    	// sets, so the text sits flush in the bar's bottom-right corner.
    	final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		textView.setLayoutParams(params);
    }
    
    /**获取 right textView*/
    public TextView getRightTextView(){
    	TextView textView = (TextView) titleBarContent.findViewWithTag(TAG_TEXT_RIGHT);
    	if(textView == null){
    		textView = new TextView(getContext());
    		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
    		params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.homepage_titlebar_margin));
    		textView.setTag(TAG_TEXT_RIGHT);
    		textView.setTextColor(getResources().getColor(R.color.gray_day));
    		textView.setOnClickListener(new OnClickListener() {
				
    			@Override
    			public void onClick(View arg0) {
    				onRightClick();
    			}
    		});
    		titleBarContent.addView(textView, params);
    	}
    	return textView;
    }
    
    /**
     * TitleBar右侧显示系统自带进度条
     */
    public BaseTitleBarFragmentActivity addRightProgress(){
    	// Only makes sure the spinner exists; returns this for chaining.
    	getRightProgress();
    	return this;
    }
    
    /**
     * Passing progressBarStyleSmall as the default style attribute gives the platform's small
     * spinner style.
     */
    public ProgressBar getRightProgress(){
    	ProgressBar bar = (ProgressBar) titleBarContent.findViewWithTag(TAG_PROGRESSBAR_RIGHT);
    	if(bar == null){
    		bar = new ProgressBar(getContext(),
    				null,
    				android.R.attr.progressBarStyleSmall);
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
    		params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.homepage_titlebar_margin));
    		bar.setTag(TAG_PROGRESSBAR_RIGHT);
    		titleBarContent.addView(bar, params);
    	}
    	return bar; 
    }
    
    /**设置进度条位于titlebar底部*/
    public void setRightProgressBottom(){
    	// Like the other Bottom methods, reuses or creates the view, then replaces its params with
    	// bottom-right ones, here without a margin.
    	ProgressBar bar = (ProgressBar) titleBarContent.findViewWithTag(TAG_PROGRESSBAR_RIGHT);
    	if(bar == null){
    		bar = new ProgressBar(getContext(),
    				null,
    				android.R.attr.progressBarStyleSmall);
    		bar.setTag(TAG_PROGRESSBAR_RIGHT);
    		titleBarContent.addView(bar);
    	}
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
	    bar.setLayoutParams(params);
    }
    
    /**
     * 显示TitleBar右侧文字
     */
    public void appearRightTextView(int visible){
    	// visible takes View.VISIBLE, View.INVISIBLE or View.GONE. The view is created first if
    	// absent, so even hiding it adds it to the bar.
    	getRightTextView().setVisibility(visible);
    }
    
    /**
     * 显示TitleBar右侧进度条
     */
    public void appearRightProgressBar(int visible){
    	// Same as appearRightTextView, for the spinner.
    	getRightProgress().setVisibility(visible);
    }
    
    /**
     * 显示TitleBar右侧imageView
     */
    public void appearRightImageView(int visible){
    	getRightImageView().setVisibility(visible);
    }
    
    
    /***
     * TitleBar右侧按钮单击
     */
    protected void onRightClick(){
    	
    }
    
    /**
     * 设置TitleBar左侧图片
     * @param resId
     */
    public void addLeftImageView(int resId){
    	// Same as setLeftImageView; the left image is made on first use and forwards clicks to
    	// onLeftClick.
    	getLeftImageView().setImageResource(resId);
    }
    
    /**
     * 设置TitleBar左侧图片
     * @param resId
     */
    public void setLeftImageView(int resId){
    	getLeftImageView().setImageResource(resId);
    }
  
    /**
     * 获取TitleBar左侧图片
     */
    private ImageView getLeftImageView(){
    	// A left image created here is vertically centred against the parent's left edge.
    	ImageView img = (ImageView) titleBarContent.findViewWithTag(TAG_IMG_LEFT);
    	if(img == null){
    		img = new ImageView(getContext());
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
    		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
    		img.setAdjustViewBounds(true);
    		img.setTag(TAG_IMG_LEFT);
    		img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onLeftClick();
				}
			});
    		titleBarContent.addView(img, params);
    	}
    	return img;
    }
  
    /**
     * 设置左侧图片位于titlebar底部
     */
    public void setLeftImageViewBottom(){
    	// Reuses or creates the left image and moves it to the bottom-left corner, lifted by
    	// homepage_titlebar_margin.
    	ImageView img = (ImageView) titleBarContent.findViewWithTag(TAG_IMG_LEFT);
    	if(img == null){
    		img = new ImageView(getContext());
    		img.setAdjustViewBounds(true);
    		img.setTag(TAG_IMG_LEFT);
    		img.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					onLeftClick();
				}
			});
    		titleBarContent.addView(img);
    	}
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.homepage_titlebar_margin));
	    img.setLayoutParams(params);
    };
  
    /**
     * Each cycle swings the right image 21 times in a row (20 repeats of 50 ms, about 1050 ms). It
     * then waits 2000 ms and starts again for as long as isAnimationContinu stays true.
     */
    protected void startRightImageViewAnim(){
    	ImageView img = getRightImageView();
    	if(img != null){
    		
	    	// Clearing first keeps a restart from overlapping an animation that is still attached.
	    	img.clearAnimation();// 先清除动画
	 		// Rotates from +10 to -10 degrees about a pivot at the horizontal centre (0.5) and the
	 		// top edge (0), so the image swings like a bell hung from its top.
	 		RotateAnimation rotateAnimation = new RotateAnimation(10, -10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
	 		rotateAnimation.setDuration(50);               /* 设置旋转一次的间隔时间  */
 	 		rotateAnimation.setRepeatMode(Animation.RESTART);
	 		rotateAnimation.setRepeatCount(20);             /* 旋转的次数*/
	 		rotateAnimation.setFillAfter(false);            /* 旋转完后不停留在结束位置, 回到原始位置 */
	 		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation anim) { // 开始动画
					isAnimationContinu = true;				   // 设置当前动画在运行状态
				}
				@Override
				public void onAnimationRepeat(Animation animation) { // 某次旋转动画重复
				}
				// Schedules the next cycle; new Handler() binds to the looper of the thread
				// running this callback, so the restart runs on that thread.
				@Override
				public void onAnimationEnd(Animation anim) { // 动画结束
					// 2s后再次开始动画
					new Handler().postDelayed(new Runnable() { 
						@Override
						public void run() {
							if(isAnimationContinu) // 还在运行中 才开始
								startRightImageViewAnim();
						}
					}, 2000); 
				}
			});
	 		
	    	img.startAnimation(rotateAnimation);// 开始动画
    	}
    }
    
    /**停止rightImageView的动画*/
    protected void stopRightImageViewAnim() {
    	// getRightImageView creates the image if none exists. Clearing the flag ends the cycle
    	// because a restart already posted from onAnimationEnd checks it only when it runs 2000 ms
    	// later.
    	ImageView img = getRightImageView();
    	if(img != null) {
    		img.clearAnimation();
    		isAnimationContinu = false; // 设置当前动画非运行状态
    	}
    }
    
    /**
     * Hook for clicks on the left image; empty here, so subclasses override it to react.
     */
    protected void onLeftClick() {
    
    }
    

	/* ---流量分析统计---*/
    @Override
    protected void onResume() {
    	// Reporting resume here and pause in onPause covers every subclass without each one
    	// calling the analytics agent.
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);  
    }

    @Override
    protected void onDestroy() { 
    	 super.onDestroy();
    }
}
