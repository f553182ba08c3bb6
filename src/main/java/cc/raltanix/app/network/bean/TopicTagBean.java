/*
 * Holds a topic tag response that extends BaseReturn. Its DataEntity holds a list of TagEntity
 * entries, and each entry describes one topic by id, name, type, view and follow state, all as
 * strings.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

public class TopicTagBean extends BaseReturn {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<TagEntity> list;

        public void setList(List<TagEntity> list) {
            this.list = list;
        }

        public List<TagEntity> getList() {
            return list;
        }

        /**
         * Shares topic_id, topic_name, topic_type and view with TopicListBean.ListEntity. It adds
         * is_follow and lacks that class's row id, created, istop and ispass fields.
         */
        public static class TagEntity {

            private String topic_id;
            private String      topic_name;
            private String      topic_type;
            private String      view;
            /**
             * The follow state is a string rather than a boolean, so each caller decides which
             * value means followed. Left unset, it stays null.
             */
            private String      is_follow;

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public void setTopic_name(String topic_name) {
                this.topic_name = topic_name;
            }

            public void setTopic_type(String topic_type) {
                this.topic_type = topic_type;
            }

            public void setView(String view) {
                this.view = view;
            }

            public void setIs_follow(String is_follow) {
                this.is_follow = is_follow;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public String getTopic_name() {
                return topic_name;
            }

            public String getTopic_type() {
                return topic_type;
            }

            public String getView() {
                return view;
            }

            public String getIs_follow() {
                return is_follow;
            }
        }
    }
}
