/*
 * Finds or creates one-to-one conversations, loads a conversation's message history, sorts stored
 * rooms and checks a conversation's type attribute. getOrCreateSingleConversation first gets a
 * client through ChatManager.connectIfLoggedIn. It then searches, newest first, for single-type
 * conversations containing both user ids, and creates one with the single type attribute when none
 * of the results carries a type attribute. The static conversation event handler is handed to the
 * library by ChatManager.registerHandlers.
 */
package im.im.manage;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.log.MBLog;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import im.bean.ConvType;
import im.im.data.bean.RoomBean;
import im.im.data.db.greendao.TRoomsTable;
import im.im.utils.AVIMTypedMessagesArrayCallback;
import im.utils.ErrorUtils;
import im.utils.TopComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天会话管理
 */
public class ConversationManager {

    private static ConversationManager instance;
    private static AVIMConversationEventHandler eventHandler = new
            AVIMConversationEventHandler() {
        @Override
        public void onMemberLeft(AVIMClient avimClient, AVIMConversation
                avimConversation,
                                 List<String> list, String s) {

        }

        @Override
        public void onMemberJoined(AVIMClient avimClient, AVIMConversation
                avimConversation,
                                   List<String> list, String s) {

        }

        @Override
        public void onKicked(AVIMClient avimClient, AVIMConversation
                avimConversation, String s) {

        }

        @Override
        public void onInvited(AVIMClient avimClient, AVIMConversation
                avimConversation, String s) {

        }
    };

    /**
     * Synchronized lazy creation, so concurrent callers share one instance.
     */
    public static synchronized ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /**
     * 获取或者创建单一会话
     * @param userId
     * @param callback
     */
    public void getOrCreateSingleConversation(final String userId, final AVIMConversationCreatedCallback callback) {
        //检查自身的id和对方的id是否为空
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(GlobalVariable.getInstance().getUserId())) {
            // Missing ids show an error and return without ever calling the callback.
            ErrorUtils.showGetIdError(null);
            return;
        }
        //获取AVIMClient，如果获取失败直接退出
        ChatManager.getInstance().connectIfLoggedIn(new ChatManager.getAVIMClientCallBack() {
            @Override
            public void onClient(final AVIMClient client) {
                // connectIfLoggedIn may return a client whose open failed, so only null is
                // rejected here. When the user is not logged in, this callback never runs and the
                // caller gets no result.
                if (client == null) {
                    callback.done(null, new AVIMException(0, 0, "AVIMClient is null"));
                    return;
                }
                //在用户id的集合中查找
                final List<String> members = new ArrayList<String>();
                // Both ids form the member list, used for the search and, if needed, to create the
                // conversation.
                members.add(userId);
                members.add(GlobalVariable.getInstance().getUserId());
                final AVIMConversationQuery conversationQuery = client
                        .getQuery();
                // A null query shows a connection error and the callback is never called.
                if (conversationQuery == null) {
                    ErrorUtils.showConnectError(null);
                    return;
                }

                conversationQuery.withMembers(members);
                // The filter targets the custom type attribute, the same key getSingleConvAttrs
                // writes.
                conversationQuery.whereEqualTo("attr.type", ConvType.Single.getValue());

                conversationQuery.orderByDescending("updatedAt");

                conversationQuery.findInBackground(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> list, AVIMException e) {
                        if (e != null) {
                            callback.done(null, e);
                        } else {
                            // Returns the first conversation in updatedAt-descending order that
                            // carries a type attribute. If none does, or the list is empty, it
                            // creates a conversation with the same members and the single type.
                            if (list.size() > 0) {
                                for (AVIMConversation conv : list) {
                                    if (conv.getAttribute("type") != null ) {
                                        callback.done(conv, null);
                                        return;
                                    }
                                }
                            }
                            //没有找到带类型的会话就新建
                            client.createConversation(members, getSingleConvAttrs(), callback);
                        }
                    }
                });
            }
        });
    }

    public List<RoomBean> getRecentRooms() {
        // Followed rooms plus system rooms, ordered by TopComparator.
        List<RoomBean> rooms = TRoomsTable.getFollowedAndSystemRooms();
        rooms = sortRooms(rooms);
        return rooms;
    }

    public List<RoomBean> getUnfollowedRooms() {
        List<RoomBean> savedRooms = TRoomsTable.getUnfollowedRooms();
        savedRooms = sortRooms(savedRooms);
        return savedRooms;
    }

    public void queryMessages(AVIMConversation imConversation, final String
            msgId, long time, final int limit,
                              final AVIMTypedMessagesArrayCallback callback) {
        MBLog.d("queryMessages  msgId:" + msgId + "  time:" + time);
        // A null conversation yields an empty list with no error, so the callback is still called.
        if (imConversation == null) {
            callback.onMessages(new ArrayList<AVIMTypedMessage>(), null);
        } else {
            imConversation.queryMessages(msgId, time, limit, new AVIMMessagesQueryCallback() {
                @Override
                public void done(List<AVIMMessage> list, AVIMException e) {
                    if (e != null) {
                        callback.onMessages(new ArrayList<AVIMTypedMessage>(), e);
                    } else {
                        final List<AVIMTypedMessage> msgList = new ArrayList<AVIMTypedMessage>();
                        for (AVIMMessage avimMessage : list) {
                            // Entries that are not typed messages are dropped, so the list can
                            // hold fewer than limit entries.
                            if (avimMessage instanceof AVIMTypedMessage) {
                                msgList.add((AVIMTypedMessage) avimMessage);
                            }
                        }
                        callback.onMessages(msgList, null);
                    }
                }
            });
        }
    }

    public static boolean isValidConversation(AVIMConversation conversation) {
        // A conversation is valid when its type is single or group, and a group must also have a
        // name. Example: a Group type with a null name returns false; a Single type with a null
        // name returns true.
        Object type = conversation.getAttribute("type");

        if (type == null)
            return false;

        if ((int) type != ConvType.Single.getValue() && (int) type != ConvType.Group.getValue())
            return false;

        if (ConvType.fromInt((int) type) == ConvType.Group && conversation.getName() == null)
            return false;

        return true;
    }

    public List<RoomBean> sortRooms(List<RoomBean> rooms) {
        if (rooms != null) {
            // Sorts in place and returns the same list; null passes through unchanged.
            Collections.sort(rooms, new TopComparator());
        }
        return rooms;
    }

    public static Map<String, Object> getSingleConvAttrs(){
        return buildConvAttrs(ConvType.Single.getValue(), false, false, false);
    }

    public static Map<String, Object> buildConvAttrs(int convType, boolean mute, boolean transient_, boolean system) {
        // A new mutable map is built on each call, holding the conversation type under key type.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", convType);
        return attrs;
    }

    public static AVIMConversationEventHandler getEventHandler() {
        // Shared static handler registered by ChatManager.registerHandlers.
        return eventHandler;
    }
}
