/*
 * Holds a topic list response that extends BaseReturn. DataEntity carries a CountEntity with add,
 * all and follow totals and a list of ListEntity rows. Every count and row field is a String with
 * a plain getter and setter. No parsing or checking happens here, and any field left unset stays
 * null.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

public class TopicListBean extends BaseReturn {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private CountEntity         count;
        private List<ListEntity> list;

        public void setCount(CountEntity count) {
            this.count = count;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public CountEntity getCount() {
            return count;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public static class CountEntity {
            /**
             * The totals are kept as strings, so any sum or comparison needs a parse first, and
             * that parse has to cope with null or non-numeric text.
             */
            private String add;
            private String all;
            private String follow;

            public void setAll(String all) {
                this.all = all;
            }

            public void setFollow(String follow) {
                this.follow = follow;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getAll() {
                return all;
            }

            public String getFollow() {
                return follow;
            }

            public String getAdd() {
                return add;
            }
        }

        /**
         * One topic row. id and topic_id are separate fields, so the row's own id can differ from
         * the id of the topic it refers to.
         */
        public static class ListEntity {
            private String id;
            private String topic_id;
            private String topic_type;
            private String topic_name;
            private String view;
            private String type;
            /**
             * istop and ispass are raw strings, not booleans. Callers must compare them against
             * the flag values themselves, and a null means the field was never set.
             */
            private String istop;
            /**
             * created is stored exactly as received; no date parsing or time-zone handling happens
             * in this class.
             */
            private String created;
            private String ispass;

            public void setId(String id) {
                this.id = id;
            }

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public void setTopic_name(String topic_name) {
                this.topic_name = topic_name;
            }

            public void setView(String view) {
                this.view = view;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setIstop(String istop) {
                this.istop = istop;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getId() {
                return id;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public String getTopic_name() {
                return topic_name;
            }

            public String getView() {
                return view;
            }

            public String getType() {
                return type;
            }

            public String getIstop() {
                return istop;
            }

            public String getCreated() {
                return created;
            }

            public String getTopic_type() {
                return topic_type;
            }

            public void setTopic_type(String topic_type) {
                this.topic_type = topic_type;
            }

            public String getIspass() {
                return ispass;
            }

            public void setIspass(String ispass) {
                this.ispass = ispass;
            }
        }
    }
}
