/*
 * Base fragment that wires a title bar with left, center and right areas found in a view passed to
 * bindViews, then keeps the center area's width in step with the two sides. Every setter that
 * changes a side or the title calls adjustCenterWidth, which measures both sides and resizes the
 * center layout, and s() does the same before its superclass runs. Clicks on either side go
 * through one shared listener to onLeftClick or onRightClick, which subclasses can override.
 * bindViews must run first: until it does, the fields are null, the guarded setters do nothing and
 * setCenterView cannot run.
 */
package cc.raltanix.app.fragment.activitys.base;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.utils.DisplayUtil;

public class BaseTitleBarFragment extends BaseFragment {
	protected RelativeLayout centerLayout;
	protected RelativeLayout leftLayout;
	protected RelativeLayout rightLayout;
	protected RelativeLayout bottomLayout;
	
	protected TextView leftText;
	protected TextView titleText;
	protected TextView rightText;

	
    /**
     * Looks up each title-bar view by id; ids the layout lacks stay null, which the null checks in
     * the setters and in bindClickListeners tolerate. The bottom area is made visible only if
     * present, and listeners are attached last so they see the layouts just found.
     */
    public void bindViews(View parentView) {
    	bottomLayout = (RelativeLayout) parentView.findViewById(R.id.rl_bottom);
    	centerLayout = (RelativeLayout) parentView.findViewById(R.id.rl_center);
    	leftLayout = (RelativeLayout) parentView.findViewById(R.id.rl_left);
		rightLayout = (RelativeLayout) parentView.findViewById(R.id.rl_right);
		leftText = (TextView) parentView.findViewById(R.id.tv_left);
		titleText = (TextView) parentView.findViewById(R.id.tv_title);
		rightText = (TextView) parentView.findViewById(R.id.tv_right);
		
		if(bottomLayout != null) {
			bottomLayout.setVisibility(View.VISIBLE);
		}
		
		bindClickListeners();
	}
	
	
	/* 设置左上角的背景图片 */
	public void setLeftBackground(int resId) {
		if (leftLayout != null && leftText != null) {
			leftLayout.setVisibility(View.VISIBLE);
			leftText.setBackgroundResource(resId);
			adjustCenterWidth();
		}
	}

	/* 设置左上角的文字 */
	public void setLeftText(String text) {
		if (leftLayout != null && leftText != null) {
			// Unlike setLeftBackground, this also pads the left area on its start edge only, by
			// the dimens_12 dimension read from j()'s resources.
			leftLayout.setPadding((int)j().getResources().getDimension(R.dimen.dimens_12), 0, 0, 0);
			leftLayout.setVisibility(View.VISIBLE);
			leftText.setText(text);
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
	public void setCenterView(View v) {
		// There are no null checks here, so bindViews must already have found titleText and
		// centerLayout. Each call appends another child to the center area rather than replacing
		// the previous one.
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

	/* 设置右上角的文字 */
	public void setRightText(String text) {		
		if (rightLayout != null && rightText != null) {
			rightLayout.setVisibility(View.VISIBLE);
			rightText.setText(text);
			adjustCenterWidth();
		}
	}
	
	
	/* 根据左右layout自动计算中间 layout的宽度，实现测试居中显示 */
	private void adjustCenterWidth() {
		if (centerLayout != null) {
			int width = 0;
			
			// An UNSPECIFIED spec of size 0 places no limit, so measure() yields each side's
			// natural size even before any layout pass has run.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);

			int leftWidth = 0, rightWidth = 0;
			if (leftLayout != null) {
				leftLayout.measure(widthMeasureSpec, heightMeasureSpec);
				leftWidth = leftLayout.getMeasuredWidth();
			} 
			if (rightLayout != null) {
				rightLayout.measure(widthMeasureSpec, heightMeasureSpec);
				rightWidth = rightLayout.getMeasuredWidth();
			}
			
			// Twice the wider side is reserved so that the same room is taken on both sides of the
			// center; for example, left 120 px and right 80 px give 240.
			int duration = 0;
			if (leftWidth > rightWidth) {
				duration = leftWidth * 2;
			} else {
				duration = rightWidth * 2;
			}

			// The center width is DisplayUtil.a(k()) minus that reserve minus DisplayUtil.a(k(),
			// 20.0F); the cast below needs centerLayout to carry RelativeLayout.LayoutParams.
			width = DisplayUtil.a(k()) - duration
					- DisplayUtil.a(k(), 20.0F);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
			
			params.width = width;

			centerLayout.setLayoutParams(params);
		}
	}

	
	/**
	 * One listener serves both sides and tells them apart by view id; any other id is ignored.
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
	
	/**
	 * This is a no-op hook for taps on the right area, for subclasses to override.
	 */
	protected void onRightClick() {

	}

	/* 左边按钮的点击事件，默认的点击事件是finish */
	protected void onLeftClick() {
		// The default left action calls finish() on what k() returns.
		k().finish();
	}

	
	@Override
	public void s() {
		// The center width is recomputed ahead of super.s(), which picks up any size change of the
		// sides since the last setter call.
		adjustCenterWidth();
		super.s();
	}
}
