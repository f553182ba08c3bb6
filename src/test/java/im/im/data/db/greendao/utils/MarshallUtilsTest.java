/*
 * Round-trips an IM text message through MarshallUtils. marshall turns the message into the
 * content stored on an ImMsg record. unmarshall rebuilds, from that record, a message of the same
 * class with its text, message id and conversation id.
 */
package im.im.data.db.greendao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.raltanix.app.greendao.im.ImMsg;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MarshallUtilsTest {

    @Test
    public void aStoredMessageReadsBackWithItsTextAndIds() {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText("hello");
        message.setMessageId("m1");
        message.setConversationId("c1");

        ImMsg record = new ImMsg();
        record.setContent(MarshallUtils.marshall(message));
        AVIMTypedMessage read = MarshallUtils.unmarshall(record);

        // The class is checked before the casts below, so a wrong type fails as an assertion
        // rather than a ClassCastException.
        assertTrue(read instanceof AVIMTextMessage);
        assertEquals("hello", ((AVIMTextMessage) read).getText());
        assertEquals("m1", read.getMessageId());
        assertEquals("c1", read.getConversationId());
    }
}
