// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMConversation: a client's view of a conversation kept by the in-memory service (ImHub):
// id, creator, members, name and attributes. setAttribute changes the local view until
// updateInfoInBackground saves it; fetchInfoInBackground reads the service's state. sendMessage
// stores a stamped copy of the message (sender, id, time; the message itself takes the stamp
// just before the callback) and hands it to the other members' open
// clients (kept for the others until their client opens), then, when asked for receipts
// (flag bit 0x10), tells the sender's handlers the message arrived. queryMessages
// reads the stored history. Attribute values that are arrays or collections read back as lists
// whose text is JSON, as after a round trip through the service. Callbacks run on the main thread.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import org.json.JSONArray;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {

    /** The bit of sendMessage's flag that asks for a receipt. */
    private static final int RECEIPT_MESSAGE_FLAG = 0x10;

    private final AVIMClient client;
    private final String conversationId;
    private String creator;
    private final List<String> members = new ArrayList<String>();
    private String name;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    /** Attributes set here and not saved yet. */
    private final Map<String, Object> pendingAttributes = new HashMap<String, Object>();

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public synchronized String getCreator() {
        return creator;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized Object getAttribute(String key) {
        if (pendingAttributes.containsKey(key)) {
            return pendingAttributes.get(key);
        }
        return attributes.get(key);
    }

    public synchronized void setAttribute(String key, Object value) {
        pendingAttributes.put(key, normalize(value));
    }

    public void updateInfoInBackground(final AVIMConversationCallback callback) {
        AVIMException error = client.checkOpen();
        if (error == null) {
            Map<String, Object> changed;
            synchronized (this) {
                changed = new HashMap<String, Object>(pendingAttributes);
                pendingAttributes.clear();
                attributes.putAll(changed);
            }
            ImHub.update(conversationId, changed);
        }
        done(callback, error);
    }

    public void fetchInfoInBackground(final AVIMConversationCallback callback) {
        AVIMException error = client.checkOpen();
        if (error == null) {
            sync();
        }
        done(callback, error);
    }

    public void sendMessage(final AVIMTypedMessage message, int messageFlag, final AVIMConversationCallback callback) {
        AVIMException error = client.checkOpen();
        if (error != null) {
            message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
            done(callback, error);
            return;
        }
        final AVIMTypedMessage sent = AVIMTypedMessage.copy(message, AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut);
        sent.setConversationId(conversationId);
        sent.setFrom(client.getClientId());
        sent.setMessageId(ImHub.newId());
        sent.setTimestamp(AVOSCloud.getServerDate().getTime());
        sent.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
        List<String> receivers = ImHub.store(sent);
        // The sender's message takes the service's stamp when the service acknowledges it, just
        // before the callback, as with the service over the network.
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                message.setConversationId(sent.getConversationId());
                message.setFrom(sent.getFrom());
                message.setMessageId(sent.getMessageId());
                message.setTimestamp(sent.getTimestamp());
                message.setMessageStatus(sent.getMessageStatus());
                if (callback != null) {
                    callback.done(null);
                }
            }
        });
        boolean delivered = false;
        for (String receiver : receivers) {
            AVIMClient other = AVIMClient.openClient(receiver);
            if (other != null) {
                other.receive(sent);
                delivered = true;
            } else {
                ImHub.keepOffline(receiver, sent);
            }
        }
        if (delivered && (messageFlag & RECEIPT_MESSAGE_FLAG) != 0) {
            client.receipt(sent);
        }
    }

    /** The latest limit messages, oldest first. */
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        queryMessages(null, Long.MAX_VALUE, limit, callback);
    }

    /** Up to limit messages sent before the given one (with no id: at or before the time), oldest first. */
    public void queryMessages(String messageId, long timestamp, int limit, final AVIMMessagesQueryCallback callback) {
        final AVIMException error = client.checkOpen();
        final List<AVIMMessage> messages = new ArrayList<AVIMMessage>();
        if (error == null) {
            for (AVIMTypedMessage stored : ImHub.history(conversationId, messageId, timestamp, limit)) {
                messages.add(AVIMTypedMessage.copy(stored, client.getClientId().equals(stored.getFrom())
                        ? AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut
                        : AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeIn));
            }
        }
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(error == null ? messages : null, error);
            }
        });
    }

    /** Reads the service's state; attributes set here and not saved yet stay. */
    void sync() {
        ImHub.Record record = ImHub.get(conversationId);
        if (record == null) {
            return;
        }
        synchronized (ImHub.class) {
            synchronized (this) {
                creator = record.creator;
                members.clear();
                members.addAll(record.members);
                name = record.name;
                attributes.clear();
                attributes.putAll(record.attributes);
            }
        }
    }


    private static void done(final AVIMConversationCallback callback, final AVIMException error) {
        if (callback != null) {
            AVIMClient.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(error);
                }
            });
        }
    }

    /** Arrays and collections become lists whose text is JSON; other values stay as they are. */
    static Object normalize(Object value) {
        if (value instanceof Collection) {
            return new JsonList((Collection<?>) value);
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
            return new JsonList(items);
        }
        return value;
    }

    /** A list whose text is its JSON form. */
    static final class JsonList extends ArrayList<Object> {
        JsonList(Collection<?> items) {
            for (Object item : items) {
                add(normalize(item));
            }
        }

        @Override
        public String toString() {
            return new JSONArray(this).toString();
        }
    }
}
