/*
 * Turns IM messages into byte arrays with ParcelableUtil and rebuilds them from the content bytes
 * stored in an ImMsg record, using AVIMTypedMessage.CREATOR.
 */
package im.im.data.db.greendao.utils;

import cc.raltanix.app.greendao.im.ImMsg;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import im.utils.ParcelableUtil;

/**
 * Converts messages to bytes and back
 *
 */
public class MarshallUtils {

    public static byte[] marshall(AVIMTypedMessage msg) {
        byte[] bytes = ParcelableUtil.marshall(msg);
        // A null result from ParcelableUtil becomes a NullPointerException, so callers of marshall
        // get non-null bytes or an exception.
        if (null == bytes) {
            throw new NullPointerException("msg bytes is null");
        }

        return bytes;
    }

    public static AVIMTypedMessage unmarshall(ImMsg msgRecord) {
        if (null == msgRecord) {
            throw new NullPointerException("msg is null,can't unmarshall");
        }

        byte[] bytes = msgRecord.getContent();
        // A record with no stored content yields null rather than an exception, so callers must
        // check the result.
        if (null != bytes) {
            return ParcelableUtil.unmarshall(bytes, AVIMTypedMessage.CREATOR);
        }
        else {
            return null;
        }
    }
}
