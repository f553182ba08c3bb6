package im.im.data.bean;

import cc.raltanix.app.models.BaseReturn;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The mixed notification list (likes, comments and follows in one list), read by Gson from the
 * reply's data.list.
 */
public class MixNotifyListBean extends BaseReturn {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<MixNotifyListEntity> list;

        public List<MixNotifyListEntity> getList() {
            return list;
        }

        public static class MixNotifyListEntity {
            /** like, comment or follow */
            private String type;
            private MixNotifyInfoEntity info;

            public String getType() {
                return type;
            }

            public MixNotifyInfoEntity getInfo() {
                return info;
            }

            public static class MixNotifyInfoEntity {
                private String id;
                @SerializedName("user_id")
                private String userId;
                @SerializedName("user_name")
                private String userName;
                @SerializedName("user_avatar")
                private String userAvatar;
                @SerializedName("author_id")
                private String authorId;
                private String author;
                private String avatar;
                private String content;
                @SerializedName("reply_content")
                private String replyContent;
                private String thumb;
                private String created;
                @SerializedName("topic_id")
                private String topicId;
                @SerializedName("topic_name")
                private String topicName;
                private String width;
                private String height;
                private String remark;
                @SerializedName("follow_status")
                private String followStatus;

                public String getId() {
                    return id;
                }

                public String getUserId() {
                    return userId;
                }

                public String getUserName() {
                    return userName;
                }

                public String getUserAvatar() {
                    return userAvatar;
                }

                public String getAuthorId() {
                    return authorId;
                }

                public String getAuthor() {
                    return author;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getContent() {
                    return content;
                }

                public String getReplyContent() {
                    return replyContent;
                }

                public String getThumb() {
                    return thumb;
                }

                public String getCreated() {
                    return created;
                }

                public String getTopicId() {
                    return topicId;
                }

                public String getTopicName() {
                    return topicName;
                }

                public String getWidth() {
                    return width;
                }

                public String getHeight() {
                    return height;
                }

                public String getRemark() {
                    return remark;
                }

                public String getFollowStatus() {
                    return followStatus;
                }

                public void setFollowStatus(String followStatus) {
                    this.followStatus = followStatus;
                }
            }
        }
    }
}
