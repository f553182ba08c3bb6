/*
 * Holds the display state of one conversation list row: title, image, other party id, draft, last
 * message, unread count, conversation type and several boolean settings. bindRoom copies a stored
 * Room record into it, turning nullable integer columns into primitives, and returns the same
 * instance so the call can be chained after construction.
 */
package im.im.data.bean;

import cc.raltanix.app.greendao.im.Room;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * Display state for one conversation row; followed starts true and oldMsgSynced starts false until
 * bindRoom overwrites them.
 */
public class RoomBean {

    private String convImage;

    private String title;

    /**
     * Pinned-to-top flag; bindRoom sets it true only when the stored column is exactly 1.
     */
    private boolean toTop;

    private boolean blacklisted;

    private boolean disturb;

    private boolean followed = true;

    private boolean oldMsgSynced = false;

    private AVIMConversation conversation;

    private String convId;

    private AVIMTypedMessage lastMessage;

    /**
     * Zero after bindRoom when the stored count column is null.
     */
    private int unreadCount;

    private String otherId;
    private String draft;
    /**
     * Raw conversation type number from the Room record, or 0 when the record has none.
     */
    private int convType;


    public boolean getOldMsgSynced() {
        return oldMsgSynced;
    }

    public void setOldMsgSynced(boolean oldMsgSynced) {
        this.oldMsgSynced = oldMsgSynced;
    }

    public int getConvType() {
        return convType;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public boolean getToTop() {
        return toTop;
    }

    public void setToTop(boolean toTop) {
        this.toTop = toTop;
    }

    public boolean getDisturb() {
        return disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public boolean getBlacklisted() {
        return blacklisted;
    }

    public void setBlacklisted(boolean blacklisted) {
        this.blacklisted = blacklisted;
    }


    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public AVIMTypedMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(AVIMTypedMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public AVIMConversation getConversation() {
        return conversation;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getConvImage() {
        return convImage;
    }

    public void setConvImage(String convImage) {
        this.convImage = convImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /** Whether the current user has set the conversation not to disturb (same flag as getDisturb). */
    public boolean isDisturb() {
        return disturb;
    }

    public boolean getFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;

    }


    /**
     * 使用数据库Room绑定RoomBean
     *
     * @param room 数据库Room
     */
    public RoomBean bindRoom(Room room) {
        // A null room changes no field and still returns this, so callers keep whatever the bean
        // already held.
        if (room != null) {
            setOtherId(room.getWithOtherId());
            setTitle(room.getConvName());
            setConvImage(room.getConvImage());
            // A null conversation id keeps the current one instead of clearing it.
            if (room.getConvId() != null) {
                setConvId(room.getConvId());
            }
            // Null integer columns fall back to 0 here rather than throwing on unboxing.
            setUnreadCount(room.getUnreadCount() == null ? 0 : room.getUnreadCount());
            // Each flag column counts as true only for exactly 1; 0, 2 and null all yield false,
            // so a getIsToTop() of 2 sets toTop to false.
            setToTop(room.getIsToTop() == null ? false : room.getIsToTop() == 1);
            setDisturb(room.getIsDisturbMode() == null ? false : room.getIsDisturbMode() == 1);
            setBlacklisted(room.getIsBlack() == null ? false : room.getIsBlack() == 1);
            // Unlike the field default of true, a null column here sets followed to false.
            setFollowed(room.getIsFollow() == null ? false : room.getIsFollow() == 1);
            // Same rule as the other flags: a null sync column leaves oldMsgSynced false, matching
            // its field default.
            setOldMsgSynced(room.getIsSyncOldMsg() == null ? false : room.getIsSyncOldMsg() == 1);
            // A null type column becomes 0, the same value as an unset int field.
            setConvType(room.getConvType() == null ? 0 : room.getConvType());
        }
        // Returning this lets a caller write new RoomBean().bindRoom(room) in one expression.
        return this;
    }

}
