package im.utils.bubble;

import android.content.Context;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.constants.GlobalVariable;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import im.im.data.bean.ChatBubbleBean;
import im.utils.preference.Settings;

import java.util.Map;

/**
 * The chat bubble style: the current user's choice, kept per user in Settings (encrypted), sent
 * with each message as its "bubble_id" attribute, and the bubble images a message is drawn with.
 */
public class BubbleManage {

    private static BubbleManage instance;

    /** Parts of a bubble, in the order of the pairs getBubbles returns (left, right each). */
    private static final String[] PARTS = {"top", "middle", "bottom", "single"};

    public static synchronized BubbleManage getInstance() {
        if (instance == null) {
            instance = new BubbleManage();
        }
        return instance;
    }

    /** The current user's bubble style ("system", "magiccat", ...), "" when none is chosen. */
    public static String getBubbleType() {
        return Settings.getChatBubble(GlobalVariable.getInstance().getUserId());
    }

    public static void setBubbleType(ChatBubbleBean.BUBBLE_TYPE bubbleType) {
        setBubbleName(bubbleType.toString());
    }

    /** Stores the style by its name, as the server's init reply gives it. */
    public static void setBubbleName(String bubbleName) {
        Settings.setChatBubble(GlobalVariable.getInstance().getUserId(), bubbleName);
    }

    /** Back to the system bubble (when the user is no VIP). */
    public static void clear() {
        setBubbleType(ChatBubbleBean.BUBBLE_TYPE.SYSTEM);
    }

    /** The style sent with a message: the chosen one, or the system bubble. */
    public static String getBubbleId() {
        String type = getBubbleType();
        return TextUtils.isEmpty(type) ? ChatBubbleBean.BUBBLE_TYPE.SYSTEM.toString() : type;
    }

    /**
     * The eight bubble drawables of the message's style, as left/right pairs for the top, middle,
     * bottom and single message of a run: drawable "bubble_&lt;style&gt;_&lt;left|right&gt;_&lt;part&gt;",
     * the system style's when the message names none or an unknown one; 0 where there is none.
     */
    public int[] getBubbles(AVIMTypedMessage message) {
        String style = bubbleOf(message);
        int[] bubbles = new int[PARTS.length * 2];
        Context context = MatchBoxActivityManager.getContext();
        for (int i = 0; i < PARTS.length; i++) {
            bubbles[2 * i] = drawable(context, style, "left", PARTS[i]);
            bubbles[2 * i + 1] = drawable(context, style, "right", PARTS[i]);
        }
        return bubbles;
    }

    private static String bubbleOf(AVIMTypedMessage message) {
        Map<String, Object> attrs = null;
        if (message instanceof AVIMTextMessage) {
            attrs = ((AVIMTextMessage) message).getAttrs();
        } else if (message instanceof AVIMFileMessage) {
            attrs = ((AVIMFileMessage) message).getAttrs();
        }
        Object bubbleId = attrs == null ? null : attrs.get("bubble_id");
        if (bubbleId != null) {
            for (ChatBubbleBean.BUBBLE_TYPE type : ChatBubbleBean.BUBBLE_TYPE.values()) {
                if (type.toString().equals(bubbleId.toString())) {
                    return type.toString();
                }
            }
        }
        return ChatBubbleBean.BUBBLE_TYPE.SYSTEM.toString();
    }

    private static int drawable(Context context, String style, String side, String part) {
        int id = context.getResources().getIdentifier("bubble_" + style + "_" + side + "_" + part,
                "drawable", context.getPackageName());
        if (id == 0 && !ChatBubbleBean.BUBBLE_TYPE.SYSTEM.toString().equals(style)) {
            id = drawable(context, ChatBubbleBean.BUBBLE_TYPE.SYSTEM.toString(), side, part);
        }
        return id;
    }
}
