/*
 * Maps a paged reply in which each row pairs a type and id with an infos object of post fields.
 * TopicAndThreadFindListBody holds the row list and the total, TopicAndThreadFindListData is one
 * row, and TopicFindDataInfo holds the fields. The outer data and the body have getters but no
 * setters, so only reflection, as Gson uses, fills them. TopicFindDataInfo.getTopicComments copies
 * a row into a new TopicCommentsDataReturn.TopicComments, so code written for that type can handle
 * these rows too.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class TopicAndThreadFindListReturn extends BaseReturn {

    /**
     * Written only by reflection, and null when the reply has no data object.
     */
    @Expose
    private TopicAndThreadFindListBody data;

    public TopicAndThreadFindListBody getData() {
        return data;
    }

    /**
     * Serializable, unlike the page wrappers of the other replies, so a whole page can go through
     * Java serialization, as can its rows and their infos.
     */
    public static class TopicAndThreadFindListBody implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private List<TopicAndThreadFindListData> list;
        /**
         * A missing key gives 0; it is read-only and not checked against list.size().
         */
        @Expose
        private int total;

        public List<TopicAndThreadFindListData> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * type and id sit beside infos, which has an id of its own; the two ids are separate fields,
     * and nothing here keeps them equal.
     */
    public static class TopicAndThreadFindListData implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private TopicFindDataInfo infos;
        @Expose
        private String type;
        @Expose
        private String id;

        public TopicFindDataInfo getInfos() {
            return infos;
        }

        public void setInfos(TopicFindDataInfo infos) {
            this.infos = infos;
        }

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
    }

    /**
     * All counts and flags (heart, comment, repost, view, is_zan, is_fav, is_follow, user_follow)
     * are Strings holding whatever text the reply sends, so callers parse or compare them.
     */
    public static class TopicFindDataInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String author;
        @Expose
        private String author_id;
        @Expose
        private String avatar;
        @Expose
        private String comment;
        @Expose
        private String content;
        @Expose
        private String created_interval;
        @Expose
        private String heart;
        /**
         * height and width are text, and a missing one is null, so size math must check for null
         * before parsing.
         */
        @Expose
        private String height;
        @Expose
        private String is_zan;
        @Expose
        private String isself;
        @Expose
        private String repost;
        @Expose
        private String thumb;
        @Expose
        private String topic_name;
        @Expose
        private String topic_type;
        @Expose
        private String user_follow;
        @Expose
        private String view;
        @Expose
        private String width;
        @Expose
        private String id;
        @Expose
        private String topic_id;
        /**
         * is_fav and is_follow have setters, so they can be changed locally. A change stays on
         * this object and reaches a TopicComments only through a later getTopicComments call.
         */
        @Expose
        private String is_fav;
        @Expose
        private String thumb_org;
        @Expose
        private String is_follow;
        /** Whether the row shows its whole text; kept on the client only. */
        private transient boolean contentShowMore;

        /**
         * topic_id and thumb_org have getters but no setters, so after parsing they change only by
         * reflection.
         */
        public String getTopic_id() {
            return topic_id;
        }

        public String getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(String is_fav) {
            this.is_fav = is_fav;
        }

        public String getThumb_org() {
            return thumb_org;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }

        /**
         * The flag has no getter and leaves this class only through getTopicComments. Because it
         * is transient, Gson skips it by default and Java serialization drops it, so a parsed or
         * deserialized row starts at false.
         */
        public void setContentShowMore(boolean contentShowMore) {
            this.contentShowMore = contentShowMore;
        }

        /** The thread of this row as a thread-list item, for the detail screen, menus and share. */
        public TopicCommentsDataReturn.TopicComments getTopicComments() {
            // Builds a new object on every call, so a change made on the result, such as a toggled
            // is_zan, does not reach this row unless it is written back with this row's setters.
            TopicCommentsDataReturn.TopicComments comments = new TopicCommentsDataReturn.TopicComments();
            // Copies 21 of the 23 fields. view and is_follow are not copied, so the result does
            // not get them from this row.
            comments.setId(id);
            comments.setTopic_id(topic_id);
            comments.setTopic_name(topic_name);
            comments.setTopic_type(topic_type);
            comments.setAuthor_id(author_id);
            comments.setAuthor(author);
            comments.setAvatar(avatar);
            comments.setThumb(thumb);
            comments.setThumb_org(thumb_org);
            comments.setWidth(width);
            comments.setHeight(height);
            comments.setContent(content);
            comments.setHeart(heart);
            comments.setComment(comment);
            comments.setIs_zan(is_zan);
            comments.setIs_fav(is_fav);
            comments.setUser_follow(user_follow);
            comments.setCreated_interval(created_interval);
            comments.setIsself(isself);
            comments.setRepost(repost);
            // Copied last; after Java deserialization this passes false, since the field is
            // transient.
            comments.setContentShowMore(contentShowMore);
            return comments;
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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated_interval() {
            return created_interval;
        }

        public void setCreated_interval(String created_interval) {
            this.created_interval = created_interval;
        }

        public String getHeart() {
            return heart;
        }

        public void setHeart(String heart) {
            this.heart = heart;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getIs_zan() {
            return is_zan;
        }

        public void setIs_zan(String is_zan) {
            this.is_zan = is_zan;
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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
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

        public String getUser_follow() {
            return user_follow;
        }

        public void setUser_follow(String user_follow) {
            this.user_follow = user_follow;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
