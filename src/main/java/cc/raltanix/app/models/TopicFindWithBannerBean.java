/*
 * Models a discovery-category response. Its data.list carries a banner list, reusing the ad type
 * from TopicListFindDataReturn, and a list of topic groups. Each group has a display name, a type
 * and a mode meant to match the string constants on TopicGroupListBean, plus its topics as
 * TopicListDataReturn.TopicListData. No field here carries @Expose, so a Gson instance that skips
 * unannotated fields would leave them all null.
 */
package cc.raltanix.app.models;

import java.util.List;

/**
 * 发现分类接口
 */
public class TopicFindWithBannerBean extends BaseReturn {

    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ListBean list;

        public void setList(ListBean list) {
            this.list = list;
        }

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            private List<TopicListFindDataReturn.TopicListFindAd> banner;
            private List<TopicGroupListBean> topic_group_list;

            public void setBanner(List<TopicListFindDataReturn.TopicListFindAd> banner) {
                this.banner = banner;
            }

            public void setTopic_group_list(
                    List<TopicGroupListBean> topic_group_list) {
                this.topic_group_list = topic_group_list;
            }

            public List<TopicListFindDataReturn.TopicListFindAd> getBanner() {
                return banner;
            }

            public List<TopicGroupListBean> getTopic_group_list() {
                return topic_group_list;
            }

            /**
             * One topic group. Checking its type against the TYPE constants with equals is
             * case-sensitive: "topic_like" matches TYPE_LIKE, but "Topic_like" does not.
             */
            public static class TopicGroupListBean {
                /**
                 * 【1】Topic_like:感兴趣
                 * 【2】Topic_recommend:编辑推荐
                 * 【3】Topic_hot: 最热话题
                 */
                public static final String TYPE_LIKE = "topic_like";
                public static final String TYPE_RECOMMEND = "topic_recommend";
                public static final String TYPE_HOT = "topic_hot";

                /**
                 * 换一批
                 */
                public static final String MODE_CHANGE = "change";
                /**
                 * getMode is compared against MODE_CHANGE and MODE_MORE in the same case-sensitive
                 * way. A mode matching neither constant fits none of the declared cases.
                 */
                public static final String MODE_MORE = "more";

                /**
                 * FIELDS name – 分组名(如编辑推荐) type – 分类标识(Topic_like:感兴趣；Topic_recommend:编辑推荐；Topic_hot:
                 * 最热话题) mode – 展示方式（change:换一批；more:更多） topic_list – 话题列表
                 * */
                private String name;
                private String type;
                private String mode;
                private List<TopicListDataReturn.TopicListData> topic_list;

                public void setType(String type) {
                    this.type = type;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setMode(String mode) {
                    this.mode = mode;
                }

                public void setTopic_list(List<TopicListDataReturn.TopicListData> topic_list) {
                    this.topic_list = topic_list;
                }

                public String getType() {
                    return type;
                }

                public String getName() {
                    return name;
                }

                public String getMode() {
                    return mode;
                }

                public List<TopicListDataReturn.TopicListData> getTopic_list() {
                    return topic_list;
                }
            }
        }
    }
}
