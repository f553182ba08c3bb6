/*
 * Keeps a three-part title bar whose center width is recomputed from the measured widths of the
 * left and right parts. setContentView looks up the six views by fixed ids and binds the side
 * click listener, so the setters act only after a layout holding those ids is set. All setters
 * except setHeaderCenter skip quietly when their views are null. Every setter calls
 * updateCenterWidth, and onResume calls it again. Side clicks are routed by view id to
 * onLeftClick, which finishes the activity by default, and to onRightClick, which does nothing
 * unless overridden.
 */
package cc.raltanix.app.ui.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

/**
 * 左右对称的标题栏，中间区域宽度随两侧宽度自适应
 */
public class BaseTitleBarResizeActivity extends BaseActivity {

    protected RelativeLayout centerLayout;
    protected TextView titleText;
    protected RelativeLayout leftLayout;
    protected TextView leftText;
    protected RelativeLayout rightLayout;
    public TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        // Lookups run after each layout is set; a layout lacking these ids leaves the matching
        // fields null.
        super.setContentView(layoutResID);
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        leftText = (TextView) findViewById(R.id.tv_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightText = (TextView) findViewById(R.id.tv_right);
        bindClickListeners();
    }

    public void setLeftBackground(int resId) {
        // Shows the left part and then recomputes the center, because the left width may have
        // changed.
        if (leftLayout != null && leftText != null) {
            leftLayout.setVisibility(View.VISIBLE);
            leftText.setBackgroundResource(resId);
            updateCenterWidth();
        }
    }

    public void setLeftText(String text) {
        if (leftLayout != null && leftText != null) {
            leftLayout.setVisibility(View.VISIBLE);
            leftText.setText(text);
            // Each call replaces the left padding with dimens_10 on the left side only.
            leftText.setPadding(getResources().getDimensionPixelSize(R.dimen.dimens_10), 0, 0, 0);
            updateCenterWidth();
        }
    }

    public void setTitleText(String text) {
        if (titleText != null) {
            titleText.setText(text);
            updateCenterWidth();
        }
    }

    public void setHeaderCenter(View view) {
        // Has no null checks, so it needs rl_center and tv_title in the layout. Each call adds
        // another view, and earlier ones stay.
        titleText.setVisibility(View.GONE);
        centerLayout.addView(view);
        updateCenterWidth();
    }

    public void setRightBackground(int resId) {
        if (rightLayout != null && rightText != null) {
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setBackgroundResource(resId);
            updateCenterWidth();
        }
    }

    public void setRightText(String text) {
        if (rightLayout != null && rightText != null) {
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setText(text);
            updateCenterWidth();
        }
    }

    private void updateCenterWidth() {
        int leftWidth = 0;
        int rightWidth = 0;
        if (centerLayout != null) {
            // UNSPECIFIED specs measure each side at its natural width, free of the current
            // layout's limits.
            int widthSpec = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED);
            if (leftLayout != null) {
                leftLayout.measure(widthSpec, heightSpec);
                leftWidth = leftLayout.getMeasuredWidth();
            }
            if (rightLayout != null) {
                rightLayout.measure(widthSpec, heightSpec);
                rightWidth = rightLayout.getMeasuredWidth();
            }
            // Reserving twice the wider side keeps the center evenly spaced between the two sides.
            // Example: if getScreenWidth(this) gives 1080, the sides measure 200 and 150, and dipToPx(this, 40.0F)
            // gives 120, the center gets 1080 - 400 - 120 = 560.
            int maxWidth = (leftWidth > rightWidth ? leftWidth * 2 : rightWidth * 2);
            int centerWidth = DisplayUtil.getScreenWidth(this) - maxWidth - DisplayUtil.dipToPx(this, 40.0F);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
            // Wide sides can make this negative, so it is kept at zero or more. A value of -1 or -2
            // would be read as MATCH_PARENT or WRAP_CONTENT.
            lp.width = Math.max(0, centerWidth);
            centerLayout.setLayoutParams(lp);
        }
    }

    protected void bindClickListeners() {
        if (leftLayout != null) {
            leftLayout.setOnClickListener(clickListener);
        }

        if (rightLayout != null) {
            rightLayout.setOnClickListener(clickListener);
        }

    }

    /**
     * A field initializer runs at construction, so the listener exists before setContentView binds
     * it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches by view id; clicks from any other id are ignored.
            switch (v.getId()) {
                case R.id.rl_left:
                    /**左边点击回调**/
                    onLeftClick();
                    break;
                case R.id.rl_right:
                    /**右边点击回调**/
                    onRightClick();
                    break;
                default:
                    break;
            }

        }
    };

    protected void onRightClick() {
    }

    /**
     * The default left action closes the activity.
     */
    protected void onLeftClick() {
    	finish();
    }

    @Override
    protected void onResume() {
        // Recomputes the center before super.onResume, so texts set earlier in onCreate are
        // measured against the current screen width.
        updateCenterWidth();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
