package cc.raltanix.app.models;

public class MessageRefreshBean extends BaseReturn {

    private DataEntity data;

    public MessageRefreshBean() {
        setData(new DataEntity());
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public class DataEntity {
        private int squareMsgCount;
        private int friendCount;
        private MsgCountEntity msgCount;

        public DataEntity() {
            setMsgCount(new MsgCountEntity());
        }

        public void setSquareMsgCount(int squareMsgCount) {
            this.squareMsgCount = squareMsgCount;
        }

        public void setFriendCount(int friendCount) {
            this.friendCount = friendCount;
        }

        public void setMsgCount(MsgCountEntity msgCount) {
            this.msgCount = msgCount;
        }

        public int getSquareMsgCount() {
            return squareMsgCount;
        }

        public int getFriendCount() {
            return friendCount;
        }

        public MsgCountEntity getMsgCount() {
            return msgCount;
        }

        public class MsgCountEntity {
            private int total;
            private int friends;
            private int official;
            private int like;
            private int comment;

            private int forward;
            private int invite;
            public static final int NOTIFICATION_TYPE_FOWARD = 10;
            public static final int NOTIFICATION_TYPE_COMMENT = 11;
            public static final int NOTIFICATION_TYPE_LIKE = 12;
            public static final int NOTIFICATION_TYPE_FANS = 13;
            public static final int NOTIFICATION_TYPE_OFFICIAL = 14;
            public static final int NOTIFICATION_TYPE_INVITE = 15;

            public void setTotal(int total) {
                this.total = total;
            }

            public void setFriends(int friends) {
                this.friends = friends;
            }

            public void setOfficial(int official) {
                this.official = official;
            }

            public void setLike(int like) {
                this.like = like;
            }

            public void setComment(int comment) {
                this.comment = comment;
            }

            public int getTotal() {
                return total;
            }

            public int getFriends() {
                return friends;
            }

            public int getOfficial() {
                return official;
            }

            public int getLike() {
                return like;
            }

            public int getComment() {
                return comment;
            }

            public int getForward() {
                return forward;
            }

            public void setForward(int forward) {
                this.forward = forward;
            }

            public int getInvite() {
                return invite;
            }

            public void setInvite(int invite) {
                this.invite = invite;
            }

            public void setMsgRead(int type) {
                switch (type) {
                case NOTIFICATION_TYPE_COMMENT:
                    setComment(0);
                    break;
                case NOTIFICATION_TYPE_FANS:
                    setFriends(0);
                    break;
                case NOTIFICATION_TYPE_FOWARD:
                    setForward(0);
                    break;
                case NOTIFICATION_TYPE_LIKE:
                    setLike(0);
                    break;
                case NOTIFICATION_TYPE_OFFICIAL:
                    setOfficial(0);
                    break;
                case NOTIFICATION_TYPE_INVITE:
                    setInvite(0);
                    break;
                default:
                    // unknown type
                    break;
                }
                countTotal();
            }

            public void countTotal() {
                setTotal(friends + official + like + comment + invite);
            }
        }
    }

    public boolean squareMsgCountCompareTo(DataEntity entity) {
        boolean result = false;

        try {
            if (entity.getSquareMsgCount() == data.getSquareMsgCount()) {
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }

    public boolean friendCountCompareTo(DataEntity entity) {
        boolean result = false;
        try {
            if (entity.getFriendCount() == data.getFriendCount()) {
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }

    public boolean msgCountEntityCompareTo(DataEntity.MsgCountEntity entity) {
        boolean result = false;
        try {
            if (data.getMsgCount().getComment() == entity.getComment() && data.getMsgCount().getForward() == entity.getForward() && data.getMsgCount().getFriends() == entity.getFriends()
                    && data.getMsgCount().getLike() == entity.getLike() && data.getMsgCount().getFriends() == entity.getFriends() && data.getMsgCount().getInvite() == entity.getInvite()
                    && data.getMsgCount().getOfficial() == entity.getOfficial() && data.getMsgCount().getTotal() == entity.getTotal()) {
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }
}
