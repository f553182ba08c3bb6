/*
 * A focusable popup that holds a vertical list of icon-and-title rows, optionally separated by
 * thin white dividers, and is shown centred above an anchor view. Callers add rows and dividers
 * with addItem and addDivider in display order, then call showAboveView, which measures the list
 * to position the window. Row and divider inflation and resource lookups use InnerAPI.context with
 * the night-mode themed inflater, not the context passed to the constructor.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;

import com.tencent.bugly.crashreport.inner.InnerAPI;

public class PermissionPopupWin extends PopupWindow {

    public LinearLayout container;

    public PermissionPopupWin(Context context) {
        this(context, null);
    }

    public PermissionPopupWin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionPopupWin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        initView(context);
    }

    private void initView(Context context) {
        container = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(NightModeUtils.getInstance().getBackgroundColor(context));
        container.setLayoutParams(lp);
        container.setBackgroundResource(R.drawable.bg_popup_permissiton);
        setContentView(container);

        // A non-null background, together with setOutsideTouchable, lets touches outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setTouchable(true);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Without clipping, the window may extend past the screen edges when the anchor sits near
        // one.
        setClippingEnabled(false);
    }


    /**
     * Each call appends one row below the previous ones; the click listener is attached to the
     * whole row.
     */
    public void addItem(int iconResId, String title, View.OnClickListener onClickListener) {
        if (container != null) {
            View view = NightModeUtils.getInstance().getThemedInflater(InnerAPI.context).inflate(R.layout.item_permission,null);
            ImageView iv = (ImageView)view.findViewById(R.id.iv_icon);
            TextView tv = (TextView)view.findViewById(R.id.tv_title);
            iv.setImageResource(iconResId);
            tv.setText(title);
            view.setOnClickListener(onClickListener);
            container.addView(view);
        }
    }

    public void addDivider() {
        if (container != null) {
            View view = NightModeUtils.getInstance().getThemedInflater(InnerAPI.context).inflate(R.layout.ic_spit_horizontal, null);
            view.setBackground(null);
            view.setBackgroundColor(InnerAPI.context.getResources().getColor(R.color.white));
            // The divider spans the full width and is 0.6 dp high, converted by
            // DisplayUtil.dipToPx.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtil.dipToPx(InnerAPI.context,0.6f));
            container.addView(view, lp);
        }
    }

    /**
     * The list is measured before showing, since the popup has no size yet. For example, an anchor
     * at x 100 with width 200 and a 160 px wide list gives x = 100 + 100 - 80 = 120. With the
     * anchor's top at y 500, a 90 px list and 6 dp of 18 px at density 3, y = 500 - 90 - 18 = 392.
     */
    public void showAboveView(View view){
        container.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        int w = container.getMeasuredWidth();
        int h = container.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        this.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth()/2 - w/2, location[1] - h - DisplayUtil.dipToPx(InnerAPI.context,6f));

    }
}
