package cc.raltanix.app.network.bean.thread;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class PostUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String author_id;
    @Expose
    private String author;
    @Expose
    private String avatar;
    @Expose
    private String role;
    @Expose
    private String vip_type;
    @Expose
    private String relation;

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
