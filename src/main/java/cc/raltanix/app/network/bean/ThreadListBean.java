/*
 * Holds a thread list response that extends BaseReturn. DataEntity pairs a CountEntity of per-kind
 * totals with a list of PostFeedBean.PostDataBean feed items, all through plain accessors.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import cc.raltanix.app.network.bean.thread.PostFeedBean;

import java.util.List;

public class ThreadListBean extends BaseReturn {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private CountEntity count;
        /**
         * The list holds the same item type as PostFeedBean.data, so code that handles one feed's
         * items can also handle these.
         */
        private List<PostFeedBean.PostDataBean> list;

        public void setCount(CountEntity count) {
            this.count = count;
        }

        public void setList(List<PostFeedBean.PostDataBean> list) {
            this.list = list;
        }

        public CountEntity getCount() {
            return count;
        }

        public List<PostFeedBean.PostDataBean> getList() {
            return list;
        }

        public static class CountEntity {
            /**
             * The totals are strings, not numbers, so a caller has to parse them and handle null
             * before doing any arithmetic.
             */
            private String all;
            private String pic;
            /**
             * voice can be read through getVoice, but this class has no setter for it.
             */
            private String voice;
            private String word;

            public void setAll(String all) {
                this.all = all;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String getAll() {
                return all;
            }

            public String getPic() {
                return pic;
            }

            public String getWord() {
                return word;
            }

            public String getVoice() {
                return voice;
            }
        }
    }
}
