package im.im.data.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

/**
 * The conversations a user had before the chat moved to LeanCloud, read by Gson from the reply's
 * data.conversations, each with its last message and its attributes.
 */
public class OldVersionConvBean extends BaseReturn {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<OldVersionConvEntity> conversations;

        public List<OldVersionConvEntity> getConversations() {
            return conversations;
        }

        public static class OldVersionConvEntity {
            private String conversationId;
            private String creator;
            /** the user ids of both members */
            private List<String> members;
            private String name;
            private String image;
            private AttrEntity attr;
            private LastMessageEntity lastMessage;

            public String getConversationId() {
                return conversationId;
            }

            public String getCreator() {
                return creator;
            }

            public List<String> getMembers() {
                return members;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public AttrEntity getAttr() {
                return attr;
            }

            public LastMessageEntity getLastMessage() {
                return lastMessage;
            }

            /**
             * Same encodings as the LeanCloud conversation attributes: isBlack -1 both sides, 1
             * the creator, 2 the other member; cfollow/ofollow 1 when the creator/other member
             * follows.
             */
            public static class AttrEntity {
                private int isBlack;
                private List<String> disturbList;
                private Integer type;
                private List<String> topList;
                private int cfollow;
                private int ofollow;

                public int getIsBlack() {
                    return isBlack;
                }

                public List<String> getDisturbList() {
                    return disturbList;
                }

                public Integer getType() {
                    return type;
                }

                public List<String> getTopList() {
                    return topList;
                }

                public int getCfollow() {
                    return cfollow;
                }

                public int getOfollow() {
                    return ofollow;
                }
            }

            public static class LastMessageEntity {
                private String messageId;
                private String from;
                private long timestamp;
                private String text;

                public String getMessageId() {
                    return messageId;
                }

                public String getFrom() {
                    return from;
                }

                public long getTimestamp() {
                    return timestamp;
                }

                public String getText() {
                    return text;
                }
            }
        }
    }
}
