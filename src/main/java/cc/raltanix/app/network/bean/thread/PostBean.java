package cc.raltanix.app.network.bean.thread;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class PostBean extends PostUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String id;
    @Expose
    private String topic_id;
    @Expose
    private String topic_name;
    @Expose
    private String topic_type;
    @Expose
    private String created;
    @Expose
    private String content;
    @Expose
    private String thumb;
    @Expose
    private String thumb_org;
    @Expose
    private String width;
    @Expose
    private String height;
    @Expose
    private String heart;
    @Expose
    private String forward;
    @Expose
    private String comment;
    @Expose
    private String repost;
    @Expose
    private String is_like;
    @Expose
    private String is_fav;
    @Expose
    private String isself;
    @Expose
    private String sticky;
    @Expose
    private boolean isSticky;
    @Expose
    private boolean isPrivate;
    @Expose
    private String voice_url;
    @Expose
    private String voice_url_aac;
    @Expose
    private String voice_url_mp3;
    @Expose
    private String voice_thumb;
    @Expose
    private String voice_thumb_org;
    @Expose
    private String voice_long_time;
    @Expose
    private String voice_view;
    @Expose
    private String voice_wave_data;
    @Expose
    private Double voice_sample_rate;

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

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb_org() {
        return thumb_org;
    }

    public void setThumb_org(String thumb_org) {
        this.thumb_org = thumb_org;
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

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRepost() {
        return repost;
    }

    public void setRepost(String repost) {
        this.repost = repost;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public String getIsself() {
        return isself;
    }

    public void setIsself(String isself) {
        this.isself = isself;
    }

    public String getSticky() {
        return sticky;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getVoice_url_aac() {
        return voice_url_aac;
    }

    public void setVoice_url_aac(String voice_url_aac) {
        this.voice_url_aac = voice_url_aac;
    }

    public String getVoice_url_mp3() {
        return voice_url_mp3;
    }

    public void setVoice_url_mp3(String voice_url_mp3) {
        this.voice_url_mp3 = voice_url_mp3;
    }

    public String getVoice_thumb() {
        return voice_thumb;
    }

    public void setVoice_thumb(String voice_thumb) {
        this.voice_thumb = voice_thumb;
    }

    public String getVoice_thumb_org() {
        return voice_thumb_org;
    }

    public void setVoice_thumb_org(String voice_thumb_org) {
        this.voice_thumb_org = voice_thumb_org;
    }

    public String getVoice_long_time() {
        return voice_long_time;
    }

    public void setVoice_long_time(String voice_long_time) {
        this.voice_long_time = voice_long_time;
    }

    public String getVoice_view() {
        return voice_view;
    }

    public void setVoice_view(String voice_view) {
        this.voice_view = voice_view;
    }

    public String getVoice_wave_data() {
        return voice_wave_data;
    }

    public void setVoice_wave_data(String voice_wave_data) {
        this.voice_wave_data = voice_wave_data;
    }

    public Double getVoice_sample_rate() {
        return voice_sample_rate;
    }

    public void setVoice_sample_rate(Double voice_sample_rate) {
        this.voice_sample_rate = voice_sample_rate;
    }

    public boolean isSticky() {
        return isSticky;
    }

    public void setIsSticky(boolean isSticky) {
        this.isSticky = isSticky;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
