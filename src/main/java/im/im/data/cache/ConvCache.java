/*
 * Keeps a process-wide static map of IM conversations keyed by conversation id, plus the id and
 * the object of the currently open conversation. Conversations are added either unconditionally or
 * only when absent, and the latter posts a RefreshEvent so listeners can reload.
 * setFollowAttribute walks the cached conversations that include a given user and writes a follow
 * flag attribute on each one.
 */
package im.im.data.cache;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.log.MBLog;

import com.avos.avoscloud.im.v2.AVIMConversation;

import de.greenrobot.event.EventBus;

import im.event.RefreshEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConvCache {
    private static Map<String, AVIMConversation> conversationMap = new HashMap<String, AVIMConversation>();

    /**
     * The current id and the current conversation are set through separate calls; nothing here
     * keeps them in step.
     */
    private static String currentConversationId;

    public static String getCurrentConversationId() {
        return currentConversationId;
    }

    public static void setCurrentConversationId(String currentConversationId) {
        ConvCache.currentConversationId = currentConversationId;
    }

    private static AVIMConversation currentConversation;

    public static AVIMConversation getCurrentConversation() {
        return currentConversation;
    }

    public static void setCurrentConversation(AVIMConversation currentConversation) {
        ConvCache.currentConversation = currentConversation;
    }


    public static void registerConversation(AVIMConversation conversation) {
        MBLog.d("registerCacheAVIMConversation conversationId:"
                + conversation.getConversationId());
        // Overwrites any earlier entry with the same conversation id.
        conversationMap.put(conversation.getConversationId(), conversation);
    }

    public static void cacheConversationIfAbsent(AVIMConversation conversation) {
        MBLog.d("registerCacheAVIMConversation conversationId:"
                + conversation.getConversationId());
        // Only a new id stores the conversation and fires the refresh event; a repeat call for a
        // cached id just logs.
        if (getConversation(conversation.getConversationId()) == null) {
            registerConversation(conversation);
            EventBus.getDefault().post(new RefreshEvent(100));
        }
    }


    public static AVIMConversation getConversation(String conversationId) {
        return conversationMap.get(conversationId);
    }

    /**
     * 设置关注属性
     */
    public static void setFollowAttribute(String uid, boolean isFollow) {
        Iterator<String> iterator = conversationMap.keySet().iterator();
        while (iterator.hasNext()) {
            try {
                AVIMConversation conversation = conversationMap.get(iterator.next());
                if (conversation != null && conversation.getMembers().contains(uid)) {
                    if (GlobalVariable.getInstance().getUserId().equals(conversation.getCreator())) {
                        // The attribute key depends on who created the conversation: the signed-in
                        // creator writes cfollow, anyone else writes ofollow, and the value is 1
                        // or 0.
                        conversation.setAttribute("cfollow", isFollow ? 1 : 0);
                    } else {
                        conversation.setAttribute("ofollow", isFollow ? 1 : 0);
                    }
                }
            } catch (Exception e) {
                // A failure on one conversation is logged and the loop moves on to the next key.
                e.printStackTrace();
            }
        }
    }


    public static void clear() {
        // Only the map is emptied; the current conversation id and object remain set.
        conversationMap.clear();
    }

}
