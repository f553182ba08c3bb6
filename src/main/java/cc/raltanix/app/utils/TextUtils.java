/*
 * Helpers that set TextView content: text with a right-side icon, plain text with all compound
 * drawables cleared, an invite line with the name and friend count colored, a formatted
 * post/follow count line, and active or inactive text colors chosen by night mode. Most of them
 * catch any exception and only print it, so on failure the view may be partly or not at all
 * updated.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.thread.util.textcolor.TextColorUtil;

public class TextUtils {

    /**
     * Uses a fixed padding of 6 dp.
     */
    public static void setTextWithDrawable(TextView view, String text, int drawable) {
        if (drawable != 0) {
            setTextWithDrawablePadding(view, text, drawable, 6);
        }
    }

    public static void setTextWithIcon(TextView view, String text, int drawable) {
        setTextWithDrawable(view, text, drawable);
    }

    /**
     * setCompoundDrawables uses the bounds already set on the drawable, so they are set here from
     * its minimum size. The icon is placed on the right, and the padding is converted from dp to
     * pixels.
     */
    public static void setTextWithDrawablePadding(TextView view, String text, int drawable, int padding) {
        try {
            view.setText(text);

            Drawable icon = view.getContext().getResources().getDrawable(drawable);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            view.setCompoundDrawablePadding(DisplayUtil.dip2px(view.getContext(), padding));
            view.setCompoundDrawables(null, null, icon, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPlainText(TextView view, String text) {
        try {
            view.setText(text);
            view.setCompoundDrawables(null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One friend uses the single-person pattern with the name only; any other count, including 0,
     * uses the pattern with both name and count. The name span covers the first name.length()
     * characters, so the pattern must put the name first. A null name throws before setText, so
     * the view is left unchanged.
     */
    public static void setInvitePersonText(TextView view, String name, int friendCount) {
        try {
            String fullText = "";
            String patten = "";
            if (friendCount == 1) {
                patten = view.getContext().getString(R.string.invite_person_one);
                fullText = String.format(patten, name);
            } else {
                patten = view.getContext().getString(R.string.invite_person);
                fullText = String.format(patten, name, friendCount);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
            ForegroundColorSpan nameSpan = new ForegroundColorSpan(TextColorUtil.getTextColor());
            builder.setSpan(nameSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The count's position is measured from the end: endIndex is the number of pattern
            // characters after "%2$s". Example: 5 trailing characters, count 12 and a 30-character
            // result give a span from 23 to 25. This needs the trailing text to contain no other
            // placeholders.
            if (friendCount > 1) {
                String friendCountStr = "%2$s";
                int friendCountIndex = patten.lastIndexOf(friendCountStr);
                int endIndex = patten.length() - friendCountIndex - friendCountStr.length();
                ForegroundColorSpan countSpan = new ForegroundColorSpan(TextColorUtil.getTextColor());
                builder.setSpan(countSpan, fullText.length() - endIndex - ("" + friendCount).length(),
                        fullText.length() - endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            view.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both counts are formatted into the invite_post_info string resource, in the order post
     * count, then follow count.
     */
    public static void setInvitePostInfo(TextView view, int postCount, int followCount) {
        try {
            String info = String.format(view.getContext().getString(R.string.invite_post_info), postCount, followCount);
            view.setText(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Active text is light blue at night and gray by day. Inactive text uses the night audio-wave
     * color or the list header background color.
     */
    public  static void setTextColorByState(Context context,TextView tv, boolean isActive) {
        try {
            if(isActive) {
                tv.setTextColor(NightModeUtils.getInstance().isNightMode() ? context.getResources().getColor(R.color.base_blue_light) : context.getResources().getColor(R.color.gray_day));
            } else {
                tv.setTextColor(NightModeUtils.getInstance().isNightMode() ? context.getResources().getColor(R.color.audio_wave_night) : context.getResources().getColor(R.color.app_listview_header_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null view is ignored. Otherwise clickability and color are set together so that they stay
     * consistent.
     */
    public static void setClickableWithColor(Context context, TextView view, boolean isActive) {
        if(view == null) {
            return;
        }
        view.setClickable(isActive);
        applyTextColor(context,view,isActive);
    }

    /**
     * Same colors as setTextColorByState.
     */
    public static void applyTextColor(Context context, TextView view, boolean isActive) {
        try {
            if(isActive) {
                view.setTextColor(NightModeUtils.getInstance().isNightMode() ? context.getResources().getColor(R.color.base_blue_light) : context.getResources().getColor(R.color.gray_day));
            } else {
                view.setTextColor(NightModeUtils.getInstance().isNightMode() ? context.getResources().getColor(R.color.audio_wave_night) : context.getResources().getColor(R.color.app_listview_header_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three wrappers all call setClickableWithColor with the same arguments.
     */
    public static void setClickableStyle(Context context, TextView view, boolean isActive) {
        setClickableWithColor(context, view, isActive);
    }

    public static void setTextEnabled(Context context, TextView view, boolean isActive) {
        setClickableWithColor(context, view, isActive);
    }

    public static void setTitleTextEnabled(Context context, TextView view, boolean isActive) {
        setClickableWithColor(context, view, isActive);
    }
}
