package cc.raltanix.app.models;

import java.io.Serializable;
import java.util.List;

public class HomePageDataReturn extends BaseReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstDataInfo;
    private List<ItemData> data;

    public String getFirstDataInfo() {
        return firstDataInfo;
    }

    public void setFirstDataInfo(String firstDataInfo) {
        this.firstDataInfo = firstDataInfo;
    }

    public List<ItemData> getData() {
        return data;
    }

    public void setData(List<ItemData> data) {
        this.data = data;
    }

    public static class ItemData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String typename;
        private String typeinfo;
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

        public String getTypeinfo() {
            return typeinfo;
        }

        public void setTypeinfo(String typeinfo) {
            this.typeinfo = typeinfo;
        }

        public Info getInfos() {
            return infos;
        }

        public void setInfos(Info infos) {
            this.infos = infos;
        }

        public static class Info implements Serializable {

            private static final long serialVersionUID = 1L;

            private String author;
            private String content;
            private String date;
            private String forward;
            private String from;
            private String heart;
            private String height;
            private String intro;
            private int is_fav;
            private int is_zan;
            private String mp3;
            private String mp4;
            private String name;
            private String subname;
            private String thumb;
            private String title;
            private String topic_type;
            private String type;
            private String url;
            private String view;
            private String width;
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
