/*
 * Gson target for the reply to creating a topic: the inherited BaseReturn fields plus data, whose
 * only field is topic_id as a string, null when the reply lacks it.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;

public class TopicCreateReturn extends BaseReturn {

    @Expose
    private TopicCreateData data;

    public TopicCreateData getData() {
        return data;
    }

    public void setData(TopicCreateData data) {
        this.data = data;
    }

    public static class TopicCreateData {

        @Expose
        private String topic_id;

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }
    }
}
