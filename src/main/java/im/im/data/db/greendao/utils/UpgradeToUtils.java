/*
 * Fills in the stored message type of each message record by decoding the record's serialized
 * content, on a background thread. startUpgrade only starts that thread. upgradeMessageTypes gets
 * the message DAO, reads the records through TMsgsTable.runQuery, sets each record's type from the
 * decoded message, and writes the whole list back in one transaction.
 */
package im.im.data.db.greendao.utils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.greendao.im.ImMsg;
import cc.raltanix.app.greendao.im.ImMsgDao;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import im.im.data.db.greendao.DbManager;
import im.im.data.db.greendao.TMsgsTable;

import java.util.List;

/**
 * 用于指定数据库的升级操作
 */
public class UpgradeToUtils {
    /**
     * 开始数据库升级
     */
    public static void startUpgrade() {
        final Thread thread = new Thread(() -> {
            upgradeMessageTypes();
        });
        thread.start();
    }

    /**
     *升级Message类型
     */
    static void upgradeMessageTypes() {
        ImMsgDao msgDao = null;
        try {
            msgDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).getDaoSession().getImMsgDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null DAO means getting the session threw; the upgrade then stops without changing
        // anything.
        if (msgDao == null) {
            //数据库出错了
            return;
        }
        final List<ImMsg> records = TMsgsTable.runQuery(msgDao.queryBuilder());
        if (records != null) {
            for (ImMsg record : records) {
                // Exceptions are caught per record, so one record that cannot be decoded keeps its
                // old type and the loop goes on with the rest.
                try {
                    if (record != null) {
                        AVIMTypedMessage msg = MarshallUtils.unmarshall(record);
                        if (msg != null) {
                            record.setMessageType(Integer.valueOf(msg.getMessageType()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every record in the list is written back in one transaction, changed or not.
            msgDao.insertOrReplaceInTx(records);
        }
    }
}
