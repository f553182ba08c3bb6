/*
 * Holds one user from a fuller user search list. It has the same four string fields as
 * SearchUserBean plus city and follow state, but it is a separate class with no shared parent.
 * Every field has @Expose, so a Gson that requires the annotation maps all six. Serializable with
 * a fixed serialVersionUID, it can be passed in an Intent or Bundle.
 */
package cc.raltanix.app.ui.search.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class SearchUserMoreBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String user_id;
    @Expose
    private String username;
    @Expose
    private String avatar;
    @Expose
    private String sex;
    @Expose
    private String city;
    /**
     * Kept as the raw string from the data; nothing here turns it into a boolean, so callers
     * compare its text.
     */
    @Expose
    private String is_followed;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(String is_followed) {
        this.is_followed = is_followed;
    }
}
