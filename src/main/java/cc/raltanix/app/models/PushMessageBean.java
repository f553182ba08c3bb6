/*
 * Holds one push message as parsed from JSON, made of seven strings: type, id, topic_type, title,
 * message, thumb and url. It does not extend BaseReturn, so it carries only these fields. It is
 * Serializable with a fixed id, so it can be handed on whole.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class PushMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Any field the payload omits stays null, and nothing here checks that type or id is present
     * before use.
     */
    @Expose
    private String type;
    @Expose
    private String id;
    @Expose
    private String topic_type;
    @Expose
    private String title;
    @Expose
    private String message;
    @Expose
    private String thumb;
    @Expose
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
