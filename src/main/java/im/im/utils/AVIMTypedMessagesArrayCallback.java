/*
 * Receives a batch of typed IM messages, or the exception from fetching them.
 */
package im.im.utils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.List;

public interface AVIMTypedMessagesArrayCallback {
	
	public void onMessages(List<AVIMTypedMessage> messages, AVException e);

}
