package cc.raltanix.app.network.bean.thread;

import java.io.Serializable;

public class PostAdBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String adtype;
    private String content_id;
    private String title;
    private String desc;
    private String thumb;
    private String url;
    private String open_url_way;
    private String topic_type;
    private String width;
    private String height;
    private int position;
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

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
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
