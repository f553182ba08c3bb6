package cc.raltanix.app.network.bean.thread;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class TopicInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String topic_id;
    @Expose
    private String topic_name;
    @Expose
    private String topic_type;
    @Expose
    private String intro;
    @Expose
    private String avatar;
    @Expose
    private String created;
    @Expose
    private String user_id;
    @Expose
    private String user_name;
    @Expose
    private String isfollow;
    @Expose
    private String ishide;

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

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public String getIshide() {
        return ishide;
    }

    public void setIshide(String ishide) {
        this.ishide = ishide;
    }
}
