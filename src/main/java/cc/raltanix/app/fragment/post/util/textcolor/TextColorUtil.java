/*
 * Colors parts of a TextView's text with one foreground color chosen through NightModeUtils. It
 * does this either over index ranges of a whole string or by adding a clickable tail that calls a
 * TextColorCallBack. Both entry points use getTextColor, so they always share the same color.
 */
package cc.raltanix.app.fragment.post.util.textcolor;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cc.raltanix.app.utils.NightModeUtils;

public class TextColorUtil {
    private final static int normalColor = Color.parseColor("#435356");
    private final static int lightColor = Color.parseColor("#b5b5b5");

    public static void applyColorSpans(final TextView tv, final String text, final int[] points) {
        if (text == null || points == null) return;
        int n = points.length;
        // The array must be non-empty and of even length, with no value past the end of text.
        // Otherwise a NullPointerException is thrown before tv is changed.
        if (n == 0 || n % 2 != 0 || points[n - 1] > text.length()) {
            throw new NullPointerException("points length is illegal");
        }
        // Equal neighbours pass this check; only a value smaller than the one before it is
        // rejected, so {2,2} is accepted and yields an empty range.
        int last = points[0];
        for (int i = 1; i < n; i++) {
            if (last > points[i]) {
                throw new NullPointerException("points should be increasing");
            }
            last = points[i];
        }

        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // Values are read as [start, end) pairs. For example, {0,3,5,8} colors characters 0-2 and
        // 5-7. Each span gets its own ForegroundColorSpan object.
        for (int i = 0; i < (n/2); i++) {
            span.setSpan(new ForegroundColorSpan(getTextColor()), points[2*i], points[2*i+1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(span);
    }

    /**
     * NightModeUtils returns one of the two fixed colors, so a new span takes whichever color it
     * reports at the moment of the call.
     */
    public static int getTextColor() {
        return NightModeUtils.getInstance().getColor(normalColor, lightColor);
    }

    public static void appendClickableText(final TextView tv, TextColorCallBack callBack, String text) {
        SpannableString spannableString = new SpannableString(text);
        TextColorClickableSpan clickableSpan = new TextColorClickableSpan(callBack, getTextColor());
        // The span covers the whole appended string. INCLUSIVE_EXCLUSIVE means text later inserted
        // at its start joins the span, while text added after its end does not.
        spannableString.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (tv.getText().length() == 0) {
            tv.setText(spannableString);
        } else {
            tv.append(spannableString);
        }
        // Without LinkMovementMethod, the TextView does not pass taps to clickable spans, so the
        // callback would never run.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
