// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the real SDK.
// MiPushMessage: a push message: its title, content and the id of the notification showing it.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String title;
    private String content;
    private int notifyId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }
}
