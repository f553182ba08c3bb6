package im.im.data.bean;

import cc.raltanix.app.greendao.im.Room;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * Display state for one conversation row; visible starts true and expanded starts false until
 * bindRoom overwrites them.
 */
public class RoomBean {

    private String convid;

    private String title;

    private boolean muted;

    private boolean hidden;

    private boolean top;

    private boolean visible = true;

    private boolean expanded = false;

    private AVIMConversation conversation;

    private String avatarUrl;

    private AVIMTypedMessage lastMessage;

    private int unreadCount;

    private String lastText;
    private String draft;
    private int sortOrder;


    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


    public String getLastText() {
        return lastText;
    }

    public void setLastText(String lastText) {
        this.lastText = lastText;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getRoomId() {
        return convid;
    }

    public void setRoomId(String roomId) {
        this.convid = roomId;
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

    /** Whether the current user has set the conversation not to disturb (same flag as getTop). */
    public boolean isDisturb() {
        return top;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;

    }


    /**
     * 使用数据库Room绑定RoomBean
     *
     * @param room 数据库Room
     */
    public RoomBean bindRoom(Room room) {
        // A null room leaves every field as it was; the bean is returned either way so calls can
        // be chained.
        if (room != null) {
            setLastText(room.getConvid());
            setTitle(room.getNotice());
            setRoomId(room.getDescription());
            // A null name keeps the current avatar URL instead of clearing it.
            if (room.getName() != null) {
                setAvatarUrl(room.getName());
            }
            // Null integer columns become 0. Each flag is true only when its column equals exactly
            // 1; null or any other value gives false.
            setUnreadCount(room.getFlag() == null ? 0 : room.getFlag());
            setMuted(room.getCount() == null ? false : room.getCount() == 1);
            setTop(room.getStatus() == null ? false : room.getStatus() == 1);
            setHidden(room.getMute() == null ? false : room.getMute() == 1);
            // Unlike the field default of true, a null column here sets visible to false.
            setVisible(room.getUnread() == null ? false : room.getUnread() == 1);
            setExpanded(room.getType() == null ? false : room.getType() == 1);
            setSortOrder(room.getSort() == null ? 0 : room.getSort());
        }
        return this;
    }

}
