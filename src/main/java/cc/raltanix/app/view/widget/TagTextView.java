/*
 * A rounded, padded tag label that flips between an outlined look and a filled look each time
 * toggleSelected is called. All three constructors reach applyStyle, which sets the outline
 * background, padding passed through DisplayUtil.dipToPx and a fixed text size. The selected flag
 * starts false.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;

public class TagTextView extends TextView {


    private int horizontalPadding = 15;
    private int verticalPadding = 10;
    private boolean selected;
    /**
     * The one-argument setTextSize uses scaled sp units, so 14 means 14sp.
     */
    private int textSize = 14;

    public TagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyStyle() {
        setBackgroundResource(R.drawable.shape_frame_round);
        setPadding(DisplayUtil.dipToPx(getContext(),horizontalPadding), DisplayUtil.dipToPx(getContext(), verticalPadding), DisplayUtil.dipToPx(getContext(), horizontalPadding), DisplayUtil.dipToPx(getContext(),verticalPadding));
        setTextSize(textSize);
    }

    /**
     * Returns the new state. An unselected tag becomes filled with white text and returns true. A
     * selected tag goes back to the outline, with a text color chosen by night mode, and returns
     * false.
     */
    public boolean toggleSelected(){

        if (selected) {
            setBackgroundResource(R.drawable.shape_frame_round);
            setTextColor(NightModeUtils.getInstance().isNightMode()?getResources().getColor(R.color.base_blue_light):getResources().getColor(R.color.grey_blue));
        } else {
            setBackgroundResource(R.drawable.shape_frame_round_fill);
            setTextColor(getResources().getColor(R.color.white));
        }


        selected = !selected;
        return selected;
    }
}
