/*
 * Gives fragments a three-part title bar. bindViews looks up the left, center, right and bottom
 * areas in the inflated view and attaches one click listener to the two side areas, which sends
 * taps to onLeftClick and onRightClick. The setters show a side area or change the title, then
 * call updateCenterWidth, which measures both sides and resizes the center area; onResume runs the
 * same resize. The setters that check for null views do nothing until bindViews has run.
 */
package cc.raltanix.app.ui.common.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

public class BaseTitleBarFragment extends BaseFragment {
    protected RelativeLayout leftLayout;
    protected RelativeLayout centerLayout;
    protected RelativeLayout rightLayout;
    protected TextView leftText;
    protected TextView rightText;
    protected RelativeLayout bottomLayout;
    protected TextView titleText;


    /**
     * Extra width in dp taken off the center area on top of the side widths; DisplayUtil.dip2px
     * converts it to pixels before it is subtracted.
     */
    private int sidePadding = 20;

    /**
     * Both side areas share this listener and it tells them apart by view id; a tap on any other
     * view it is attached to is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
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

    public void bindViews(View v) {
        // Any of these lookups can return null when the layout lacks that id; most setters and
        // updateCenterWidth check for that before touching the view.
        bottomLayout = (RelativeLayout) v.findViewById(R.id.rl_bottom);
        centerLayout = (RelativeLayout) v.findViewById(R.id.rl_center);
        leftLayout = (RelativeLayout) v.findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) v.findViewById(R.id.rl_right);
        leftText = (TextView) v.findViewById(R.id.tv_left);
        titleText = (TextView) v.findViewById(R.id.tv_title);
        rightText = (TextView) v.findViewById(R.id.tv_right);

        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are attached only after the side areas are looked up, because
        // setClickListeners skips side areas that are still null.
        setClickListeners();
    }

    public void setLeftBackgroundResource(int resid) {
        if (leftLayout != null && leftText != null) {
            leftLayout.setVisibility(View.VISIBLE);
            leftText.setBackgroundResource(resid);
            updateCenterWidth();
        }
    }

    public void setLeftText(String text) {
        if (leftLayout != null && leftText != null) {
            // Only the text variant pads the left area, using the dimens_12 dimension, and the int
            // cast truncates it to whole pixels.
            leftLayout.setPadding((int)getContext().getResources().getDimension(R.dimen.dimens_12),0,0,0);
            leftLayout.setVisibility(View.VISIBLE);
            leftText.setText(text);
            updateCenterWidth();
        }
    }

    public void setTitleBackgroundResource(int resid) {
        titleText.setBackgroundResource(resid);
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
            updateCenterWidth();
        }
    }

    public void addCenterView(View v) {
        // The title is hidden rather than removed, so a later setTitleText call still has a view
        // to write to.
        titleText.setVisibility(View.GONE);
        centerLayout.addView(v);
        updateCenterWidth();
    }

    public void setRightBackgroundResource(int resid) {
        if (rightLayout != null && rightText != null) {
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setBackgroundResource(resid);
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

    public void setRightTextColor(int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
    }

    // Keeps the title centered: the center area is narrowed by twice the wider side area.
    private void updateCenterWidth() {
        // The side areas are measured with UNSPECIFIED specs, so each reports its natural width
        // whatever room the parent gives. Example: left 100 px, right 60 px, a 1080 px screen and
        // dip2px(20) giving 60 px make maxWidth 200, and the center gets 1080 - 200 - 60 = 820 px.
        if (centerLayout != null) {
            int leftWidth = 0;
            int rightWidth = 0;
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            if (leftLayout != null) {
                leftLayout.measure(w, h);
                leftWidth = leftLayout.getMeasuredWidth();
            }
            if (rightLayout != null) {
                rightLayout.measure(w, h);
                rightWidth = rightLayout.getMeasuredWidth();
            }

            int maxWidth = leftWidth > rightWidth ? leftWidth * 2 : rightWidth * 2;
            int centerWidth = DisplayUtil.getScreenWidth(getActivity()) - maxWidth
                    - DisplayUtil.dip2px(getActivity(), sidePadding);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
            // The width is clamped at 0 so that wide side areas on a narrow screen never produce a
            // negative width.
            layoutParams.width = Math.max(0, centerWidth);
            centerLayout.setLayoutParams(layoutParams);
        }
    }

    protected void setClickListeners() {
        if (leftLayout != null)
            leftLayout.setOnClickListener(clickListener);
        if (rightLayout != null)
            rightLayout.setOnClickListener(clickListener);
    }

    protected void onRightClick() {

    }

    /**
     * By default the left tap closes the host activity; subclasses override this method to change
     * that.
     */
    protected void onLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onResume() {
        // The width is recomputed on every resume so the center area follows the current screen
        // width and side contents.
        updateCenterWidth();
        super.onResume();
    }
}
