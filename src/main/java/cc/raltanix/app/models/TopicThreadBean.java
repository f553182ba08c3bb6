/*
 * Gson model for one topic's header fields plus a list of post items reused from
 * PostFeedBean.PostDataBean, attached to BaseReturn as data.
 */
package cc.raltanix.app.models;

import cc.raltanix.app.network.bean.thread.PostFeedBean;
import com.google.gson.annotations.Expose;
import java.util.List;

public class TopicThreadBean extends BaseReturn {

    @Expose
    private TopicThread data;

    public TopicThread getData() {
        return data;
    }

    public void setData(TopicThread data) {
        this.data = data;
    }

    public static class TopicThread {

        @Expose
        private String intro;
        /**
         * An int here, while UserInfo keeps its is_follow as a string; a missing key reads as 0,
         * which cannot be told apart from an explicit 0.
         */
        @Expose
        private int is_follow;
        @Expose
        private String name;
        /**
         * Kept as text, so Gson takes either a JSON string or a number; parse it before comparing
         * or adding.
         */
        @Expose
        private String thread_count;
        @Expose
        private String topic_type;
        @Expose
        private String type;
        /**
         * The element type comes from the network bean package, so changes to PostDataBean also
         * change how this list parses; null when the key is absent.
         */
        @Expose
        private List<PostFeedBean.PostDataBean> list;

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThread_count() {
            return thread_count;
        }

        public void setThread_count(String thread_count) {
            this.thread_count = thread_count;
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

        public List<PostFeedBean.PostDataBean> getList() {
            return list;
        }

        public void setList(List<PostFeedBean.PostDataBean> list) {
            this.list = list;
        }
    }
}
