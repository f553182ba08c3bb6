/*
 * Shows one-time guides for particular controls, each with a white text hint beside the target and
 * a HighLight overlay that takes the tap and removes itself. Each guide has a key in the
 * highlight_guide preferences, and the key is marked as soon as a guide is attempted. Every public
 * method passes its hint text, key and placement (above or below the target) to show.
 */
package cc.raltanix.app.view.highlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * 各处的新功能引导，每个引导只显示一次（显示过的记在偏好里）
 */
public class HighLightUtil {

    private static final String PREF_NAME = "highlight_guide";

    private static final String KEY_AUDIO_FRIEND = "guide_audio_friend";
    private static final String KEY_AUDIO = "guide_audio";
    private static final String KEY_EMOTICON_ADD = "guide_emoticon_add";
    private static final String KEY_CHAT_SETTING = "guide_chat_setting";
    private static final String KEY_CHAT_FACE = "guide_chat_face";

    /**
     * 正在播放的音频控制条
     */
    public static void showAudioControlHighlight(Context context, View audioControlView, boolean isShowOnFriendFragment) {
        // The friend page and other pages use separate keys, so this guide can appear once on
        // each.
        show(context, audioControlView, "音频在这里控制，左右滑动可关闭",
                isShowOnFriendFragment ? KEY_AUDIO_FRIEND : KEY_AUDIO, false);
    }

    /**
     * 个人页的会员中心
     */
    public static void showHighlight(Activity activity, View parent, View target, String highlightKey) {
        // The key comes from the caller. Nothing is shown unless parent is visible, and a null key
        // also stops it in show.
        if (parent == null || parent.getVisibility() != View.VISIBLE) {
            return;
        }
        show(activity, target, "会员中心在这里", highlightKey, false);
    }

    /**
     * 表情键盘的添加表情按钮
     */
    public static void showEmoticonAddHighLight(Context context, View addButton) {
        show(context, addButton, "点这里添加更多表情", KEY_EMOTICON_ADD, true);
    }

    /**
     * 聊天的设置按钮
     */
    public static void showSettingHighlight(Activity activity, View settingView) {
        show(activity, settingView, "聊天设置在这里", KEY_CHAT_SETTING, false);
    }

    /**
     * 聊天的表情按钮
     */
    public static void showFaceHighlight(Activity activity, View faceButton) {
        show(activity, faceButton, "点这里发送表情", KEY_CHAT_FACE, true);
    }

    private static void show(Context context, View target, String hint, String key, final boolean above) {
        // HighLight needs an activity to find its anchor and to show the guide, so other contexts
        // are ignored.
        if (!(context instanceof Activity) || target == null || key == null) {
            return;
        }
        final SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(key, false)) {
            return;
        }
        // Saved before the overlay is built, so the guide counts as shown from this point on.
        preferences.edit().putBoolean(key, true).apply();

        final TextView decor = new TextView(context);
        decor.setText(hint);
        decor.setTextColor(Color.WHITE);
        decor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        decor.setPadding(padding, padding, padding, padding);

        final HighLight highLight = new HighLight(context).intercept(true).autoRemove(true);
        highLight.addHighLight(target, decor, new HighLight.OnPosCallback() {
            @Override
            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                // 说明整个留在界面里：靠右的View（如标题栏右边的按钮），说明往左挪
                decor.measure(0, 0);
                // The hint is measured with an unspecified size to get its natural width. It keeps
                // the target's left edge unless that would run past the anchor's right side, in
                // which case it shifts left, but never below 0. For example, an anchor 1080 wide,
                // a target spanning 1000 to 1060 and a hint 300 wide give min(1000, 780) = 780.
                marginInfo.leftMargin = Math.max(0, Math.min(rectF.left, rectF.right + rightMargin - decor.getMeasuredWidth()));
                if (above) {
                    // 在高亮区域的上方
                    marginInfo.topMargin = 0;
                    // bottomMargin becomes the distance from the target's top to the anchor's
                    // bottom. Because it is non-zero, HighLight uses bottom gravity, so the hint's
                    // bottom edge meets the target's top edge.
                    marginInfo.bottomMargin = bottomMargin + rectF.height();
                }
            }
        });
        highLight.show();
    }
}
