/*
 * Helpers for showing chat messages. One checks whether a message was sent by the current user,
 * one builds the one-line preview shown for a message, and one prefixes draft text with a red
 * "[草稿] " marker.
 */
package im.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.Map;

public class MsgUtils {


    public static boolean isSelfMessage(AVIMTypedMessage msg) {
        // False when the message, the current user id or the sender id is null or empty. Otherwise
        // it is a plain string comparison.
        return msg != null
                && !TextUtils.isEmpty(GlobalVariable.getInstance().getUserId())
                && !TextUtils.isEmpty(msg.getFrom())
                && GlobalVariable.getInstance().getUserId().equals(msg.getFrom());

    }

    static String wrapInBrackets(String string) {
        // For example, a label "Audio" becomes "[Audio]".
        return String.format("[%s]", string);
    }

    /**
     * 获取message的预览
     * @param msg AVIMTypedMessage
     * @return CharSequence
     */
    public static CharSequence getMessagePreview(AVIMTypedMessage msg) {
        if (msg == null) {
            return "";
        }

        CharSequence content = null;
        // Only text, audio and image types set content. Any other type leaves it null, so this
        // returns null for those types, while a null message returns "".
        AVIMReservedMessageType type = AVIMReservedMessageType.getAVIMReservedMessageType(msg.getMessageType());
        switch (type) {
            case TextMessageType:
                content = ((AVIMTextMessage) msg).getText();
                break;
            case AudioMessageType:
                content = wrapInBrackets(MatchBoxActivityManager.getContext().getString(R.string.common_audio));
                break;
            case ImageMessageType:
                // 区分表情和图片
                AVIMImageMessage imageMsg = (AVIMImageMessage) msg;

                boolean isEmoticon = false;
                Map<String, Object> attrs = imageMsg.getAttrs();
                if (attrs != null) {
                    // An image counts as an emoticon only when its attrs map holds a "type" whose
                    // string form is "emoticon". Missing attrs, a missing key or any other value
                    // are all treated as a picture.
                    Object _type = attrs.get("type");
                    if (_type != null && "emoticon".equals(_type.toString())) {
                        isEmoticon = true;
                    }
                }
                if (isEmoticon) {
                    content = wrapInBrackets(MatchBoxActivityManager.getContext().getString(R.string.common_emoticon));
                } else {
                    content = wrapInBrackets(MatchBoxActivityManager.getContext().getString(R.string.common_image));
                }
                break;
        }
        return content;
    }

    public static SpannableString buildDraftText(Context context, String text) {
        // add draft to message text
        String draftText = "[" + "草稿" + "] " + text;
        SpannableString msg = new SpannableString(draftText);
        // The span covers only the 5-character prefix "[草稿] ", so just the marker is red and the
        // appended text keeps its default color.
        msg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 0, "[草稿] ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msg;
    }

}
