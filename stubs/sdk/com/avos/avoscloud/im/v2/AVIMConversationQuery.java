// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMConversationQuery: finds conversations of the in-memory service (ImHub) by equal values
// ("attr.<name>" for an attribute, "name", "c" for the creator, "m" for the members) and by an
// exact set of members, ordered by a key, at most 10; the client gets its own objects of them,
// on the main thread.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Searches the conversations held in memory in this process (ImHub) instead of querying the
 * LeanCloud cloud service as the SDK does. Each condition matches when the values are equal or
 * when their text is the same, withMembers needs the exact set of members, and at most ten results
 * come back.
 */
public class AVIMConversationQuery {

    private static final int LIMIT = 10;

    private final AVIMClient client;
    private final List<Object[]> equalTo = new ArrayList<Object[]>();
    private List<String> members;
    private String descendingKey;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery whereEqualTo(String key, Object value) {
        equalTo.add(new Object[]{key, value});
        return this;
    }

    /** Conversations whose members are exactly these. */
    public AVIMConversationQuery withMembers(List<String> members) {
        this.members = new ArrayList<String>(members);
        return this;
    }

    public AVIMConversationQuery orderByDescending(String key) {
        this.descendingKey = key;
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final AVIMException error = client.checkOpen();
        final List<AVIMConversation> found = new ArrayList<AVIMConversation>();
        if (error == null) {
            List<ImHub.Record> records = new ArrayList<ImHub.Record>();
            synchronized (ImHub.class) {
                for (ImHub.Record record : ImHub.all()) {
                    if (matches(record)) {
                        records.add(record);
                    }
                }
                if (descendingKey != null) {
                    Collections.sort(records, new Comparator<ImHub.Record>() {
                        @Override
                        public int compare(ImHub.Record a, ImHub.Record b) {
                            return compareValues(value(b, descendingKey), value(a, descendingKey));
                        }
                    });
                }
            }
            for (ImHub.Record record : records.subList(0, Math.min(LIMIT, records.size()))) {
                found.add(client.conversation(record.id));
            }
        }
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(error == null ? found : null, error);
            }
        });
    }

    private boolean matches(ImHub.Record record) {
        if (members != null && !new HashSet<String>(members).equals(new HashSet<String>(record.members))) {
            return false;
        }
        for (Object[] condition : equalTo) {
            Object stored = value(record, (String) condition[0]);
            Object wanted = condition[1];
            if (stored == null || wanted == null) {
                if (stored != wanted) {
                    return false;
                }
            } else if (!stored.equals(wanted) && !stored.toString().equals(wanted.toString())) {
                return false;
            }
        }
        return true;
    }

    private static Object value(ImHub.Record record, String key) {
        if (key.startsWith("attr.")) {
            return record.attributes.get(key.substring("attr.".length()));
        }
        if ("name".equals(key)) {
            return record.name;
        }
        if ("c".equals(key)) {
            return record.creator;
        }
        if ("m".equals(key)) {
            return record.members;
        }
        if ("createdAt".equals(key)) {
            return record.createdAt;
        }
        if ("updatedAt".equals(key)) {
            return record.updatedAt;
        }
        if ("objectId".equals(key)) {
            return record.id;
        }
        return record.attributes.get(key);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
