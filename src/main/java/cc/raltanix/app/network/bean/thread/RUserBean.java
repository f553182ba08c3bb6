package cc.raltanix.app.network.bean.thread;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class RUserBean implements Serializable {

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
    private String signature;
    @Expose
    private String reason;
    @Expose
    private String relation;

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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
