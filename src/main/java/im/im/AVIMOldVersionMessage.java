/*
 * Binds message type -1 to a text-message subclass with no extra fields.
 */
package im.im;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

@AVIMMessageType(type = -1)
public class AVIMOldVersionMessage extends AVIMTextMessage {
}
