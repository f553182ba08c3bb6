package cc.raltanix.app.services.media.audio;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 正在播放的音频：帖子的声音（所在话题、父帖）或首页的音乐，随播放的 Intent 传给 MBAudioService
 */
public class MBAudioInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String topic_id;
    private String topic_name;
    private String topic_type;
    private String uri;
    private String thumb;
    private String time;
    private String name;
    private String author;
    private String author_id;
    private String created;
    private String parentId;
    private String thread_id;
    private String source_id;
    private String source_type;
    private int audioType;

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

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getThread_id() {
        return thread_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    /**
     * 是同一个音频：同一声音地址（uri）、同一帖子id
     */
    public boolean isEquals(String uri, String id) {
        return uri != null && uri.equals(this.uri) && id != null && id.equalsIgnoreCase(this.id);
    }

    /**
     * 是同一父帖中的同一个音频：同一声音地址、同一帖子id、同一父帖id
     */
    public boolean isEquals(String uri, String id, String parentId) {
        return isEquals(uri, id) && TextUtils.equals(parentId, this.parentId);
    }
}
