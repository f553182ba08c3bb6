/*
 * Fills a thread's cover slot so that exactly one of an image view and a text view is visible. The
 * message first has HTML breaks and paragraph tags replaced. Audio topics then try the audio
 * cover, then the message, then a day or night cassette icon. Other topics use the cover URL when
 * it is not blank and the message otherwise.
 */
package cc.raltanix.app.ui.notification.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;

import im.utils.ImageLoaderUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {
    public static void bindThreadCover(Context context, ImageView coverImg, TextView coverText, String msg, String coverImgUrl, String audioCover, String topic_type) {

        // Runs before any branch, so every text case shows the converted message.
        msg = convertHtmlLineBreaks(msg);
        if (TopicTypeUtil.isAudioType(topic_type)) {
            if (!TextUtils.isEmpty(audioCover)) {
                coverText.setVisibility(View.GONE);
                coverImg.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayCroppedImageWithThumbnail(context, coverImg, audioCover, null);
            } else if (!TextUtils.isEmpty(msg)) {
                coverText.setVisibility(View.VISIBLE);
                coverImg.setVisibility(View.GONE);

                coverText.setText(StringUtil.formatText(msg));
            } else {
                coverText.setVisibility(View.GONE);
                coverImg.setVisibility(View.VISIBLE);
                coverImg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_cassette, R.drawable.icon_cassette_ng));
            }
        } else if (StringUtil.isBlank(coverImgUrl)) {
            coverText.setVisibility(View.VISIBLE);
            coverImg.setVisibility(View.GONE);
            coverText.setText(StringUtil.formatText(msg));
        } else {
            coverText.setVisibility(View.GONE);
            coverImg.setVisibility(View.VISIBLE);

            ImageLoaderUtils.displayCroppedImageWithThumbnail(context, coverImg, coverImgUrl, null);

        }
    }

    private static String convertHtmlLineBreaks(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Only the exact forms "<br>" and "<br />" match, so "<br/>" and uppercase tags stay
            // as they are. For example, "a<br>b<p>c</p>" becomes "a\nb  c  ".
            Pattern p = Pattern.compile("<br>|<br />");
            Matcher m = p.matcher(msg);
            msg = m.replaceAll("\n");

            Pattern p2 = Pattern.compile("<p>|</p>");
            Matcher m2 = p2.matcher(msg);
            msg = m2.replaceAll("  ");
        }
        return msg;
    }
}
