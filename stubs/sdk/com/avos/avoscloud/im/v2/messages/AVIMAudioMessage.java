// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMAudioMessage: a file message (type -3) whose file is a recording; its metadata holds the
// duration in seconds as the media framework reads it from the file (0 when it cannot).
package com.avos.avoscloud.im.v2.messages;

import android.media.MediaMetadataRetriever;

import com.avos.avoscloud.im.v2.AVIMMessageType;

import java.io.IOException;

@AVIMMessageType(type = -3)
public class AVIMAudioMessage extends AVIMFileMessage {

    public AVIMAudioMessage() {
    }

    public AVIMAudioMessage(String localPath) throws IOException {
        super(localPath);
        Object duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getLocalFilePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis != null) {
                duration = Long.parseLong(millis) / 1000.0;
            }
        } catch (RuntimeException e) {
            // not a file the media framework can read: the duration stays 0 (unknown)
        } finally {
            retriever.release();
        }
        getFileMetaData().put("duration", duration);
    }
}
