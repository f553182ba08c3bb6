// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMClient: one IM client per client id (getInstance), talking to the in-memory service
// (ImHub) shared by every client of the process. Open, it receives the messages sent to its id
// (also those that waited while it was closed, after its open callback and what that posts) and
// hands them, with its own copy of their conversation, to the handlers registered with
// AVIMMessageManager; callbacks run on the main thread.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {

    private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();
    private static AVIMClientEventHandler clientEventHandler;

    private final String clientId;
    private boolean open;
    /** This client's own objects of the conversations it has seen, by id. */
    private final Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    /** Kept for connection events, which never happen with the in-process service. */
    public static synchronized void setClientEventHandler(AVIMClientEventHandler handler) {
        clientEventHandler = handler;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        synchronized (this) {
            open = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
                for (AVIMTypedMessage message : ImHub.takeOffline(clientId)) {
                    receive(message);
                }
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        synchronized (this) {
            open = false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
            }
        });
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** Creates a conversation of the members (this client joins it too) with the attributes. */
    public void createConversation(List<String> members, Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        final AVIMException notOpen = checkOpen();
        if (notOpen != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.done(null, notOpen);
                }
            });
            return;
        }
        List<String> all = new ArrayList<String>(members);
        if (!all.contains(clientId)) {
            all.add(clientId);
        }
        final ImHub.Record record = ImHub.create(clientId, all, null, attributes);
        final AVIMConversation conversation = conversation(record.id);
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(conversation, null);
            }
        });
        for (String member : all) {
            final AVIMClient other = openClient(member);
            if (other != null && other != this) {
                final AVIMConversation theirs = other.conversation(record.id);
                post(new Runnable() {
                    @Override
                    public void run() {
                        AVIMConversationEventHandler handler = AVIMMessageManager.getConversationEventHandler();
                        if (handler != null) {
                            handler.onInvited(other, theirs, clientId);
                        }
                    }
                });
            }
        }
    }

    /** This client's object of a conversation, brought up to date with the service. */
    synchronized AVIMConversation conversation(String id) {
        AVIMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new AVIMConversation(this, id);
            conversations.put(id, conversation);
        }
        conversation.sync();
        return conversation;
    }

    synchronized AVIMException checkOpen() {
        return open ? null : new AVIMException(0, 0, "client " + clientId + " is not open");
    }

    /** The open client of an id, or null. */
    static synchronized AVIMClient openClient(String clientId) {
        AVIMClient client = clients.get(clientId);
        return client != null && client.checkOpen() == null ? client : null;
    }

    /** Hands a message sent by another client to this client's handlers. */
    void receive(AVIMTypedMessage sent) {
        final AVIMTypedMessage message = AVIMTypedMessage.copy(sent, AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeIn);
        final AVIMConversation conversation = conversation(message.getConversationId());
        post(new Runnable() {
            @Override
            public void run() {
                for (AVIMTypedMessageHandler<AVIMTypedMessage> handler : AVIMMessageManager.handlersFor(message)) {
                    handler.onMessage(message, conversation, AVIMClient.this);
                }
            }
        });
    }

    /** Tells this client's handlers that a message it sent has reached its receiver. */
    void receipt(AVIMTypedMessage sent) {
        final AVIMTypedMessage message = AVIMTypedMessage.copy(sent, AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut);
        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusReceipt);
        final AVIMConversation conversation = conversation(message.getConversationId());
        post(new Runnable() {
            @Override
            public void run() {
                for (AVIMTypedMessageHandler<AVIMTypedMessage> handler : AVIMMessageManager.handlersFor(message)) {
                    handler.onMessageReceipt(message, conversation, AVIMClient.this);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
