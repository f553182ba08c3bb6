/*
 * Models a topic's comment-feed response: a header describing the topic (name, intro, total,
 * follow state, counts) plus a list of comment entries. Each entry extends ThreadBaseBean and adds
 * media, voice and interaction fields parsed from JSON. It also holds a few client-only fields for
 * display state. Two getters derive values lazily and store them back into the entry, so later
 * plain getters see the derived text. An entry can be turned into a PostFeedBean.PostDataBean so
 * that code built around the post feed model can use it.
 */
package cc.raltanix.app.models;

import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.topic.bean.ThreadBaseBean;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.StringUtil;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TopicCommentsDataReturn extends BaseReturn implements Serializable {

    @Expose
    private TopicCommentsData data;

    public TopicCommentsData getData() {
        return data;
    }

    public void setData(TopicCommentsData data) {
        this.data = data;
    }

    public static class TopicComments extends ThreadBaseBean implements Serializable {

        @Expose
        private String thumb;
        @Expose
        private String thumb_org;
        @Expose
        private String width;
        @Expose
        private String height;
        @Expose
        private String content;
        @Expose
        private String heart;
        @Expose
        private String forward;
        @Expose
        private String comment;
        @Expose
        private String is_zan;
        @Expose
        private String is_fav;
        @Expose
        private String user_follow;
        @Expose
        private String user_block;
        @Expose
        private String created;
        private String created_interval;
        @Expose
        private String isself;
        /**
         * The field is protected rather than private, and getVip_type below is overridden to
         * return it.
         */
        @Expose
        protected String vip_type;
        @Expose
        private String repost;
        @Expose
        private String is_followed;
        @Expose
        private String topic_thumb;
        @Expose
        private String topic_type;
        @Expose
        private String voice_url_mp3;
        @Expose
        private String voice_url_aac;
        @Expose
        private String voice_long_time;
        @Expose
        private String voice_view;
        @Expose
        private String voice_wave_data;
        /**
         * It is a boxed Float, so it is null when the response omits it, and callers that unbox it
         * must check for null first.
         */
        @Expose
        private Float voice_sample_rate;
        @Expose
        private String voice_thumb;
        @Expose
        private String voice_thumb_org;

        /**
         * Client-side display state. It is not exposed, so it starts as false for every parsed
         * entry and changes only through setContentShowMore.
         */
        private boolean contentShowMore = false;
        // 文本行标记
        private String textLineTag = "";

        /**
         * Overrides the base getter so that callers holding the ThreadBaseBean type read the
         * vip_type parsed into this entry.
         */
        @Override
        public String getVip_type() {
            return vip_type;
        }

        /**
         * Both topic_type accessors are overridden so that this class's own exposed field is the
         * one read and written through the base type.
         */
        @Override
        public String getTopic_type() {
            return topic_type;
        }

        @Override
        public void setTopic_type(String topic_type) {
            this.topic_type = topic_type;
        }

        public String getTextLineTag() {
            return textLineTag;
        }

        public void setTextLineTag(String textLineTag) {
            this.textLineTag = textLineTag;
        }

        public boolean isContentShowMore() {
            return contentShowMore;
        }

        public void setContentShowMore(boolean contentShowMore) {
            this.contentShowMore = contentShowMore;
        }

        public String getTopic_thumb() {
            return topic_thumb;
        }

        public void setTopic_thumb(String topic_thumb) {
            this.topic_thumb = topic_thumb;
        }

        public String getThumb_org() {
            return thumb_org;
        }

        public void setThumb_org(String thumb_org) {
            this.thumb_org = thumb_org;
        }

        public String getIs_followed() {
            return is_followed;
        }

        public void setIs_followed(String is_followed) {
            this.is_followed = is_followed;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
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

        public String getContent() {
            return content;
        }

        /**
         * Replaces every literal "<br>" in content with a newline and stores the result back into
         * the field, so getContent also returns the converted text afterwards. For example,
         * "a<br>b" becomes "a\nb". Repeated calls change nothing further because no "<br>"
         * remains. Only that exact lowercase tag is matched, so "<BR>" or "<br/>" are left
         * unchanged.
         */
        public String getContentNewLine() {
            if (!StringUtil.isEmpty(content)) {
                content = content.replace("<br>", "\n");
            }
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public String getIs_zan() {
            return is_zan;
        }

        public void setIs_zan(String is_zan) {
            this.is_zan = is_zan;
        }

        public String getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(String is_fav) {
            this.is_fav = is_fav;
        }

        public String getUser_follow() {
            return user_follow;
        }

        public void setUser_follow(String user_follow) {
            this.user_follow = user_follow;
        }

        public String getUser_block() {
            return user_block;
        }

        public void setUser_block(String user_block) {
            this.user_block = user_block;
        }

        public String getCreated_interval() {
            // Computed once from created through DateTimeUtil.getInterval and then cached. Later
            // calls return the cached text even as time passes or created changes. It is only
            // recomputed if the field is emptied, for example through setCreated_interval.
            if (StringUtil.isEmpty(created_interval)) {
                created_interval = DateTimeUtil.getInterval(created);
            }
            return created_interval;
        }

        public void setCreated_interval(String created_interval) {
            this.created_interval = created_interval;
        }

        public String getIsself() {
            return isself;
        }

        public void setIsself(String isself) {
            this.isself = isself;
        }

        public String getRepost() {
            return repost;
        }

        public void setRepost(String repost) {
            this.repost = repost;
        }

        public String getVoice_url_mp3() {
            return voice_url_mp3;
        }

        public void setVoice_url_mp3(String voice_url_mp3) {
            this.voice_url_mp3 = voice_url_mp3;
        }

        public String getVoice_url_aac() {
            return voice_url_aac;
        }

        public void setVoice_url_aac(String voice_url_aac) {
            this.voice_url_aac = voice_url_aac;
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

        public Float getVoice_sample_rate() {
            return voice_sample_rate;
        }

        public void setVoice_sample_rate(Float voice_sample_rate) {
            this.voice_sample_rate = voice_sample_rate;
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

        /**
         * Builds a post feed item from this comment. A new PostBean receives the id, topic,
         * author, voice, avatar, role, content and created values and is then wrapped in a
         * PostDataBean. Thumb, width, height, heart, forward, comment, is_zan, is_fav and the
         * follow and block flags are not copied, so the result lacks them.
         */
        public PostFeedBean.PostDataBean trans2PostDateBean() {

            PostBean postBean = new PostBean();
            postBean.setId(getId());
            postBean.setTopic_id(getTopic_id());
            postBean.setTopic_name(getTopic_name());
            postBean.setTopic_type(getTopic_type());
            postBean.setAuthor_id(getAuthor_id());
            postBean.setAuthor(getAuthor());
            // 语音消息
            postBean.setVoice_long_time(getVoice_long_time());
            postBean.setVoice_thumb(getVoice_thumb());
            postBean.setVoice_thumb_org(getVoice_thumb_org());
            postBean.setVoice_url_aac(getVoice_url_aac());
            postBean.setVoice_url_mp3(getVoice_url_mp3());
            postBean.setVoice_view(getVoice_view());
            postBean.setVoice_wave_data(getVoice_wave_data());

            postBean.setAvatar(getAvatar());
            postBean.setRole(getRole());
            // Uses getContent, not getContentNewLine, so "<br>" tags pass through unchanged unless
            // getContentNewLine has already run on this entry.
            postBean.setContent(getContent());
            postBean.setCreated(getCreated());

            // The wrapper is fixed to type "th", parentinfo_state "none" and a null parentinfo,
            // and lastid reuses this entry's id. The item therefore never has a parent post
            // attached.
            PostFeedBean.PostDataBean postDataBean = new PostFeedBean.PostDataBean();
            postDataBean.setType("th");
            postDataBean.setParentinfo_state("none");
            postDataBean.setLastid(getId());
            postDataBean.setParentinfo(null);
            postDataBean.setInfo(postBean);
            return postDataBean;
        }
    }

    /**
     * Holds the topic header plus the page of comments. As a non-static inner class, each instance
     * holds a reference to the enclosing TopicCommentsDataReturn, and Java serialization writes
     * that object along with it.
     */
    public class TopicCommentsData implements Serializable {
        @Expose
        private String type;
        @Expose
        private Integer topic_id;
        @Expose
        private String name;
        @Expose
        private String intro;
        /**
         * Like topic_id and is_follow, this is a boxed Integer, so it is null rather than zero
         * when absent from the response.
         */
        @Expose
        private Integer total;
        @Expose
        private List<TopicComments> list;
        @Expose
        private String topic_type;
        @Expose
        private Integer is_follow;

        /**
         * The thread and view counts are kept as the strings received, so any arithmetic on them
         * requires the caller to parse them first.
         */
        @Expose
        private String thread_count;

        @Expose
        private String view;

        /**
         * Read-only: topic_type has no setter, so it changes only through deserialization.
         */
        public String getTopic_type() {
            return topic_type;
        }

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public Integer getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(Integer topic_id) {
            this.topic_id = topic_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public List<TopicComments> getList() {
            return list;
        }

        public void setList(List<TopicComments> list) {
            this.list = list;
        }

        public Integer getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(Integer is_follow) {
            this.is_follow = is_follow;
        }

        public String getThread_count() {
            return thread_count;
        }

        public void setThread_count(String thread_count) {
            this.thread_count = thread_count;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }
    }

}
