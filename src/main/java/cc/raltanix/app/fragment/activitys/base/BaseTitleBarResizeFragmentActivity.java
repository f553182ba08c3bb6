/*
 * Same title-bar wiring as the plain activity base, but built on BaseFragmentActivity and without
 * setters for left or right text. setContentView(int) inflates the layout, looks up the side,
 * center and text views, and binds the shared click listener. The background, title and
 * center-view setters then trigger adjustCenterWidth, which onResume also runs.
 */
package cc.raltanix.app.fragment.activitys.base;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

public class BaseTitleBarResizeFragmentActivity extends BaseFragmentActivity {
	protected RelativeLayout centerLayout;
	protected RelativeLayout leftLayout;
	protected RelativeLayout rightLayout;

	protected TextView leftText;
	protected TextView titleText;
	protected TextView rightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Views are looked up only after super.setContentView has inflated the layout; calling
		// findViewById any earlier would return null.
		super.setContentView(layoutResID);
		centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
		leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
		rightLayout = (RelativeLayout) findViewById(R.id.rl_right);

		leftText = (TextView) findViewById(R.id.tv_left);
		titleText = (TextView) findViewById(R.id.tv_title);
		rightText = (TextView) findViewById(R.id.tv_right);

		bindClickListeners();
	}

	/* 设置左上角的背景图片 */
	public void setLeftBackground(int resId) {
		// Both the area and its text must exist; otherwise the call is silently ignored and the
		// width is not recomputed.
		if (leftLayout != null && leftText != null) {
			leftLayout.setVisibility(View.VISIBLE);
			leftText.setBackgroundResource(resId);
			adjustCenterWidth();
		}
	}


	/* 设置头部的文字 */
	public void setTitle(String text) {
		if (titleText != null) {
			titleText.setText(text);
			adjustCenterWidth();
		}
	}

	/* 设置头部的中部内容 */
	public void setHeaderCenter(View v) {
		// This needs setContentView to have found titleText and centerLayout, and each call
		// appends one more child to the center area.
		titleText.setVisibility(View.GONE);
		centerLayout.addView(v);
		adjustCenterWidth();
	}

	/* 设置右上角的背景图片 */
	public void setRightBackground(int resId) {
		if (rightLayout != null && rightText != null) {
			rightLayout.setVisibility(View.VISIBLE);
			rightText.setBackgroundResource(resId);
			adjustCenterWidth();
		}
	}

	/* 根据左右layout自动计算中间 layout的宽度，实现测试居中显示 */
	private void adjustCenterWidth() {
		if (centerLayout != null) {
			int width = 0;

			// An UNSPECIFIED spec of size 0 lets measure() report the natural size of each side.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
					View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
					View.MeasureSpec.UNSPECIFIED);

			int leftWidth = 0, rightWidth = 0;
			if (leftLayout != null) {
				leftLayout.measure(widthMeasureSpec, heightMeasureSpec);
				leftWidth = leftLayout.getMeasuredWidth();
			}
			if (rightLayout != null) {
				rightLayout.measure(widthMeasureSpec, heightMeasureSpec);
				rightWidth = rightLayout.getMeasuredWidth();
			}

			// If both sides measure 0, nothing is reserved; with left 100 px and right 100 px, the
			// else branch reserves 200.
			int duration = 0;
			if (leftWidth > rightWidth) {
				duration = leftWidth * 2;
			} else {
				duration = rightWidth * 2;
			}

			// The cast below needs centerLayout to hold RelativeLayout.LayoutParams.
			width = DisplayUtil.a(this) - duration - DisplayUtil.a(this, 40.0F);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout
					.getLayoutParams();

			params.width = width;

			centerLayout.setLayoutParams(params);
		}
	}

	/**
	 * The listener maps the view id to the matching hook; other ids do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_left:
				onLeftClick();
				break;
			case R.id.rl_right:
				onRightClick();
				break;
			default:
				break;
			}
		}
	};

	protected void bindClickListeners() {
		if (leftLayout != null) {
			leftLayout.setOnClickListener(clickListener);
		}
		if (rightLayout != null) {
			rightLayout.setOnClickListener(clickListener);
		}
	}

	protected void onRightClick() {

	}

	/* 左边按钮的点击事件，默认的点击事件是finish */
	protected void onLeftClick() {
		// The default left action finishes this activity.
		this.finish();
	}

	@Override
	protected void onResume() {
		// The width is refreshed before super.onResume, so each return to the screen sizes the
		// center area again.
		adjustCenterWidth();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
