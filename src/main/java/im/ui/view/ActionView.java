/*
 * A centered TextView with 10dp padding on each side, text size 14 and a blue text color picked by
 * night mode. The two shorter constructors delegate to the three-argument one, so every
 * construction path gets the same styling.
 */
package im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;

public class ActionView extends TextView {
    protected Context context;

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setGravity(Gravity.CENTER);
        setPadding(DisplayUtil.dpToPx(context, 10.0F), DisplayUtil.dpToPx(context, 10.0F), DisplayUtil.dpToPx(context, 10.0F), DisplayUtil.dpToPx(context, 10.0F));
        // The color is chosen once at construction, so an existing view keeps its color if night
        // mode changes later.
        setTextColor(NightModeUtils.getInstance().isNightMode() ? Color.parseColor("#4a90e2") : Color.parseColor("#3BA9FC"));
        setTextSize(14);

    }
}
