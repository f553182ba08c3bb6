package im.im.data.db.greendao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.greendao.im.Room;
import cc.raltanix.app.greendao.im.RoomDao;

import com.avos.avoscloud.im.v2.AVIMConversation;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import im.im.data.bean.OldVersionConvBean;
import im.im.data.bean.RoomBean;
import im.utils.ConvConfigureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local list of conversations (table "rooms"), one row per conversation with another user.
 * <p/>
 * Each field of Room is named after the column RoomDao stores it in: withOtherId in WITH_OTHERID
 * (the other user's id), convId in CONVID (the conversation id), updateTime in UPDATETIME (time of
 * the last message), and so on; RoomBean.bindRoom reads them in the same way.
 * <p/>
 * The row with conversation id "-1" (CONVTYPE 1) stands for the messages of users the current user
 * does not follow; its unread count is what the main list shows for them.
 * Every failure (no database, SQL error) is printed and swallowed: reads then give null or 0.
 */
public class TRoomsTable {

    /** Conversation id of the row that collects the messages of unfollowed users. */
    public static final String SYSTEM_ROOM_ID = "-1";

    private static RoomDao getDao() throws Exception {
        return DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession().getRoomDao();
    }

    private static Room findByConvId(String convId) {
        if (TextUtils.isEmpty(convId)) {
            return null;
        }
        try {
            List<Room> rooms = getDao().queryBuilder()
                    .where(RoomDao.Properties.Convid.eq(convId), new WhereCondition[0]).list();
            if (rooms != null && rooms.size() > 0) {
                return rooms.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Room findByOtherId(String otherId) {
        if (TextUtils.isEmpty(otherId)) {
            return null;
        }
        try {
            List<Room> rooms = getDao().queryBuilder()
                    .where(RoomDao.Properties.With_otherid.eq(otherId), new WhereCondition[0]).list();
            if (rooms != null && rooms.size() > 0) {
                return rooms.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static RoomBean toBean(Room room) {
        return room == null ? null : new RoomBean().bindRoom(room);
    }

    private static ArrayList<RoomBean> toBeans(List<Room> rooms) {
        ArrayList<RoomBean> beans = new ArrayList<RoomBean>();
        if (rooms != null) {
            for (Room room : rooms) {
                beans.add(toBean(room));
            }
        }
        return beans;
    }

    /**
     * Adds the room of a conversation with a user of the given conversation type; when a room
     * for the conversation id already exists, only a non-empty name and image are written into it.
     */
    public static void createRoomWithType(String otherId, String convName, String convImage,
                                          String convId, int convType) {
        if (TextUtils.isEmpty(otherId) || TextUtils.isEmpty(convId)) {
            return;
        }
        try {
            Room room = findByConvId(convId);
            if (room == null) {
                room = new Room();
                room.setWithOtherId(otherId);
                room.setConvId(convId);
                room.setUpdateTime("" + System.currentTimeMillis());
                room.setConvName(convName);
                room.setConvImage(convImage);
                room.setIsSyncOldMsg(0);
                room.setIsDisturbMode(0);
                room.setIsBlack(0);
                room.setIsToTop(0);
                room.setIsFollow(0);
                room.setConvType(convType);
                room.setUnreadCount(0);
                getDao().insert(room);
            } else {
                boolean changed = false;
                if (!TextUtils.isEmpty(convName)) {
                    room.setConvName(convName);
                    changed = true;
                }
                if (!TextUtils.isEmpty(convImage)) {
                    room.setConvImage(convImage);
                    changed = true;
                }
                if (changed) {
                    getDao().update(room);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A room for a conversation between two users (type 0). */
    public static void createRoom(String otherId, String convName, String convImage, String convId) {
        createRoomWithType(otherId, convName, convImage, convId, 0);
    }

    /**
     * Writes the given columns of the room of convId. Keys are names of RoomDao.Properties (SQLite
     * matches them to the column names whatever their case); a Boolean is stored as 1 or 0.
     */
    public static void updateRoom(String convId, HashMap<String, Object> values) {
        if (TextUtils.isEmpty(convId) || values == null || values.isEmpty()) {
            return;
        }
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                cv.put(entry.getKey(), ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Integer) {
                cv.put(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                cv.put(entry.getKey(), (Long) value);
            } else if (value == null) {
                cv.putNull(entry.getKey());
            } else {
                cv.put(entry.getKey(), value.toString());
            }
        }
        try {
            getDao().getDatabase().update(RoomDao.TABLENAME, cv,
                    RoomDao.Properties.Convid.columnName + "=?", new String[]{convId});
            clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Takes the conversation's attributes (black list, disturb, type, top, follow) into its room. */
    public static void updateRoomFromConversation(AVIMConversation conversation) {
        if (conversation != null) {
            updateRoom(conversation.getConversationId(), ConvConfigureUtils.buildConfigMap(conversation));
        }
    }

    /**
     * Adds the room of a conversation of the old chat, with its attributes, the time of its last
     * message and the other member as the other user.
     */
    public static void importOldConversation(OldVersionConvBean.DataEntity.OldVersionConvEntity conv) {
        if (conv == null || TextUtils.isEmpty(conv.getConversationId())) {
            return;
        }
        String myId = cc.raltanix.app.constants.GlobalVariable.getInstance().getUserId();
        String otherId = null;
        if (conv.getMembers() != null) {
            for (String member : conv.getMembers()) {
                if (!TextUtils.isEmpty(member) && !member.equals(myId)) {
                    otherId = member;
                }
            }
        }
        if (TextUtils.isEmpty(otherId) && conv.getLastMessage() != null) {
            otherId = conv.getLastMessage().getFrom();
        }
        createRoom(otherId, conv.getName(), conv.getImage(), conv.getConversationId());
        updateRoom(conv.getConversationId(), ConvConfigureUtils.buildOldConfigMap(conv.getAttr(), conv.getCreator()));
        if (conv.getLastMessage() != null) {
            setRoomUpdateTime(conv.getConversationId(), "" + conv.getLastMessage().getTimestamp());
        }
    }

    /** Moves the room stored under the other user's id as placeholder to the real conversation id. */
    public static void setConvIdByOtherId(String otherId, String convId) {
        if (TextUtils.isEmpty(otherId) || TextUtils.isEmpty(convId)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(RoomDao.Properties.Convid.columnName, convId);
        try {
            getDao().getDatabase().update(RoomDao.TABLENAME, cv,
                    RoomDao.Properties.With_otherid.columnName + "=?", new String[]{otherId});
            clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores the time of the room's last message, which orders the lists. */
    public static void setRoomUpdateTime(String convId, String updateTime) {
        setColumn(convId, RoomDao.Properties.Updatetime.columnName, updateTime);
    }

    /** Marks that the old chat's messages of the room have been fetched. */
    public static void markOldMessagesSynced(String convId) {
        setColumn(convId, RoomDao.Properties.Is_syncoldmsg.columnName, 1);
    }

    /** Stores whether the current user follows the other user of the room. */
    public static void setRoomFollow(String otherId, boolean isFollow) {
        setColumnByOtherId(otherId, RoomDao.Properties.Is_follow.columnName, isFollow ? 1 : 0);
    }

    /** Stores whether the other user of the room is on the current user's black list. */
    public static void setRoomBlack(String otherId, boolean isBlack) {
        setColumnByOtherId(otherId, RoomDao.Properties.Is_black.columnName, isBlack ? 1 : 0);
    }

    private static void setColumn(String convId, String column, Object value) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put(column, value);
        updateRoom(convId, values);
    }

    private static void setColumnByOtherId(String otherId, String column, int value) {
        if (TextUtils.isEmpty(otherId)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        try {
            getDao().getDatabase().update(RoomDao.TABLENAME, cv,
                    RoomDao.Properties.With_otherid.columnName + "=?", new String[]{otherId});
            clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The session's cached entities are dropped after a write made in SQL, so reads see the rows. */
    private static void clearCache() throws Exception {
        DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession().clear();
    }

    public static void clearRoomUnread(String convId) {
        setColumn(convId, RoomDao.Properties.Unread_count.columnName, 0);
    }

    public static void clearSystemUnread() {
        clearRoomUnread(SYSTEM_ROOM_ID);
    }

    public static void incrementRoomUnread(String convId) {
        addUnread(convId, 1);
    }

    /** Adds one message to (or, with false, takes one from) the unread count of unfollowed users. */
    public static void increaseSystemUnread(boolean increase) {
        addUnread(SYSTEM_ROOM_ID, increase ? 1 : -1);
    }

    private static void addUnread(String convId, int delta) {
        if (TextUtils.isEmpty(convId)) {
            return;
        }
        try {
            String column = RoomDao.Properties.Unread_count.columnName;
            getDao().getDatabase().execSQL("UPDATE " + RoomDao.TABLENAME + " SET " + column
                            + " = MAX(IFNULL(" + column + ", 0) + ?, 0) WHERE "
                            + RoomDao.Properties.Convid.columnName + " = ?",
                    new Object[]{delta, convId});
            clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RoomBean getRoom(String convId) {
        return toBean(findByConvId(convId));
    }

    public static RoomBean getRoomBeanByChatId(String convId) {
        return toBean(findByConvId(convId));
    }

    /** The room with the given other user, or null. */
    public static RoomBean getRoomBeanById(String otherId) {
        return toBean(findByOtherId(otherId));
    }

    /**
     * The rooms of the main list: conversations with followed users, and the room of unfollowed
     * users; the last message first.
     */
    public static List<RoomBean> getMainListRooms() {
        try {
            QueryBuilder<Room> qb = getDao().queryBuilder();
            qb.whereOr(RoomDao.Properties.Is_follow.eq(1), RoomDao.Properties.Convid.eq(SYSTEM_ROOM_ID));
            qb.orderDesc(RoomDao.Properties.Updatetime);
            return toBeans(qb.list());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The conversations with users the current user does not follow; the last message first. */
    public static List<RoomBean> getUnfollowedRooms() {
        try {
            QueryBuilder<Room> qb = getDao().queryBuilder();
            qb.where(RoomDao.Properties.Convtype.eq(0), qb.or(RoomDao.Properties.Is_follow.isNull(),
                    RoomDao.Properties.Is_follow.notEq(1)));
            qb.orderDesc(RoomDao.Properties.Updatetime);
            return toBeans(qb.list());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Unread messages of all conversations with users (the room of unfollowed users not counted twice). */
    public static int getTotalUnreadCount() {
        return sumUnread(RoomDao.Properties.Convtype.columnName + " = 0", null);
    }

    /** Unread messages of the conversations with users the current user does not follow. */
    public static int getUnfollowedUnreadCount() {
        return sumUnread(RoomDao.Properties.Convtype.columnName + " = 0 AND IFNULL("
                + RoomDao.Properties.Is_follow.columnName + ", 0) = CAST(? AS INTEGER)", new String[]{"0"});
    }

    /** Unread messages of the conversations with followed users. */
    public static int getFollowedUnreadCount() {
        return sumUnread(RoomDao.Properties.Convtype.columnName + " = 0 AND IFNULL("
                + RoomDao.Properties.Is_follow.columnName + ", 0) = CAST(? AS INTEGER)", new String[]{"1"});
    }

    private static int sumUnread(String where, String[] args) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDao().getDatabase();
            cursor = db.rawQuery("SELECT SUM(" + RoomDao.Properties.Unread_count.columnName + ") FROM "
                    + RoomDao.TABLENAME + " WHERE " + where, args);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
