/*
 * Models a paged topic list response. Its data holds the topic entries, a boxed total and a
 * TopicCount string. Each entry carries the topic id, name, view, pass and follow flags, dates and
 * an external target. Size helpers at both levels return -1 when the payload or list is absent,
 * which separates a missing list from an empty one.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TopicListDataReturn extends BaseReturn implements Serializable {

    /**
     * A fixed stream version, so serialized instances remain readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    @Expose
    private TopicData data;

    @Override
    public String toString() {
        // Uses the inherited error_code and error_msg fields. It prints data through TopicData's
        // default toString, which shows only the class name and hash.
        return "TopicListDataReturn [error_code=" + error_code + ", error_msg=" + error_msg + ", topicData=" + data
                + "]";
    }

    /**
     * The accessor names say TopicData, but the backing field is data, so the JSON key Gson maps
     * is "data".
     */
    public TopicData getTopicData() {
        return data;
    }

    public void setTopicData(TopicData topicData) {
        this.data = topicData;
    }

    public int getTopicListSize() {
        // Delegates to TopicData. It returns -1 when data is null and also when data is present
        // but its list is null; an empty list gives 0.
        return data == null ? -1 : data.getTopicListSize();
    }

    public static class TopicData implements Serializable {

        @Expose
        private List<TopicListData> list;
        @Expose
        private Integer total;
        /**
         * The field name is capitalized, so Gson's default naming reads the JSON key "TopicCount"
         * with exactly that case.
         */
        @Expose
        private String TopicCount;

        public String getTopicCount() {
            return TopicCount;
        }

        public void setTopicCount(String topicCount) {
            this.TopicCount = topicCount;
        }

        public List<TopicListData> getList() {
            return list;
        }

        public void setList(List<TopicListData> list) {
            this.list = list;
        }

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public int getTopicListSize() {
            // -1 marks a null list, while an empty list gives 0; for example, a response with
            // "list":[] returns 0.
            return list == null ? -1 : list.size();
        }
    }

    public static class TopicListData implements Serializable {

        @Expose
        private String topic_id;
        @Expose
        private String topic_name;
        @Expose
        private String view;
        @Expose
        private String info;
        @Expose
        private String ispass;
        @Expose
        private String is_follow;
        @Expose
        private String topic_type;
        @Expose
        private String created;
        @Expose
        private String pubtime;
        // 外链Url
        @Expose
        private String target;

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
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

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getIspass() {
            return ispass;
        }

        public void setIspass(String ispass) {
            this.ispass = ispass;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getPubtime() {
            return pubtime;
        }

        public void setPubtime(String pubtime) {
            this.pubtime = pubtime;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }

        public String getTopic_type() {
            return topic_type;
        }

        public void setTopic_type(String topic_type) {
            this.topic_type = topic_type;
        }

    }

}
