/*
 * Status checks and local-file bookkeeping for AVIM messages. setLocalFileAttr records a file
 * message's local path in its attrs under LOCAL_FILE_ATTR, and getLocalFileAttr reads it back.
 * cloneWithLocalFile uses that recorded path to rebuild an audio or image message from the local
 * file, so the path must be recorded first for cloning to have any effect.
 */
package im.utils;

import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;

import im.im.utils.IMTimeUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IMUtils {

    /**
     * Public and not final, so reassigning it changes the key used by all three attr methods at
     * once.
     */
    public static String LOCAL_FILE_ATTR = "IM_ATTRS_LOCALFILE";

    /**
     * 判断音频消息是否为收到的消息或已发送成功
     */
    public static boolean isAudioMessageDelivered(AVIMAudioMessage message) {
        // Null yields false. Incoming messages count as delivered whatever their status, while
        // outgoing ones count only when Sent or Receipt, so messages still sending or failed give
        // false.
        boolean delivered = false;
        if (message != null) {
            if (message.getMessageIOType() == AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeIn) {
                delivered = true;
            } else {
                if (message.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent
                        || message.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusReceipt) {
                    delivered = true;
                }
            }
        }
        return delivered;
    }

    /**
     * 设置本地文件地址给message的attr参数, 私有参数
     * @param message
     */
    public static void setLocalFileAttr(AVIMTypedMessage message){
        // Does nothing for null, for non-file messages or for an empty local path. Otherwise an
        // existing attrs map gains the key, or a new map is created, and the result is set back on
        // the message.
        if(message!=null && message instanceof AVIMFileMessage && !TextUtils.isEmpty(((AVIMFileMessage)message).getLocalFilePath())){
            Map<String, Object> attr = ((AVIMFileMessage)message).getAttrs();
            if(attr==null){
                attr = new HashMap<>();
            }
            attr.put(LOCAL_FILE_ATTR,((AVIMFileMessage)message).getLocalFilePath());
            ((AVIMFileMessage)message).setAttrs(attr);
        }
    }

    /**
     * 用本地文件新建一条同内容的消息
     */
    public static AVIMTypedMessage cloneWithLocalFile(AVIMTypedMessage message){
        // The input is returned unchanged when no path was recorded or the message is not a file
        // message.
        String path = getLocalFileAttr(message);
        AVIMTypedMessage msg = message;
        if(!TextUtils.isEmpty(path) && message instanceof AVIMFileMessage) {
            msg = null;
            if (message instanceof AVIMAudioMessage) {
                try {
                    msg = new AVIMAudioMessage(path);
                    ((AVIMAudioMessage) msg).setAttrs(((AVIMAudioMessage) message).getAttrs());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (message instanceof AVIMImageMessage) {
                try {
                    msg = new AVIMImageMessage(path);
                    ((AVIMImageMessage) msg).setAttrs(((AVIMImageMessage) message).getAttrs());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // msg stays null when building from the path throws IOException, or when the file
            // message is neither audio nor image; the original message is returned then.
            if (msg == null) {
                return message;
            }

            // Conversation, message id and sender are carried over, but the timestamp becomes the
            // current server time rather than the original one.
            msg.setConversationId(message.getConversationId());
            msg.setMessageId(message.getMessageId());
            msg.setTimestamp(IMTimeUtils.getServerTime());
            msg.setFrom(message.getFrom());
        }
        return msg;
    }

    /**
     * 取出本地文件地址
     * @param message
     * @return
     */
    public static String getLocalFileAttr(AVIMTypedMessage message){
        // Returns null for null or non-file messages and when the key is absent; a stored value is
        // returned through toString.
        if(message!=null && message instanceof AVIMFileMessage) {
            java.util.Map map = ((AVIMFileMessage) message).getAttrs();
            if(map != null && map.get(LOCAL_FILE_ATTR) != null){
                return map.get(LOCAL_FILE_ATTR).toString();
            }
        }
        return null;
    }

}
