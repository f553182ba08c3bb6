/*
 * Base activity that manages a custom title bar whose parts may or may not exist in a given
 * layout. setContentView inflates the layout, looks up each bar view by id and then binds click
 * listeners, so the setters only take effect after it. Most setters show a left, right or center
 * part and then call updateCenterWidth, which resizes the center area to the space left between
 * the two sides. Clicks go through one shared listener to onLeftClick, onRightClick and
 * onRightLeftClick, which subclasses override.
 */
package cc.raltanix.app.ui.common.activity.tower.first;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
import cc.raltanix.app.utils.DisplayUtil;

/**
 * App标题栏，可见可改
 * <p>
 * 两侧按钮支持汉字和背景图片
 * <p>
 * 中间可容纳按钮或者其他视图View
 */
public class BaseTitleBarResizeAppCompatActivity extends BaseAppCompatActivity {

	/**
	 * Each field is null when the current layout has no view with its id, which is why most
	 * setters check before use.
	 */
	protected RelativeLayout centerLayout, leftLayout, rightLayout;
	protected TextView leftText, titleText, rightText;
	protected ImageView rightIcon, rightLeftIcon, titleImage;
	
	/**
	 * 标题栏下面的分割线
	 */
	protected View divider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		// These lookups must follow super.setContentView, because the views exist only after
		// inflation.
		centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
		leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
		rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
		leftText = (TextView) findViewById(R.id.tv_left);
		titleText = (TextView) findViewById(R.id.tv_title);
		rightText = (TextView) findViewById(R.id.tv_right);
		rightIcon = (ImageView) findViewById(R.id.iv_right);
		rightLeftIcon = (ImageView) findViewById(R.id.iv_right_left);
		titleImage = (ImageView) findViewById(R.id.img_title);
		divider = findViewById(R.id.v_spit);
		
		// Listeners are bound after the lookups because bindClickListeners decides what to bind
		// from which fields are non-null.
		bindClickListeners();
	}

	/**
	 * 设置标题栏左侧背景,必须确保布局文件有对应View
	 * 
	 * @param icon
	 */
	public void setLeftBackground(int icon) {
 
		if (leftLayout == null || leftText == null) return;
		leftLayout.setVisibility(View.VISIBLE);
		leftText.setBackgroundResource(icon);
		updateCenterWidth();
	}
	
	/**
	 * 设置标题栏左侧文字,必须确保布局文件有对应View
	 * 
	 * @param text
	 */
	public void setLeftText(String text) {

		if (leftLayout == null || leftText == null) return;
		leftLayout.setVisibility(View.VISIBLE);
		leftText.setText(text);
		// Only the text form gets this left padding; setLeftBackground leaves padding as it was.
		leftText.setPadding(getResources().getDimensionPixelSize(R.dimen.dimens_10), 0, 0, 0 );
		updateCenterWidth();
	}

	
	/**
	 * 设置图片标题
	 * 
	 * @param image
	 */
	public void setTitleImage(int image) {
		
		if (titleImage == null || titleText == null) return;
		titleText.setVisibility(View.GONE);
		titleImage.setVisibility(View.VISIBLE);
		titleImage.setImageResource(image);
	}
	
	/**
	 * 设置标题文本
	 * 
	 * @param text
	 */
	public void setTitleText(String text) {

		if (titleText == null) return;
		titleText.setText(text);
		titleText.setVisibility(View.VISIBLE);
		if(titleImage != null){
			titleImage.setVisibility(View.GONE);
		}
		updateCenterWidth();
	}

	/**
	 * 设置标题栏视图
	 * 
	 * @param v
	 */
	public void setHeaderCenter(View v) {

		// Unlike the other setters there is no null check, so titleText and centerLayout must
		// exist; the title image is not hidden here.
		titleText.setVisibility(View.GONE);
		centerLayout.addView(v);
		updateCenterWidth();
	}

	/**
	 * 设置标题栏右侧图标（背景）,必须确保布局文件有对应View
	 * 
	 * @param iconId
	 */
	public void setRightIcon(int iconId) {

		// Returns unless rightLayout and at least one of the icon or text views exist; rightIcon
		// takes the image when present, otherwise the same resource becomes rightText's
		// background.
		if (rightLayout == null || (rightIcon == null && rightText == null)) return;
		rightLayout.setVisibility(View.VISIBLE);
		if (rightIcon != null) {
			rightIcon.setImageResource(iconId);
			updateCenterWidth();
		} else if (rightText != null) {
			rightText.setBackgroundResource(iconId);
			updateCenterWidth();
		}
	}

	/**
	 * 设置标题栏右侧文字,必须确保布局文件有对应View
	 * 
	 * @param txt
	 */
	public void setRightText(String txt) {

		if (rightLayout == null || rightText == null) return;
		rightLayout.setVisibility(View.VISIBLE);
		rightText.setText(txt);
		updateCenterWidth();
	}

	/**
	 * 设置标题栏右侧往左的按钮图标（背景）,必须确保布局文件有对应View
	 * 
	 * @param iconId
	 */
	public void setRightLeftIcon(int iconId) {

		if (rightLayout == null || rightLeftIcon == null) return;

		rightLayout.setVisibility(View.VISIBLE);
		rightLeftIcon.setImageResource(iconId);
		updateCenterWidth();
	}

	/**
	 * 设置标题栏右侧按钮显示或者不显示
	 * 
	 * @param isShow
	 */
	public void setRightVisible(boolean isShow) {
		
		// No null check, so rightLayout must exist in the layout.
		if (isShow) rightLayout.setVisibility(View.VISIBLE);
		else rightLayout.setVisibility(View.GONE);
	 
		updateCenterWidth();
	}
	
	/**
	 * 设置分割线是否可见
	 * 
	 * @param isVisible
	 */
	public void setDividerVisible(boolean isVisible) {
		
		// Repeats the lookup when the field is still null, in case the divider was not found
		// earlier.
		divider = (divider == null) ? findViewById(R.id.v_spit) : divider;
		
		if (divider == null) return;
		
		if (isVisible) divider.setVisibility(View.VISIBLE);
		else divider.setVisibility(View.GONE);
	}

	/**
	 * 更新自定义标题栏中间控件的宽度，以便文字展示宽度最长
	 */
	private void updateCenterWidth() {
		
		if (centerLayout == null) return;
		
		// UNSPECIFIED specs let each side measure its natural width, whatever constraints the
		// current layout puts on it.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int leftWidth = 0, rightWidth = 0;
		if(leftLayout != null) {
			leftLayout.measure(w, h);
			leftWidth = leftLayout.getMeasuredWidth();
		}
		if(rightLayout != null){
			rightLayout.measure(w, h);
			rightWidth = rightLayout.getMeasuredWidth();
		}
		
		// Doubling the wider side reserves that width on both sides, which keeps the center area
		// centered. Example: left 60px, right 100px, screen 1080px and 40dp as 120px gives 1080 -
		// 200 - 120 = 760px.
		int centerMaxWidth = leftWidth > rightWidth ? leftWidth * 2 : rightWidth * 2;
		int centerWidth = DisplayUtil.getScreenWidth(this) - centerMaxWidth - DisplayUtil.dip2px(this, 40.0F);
		// The cast requires centerLayout's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
		// Clamps to 0 when the sides and margin are wider than the screen, instead of setting a
		// negative width.
		params.width = Math.max(0, centerWidth);
		centerLayout.setLayoutParams(params);
	}
	
	
	/**
	 * 标题栏按钮的点击监听
	 */
	private android.view.View.OnClickListener titleBarClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// A container and the text inside it map to the same callback, so a tap on either acts
			// alike.
			case R.id.rl_left:
			case R.id.tv_left:
				onLeftClick();
				break;
			case R.id.rl_right:
			case R.id.tv_right:
				onRightClick();
				break;
			case R.id.iv_right:
				onRightClick() ;
				break;
			
			case R.id.iv_right_left:
				onRightLeftClick();
				break ;

			default:
				break;
			}
		}
	};
	
	/**
	 * 绑定标题按钮点击事件
	 */
	protected void bindClickListeners() {

		if (leftLayout != null) {
			leftLayout.setOnClickListener(titleBarClickListener);

			if (leftText != null) leftText.setOnClickListener(titleBarClickListener);
		}
		
		// With a second right icon present, only the two icons get listeners and rightLayout and
		// rightText get none; otherwise the right container and its text are bound and rightIcon
		// is not.
		if (rightLeftIcon != null) {
			rightLeftIcon.setOnClickListener(titleBarClickListener);
			if (rightIcon != null) rightIcon.setOnClickListener(titleBarClickListener);
		} else if (rightLayout != null) {
			rightLayout.setOnClickListener(titleBarClickListener);
			if (rightText != null) rightText.setOnClickListener(titleBarClickListener);
		}
	}
	
	/**
	 * 标题栏左侧按钮点击回调
	 */
	protected void onLeftClick() { finish(); }
	/**
	 * 标题栏最右侧按钮点击回调
	 */
	protected void onRightClick() { }
	
	/**
	 * 标题栏第二右侧按钮点击回调
	 */
	protected void onRightLeftClick() { }
	
	@Override
	protected void onResume() {
		// Recomputes the width on each resume, so text or icons changed since the last setter call
		// are counted.
		updateCenterWidth();
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
