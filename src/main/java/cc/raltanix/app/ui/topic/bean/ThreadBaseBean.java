/*
 * Holds the shared fields of a thread: its id, topic id and name, author id and name, avatar and
 * role. The seven @Expose fields are mapped by Gson. The two transient fields are not; they stay
 * null until set through their setters. Being Serializable with a fixed serialVersionUID, the bean
 * can be passed between screens, but only the non-transient fields survive that.
 */
package cc.raltanix.app.ui.topic.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class ThreadBaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String id;
    @Expose
    private String topic_id;
    @Expose
    private String topic_name;
    @Expose
    private String author_id;
    @Expose
    private String author;
    @Expose
    private String avatar;
    @Expose
    private String role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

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

    // Not read from JSON here: TopicComments declares and parses these two itself.
    private transient String topic_type;
    /**
     * transient also drops both fields from Java serialization, so a copy passed through
     * Serializable has topic_type and vip_type null.
     */
    private transient String vip_type;

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }
}
