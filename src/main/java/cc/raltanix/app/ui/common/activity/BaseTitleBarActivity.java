/*
 * Activity base that shows a shared title-bar layout and lets subclasses fill its left, middle and
 * right slots when needed. setupTitleBar applies the night-mode theme and sets
 * fragment_base_titlebar as the content view. onCreate then caches the title bar, its content
 * frame and its divider line, and refreshViews reads them again. Each slot getter looks up its
 * view in the bar by tag, creates and adds it on first use, and wires clicks to the empty
 * onLeftClick, onMiddleClick or onRightClick hooks for subclasses to override. The theme and font
 * read at creation let isThemeChanged tell whether the theme preference has changed since.
 */
package cc.raltanix.app.ui.common.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

public class BaseTitleBarActivity extends BaseActivity {

	/**
	 * 保存用户的上一次选择的主题
	 */
	protected int savedThemeMode;
	
	/**
	 * 保存用户的上次的字体大小选择
	 */
	protected int savedFontMode;
	
	protected RelativeLayout titleBar;
	
	public FrameLayout titleBarContent;
	
	private ImageView titleBarLine;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            // Must run before the findViewById calls, because it sets the layout those ids live
            // in; the title-bar fields are still null at that point, so its removeAllViews calls
            // do nothing on first creation.
            setupTitleBar();
            
            savedThemeMode = SharePreferenceUtil.getThemeMode(getAppContext());
            savedFontMode = SharePreferenceUtil.getFontMode(getAppContext());
            titleBar = (RelativeLayout) findViewById(R.id.fragment_titlebar);
            titleBarContent = (FrameLayout) findViewById(R.id.fragment_titlebar_content);
            titleBarLine = (ImageView) findViewById(R.id.fragment_titlebar_line);
    }
    
    /**
     * Use this after setupTitleBar or another setContentView, so the cached fields point at the
     * views now on screen and the saved modes match current preferences.
     */
    protected void refreshViews() {
    	savedThemeMode = SharePreferenceUtil.getThemeMode(getAppContext());
        savedFontMode = SharePreferenceUtil.getFontMode(getAppContext());
        titleBar = (RelativeLayout) findViewById(R.id.fragment_titlebar);
        titleBarContent = (FrameLayout) findViewById(R.id.fragment_titlebar_content);
        titleBarLine = (ImageView) findViewById(R.id.fragment_titlebar_line);
    }
    
    /**
     * 设置content view 的函数，由于使用了title bar，这里只加载统一的titlebar布局
     */
    protected void setupTitleBar() {
    	// The theme is set before setContentView so the inflated layout takes its attributes.
    	setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.fragment_base_titlebar);
		// On a repeat call these fields still point to the previous layout's views, and those are
		// the views cleared here; the new layout's views are picked up only by refreshViews.
		if (titleBar != null) {
			titleBar.removeAllViews();
		}
		if (titleBarContent != null) {
			titleBarContent.removeAllViews();
		}
    }
    
    /**
     * 将用户当前的主题和上面保存的主题作比较，判断主题是否已切换
     * @return
     */
    protected boolean isThemeChanged() {
    	// True when the stored theme preference differs from the value saved in onCreate or the
    	// last refreshViews; for example, saved 0 and current 1 gives true.
    	return savedThemeMode != SharePreferenceUtil.getThemeMode(getAppContext());
    }
    
    public void setTitleBarContent(int layoutResId) {
    	// Inflated with a null parent, so the resource's root layout params are not applied;
    	// nothing is added if titleBarContent was not found.
    	View view = LayoutInflater.from(this).inflate(layoutResId, null);
    	if (titleBarContent != null) {
			titleBarContent.removeAllViews();
			titleBarContent.addView(view);
		}
    }
    
    
    /**
     * 显示titlebar下方的分割线
     */
    public void showTitleBarLine() {
    	// Places the line below the title bar at the line_height dimension in pixels; titleBarLine
    	// must have been found by onCreate or refreshViews.
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
    			getResources().getDimensionPixelSize(R.dimen.line_height));
		lp.addRule(RelativeLayout.BELOW, R.id.fragment_titlebar);
		titleBarLine.setLayoutParams(lp);
		titleBarLine.setVisibility(View.VISIBLE);
    }
    
    
    public TextView getMiddleTextView() {
		TextView tv = null;
		// A view tagged view_middle that is not a TextView is removed and replaced, so callers
		// always get a TextView.
		View view = titleBar.findViewWithTag("view_middle");
		if (view == null || !(view instanceof TextView)) {
			if (view != null) {
				titleBar.removeView(view);
			}

			tv = new TextView(getAppContext());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Centered in the bar with the big horizontal margin on both sides, and kept to a
			// single line.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.homepage_titlebar_margin_hor_big), 0,
					getResources().getDimensionPixelSize(R.dimen.homepage_titlebar_margin_hor_big), 0);
			tv.setTag("view_middle");
			tv.setTextColor(NightModeUtils.getInstance().getTextColor(getAppContext()));
			// getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being
			// scaled a second time.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_music_title_size));
			tv.setSingleLine(true);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onMiddleClick();
				}
			});
			titleBar.addView(tv, layoutParams);
		} else {
			tv = (TextView) view;
		}

		return tv;
	}
    
    
    public void setMiddleTitle(String title) {
		// setMiddleTitle and setMiddleText do the same thing.
		getMiddleTextView().setText(title);
	} 
    
    
    public void setMiddleText(String middleText) {
		TextView tv = getMiddleTextView();
		tv.setText(middleText);
	}
    
    protected void onMiddleClick() {
		
	}

    
    /**
     * right的view 是通过relative layout 布局的
     * @param text
     */
    public void setRightText(String text) {
		TextView tv = getRightTextView();
		tv.setText(text);
	}
    
    /**
     * titlebar 上右边的button，例如分享
     * @param text
     */
    public void setRightLabel(String text) {
		getRightTextView().setText(text);
	}
    
    public TextView getRightTextView() {
    	// The view tagged view_right is assumed to be a TextView; the cast fails for any other
    	// view type.
    	TextView tv = (TextView) titleBar.findViewWithTag("view_right");
    	if (tv == null) {
    		tv = new TextView(getAppContext());
    		
    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    		// The right margin uses getDimensionPixelOffset, which truncates, while the padding
    		// uses getDimensionPixelSize, which rounds and gives at least 1 px.
    		layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.homepage_titlebar_margin_hor_middle), 0);
    		tv.setTag("view_right");
    		int padding = getResources().getDimensionPixelSize(R.dimen.homepage_titlebar_margin_hor);
    		tv.setPadding(padding, padding, padding, padding);
    		
    		// NightModeUtils.getResId picks one of the two color resources, and getColor then
    		// resolves that resource.
    		tv.setTextColor(getResources().getColor(NightModeUtils.getInstance().getResId(R.color.gray_day, R.color.app_color_text_bluegrey)));
    		
    		tv.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				onRightClick();
    			}
    		});
    		titleBar.addView(tv, layoutParams);
    	}
    	return tv;
    }
 	public void setRightTextColor(int color) {
 		// Zero is skipped, so passing 0 keeps the current color; because 0 is also fully
 		// transparent black, that color cannot be set here.
 		if (color != 0)
 		getRightTextView().setTextColor(color);
 	}
 	
    protected void onRightClick() {
		
	}
    
    /**
     * setLeftIcon and setLeftImageRes both set the image on the same lazily created left view.
     */
    public void setLeftIcon(int resId) {
    	ImageView icon = getLeftIconView();
    	icon.setImageResource(resId);
	}
    
    public void setLeftImageRes(int resId) {
		ImageView icon = getLeftIconView();
		icon.setImageResource(resId);
	}
    
    private ImageView getLeftIconView() {
		ImageView icon = (ImageView) titleBar
				.findViewWithTag("view_left");

		if (icon == null) {
			icon = new ImageView(getAppContext());

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			 // Margin only on the left edge; adjustViewBounds keeps the image's aspect ratio when
			 // it is scaled.
			 layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.homepage_titlebar_margin_hor), 0, 0, 0);
			
			 icon.setAdjustViewBounds(true);
			icon.setTag("view_left");
			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onLeftClick();
				}
			});

			titleBar.addView(icon, layoutParams);
		}
		return icon;
	}
    
    /**
     * Empty hook for clicks on the left icon; BaseBackCommunityActivity overrides it to go back.
     */
    protected void onLeftClick() {
	}
    
}
