/*
 * Carries a like event's id, list position and state; with no setters, only subclasses or
 * same-package code fill these fields.
 */
package cc.raltanix.app.ui.event;

/**
 * 点赞或取消点赞：对象的id、在列表中的位置、状态（1 点赞，0 取消）
 */
public class BaseLikeEvent {

    protected String id;

    protected int position;

    protected int state;

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public int getState() {
        return state;
    }
}
