/*
 * Gson model for a topic search response: the wrapper adds a data object to BaseReturn, and data
 * carries a type string, two lists of the same TopicListSearch item type and an int total.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class TopicListSearchReturn extends BaseReturn {

    @Expose
    private TopicListSearchData data;

    public TopicListSearchData getData() {
        return data;
    }

    public void setData(TopicListSearchData data) {
        this.data = data;
    }

    /**
     * Not Serializable, unlike its items; only the TopicListSearch entries can go through Java
     * serialization on their own.
     */
    public static class TopicListSearchData {

        @Expose
        private String type;
        /**
         * topic and list are separate keys with the same element type; either is null when its key
         * is absent, so check both before iterating.
         */
        @Expose
        private List<TopicListSearch> topic;
        @Expose
        private List<TopicListSearch> list;
        /**
         * An int, so a missing key leaves 0 and a quoted number such as "12" still parses under
         * Gson, while non-numeric text fails the whole parse.
         */
        @Expose
        private int total;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<TopicListSearch> getTopic() {
            return topic;
        }

        public void setTopic(List<TopicListSearch> topic) {
            this.topic = topic;
        }

        public List<TopicListSearch> getList() {
            return list;
        }

        public void setList(List<TopicListSearch> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class TopicListSearch implements Serializable {

        /**
         * Explicit 1L keeps the stream identity fixed across recompiles instead of the value Java
         * would compute from the class shape.
         */
        private static final long serialVersionUID = 1L;

        /**
         * A missing key leaves false.
         */
        @Expose
        private boolean is_black;
        @Expose
        private String intro;
        @Expose
        private String topic_id;
        @Expose
        private String topic_name;
        @Expose
        private String topic_type;
        /**
         * view stays a string, so Gson accepts a JSON number here as well; parse it before any
         * arithmetic.
         */
        @Expose
        private String view;
        @Expose
        private String id;

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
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

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Gson fills fields directly, so this getter's non-bean name does not affect parsing;
         * callers use is_black() rather than isIs_black().
         */
        public boolean is_black() {
            return is_black;
        }

        public void setIs_black(boolean is_black) {
            this.is_black = is_black;
        }
    }
}
