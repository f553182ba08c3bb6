/*
 * Models a response that carries base return fields plus a data object wrapping a list of topic
 * categories. Each category holds its details, a day icon, a night icon, an id and a name, all as
 * strings. The two nested classes implement Serializable, so a category list or single entry can
 * be passed as serialized data.
 */
package cc.raltanix.app.ui.topic.bean;

import cc.raltanix.app.models.BaseReturn;

import java.io.Serializable;
import java.util.List;

public class TopicCategoryBean extends BaseReturn {
    /**
     * Stays null until setData is called, so callers must check it before reaching the list.
     */
    private CateData data;

    public CateData getData() {
        return data;
    }

    public void setData(CateData data) {
        this.data = data;
    }

    public static class CateListData implements Serializable {
        private String category_details;

        /**
         * Day and night icons are kept as separate values, and a reader picks one of them.
         */
        private String category_icon_day;
        private String category_icon_night;
        private String category_id;

        private String category_name;

        public String getCategory_details() {
            return category_details;
        }

        public void setCategory_details(String category_details) {
            this.category_details = category_details;
        }

        public String getCategory_icon_day() {
            return category_icon_day;
        }

        public void setCategory_icon_day(String category_icon_day) {
            this.category_icon_day = category_icon_day;
        }

        public String getCategory_icon_night() {
            return category_icon_night;
        }

        public void setCategory_icon_night(String category_icon_night) {
            this.category_icon_night = category_icon_night;
        }

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }
    }

    public static class CateData implements Serializable {
        /**
         * May be null, and keeps its entries in the order they were set.
         */
        private List<CateListData> list;

        public List<CateListData> getList() {
            return list;
        }

        public void setList(List<CateListData> list) {
            this.list = list;
        }
    }

}
