/*
 * Maps a home page response into a list of items. Each item has a type, a type name and one Info
 * record of display fields such as author, title, media URLs, size and counts. All levels are
 * Serializable, so a whole response or a single item can go through Java serialization, and
 * getFirstDataInfo is the only method with logic.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class HomePageDataReturn extends BaseReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson leaves this null when the key is missing; getFirstDataInfo handles that case as well as
     * an empty list.
     */
    @Expose
    private List<ItemData> data;

    public List<ItemData> getData() {
        return data;
    }

    public void setData(List<ItemData> data) {
        this.data = data;
    }

    /**
     * The first item of the page, or null when there is none.
     */
    public ItemData getFirstDataInfo() {
        return data == null || data.isEmpty() ? null : data.get(0);
    }

    public static class ItemData implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * This type belongs to the item and is separate from the type field inside Info; the two
         * are read independently.
         */
        @Expose
        private String type;
        @Expose
        private String typename;
        /**
         * infos holds a single object, not a list, and a missing key leaves it null.
         */
        @Expose
        private Info infos;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public Info getInfos() {
            return infos;
        }

        public void setInfos(Info infos) {
            this.infos = infos;
        }

        /**
         * Every field except is_fav and is_zan is a String, including numbers such as sizes and
         * counts. Callers parse them and must allow for null or non-numeric text.
         */
        public static class Info implements Serializable {

            /**
             * serialVersionUID is fixed at 1 at each level, so serialized copies stay readable
             * only while field changes remain compatible.
             */
            private static final long serialVersionUID = 1L;

            @Expose
            private String author;
            @Expose
            private String content;
            @Expose
            private String date;
            @Expose
            private String forward;
            @Expose
            private String from;
            @Expose
            private String heart;
            /**
             * height and width are strings. For example, "300" must be parsed before use, and a
             * missing key leaves null.
             */
            @Expose
            private String height;
            @Expose
            private String intro;
            /**
             * Primitive ints stay 0 when the key is absent, so 0 cannot tell a missing flag from
             * an explicit 0.
             */
            @Expose
            private int is_fav;
            @Expose
            private int is_zan;
            /**
             * mp3 and mp4 are separate string fields, each null when its key is absent, and
             * nothing here checks their contents.
             */
            @Expose
            private String mp3;
            @Expose
            private String mp4;
            @Expose
            private String name;
            @Expose
            private String subname;
            @Expose
            private String thumb;
            @Expose
            private String title;
            /**
             * topic_type is a plain string that TopicTypeUtil's checks can take; they treat null
             * or empty as a normal topic and compare other values ignoring case.
             */
            @Expose
            private String topic_type;
            @Expose
            private String type;
            @Expose
            private String url;
            @Expose
            private String view;
            @Expose
            private String width;
            @Expose
            private String id;

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getForward() {
                return forward;
            }

            public void setForward(String forward) {
                this.forward = forward;
            }

            public String getFrom() {
                return from;
            }

            public void setFrom(String from) {
                this.from = from;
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

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public int getIs_fav() {
                return is_fav;
            }

            public void setIs_fav(int is_fav) {
                this.is_fav = is_fav;
            }

            public int getIs_zan() {
                return is_zan;
            }

            public void setIs_zan(int is_zan) {
                this.is_zan = is_zan;
            }

            public String getMp3() {
                return mp3;
            }

            public void setMp3(String mp3) {
                this.mp3 = mp3;
            }

            public String getMp4() {
                return mp4;
            }

            public void setMp4(String mp4) {
                this.mp4 = mp4;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubname() {
                return subname;
            }

            public void setSubname(String subname) {
                this.subname = subname;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTopic_type() {
                return topic_type;
            }

            public void setTopic_type(String topic_type) {
                this.topic_type = topic_type;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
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
}
