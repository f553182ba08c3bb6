// Replaces EmoticonBean of the emoticons keyboard 1.x (com.keyboard.bean): one emoticon, its image
// URI (see ImageBase.Scheme) and the text it stands for.
package com.keyboard.bean;

public class EmoticonBean {
    private long eventType;
    private String iconUri;
    private String content;

    public EmoticonBean(long eventType, String iconUri, String content) {
        this.eventType = eventType;
        this.iconUri = iconUri;
        this.content = content;
    }

    public long getEventType() {
        return eventType;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
