// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMMessage: one message of a conversation: its content, conversation, sender, id, time,
// status and direction (in: received by this client, out: sent by it).
package com.avos.avoscloud.im.v2;

public class AVIMMessage {

    public enum AVIMMessageStatus {
        AVIMMessageStatusNone,
        AVIMMessageStatusSending,
        AVIMMessageStatusSent,
        AVIMMessageStatusReceipt,
        AVIMMessageStatusFailed
    }

    public enum AVIMMessageIOType {
        AVIMMessageIOTypeIn,
        AVIMMessageIOTypeOut
    }

    protected String content;
    protected String conversationId;
    protected String from;
    protected String messageId;
    protected long timestamp;
    protected AVIMMessageStatus status = AVIMMessageStatus.AVIMMessageStatusNone;
    protected AVIMMessageIOType ioType = AVIMMessageIOType.AVIMMessageIOTypeOut;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public AVIMMessageStatus getMessageStatus() {
        return status;
    }

    public void setMessageStatus(AVIMMessageStatus status) {
        this.status = status;
    }

    public AVIMMessageIOType getMessageIOType() {
        return ioType;
    }
}
