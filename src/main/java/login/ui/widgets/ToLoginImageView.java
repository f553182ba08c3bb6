/*
 * Layout holding two white, horizontally centred captions built in code. A 14sp subtitle sits 90dp
 * above the bottom edge, and an 18sp title is stacked 6dp above it. setText fills both from one
 * string.
 */
package login.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

public class ToLoginImageView extends RelativeLayout {
    TextView titleTextView;
    TextView subtitleTextView;

    public ToLoginImageView(Context context) {
        this(context, null);
    }

    public ToLoginImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToLoginImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        subtitleTextView = new TextView(context);
        LayoutParams subtitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        subtitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Margins go through DisplayUtil.dpToPx so the spacing scales with screen density, and
        // setTextSize takes sp by default.
        subtitleParams.bottomMargin = DisplayUtil.dpToPx(context, 90);
        addView(subtitleTextView, subtitleParams);

        // The title's ABOVE rule refers to this id, so the subtitle must keep R.id.tag_first.
        // Relative rules are resolved at layout time, which is why setting the id after addView
        // still works.
        subtitleTextView.setId(R.id.tag_first);
        subtitleTextView.setTextColor(getResources().getColor(R.color.white));
        subtitleTextView.setTextSize(14);

        titleTextView = new TextView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.ABOVE, R.id.tag_first);
        titleParams.bottomMargin = DisplayUtil.dpToPx(context, 6);
        addView(titleTextView, titleParams);

        titleTextView.setTextColor(getResources().getColor(R.color.white));
        titleTextView.setTextSize(18);

    }


    /**
     * The text must contain "\n", or reading lines[1] throws. "Hi\nWelcome" gives the title "Hi"
     * and the subtitle "Welcome". Anything after a second "\n" is not shown.
     */
    public void setText(String text) {
        String[] lines = text.split("\n");
        titleTextView.setText(lines[0]);
        subtitleTextView.setText(lines[1]);
    }


}
