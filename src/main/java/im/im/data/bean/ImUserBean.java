package im.im.data.bean;

import com.avos.avoscloud.AVUser;

/**
 * A user in the chat and contact lists, filled by Gson from the server's user lists (keys
 * user_id, username, avatar, vip_type, relation, state) or from a LeanCloud user.
 */
public class ImUserBean {

    private String user_id;
    private String username;
    private String avatar;
    private String vip_type;
    /** follow, fans, followfans or nodo */
    private String relation;
    /** invite state of the topic invite list: usable or inviting */
    private String state;

    public ImUserBean() {
    }

    /**
     * Takes the LeanCloud user's attributes: user_id, displayName and avatar.
     */
    public ImUserBean(AVUser user) {
        this.user_id = valueOf(user.get("user_id"));
        this.username = valueOf(user.get("displayName"));
        this.avatar = valueOf(user.get("avatar"));
    }

    private static String valueOf(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * Copies every field of another user into this one.
     */
    public void copy(ImUserBean other) {
        this.user_id = other.user_id;
        this.username = other.username;
        this.avatar = other.avatar;
        this.vip_type = other.vip_type;
        this.relation = other.relation;
        this.state = other.state;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    /** The name shown for the user, which is the user name. */
    public String getDisplayName() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVip_type() {
        return vip_type;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
