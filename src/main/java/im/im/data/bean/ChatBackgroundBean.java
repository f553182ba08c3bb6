/*
 * Holds one chat background choice: its name, file path, a checked flag and whether it is a normal
 * or a system entry. Only the checked flag can change after construction; name, type and path are
 * set only by the three-argument constructor, and the no-argument one leaves them null.
 */
package im.im.data.bean;

public class ChatBackgroundBean {

    /**
     * 名称
     */
    private String name;

    /**
     * 是否选中
     */
    private boolean checked;

    private String path;

    /**
     * 类型
     */
    private ChatBackgroundBeanType type;

    public ChatBackgroundBean() {
    }

    public String getPath() {
        return path;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public ChatBackgroundBeanType getType() {
        return type;
    }


    public ChatBackgroundBean(String name, ChatBackgroundBeanType type, String path) {
        this.name = name;
        this.type = type;
        this.path = path;
    }

    public enum ChatBackgroundBeanType {
        normal,
        system
    }
}
