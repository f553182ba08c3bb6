/*
 * TextView that lowers its text size until the text fits its line limit at the current width. The
 * upper bound is the text size at construction and the floor is 8sp converted to pixels. refitText
 * runs on each text change and each width change, measures with a StaticLayout at decreasing sizes
 * and applies the first size that fits.
 */
package cc.raltanix.app.view.autofittextview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字放不下时自动缩小字号（不小于 {@link #MIN_TEXT_SIZE_SP}sp），让文字在给定的行数和宽度内显示完整
 */
public class AutofitTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    private float maxTextSize;

    private float minTextSize;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Captured once in pixels; each refit starts from it again, so text that becomes shorter
        // grows back.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before the first layout, so refitText returns early here and onSizeChanged
        // does the fit later.
        refitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes matter, because line wrapping depends on width alone.
        if (w != oldw) {
            refitText(w);
        }
    }

    private void refitText(int viewWidth) {
        // Width left for text after the compound paddings, which include drawables.
        int availableWidth = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (availableWidth <= 0 || maxTextSize <= 0) {
            return;
        }
        CharSequence text = getText();
        // No line limit, meaning MAX_VALUE, or a non-positive value is treated as a single line.
        int maxLines = getMaxLines() > 0 && getMaxLines() < Integer.MAX_VALUE ? getMaxLines() : 1;
        // Trial sizes are set on a copy, so the view's own paint is not changed while measuring.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Steps down 1 px at a time. Example: max 48 px and floor 24 px, where the text wraps to 2
        // lines down to 41 px and to 1 line at 40, gives 40. If nothing fits, the loop stops at or
        // below the floor, and the size is clamped up to the floor.
        while (size > minTextSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                    1f, 0f, false);
            if (layout.getLineCount() <= maxLines) {
                break;
            }
            size -= 1f;
        }
        // Compared in pixels, so setTextSize is called only when the size actually changes.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
        }
    }
}
