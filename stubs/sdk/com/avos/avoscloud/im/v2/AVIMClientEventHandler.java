// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMClientEventHandler: told of a client's connection events. The stand-in's service runs in
// this process, so an open client never loses its connection and none of these is ever called.
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {

    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onConnectionResume(AVIMClient client);

    public abstract void onClientOffline(AVIMClient client, int code);
}
