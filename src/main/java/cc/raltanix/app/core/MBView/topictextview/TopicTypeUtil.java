/*
 * Classifies topic type strings by comparing them, ignoring case, with three known values, and
 * maps the image and voice types to a drawable and a name string. A null or empty type counts as a
 * normal, supported topic, and any other unknown value is unsupported.
 */
package cc.raltanix.app.core.MBView.topictextview;

import android.content.Context;
import android.text.TextUtils;

import cc.raltanix.app.R;

/**
 * 话题类型：imagetext（图文，普通话题）、image（图片）、voice（声音）。
 * 图片和声音是特殊类型，名称后带类型图标；其他类型是新版本的类型，当前版本不支持。
 */
public class TopicTypeUtil {

    public static final String TYPE_IMAGETEXT = "imagetext";

    public static final String TYPE_IMAGE = "image";

    public static final String TYPE_VOICE = "voice";

    /**
     * 当前版本是否支持该类型，空类型按普通话题处理
     */
    public static boolean isSupportedType(String topicType) {
        // equalsIgnoreCase returns false for null, so null only passes through the isEmpty check.
        // For example, "VOICE" is supported and "video" is not.
        return TextUtils.isEmpty(topicType) || TYPE_IMAGETEXT.equalsIgnoreCase(topicType)
                || TYPE_IMAGE.equalsIgnoreCase(topicType) || TYPE_VOICE.equalsIgnoreCase(topicType);
    }

    /**
     * 普通话题（图文）
     */
    public static boolean isNormalType(String topicType) {
        return TextUtils.isEmpty(topicType) || TYPE_IMAGETEXT.equalsIgnoreCase(topicType);
    }

    /**
     * 声音话题
     */
    public static boolean isAudioType(String topicType) {
        return TYPE_VOICE.equalsIgnoreCase(topicType);
    }

    /**
     * 带类型图标和类型名称的话题：图片、声音
     */
    public static boolean isSpecialType(String topicType) {
        return TYPE_IMAGE.equalsIgnoreCase(topicType) || TYPE_VOICE.equalsIgnoreCase(topicType);
    }

    /**
     * 类型图标，没有图标时为0
     */
    public static int getTypeIconRes(String topicType, boolean isNightMode) {
        // A non-zero icon and a non-empty name come back for exactly the types isSpecialType
        // accepts. Image reuses the imagetext drawables, and 0 means there is no drawable to show.
        if (isAudioType(topicType)) {
            return isNightMode ? R.drawable.icon_topiccreate_voice_ng : R.drawable.icon_topiccreate_voice;
        } else if (TYPE_IMAGE.equalsIgnoreCase(topicType)) {
            return isNightMode ? R.drawable.icon_topiccreate_imagetext_ng : R.drawable.icon_topiccreate_imagetext;
        }
        return 0;
    }

    /**
     * 类型名称，普通话题为空
     */
    public static String getTypeName(Context context, String topicType) {
        if (isAudioType(topicType)) {
            return context.getString(R.string.common_audio);
        } else if (TYPE_IMAGE.equalsIgnoreCase(topicType)) {
            return context.getString(R.string.common_image);
        }
        return "";
    }

    /**
     * 不支持的类型的提示：升级后查看
     */
    public static String getUnsupportedTip(Context context) {
        return context.getString(R.string.unsupport_topic_tips);
    }
}
