/*
 * Holds one ad entry. It has text fields for id, type, linked content id, title, description,
 * thumbnail, URL, URL-opening mode and topic type, plus integer width, height and position and a
 * boolean flag. It does not extend BaseReturn and has no data wrapper, so it maps a plain JSON
 * object rather than a whole response with the BaseReturn fields.
 */
package cc.raltanix.app.network.bean.thread;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class PostAdBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String id;
    @Expose
    private String adtype;
    @Expose
    private String content_id;
    @Expose
    private String title;
    @Expose
    private String desc;
    @Expose
    private String thumb;
    @Expose
    private String url;
    @Expose
    private String open_url_way;
    @Expose
    private String topic_type;
    /**
     * width and height stay 0 when absent, so aspect-ratio math such as height / width must guard
     * against a zero width, because an int division by 0 throws.
     */
    @Expose
    private int width;
    @Expose
    private int height;
    /**
     * Stays 0 when missing, so a missing key cannot be told apart from position 0.
     */
    @Expose
    private int position;
    /**
     * Gson uses the field name isThridAd, with that spelling, as the key; the accessors
     * isThridAd() and setThridAd play no part.
     */
    @Expose
    private boolean isThridAd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getOpen_url_way() {
        return open_url_way;
    }

    public void setOpen_url_way(String open_url_way) {
        this.open_url_way = open_url_way;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isThridAd() {
        return isThridAd;
    }

    public void setThridAd(boolean isThridAd) {
        this.isThridAd = isThridAd;
    }
}
