/*
 * Serializable Gson model with the UserInfoSimple fields plus user_name, city, role and vip_type,
 * all strings; it does not extend UserInfoSimple, so the two types cannot stand in for each other.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class UserInfoSimpleWithCity implements Serializable {

    /**
     * Fixed at 1L so the stream identity does not come from the compiler-computed default.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private String user_id;
    @Expose
    private String username;
    /**
     * user_name is a separate key from username; Gson fills each only from its own key, so either
     * may be null while the other is set.
     */
    @Expose
    private String user_name;
    @Expose
    private String avatar;
    @Expose
    private String city;
    @Expose
    private String role;
    @Expose
    private String vip_type;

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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }
}
