// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMMessageManager: where the app registers the handlers that receive messages and
// conversation events; the clients of the stand-in hand each message to every handler whose
// registered class the message is an instance of.
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.List;

public class AVIMMessageManager {

    private static final List<Object[]> messageHandlers = new ArrayList<Object[]>();
    private static AVIMConversationEventHandler conversationEventHandler;

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> clazz,
                                                           AVIMTypedMessageHandler<?> handler) {
        for (Object[] entry : messageHandlers) {
            if (entry[0] == clazz && entry[1] == handler) {
                return;
            }
        }
        messageHandlers.add(new Object[]{clazz, handler});
    }

    public static synchronized void setConversationEventHandler(AVIMConversationEventHandler handler) {
        conversationEventHandler = handler;
    }

    static synchronized AVIMConversationEventHandler getConversationEventHandler() {
        return conversationEventHandler;
    }

    /** The handlers registered for a class the message is an instance of. */
    @SuppressWarnings("unchecked")
    static synchronized List<AVIMTypedMessageHandler<AVIMTypedMessage>> handlersFor(AVIMTypedMessage message) {
        List<AVIMTypedMessageHandler<AVIMTypedMessage>> found = new ArrayList<AVIMTypedMessageHandler<AVIMTypedMessage>>();
        for (Object[] entry : messageHandlers) {
            if (((Class<?>) entry[0]).isInstance(message)) {
                found.add((AVIMTypedMessageHandler<AVIMTypedMessage>) entry[1]);
            }
        }
        return found;
    }
}
