// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMConversationCreatedCallback: told on the main thread the conversation made, or the error.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCreatedCallback {

    public abstract void done(AVIMConversation conversation, AVIMException e);
}
