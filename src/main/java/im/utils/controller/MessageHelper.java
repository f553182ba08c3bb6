package im.utils.controller;

import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;

import im.utils.PathUtils;

import java.io.File;

/**
 * Where the files of chat messages are kept on the device.
 */
public class MessageHelper {

    /** The local file of a message's attachment, named after the message id. */
    public static String getFilePath(AVIMTypedMessage message) {
        return PathUtils.getFilePath(message.getMessageId());
    }

    /**
     * The file to play for an audio message: the file it was sent from when it is still there,
     * else the downloaded copy.
     */
    public static String getAudioPath(AVIMTypedMessage message) {
        if (message instanceof AVIMFileMessage) {
            String localPath = ((AVIMFileMessage) message).getLocalFilePath();
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                return localPath;
            }
        }
        return getFilePath(message);
    }
}
