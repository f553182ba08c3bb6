// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMConversationEventHandler: told on the main thread of membership changes seen by a client.
// In the stand-in the only such change is a new conversation: each of its members with an open
// client is told it was invited (onInvited, by the conversation's creator).
package com.avos.avoscloud.im.v2;

import java.util.List;

public abstract class AVIMConversationEventHandler {

    public abstract void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String kickedBy);

    public abstract void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String invitedBy);

    public abstract void onKicked(AVIMClient client, AVIMConversation conversation, String kickedBy);

    public abstract void onInvited(AVIMClient client, AVIMConversation conversation, String operator);
}
