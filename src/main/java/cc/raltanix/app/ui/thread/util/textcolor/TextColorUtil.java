/*
 * Colors parts of a TextView's text, using a day or night color chosen through NightModeUtils on
 * each call. applyColorRanges replaces the view's text with colored spans over index pairs.
 * appendClickableText adds a tappable colored segment and sets link movement on the view.
 */
package cc.raltanix.app.ui.thread.util.textcolor;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cc.raltanix.app.utils.NightModeUtils;

public class TextColorUtil {

	private static final int DAY_TEXT_COLOR = Color.parseColor("#435356");
	private static final int NIGHT_TEXT_COLOR = Color.parseColor("#b5b5b5");

	/**
	 * points holds start/end pairs. It must be non-empty, have an even length, end no later than the
	 * text, and be non-decreasing, otherwise this throws. For example, {0, 2, 5, 7} colors
	 * [0,2) and [5,7). Null text or points returns without changing the view.
	 */
	public static void applyColorRanges(TextView textView, String text, int[] points) {
		if (text == null || points == null) {
			return;
		}
		int len = points.length;
		// Only the last point is checked against the text length; the ordering check below then
		// keeps every point at or below text.length().
		if (len == 0 || len % 2 != 0 || points[len - 1] > text.length()) {
			throw new NullPointerException("points length is illegal");
		}
		int min = points[0];
		// Each point is compared with the one before it, so equal neighbours pass and {2, 2}
		// yields an empty range.
		for (int i = 1; i < len; i++) {
			if (min > points[i]) {
				throw new NullPointerException("points should be increasing");
			} else {
				min = points[i];
			}
		}
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
		// A new span object is created for each pair, and the color is fetched again for each one.
		for (int i = 0; i < len / 2; i++) {
			stringBuilder.setSpan(new ForegroundColorSpan(getTextColor()), points[i * 2], points[i * 2 + 1], Spanned
				  .SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(stringBuilder);
	}

	public static int getTextColor() {
		return NightModeUtils.getInstance().pickByMode(DAY_TEXT_COLOR, NIGHT_TEXT_COLOR);
	}

	public static void appendClickableText(TextView textView, TextColorCallBack callBack, String colorText) {
		SpannableString spannableString = new SpannableString(colorText);
		// INCLUSIVE_EXCLUSIVE spans the whole of colorText, which must be non-null because its
		// length is read.
		spannableString.setSpan(new TextColorClickableSpan(callBack, getTextColor()), 0, colorText.length(), Spanned
			  .SPAN_INCLUSIVE_EXCLUSIVE);
		// An empty view gets setText; otherwise append keeps the existing text and its spans.
		if (textView.getText().length() == 0) {
			textView.setText(spannableString);
		} else {
			textView.append(spannableString);
		}
		// LinkMovementMethod is what lets a TextView deliver taps to clickable spans in its text.
		textView.setMovementMethod(LinkMovementMethod.getInstance());     //设置事件
	}
}
