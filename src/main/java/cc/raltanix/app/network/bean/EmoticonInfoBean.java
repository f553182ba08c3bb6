/*
 * Gson model for an emoticon package response: data describes one package by url, name, icon and
 * the string fields is_vip, row and line, and lists its EmoticonsBean entries with content, large,
 * thumb and type.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;
import java.util.List;

public class EmoticonInfoBean extends BaseReturn {

    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Neither DataBean nor EmoticonsBean is Serializable, unlike the user models; pass field
     * values rather than these objects where Java serialization is needed.
     */
    public static class DataBean {

        @Expose
        private String url;
        @Expose
        private String name;
        @Expose
        private String icon;
        /**
         * is_vip, row and line are strings, so Gson accepts either JSON strings or numbers for
         * them; parse before using any of them as a number or flag.
         */
        @Expose
        private String is_vip;
        @Expose
        private String row;
        @Expose
        private String line;
        /**
         * Null, not empty, when the key is missing, so check before iterating.
         */
        @Expose
        private List<EmoticonsBean> emoticons;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getRow() {
            return row;
        }

        public void setRow(String row) {
            this.row = row;
        }

        public String getLine() {
            return line;
        }

        public void setLine(String line) {
            this.line = line;
        }

        public List<EmoticonsBean> getEmoticons() {
            return emoticons;
        }

        public void setEmoticons(List<EmoticonsBean> emoticons) {
            this.emoticons = emoticons;
        }

        /**
         * A static nested class, so Gson can build it without an outer DataBean instance.
         */
        public static class EmoticonsBean {

            @Expose
            private String content;
            /**
             * large and thumb are separate keys; either may be null while the other is set.
             */
            @Expose
            private String large;
            @Expose
            private String thumb;
            /**
             * type is free text here; nothing in this class checks its value.
             */
            @Expose
            private String type;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getLarge() {
                return large;
            }

            public void setLarge(String large) {
                this.large = large;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
