/*
 * Wraps one typed IM message with its chat-screen state: status, sending, read, upload progress
 * and selection. The default constructor starts status at -1 with read and selected false, and the
 * message constructor chains to it before storing the message.
 */
package im.im.data.bean;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class ImMsgBean {
    private int status;
    private boolean sending;
    private boolean read;
    private int progress;
    private AVIMTypedMessage message;
    private boolean selected;

    public ImMsgBean() {
        status = -1;
        read = false;
        selected = false;
    }

    public ImMsgBean(AVIMTypedMessage message) {
        this();
        // Fails fast with IllegalStateException instead of wrapping null, so getMessage is
        // non-null for beans built from a message.
        if (message == null) {
            throw new IllegalStateException("AVIMTypedMessage is null");
        }
        setMessage(message);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public AVIMTypedMessage getMessage() {
        return message;
    }

    public void setMessage(AVIMTypedMessage message) {
        this.message = message;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Builds a bean for an outgoing message with selected and sending both true; status stays -1
     * from the default constructor.
     */
    public static ImMsgBean ofMessage(AVIMTypedMessage msg) {
        ImMsgBean message = new ImMsgBean(msg);
        message.setSelected(true);
        message.setSending(true);
        return message;
    }



}
