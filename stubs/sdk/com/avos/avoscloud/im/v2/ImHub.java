// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// ImHub: the stand-in's IM service, in memory, one per process: the conversations (members,
// creator, name, attributes, times) and the messages sent in them, and the messages waiting for
// a member whose client is not open. All clients (AVIMClient) of the process share it, so two
// clients in one process talk to each other through it. Not part of the SDK's API.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ImHub {

    /** What the service keeps of a conversation. */
    static final class Record {
        final String id;
        final String creator;
        final List<String> members = new ArrayList<String>();
        String name;
        final Map<String, Object> attributes = new HashMap<String, Object>();
        final long createdAt;
        long updatedAt;
        final List<AVIMTypedMessage> messages = new ArrayList<AVIMTypedMessage>();

        Record(String id, String creator, long now) {
            this.id = id;
            this.creator = creator;
            this.createdAt = now;
            this.updatedAt = now;
        }
    }

    private static final Map<String, Record> conversations = new LinkedHashMap<String, Record>();
    /** client id -> messages sent to it while its client was not open. */
    private static final Map<String, List<AVIMTypedMessage>> offline = new HashMap<String, List<AVIMTypedMessage>>();

    private ImHub() {
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static synchronized Record create(String creator, List<String> members, String name, Map<String, Object> attributes) {
        Record record = new Record(newId(), creator, AVOSCloud.getServerDate().getTime());
        record.members.addAll(members);
        record.name = name;
        if (attributes != null) {
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                record.attributes.put(entry.getKey(), AVIMConversation.normalize(entry.getValue()));
            }
        }
        conversations.put(record.id, record);
        return record;
    }

    static synchronized Record get(String id) {
        return conversations.get(id);
    }

    static synchronized List<Record> all() {
        return new ArrayList<Record>(conversations.values());
    }

    static synchronized void update(String id, Map<String, Object> attributes) {
        Record record = conversations.get(id);
        if (record != null) {
            record.attributes.putAll(attributes);
            record.updatedAt = AVOSCloud.getServerDate().getTime();
        }
    }

    /** Stores a sent message (header already stamped) and returns the members to deliver it to. */
    static synchronized List<String> store(AVIMTypedMessage message) {
        Record record = conversations.get(message.getConversationId());
        List<String> receivers = new ArrayList<String>();
        if (record != null) {
            record.messages.add(AVIMTypedMessage.copy(message, AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut));
            record.updatedAt = message.getTimestamp();
            for (String member : record.members) {
                if (!member.equals(message.getFrom())) {
                    receivers.add(member);
                }
            }
        }
        return receivers;
    }

    static synchronized void keepOffline(String clientId, AVIMTypedMessage message) {
        List<AVIMTypedMessage> waiting = offline.get(clientId);
        if (waiting == null) {
            waiting = new ArrayList<AVIMTypedMessage>();
            offline.put(clientId, waiting);
        }
        waiting.add(message);
    }

    static synchronized List<AVIMTypedMessage> takeOffline(String clientId) {
        List<AVIMTypedMessage> waiting = offline.remove(clientId);
        return waiting == null ? new ArrayList<AVIMTypedMessage>() : waiting;
    }

    /**
     * Up to limit messages of the conversation sent before the given one (by time, then by order of
     * sending), oldest first; with no message id, those sent at or before the time.
     */
    static synchronized List<AVIMTypedMessage> history(String id, String messageId, long timestamp, int limit) {
        List<AVIMTypedMessage> found = new ArrayList<AVIMTypedMessage>();
        Record record = conversations.get(id);
        if (record != null) {
            for (AVIMTypedMessage message : record.messages) {
                if (messageId != null && messageId.equals(message.getMessageId())) {
                    break;
                }
                if (message.getTimestamp() < timestamp
                        || (messageId == null && message.getTimestamp() == timestamp)) {
                    found.add(message);
                }
            }
        }
        int from = Math.max(0, found.size() - limit);
        return new ArrayList<AVIMTypedMessage>(found.subList(from, found.size()));
    }
}
