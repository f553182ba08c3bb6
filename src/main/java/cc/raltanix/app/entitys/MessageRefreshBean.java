/*
 * Holds unread counts: a square-message count, a friend count and a per-type breakdown in
 * MsgCountEntity. Both constructors create the nested objects, so a new bean has non-null data and
 * msgCount until a setter replaces them. The three compare methods check a fresh DataEntity, or
 * its counts, against the held one. They return true when the values match, and false when they
 * differ or when any exception occurs. setMsgRead zeroes one category and recomputes the total.
 */
package cc.raltanix.app.entitys;

public class MessageRefreshBean extends BaseReturn {

    public class DataEntity {

        public class MsgCountEntity {

            /**
             * These type codes are the values setMsgRead acts on; any other value clears no count.
             */
            public static final int NOTIFICATION_TYPE_COMMENT = 11; //评论消息
            public static final int NOTIFICATION_TYPE_FANS = 13;  //关注者
            public static final int NOTIFICATION_TYPE_FOWARD = 10;  //转发
            public static final int NOTIFICATION_TYPE_LIKE = 12;  //赞
            public static final int NOTIFICATION_TYPE_OFFICIAL = 14;  //官方消息

            private int total;
            private int friends;
            private int comment;
            private int like;
            private int official;

            /**
             * Tracked separately and not added into total by countTotal.
             */
            private int forward;  //转发提醒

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

            /**
             * Zeroes the count for one type code and then recomputes total. An unknown code
             * changes no count but still recomputes, which replaces any total set directly with
             * the sum. Example: with friends 2, official 1, like 3 and comment 4, setMsgRead(11)
             * leaves a total of 6.
             */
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
                }

                countTotal();
            }

            /**
             * Sums friends, official, like and comment only, so forward 5 with all the others at 0
             * gives a total of 0.
             */
            public void countTotal() {
                setTotal(getFriends() + getOfficial() + getLike() + getComment());
            }
        }

        private int squareMsgCount;
        private int friendCount;
        private MsgCountEntity msgCount;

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

        /**
         * Creating msgCount here keeps getMsgCount non-null for callers of setMsgRead and for
         * msgCountEntityCompareTo.
         */
        public DataEntity() {
            setMsgCount(new MsgCountEntity());
        }
    }

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public MessageRefreshBean() {
        setData(new DataEntity());
    }

    /**
     * True only when the square counts are equal: held 3 and new 3 gives true, while new 4 gives
     * false. A null newData or null held data throws inside the try and yields false instead of an
     * exception.
     */
    public boolean squareMsgCountCompareTo(DataEntity newData) {
        try {
            if (newData.getSquareMsgCount() == data.getSquareMsgCount())
                return true;

        } catch (Exception e) {
            // Do nothing
        }

        return false;
    }

    public boolean friendCountCompareTo(DataEntity newData) {
        try {
            if (newData.getFriendCount() == data.getFriendCount())
                return true;

        } catch (Exception e) {
            // Do nothing
        }

        return false;
    }

    /**
     * Compares comment, forward, friends, like, official and total, and all of them must match for
     * true. A null argument, null held data or a null msgCount yields false through the catch.
     */
    public boolean msgCountEntityCompareTo(DataEntity.MsgCountEntity newMsgCountData) {
        try {
            if (data.getMsgCount().getComment() == newMsgCountData.getComment()
                    && data.getMsgCount().getForward() == newMsgCountData.getForward()
                    && data.getMsgCount().getFriends() == newMsgCountData.getFriends()
                    && data.getMsgCount().getLike() == newMsgCountData.getLike()
                    && data.getMsgCount().getFriends() == newMsgCountData.getFriends()
                    && data.getMsgCount().getOfficial() == newMsgCountData.getOfficial()
                    && data.getMsgCount().getTotal() == newMsgCountData.getTotal()) {
                return true;
            }
        } catch (Exception e) {
            // Do nothing
        }

        return false;

    }
}
