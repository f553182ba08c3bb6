/*
 * Provides the same resizing three-part title bar as BaseTitleBarResizeActivity, but on a fragment
 * activity base. setContentView looks up the center, left and right views by id and binds the side
 * listener. Each setter changes a side or the title, then recomputes the center width from the
 * measured sides and the screen width, and onResume repeats that calculation. This class has no
 * right-text setter, and rightText is protected.
 */
package cc.raltanix.app.ui.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

/**
 * （fragmentActivity）左右对称的标题栏，中间区域宽度随两侧宽度自适应
 *
 */
public class BaseTitleBarResizeFragmentActivity extends
        BaseFragmentActivity {

    protected RelativeLayout centerLayout;
    protected TextView titleText;
    protected RelativeLayout leftLayout;
    protected TextView leftText;
    protected RelativeLayout rightLayout;
    protected TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fields are refreshed after each setContentView; missing ids leave them null, and most
        // setters then do nothing.
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        leftText = (TextView) findViewById(R.id.tv_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightText = (TextView) findViewById(R.id.tv_right);
        // bindClickListeners binds the side click listeners here. An override that skips super leaves
        // both sides unclickable.
        bindClickListeners();
    }

    public void setLeftBackground(int res) {
        if (leftLayout != null && leftText != null) {
            leftLayout.setVisibility(View.VISIBLE);
            // Shows the left part before recomputing, since its background can change its measured
            // width.
            leftText.setBackgroundResource(res);
            updateCenterWidth();
        }
    }

    public void setLeftText(String text) {
        if (leftLayout != null && leftText != null) {
            leftLayout.setVisibility(View.VISIBLE);
            leftText.setText(text);
            // Replaces the left padding with dimens_10 on each call.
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
        // Runs without null checks, and each call appends one more view to the center.
        titleText.setVisibility(View.GONE);
        centerLayout.addView(view);
        updateCenterWidth();
    }

    public void setRightBackground(int res) {
        if (rightLayout != null && rightText != null) {
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setBackgroundResource(res);
            updateCenterWidth();
        }
    }

    private void updateCenterWidth() {
        int leftWidth = 0;
        int rightWidth = 0;
        if (centerLayout != null) {
            // UNSPECIFIED specs measure each side at its natural width.
            int ws = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED);
            int hs = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED);
            if (leftLayout != null) {
                leftLayout.measure(ws, hs);
                leftWidth = leftLayout.getMeasuredWidth();
            }
            if (rightLayout != null) {
                rightLayout.measure(ws, hs);
                rightWidth = rightLayout.getMeasuredWidth();
            }
            // Twice the wider side is reserved so the center stays evenly spaced. Example: if
            // getScreenWidth(this) gives 720, the sides measure 100 and 160, and dipToPx(this, 40.0F) gives 80, the
            // center gets 720 - 320 - 80 = 320.
            int maxLen = (leftWidth > rightWidth ? leftWidth * 2 : rightWidth * 2);
            int newWidth = DisplayUtil.getScreenWidth(this) - maxLen - DisplayUtil.dipToPx(this, 40.0F);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
            // Negative results become 0. Example: with a screen width of 720, a side of 400 and 80
            // for 40dp, 720 - 800 - 80 = -160, which gives 0.
            lp.width = Math.max(0, newWidth);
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
     * Created at construction, so it exists when bindClickListeners runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Routes by view id; other ids fall through to default and are ignored.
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

    protected void onRightClick() {

    }

    /**
     * By default a left click closes the activity.
     */
    protected void onLeftClick() {
    	finish();
    }

    @Override
    protected void onResume() {
        // Recomputes before super.onResume, using the widths of the sides at resume time.
        updateCenterWidth();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
