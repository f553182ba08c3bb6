package im.im.data.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

/**
 * The messages of one conversation from before the chat moved to LeanCloud, read by Gson from
 * the reply's data.list.
 */
public class OldVersionMsgListBean extends BaseReturn {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<OldVersionMsgEntity> list;

        public List<OldVersionMsgEntity> getList() {
            return list;
        }

        public static class OldVersionMsgEntity {
            private String msgId;
            private String from;
            private long time;
            private String content;

            public String getMsgId() {
                return msgId;
            }

            public String getFrom() {
                return from;
            }

            public long getTime() {
                return time;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
