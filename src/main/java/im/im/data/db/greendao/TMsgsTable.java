/*
 * Stores chat messages in a greenDAO table and reads them back. Each AVIMTypedMessage is
 * serialized into an ImMsg row through MarshallUtils and rebuilt into ImMsgBean lists, newest
 * first. Every database access fetches the ImMsgDao from the DbManager singleton anew. Most
 * failures are caught and printed, so callers see them only as null, -1 or an unchanged row.
 * Inserts and message updates also pass the message timestamp to TRoomsTable as the room's update
 * time, and the load methods keep only rows whose Status is 0.
 */
package im.im.data.db.greendao;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.greendao.im.ImMsg;
import cc.raltanix.app.greendao.im.ImMsgDao;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import im.im.data.bean.ImMsgBean;
import im.im.data.db.greendao.utils.MarshallUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TMsgsTable {

  /**
   * A failed query yields null instead of an exception, so every caller checks for null before
   * using the list.
   */
  public static List<ImMsg> runQuery(QueryBuilder<ImMsg> qb) {
    List<ImMsg> result = null;
    try {
      result = qb.list();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * The timestamp is stored as its decimal string, so 1500 becomes "1500". New rows start with
   * seen and read both 0.
   */
  private static ImMsg toImMsg(AVIMTypedMessage msg) {
    ImMsg dbMsg = new ImMsg();
    dbMsg.setMessageId(msg.getMessageId());
    dbMsg.setConversationId(msg.getConversationId());
    dbMsg.setTimestamp("" + msg.getTimestamp());
    dbMsg.setContent(MarshallUtils.marshall(msg));
    dbMsg.setSeen(0);
    dbMsg.setRead(0);
    dbMsg.setMessageType(msg.getMessageType());
    return dbMsg;
  }

  /**
   * Null or empty input gives null rather than an empty list. A row that fails to unmarshall is
   * skipped, so the result can be shorter than the input. The bean's sending flag is true only
   * when the row's seen value is 1.
   */
  private static List<ImMsgBean> toMsgBeans(List<ImMsg> result) {
    List<ImMsgBean> beans = null;
    if (null != result && result.size() > 0) {
      beans = new ArrayList<>();
      for (ImMsg msg : result) {
        try {
          AVIMTypedMessage record = MarshallUtils.unmarshall(msg);
          int seen = msg.getSeen();
          ImMsgBean bean = new ImMsgBean(record);
          bean.setSending(seen == 1);
          beans.add(bean);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return beans;
  }

  /**
   * Returns -1 for a null message, for a message id already stored, or when the insert throws.
   * Otherwise it returns the row id from insertOrReplace.
   */
  public static long insertMessage(AVIMTypedMessage message) {
    long result = -1;
    if (null != message) {
      ImMsg oldRecord = findByMessageId(message.getMessageId());
      if (oldRecord == null) {
        ImMsg record = toImMsg(message);
        try {
          result = DbManager.getInstance(MatchBoxActivityManager.getContext())
              .getDaoSession().getImMsgDao().insertOrReplace(record);
          // This runs only after the insert returns, so a failed insert leaves the room time
          // alone.
          TRoomsTable.setRoomUpdateTime(message.getConversationId(),
              "" + message.getTimestamp());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  /**
   * Unlike insertMessage, this does no duplicate check by message id, and null entries are
   * skipped.
   */
  public static void insertMessages(List<AVIMTypedMessage> messages) {
    if (null != messages && messages.size() != 0) {
      List<ImMsg> records = new ArrayList<>();
      HashMap<String, String> seenConvIds = new HashMap<String, String>();
      for (AVIMTypedMessage msg : messages) {
        if (null != msg) {
          records.add(toImMsg(msg));
          // The map makes the room update-time write run once per conversation, taking the
          // timestamp of that conversation's first message in list order.
          if (!seenConvIds.containsKey(msg.getConversationId())) {
            seenConvIds.put(msg.getConversationId(), msg.getConversationId());
            TRoomsTable.setRoomUpdateTime(msg.getConversationId(),
                "" + msg.getTimestamp());
          }
        }
      }
      // Room times were already written above, so they change even if this batch insert fails.
      try {
        DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession()
            .getImMsgDao().insertInTx(records);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A limit of 0 means no limit.
   */
  public static List<ImMsgBean> loadNewerMessages(String conversationId, String excludedMessageId,
      long timestamp) {
    return loadNewerMessages(conversationId, excludedMessageId, timestamp, 0);
  }

  /**
   * Rows come back newest first, so the limit keeps the newest ones. For rows at 10, 20 and 30
   * with timestamp 5 and limit 2, the result is 30 then 20.
   */
  public static List<ImMsgBean> loadNewerMessages(String conversationId,
      String excludedMessageId, long timestamp, int limit) {
    List<ImMsgBean> result = null;
    // An empty conversation id returns null without touching the database.
    if (!TextUtils.isEmpty(conversationId)) {
      ImMsgDao imMsgDao = null;
      try {
        imMsgDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession()
            .getImMsgDao();
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (null != imMsgDao) {
        QueryBuilder<ImMsg> qb = imMsgDao.queryBuilder();
        // With no id to exclude, only rows strictly after the timestamp count.
        if (TextUtils.isEmpty(excludedMessageId)) {
          qb.where(qb.and(
              ImMsgDao.Properties.ConversationId.eq(conversationId),
              ImMsgDao.Properties.Timestamp.gt(timestamp),
              ImMsgDao.Properties.Status.eq(0)));
        } else {
          qb.where(qb.and(
              ImMsgDao.Properties.ConversationId.eq(conversationId),
              ImMsgDao.Properties.MessageId.notEq(excludedMessageId),
              // At or after the time: messages sent in the same millisecond as the given one
              // (whose id is left out) are new too.
              ImMsgDao.Properties.Timestamp.ge(timestamp),
              ImMsgDao.Properties.Status.eq(0)));
        }
        qb.orderDesc(new Property[] { ImMsgDao.Properties.Timestamp });
        if (limit > 0) {
          qb.limit(limit);
        }
        List<ImMsg> data = runQuery(qb);
        result = toMsgBeans(data);
      }
    }
    return result;
  }

  /**
   * Rows strictly before the timestamp, newest first, so the limit keeps those nearest the
   * timestamp. For rows at 10, 20 and 30 with timestamp 25 and limit 2, the result is 20 then 10.
   */
  public static List<ImMsgBean> loadOlderMessages(String conversationId, long timestamp, int limit) {
    List<ImMsgBean> result = null;
    if (!TextUtils.isEmpty(conversationId)) {
      ImMsgDao imMsgDao = null;
      try {
        imMsgDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession()
            .getImMsgDao();
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (null != imMsgDao) {
        QueryBuilder<ImMsg> qb = imMsgDao.queryBuilder();
        qb.where(qb.and(
            ImMsgDao.Properties.ConversationId.eq(conversationId),
            ImMsgDao.Properties.Timestamp.lt(timestamp),
            ImMsgDao.Properties.Status.eq(0)));
        qb.orderDesc(new Property[] { ImMsgDao.Properties.Timestamp });
        if (limit > 0) {
          qb.limit(limit);
        }
        List<ImMsg> data = runQuery(qb);
        result = toMsgBeans(data);
      }
    }
    return result;
  }

  /**
   * Fetches every matching row in descending time and takes the first. It returns null when there
   * are none or the query fails. Unlike toMsgBeans, an exception from unmarshall here reaches the
   * caller.
   */
  public static AVIMTypedMessage loadLatestMessage(
      String conversationId) {
    AVIMTypedMessage result = null;
    ImMsgDao imMsgDao = null;
    try {
      imMsgDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession().getImMsgDao();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (null != imMsgDao) {
      QueryBuilder<ImMsg> qb = imMsgDao.queryBuilder();
      qb.where(qb.and(ImMsgDao.Properties.ConversationId.eq(conversationId),
          ImMsgDao.Properties.Status.eq(0)));
      qb.orderDesc(new Property[] { ImMsgDao.Properties.Timestamp });
      List<ImMsg> data = runQuery(qb);
      if (null != data && data.size() > 0) {
        result = MarshallUtils.unmarshall(data.get(0));
      }
    }
    return result;
  }

  /**
   * Has no Status filter, so rows of every status are returned. It returns null rather than an
   * empty list.
   */
  private static List<ImMsg> queryByConversation(String conversationId) {
    List<ImMsg> result = null;
    ImMsgDao imMsgDao = null;
    try {
      imMsgDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession().getImMsgDao();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (null != imMsgDao) {
      QueryBuilder<ImMsg> qb = imMsgDao.queryBuilder();
      qb.where(ImMsgDao.Properties.ConversationId.eq(conversationId));
      List<ImMsg> data = runQuery(qb);
      if (null != data && data.size() > 0) {
        result = data;
      }
    }
    return result;
  }

  /**
   * Has no Status filter or ordering. When several rows share the id, it takes whichever the query
   * lists first.
   */
  private static ImMsg findByMessageId(String messageId) {
    ImMsg result = null;
    ImMsgDao imMsgDao = null;
    try {
      imMsgDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession().getImMsgDao();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (null != imMsgDao) {
      QueryBuilder<ImMsg> qb = imMsgDao.queryBuilder();
      qb.where(ImMsgDao.Properties.MessageId.eq(messageId));
      List<ImMsg> data = runQuery(qb);
      if (null != data && data.size() > 0) {
        result = data.get(0);
      }
    }

    return result;
  }

  /**
   * The delete runs directly in SQL without detaching entities, so ImMsg objects already loaded
   * through the session are left in memory.
   */
  public static void deleteByConversation(String conversationId) {
    try {
      DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession().getImMsgDao().queryBuilder()
          .where(ImMsgDao.Properties.ConversationId.eq(conversationId)).buildDelete().executeDeleteWithoutDetachingEntities();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike markAsSeen, this does no emptiness check on the id first. A missing row is silently
   * ignored.
   */
  public static void markAsRead(String messageId) {
    ImMsg record = findByMessageId(messageId);
    if (null != record) {
      record.setRead(1);
      try {
        DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession().getImMsgDao()
            .update(record);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Moves every row of the conversation, whatever its status, to the new id in one transaction.
   * Room times are not touched.
   */
  public static void updateConversationId(
      String currentConversationId, String newConversationId) {
    if (!TextUtils.isEmpty(currentConversationId)
        && !TextUtils.isEmpty(newConversationId)) {
      List<ImMsg> data = queryByConversation(currentConversationId);
      if (null != data && data.size() > 0) {
        for (ImMsg record : data) {
          record.setConversationId(newConversationId);
        }
        try {
          DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession()
              .getImMsgDao().updateInTx(data);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static void markAsSeen(String messageId) {
    if (!TextUtils.isEmpty(messageId)) {
      ImMsg record = findByMessageId(messageId);
      if (null != record) {
        // A seen value of 1 is what toMsgBeans reports as the bean's sending flag.
        record.setSeen(1);
        try {
          DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession()
              .getImMsgDao().update(record);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Looks the row up by the old id, then overwrites its content, timestamp and message id. Seen,
   * read, status and conversation id stay as they were.
   */
  public static void updateMessage(AVIMTypedMessage msg, String oldMessageId) {
    if (null != msg && !TextUtils.isEmpty(oldMessageId)) {
      ImMsg oldRecord = findByMessageId(oldMessageId);
      if (null != oldRecord) {
        ImMsg record = oldRecord;
        record.setContent(MarshallUtils.marshall(msg));
        record.setTimestamp("" + msg.getTimestamp());
        record.setMessageId(msg.getMessageId());
        try {
          DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession().getImMsgDao()
              .update(record);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // This sits outside the try, so the room time is updated even when the row update throws.
        TRoomsTable.setRoomUpdateTime(msg.getConversationId(),
            "" + msg.getTimestamp());
      }
    }
  }

}
