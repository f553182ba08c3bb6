/*
 * Serializable Gson model holding a user's id, name and avatar as strings, with serialVersionUID
 * fixed at 1L; it is the element type of CommentListData's list.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class UserInfoSimple implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A string id, so numeric ids in JSON still parse.
     */
    @Expose
    private String user_id;
    @Expose
    private String username;
    @Expose
    private String avatar;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
