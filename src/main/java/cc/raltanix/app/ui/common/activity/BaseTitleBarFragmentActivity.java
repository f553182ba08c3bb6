/*
 * Builds a title bar inside the fragment_base_titlebar layout, and creates each part of it on
 * first request, then finds that part again by its tag. onCreate applies the night-mode theme and
 * sets that layout through setUpTitleBar. It then looks up the bar, its content frame, the divider
 * line and the cover image, and every getter depends on these, so none may run before onCreate.
 * Each getter searches titleBar for its tag and builds and adds a view with fixed layout rules
 * only when none is found; the setters and visibility methods go through these getters. Clicks on
 * created views go to empty protected callbacks, and a loading spinner is inflated lazily from a
 * ViewStub.
 */
package cc.raltanix.app.ui.common.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.progressbar.CircleProgressBar;

/**
 * 带标题栏的 FragmentActivity 基类，标题栏中的各个视图按需创建
 */
public class BaseTitleBarFragmentActivity extends BaseFragmentActivity {
	/**
	 * titleBar的View 
	 */
    protected RelativeLayout titleBar;
    /**
     * 用来存储需要用户实现的titleBar部分
     */
    public FrameLayout titleBarContent;
    /**
     * Divider under the bar; showTitleBarLine repositions it, and the cover methods recolor it.
     */
    public ImageView titleBarLine;
    /**
     * Cover image that showContainerAlpha and hideContainerAlpha toggle.
     */
    public ImageView containerAlpha;

    private boolean isLoading = false;
    /**
     * Stays null until initLoading inflates the stub; showLoading and hideLoading both check it
     * before use.
     */
    private CircleProgressBar loadingBar = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setUpTitleBar calls setContentView, so the lookups below must
        // follow it. On this first call the fields are still null, so its clearing steps do
        // nothing.
        setUpTitleBar();
        titleBar = (RelativeLayout) findViewById(R.id.fragment_titlebar);
        titleBarContent = (FrameLayout) findViewById(R.id.fragment_titlebar_content);
        titleBarLine = (ImageView) findViewById(R.id.fragment_titlebar_line);
        containerAlpha = (ImageView) findViewById(R.id.base_container_alpha);
    }
    
    /**
     * setTheme comes before setContentView so that the inflated layout resolves the theme's
     * attributes. The null checks skip clearing while the fields are unassigned.
     */
    protected void setUpTitleBar() {
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.fragment_base_titlebar);
        if (titleBar != null) {
            titleBar.removeAllViews();
        }
        if (titleBarContent != null) {
            titleBarContent.removeAllViews();
        } 
     }

    /**
     * 设置内容区域的视图
     */
    public void setContent(int resId) {
        // Inflating with a null parent ignores the root's layout_ attributes in the XML, so the
        // child gets FrameLayout's default params when added. If titleBarContent is null, the
        // inflated view is dropped.
        View content = LayoutInflater.from(this).inflate(resId, null);
        if (titleBarContent != null) {
            // Replaces rather than appends, so only one content view is held at a time.
            titleBarContent.removeAllViews();
            titleBarContent.addView(content);
        }
    }
    
    public void hideTitleBarLine() {
    	titleBarLine.setVisibility(View.GONE);
    }
    
    public void showTitleBarLine() {
        // Replaces the line's params with a height from line_height and a BELOW rule, which pins
        // it under the bar.
        RelativeLayout.LayoutParams titleBarLine_params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.line_height));
        titleBarLine_params.addRule(RelativeLayout.BELOW, R.id.fragment_titlebar);
        titleBarLine.setLayoutParams(titleBarLine_params);
        titleBarLine.setVisibility(View.VISIBLE);
    }
    
    public void showContainerAlpha() {
    	containerAlpha.setVisibility(View.VISIBLE);
    	containerAlpha.setBackgroundColor(getResources().getColor(R.color.contaier_alpha));
        // The line takes the same overlay color so it blends with the cover. hideContainerAlpha
        // sets it back to the line color of the current mode.
        findViewById(R.id.fragment_titlebar_line).setBackgroundColor(getResources().getColor(R.color.contaier_alpha));
    }
    
    public void hideContainerAlpha() {
    	containerAlpha.setVisibility(View.GONE);
        // Restores the divider to the day or night line color chosen by the current mode, undoing
        // the overlay color.
        findViewById(R.id.fragment_titlebar_line).setBackgroundColor(getResources().getColor(
                NightModeUtils.getInstance().pickByMode(R.color.gray_line_day, R.color.gray_line_night)));
    }
    
    /**
     * Paints the root background and the divider with night colors unconditionally; the caller
     * decides whether night mode applies.
     */
    protected void applyNightMode() {
    	((RelativeLayout)findViewById(R.id.fragment_titlebar_root_layout)).setBackgroundColor(getResources().getColor(R.color.app_bg_night));
        ((ImageView)findViewById(R.id.fragment_titlebar_line)).setBackgroundColor(getResources().getColor(R.color.gray_line_night));
    }
    
    /**
     * 获取中间文本View
     */
    public TextView getTitleTextView() {
        TextView tv = null;
        // "view_middle" is one slot shared with getMiddleImageView. A TextView found there is
        // reused and shown, while any other view under that tag is removed and replaced. Example:
        // after setMiddleImage, a call to setMiddleText removes the image and builds a new text
        // view.
        View view = titleBar.findViewWithTag("view_middle");
        if (null != view && view instanceof TextView) {
            tv = (TextView) view;
            view.setVisibility(View.VISIBLE);
        } else {
            if (null != view) {
                titleBar.removeView(view);
            }
            tv = new TextView(getAppContext());
            LayoutParams params_middle = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params_middle.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            int margin =  getResources().getDimensionPixelSize(
                    R.dimen.homepage_titlebar_margin_hor_big);
            // The side margins keep the centered title from spanning the whole bar. With single
            // line and END ellipsis, a title longer than that is cut with an ellipsis.
            params_middle.setMargins(margin, 0, margin, 0);
            tv.setTag("view_middle");
            // Color is chosen only when the view is built; a reused view keeps the color from its
            // creation.
            tv.setTextColor(NightModeUtils.getInstance().getTextColor(getAppContext()));
            // getDimension already returns pixels, so the unit is PX; the default sp unit would
            // scale the size a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.homepage_music_title_size));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setEllipsize(TruncateAt.END);
            // Only the text form of the middle slot gets a click listener; the image form built by
            // getMiddleImageView has none.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMiddleClick();
                }
            });
            titleBar.addView(tv, params_middle);
        }
        return tv;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public BaseTitleBarFragmentActivity setMiddleTextRes(int resId) {
        TextView tv = getTitleTextView();
        tv.setText(resId);
        return this;
    }

    public BaseTitleBarFragmentActivity setMiddleText(String text) {
        TextView tv = getTitleTextView();
        tv.setText(text);
        return this;
    }
    
    /**
     * 设置带图片的标题
     * @param text
     * @param iconId
     */
    public void setTitleWithIcon(String text,int iconId) {
        // A bad icon id makes getDrawable throw, and the catch only prints it, leaving the text
        // set. When iconId is 0, any icon set earlier on the reused text view stays.
        try {
            TextView tv = getTitleTextView();
            tv.setText(text);
            if (iconId != 0) {
                Drawable drawable = getResources().getDrawable(iconId);
                // setCompoundDrawables draws using the drawable's bounds as given, so the bounds
                // are set here from its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                // A 6dp gap, converted to pixels, separates the text from the icon, which is
                // placed on the right.
                tv.setCompoundDrawablePadding(DisplayUtil.dipToPx(this, 6.0F));
                tv.setCompoundDrawables(null, null, drawable, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取titleBar中间图片视图
     */
    public ImageView getMiddleImageView() {
        ImageView img = null;
        // Same tag slot as the title text. A found image is reused but, unlike the text view, is
        // not forced visible.
        View view = titleBar.findViewWithTag("view_middle");
        if (null != view && view instanceof ImageView) {
            img = (ImageView) view;
        } else {
            if (null != view) {
                titleBar.removeView(view);
            }
            img = new ImageView(getAppContext());
            LayoutParams params_middle = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params_middle.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            img.setTag("view_middle");
            titleBar.addView(img, params_middle);
        }
        return img;
    }

    public BaseTitleBarFragmentActivity setMiddleImage(int resId) {
        ImageView img = getMiddleImageView();
        img.setImageResource(resId);
        return this;
    }

    public void setMiddleImageResource(int id) {
        ImageView img = getMiddleImageView();
        img.setImageResource(id);
    }

    /**
     * 中间部分点击回调
     */
    protected void onMiddleClick() {
    }


    public void setRightImageResource(int id) {
        ImageView img = getRightImageView();
        img.setImageResource(id);
    }

    /**
     * 获取右边按钮图片
     */
    public ImageView getRightImageView() {
        // The tag lookup makes repeated calls return the same view; addRightImageViews also
        // creates a view under this tag.
        ImageView img = (ImageView) titleBar.findViewWithTag("view_img_right");
        if (null == img) {
            img = new ImageView(getAppContext());
            LayoutParams params_right = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params_right.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
            params_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            params_right.setMargins(0,0, getResources()
                    .getDimensionPixelSize(
                            R.dimen.homepage_titlebar_margin_hor), 0);
            img.setAdjustViewBounds(true);
            img.setTag("view_img_right");
            img.setId(R.id.id_right_imageview);
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightImageClick();
                }
            });
            titleBar.addView(img, params_right);
        }
        // Every call shows the image. setRightImageVisibility therefore shows it first and then
        // applies the requested value, and setRightImageResource also makes a hidden image
        // reappear.
        img.setVisibility(View.VISIBLE);
        return img;
    }

    public void setRightLeftImageResource(int id) {
        ImageView img = getRightLeftImageView();
        img.setImageResource(id);
    }

    /**
     * Also aligned to the parent's right, but with the right_left margin, so it sits beside the
     * right image. Its padding on all sides enlarges the view and thus its clickable area.
     */
    public ImageView getRightLeftImageView() {
        ImageView img = (ImageView) titleBar
                .findViewWithTag("view_img_right_left");
        if (null == img) {
            img = new ImageView(getAppContext());

            LayoutParams params_right = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params_right.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
            params_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            params_right.setMargins(0, 0, getResources()
                    .getDimensionPixelSize(
                            R.dimen.homepage_titlebar_margin_right_left), 0);
            int padding = getResources().getDimensionPixelSize(
                    R.dimen.homepage_titlebar_margin_ver);
            img.setPadding(padding, padding, padding, padding);
            img.setTag("view_img_right_left");
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightLeftImageClick();
                }
            });
            img.setAdjustViewBounds(true);
            img.setTag("view_img_right_left");
            titleBar.addView(img, params_right);
        }
        return img;
    }

    /**
     * 添加右边两个按钮
     */
    public void addRightImageViews() {
        // Creates both right-side images without checking for existing tags. If either exists
        // already, a second view with the same tag is added, and findViewWithTag then returns the
        // earlier child.
        int padding = getResources().getDimensionPixelSize(
                R.dimen.homepage_titlebar_margin_ver);
        ImageView img_right_left = new ImageView(getAppContext());
        LayoutParams params_right_left = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_right_left.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        params_right_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        params_right_left.setMargins(0, 0, getResources().getDimensionPixelSize(
                R.dimen.homepage_titlebar_margin_right_left), 0);
        img_right_left.setPadding(padding, padding, padding, padding);
        img_right_left.setTag("view_img_right_left");
        img_right_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightLeftImageClick();
            }
        });

        ImageView img_right = new ImageView(getAppContext());
        LayoutParams params_right = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_right.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        params_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        params_right.setMargins(0,0, getResources()
                .getDimensionPixelSize(
                        R.dimen.homepage_titlebar_margin_hor), 0);
        img_right.setTag("view_img_right");
        img_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightImageClick();
            }
        });
        // The right-left image is added first, so the right image draws over it where they
        // overlap.
        titleBar.addView(img_right_left, params_right_left);
        titleBar.addView(img_right, params_right);
    }

    public void setRightText(String text) {
        TextView textView = getRightTextView();
        textView.setText(text);

    }

    /**
     * 获取标题栏右侧的文字视图
     */
    public TextView getRightTextView() {
        // Clicks on this text also call onRightImageClick, so one override handles both the right
        // text and the right image.
        TextView textView = (TextView) titleBar.findViewWithTag("view_text_right");
        if (null == textView) {
            textView = new TextView(getAppContext());
            LayoutParams params_right = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params_right.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
            params_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            params_right.setMargins(0, 0, getResources()
                    .getDimensionPixelOffset(
                            R.dimen.homepage_titlebar_margin_hor_middle), 0);
            textView.setTag("view_text_right");
            int padding = getResources().getDimensionPixelSize(
                    R.dimen.homepage_titlebar_margin_hor);
            textView.setPadding(padding, padding, padding, padding);
            // Color is chosen by mode only at creation.
            textView.setTextColor(getResources().getColor(
                    NightModeUtils.getInstance().pickByMode(R.color.gray_day,
                            R.color.app_color_text_bluegrey)));
            // getDimensionPixelSize returns pixels, hence the PX unit.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.app_textsize_middle));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightImageClick();
                }
            });
            titleBar.addView(textView, params_right);
        }
        textView.setVisibility(View.VISIBLE);
        return textView;
    }

    /**
     * 获取标题栏的进度条
     */
    public ProgressBar getLeftProgressBar() {
        // The small spinner is placed at the bar's right edge with the same right margin as the
        // right image.
        ProgressBar progressbar = (ProgressBar) titleBar
                .findViewWithTag("view_progressbar_left");
        if (null == progressbar) {
            progressbar = new ProgressBar(getAppContext(), null, android.R.attr.progressBarStyleSmall);
            LayoutParams params_right = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params_right.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
            params_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            params_right.setMargins(0, 0, getResources()
                    .getDimensionPixelSize(
                            R.dimen.homepage_titlebar_margin_hor), 0);
            progressbar.setTag("view_progressbar_left");
            titleBar.addView(progressbar, params_right);
        }
        return progressbar;
    }

    /**
     * Creates the spinner on the first call, even when the call hides it.
     */
    public void setLeftProgressVisibility(int visibility) {
        ProgressBar progressbar = getLeftProgressBar();
        progressbar.setVisibility(visibility);
    }

    public void setRightImageVisibility(int visibility) {
        ImageView imageIcon = getRightImageView();
        imageIcon.setVisibility(visibility);
    }

    protected void onRightImageClick() {
    }

    protected void onRightLeftImageClick() {
    }

    /**
     * 添加标题栏的左侧按钮
     */
    public void setLeftImage(int resId) {
        ImageView imageView = getLeftImageView();
        imageView.setImageResource(resId);
    }

    public void setLeftImageResource(int id) {
        ImageView img = getLeftImageView();
        img.setImageResource(id);
    }

    /**
     * 获取标题栏左侧的图片视图
     */
    public ImageView getLeftImageView() {
        // Anchored to the left edge and centered vertically; the view is reused by tag and shown
        // on every call.
        ImageView img = (ImageView) titleBar.findViewWithTag("view_left");
        if (null == img) {
            img = new ImageView(getAppContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);
            params.setMargins(getResources().getDimensionPixelSize(
                    R.dimen.homepage_titlebar_margin_hor), 0, 0, 0);
            img.setAdjustViewBounds(true);
            img.setTag("view_left");
            // Left-icon clicks go to onLeftImageClick, which subclasses override.
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftImageClick();
                }
            });
            titleBar.addView(img, params);
        }
        img.setVisibility(View.VISIBLE);
        return img;
    }
    
    /**
     * Reuses any "view_left" view and always replaces its params, anchoring it bottom-left with a
     * bottom margin. Called after getLeftImageView, it moves that view from vertically centered to
     * the bottom. It does not force visibility.
     */
    public void addLeftImageLayout() {
        ImageView img = (ImageView) titleBar.findViewWithTag("view_left");
        if (null == img) {
            img = new ImageView(getAppContext());
            img.setAdjustViewBounds(true);
            img.setTag("view_left");
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftImageClick();
                }
            });
            // Added without params here; the params set below apply to both a new view and a found
            // one.
            titleBar.addView(img);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        params.setMargins(getResources().getDimensionPixelSize(
                R.dimen.homepage_titlebar_margin_hor), 0, 0, getResources().getDimensionPixelSize(
                R.dimen.homepage_titlebar_margin_ver));
        img.setLayoutParams(params);
    }
    
    /**
     * 左侧图标点击回调，子类重写以实现具体操作
     */
    protected void onLeftImageClick() {
    }
    
    /**
     * A ViewStub can inflate only once and then leaves the hierarchy, so a second lookup of the
     * stub would return null. The loadingBar null check ensures inflation runs a single time.
     */
    private void initLoading() {
        if (null == loadingBar) {
            ViewStub loadingViewStub = (ViewStub) findViewById(R.id.fragment_titlebar_viewstub);
            View loadingView = loadingViewStub.inflate();
            loadingBar = (CircleProgressBar)loadingView.findViewById(R.id.dialog_loading_custom_progressbar);
        }
    }
    
    /**
     * The first call inflates the stub, and later calls only show the bar.
     */
    public void showLoading() {
        initLoading();
        if (null != loadingBar) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Before any showLoading the bar is null, and this does nothing.
     */
    public void hideLoading() {
        if (null != loadingBar) {
            loadingBar.setVisibility(View.GONE);
        }
    }
}
