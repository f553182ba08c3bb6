/*
 * Runs a single IM client session for the app. It logs in the current user, opens the client with
 * the user id as the client id, and tracks whether the connection is up. It also turns incoming
 * typed messages into database updates, event-bus posts and notifications. setupWithUser logs in
 * first when there is no user session, then openCurrentUserClient and openClient open the client
 * and hand it to a getAVIMClientCallBack. registerHandlers wires the static MsgHandler, which
 * forwards each received message to the singleton's onMessageReceived.
 */
package im.im.manage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.AppInfoUtils;
import cc.raltanix.app.utils.NotificationUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.callback.AVServerDateCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import im.event.ConnectEvent;
import im.event.MsgEvent;
import im.im.data.bean.RoomBean;
import im.im.data.cache.ConvCache;
import im.im.data.cache.UserCache;
import im.im.data.db.greendao.TMsgsTable;
import im.im.data.db.greendao.TRoomsTable;
import im.im.utils.ChatManagerHelper;
import im.im.utils.ChatManagerImpl;
import im.im.utils.IMTimeUtils;
import im.ui.activity.ChattingActivity;
import im.utils.ConvConfigureUtils;
import im.utils.MatchBoxAVUser;
import im.utils.MsgUtils;
import im.utils.NetAsyncTask;
import im.utils.Utils;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Random;

import login.utils.LoginUtils;

/**
 * 聊天管理类
 */
public class ChatManager extends AVIMClientEventHandler {

    /**
     * Lazily created singleton, read directly by MsgHandler when messages or receipts arrive.
     */
    private static ChatManager instance;
    //聊天对象自身id
    private String selfId;
    //avim client
    private AVIMClient client;

    /**
     * Each registerHandlers call creates a new handler and stores it here before registering it.
     */
    private static ChatManager.MsgHandler msgHandler;
    /**
     * Set true as soon as opening starts and cleared only when an open attempt fails. Together
     * with a non-null client, it lets setupWithUser hand back the existing client instead of
     * opening again.
     */
    private static boolean clientSetUp = false;
    // 辅助类
    private ChatManagerHelper helper;
    /**
     * Written by the open result and by the pause and resume callbacks; isConnected only reads it.
     */
    private boolean connected = false;
    //eventBus enven发射管理
    private EventBus eventBus = EventBus.getDefault();

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * 私有构造函数
     */
    private ChatManager() {
        // helper is always null at this point, so every construction creates a ChatManagerImpl
        // with the application context.
        if (helper == null) {
            helper = new ChatManagerImpl(MatchBoxActivityManager.getContext());
        }
    }

    /**
     * 手动建立leancloud im连接
     *
     * 如果当前用户已经登录了就建立连接并通过回调返回AVIMClient，如果当前没有登录则不做任何处理。
     */
    public void connectIfLoggedIn(getAVIMClientCallBack callBack) {
        //判断当前用户的登录状态
        if (LoginUtils.isLoggedIn()  && !TextUtils.isEmpty(GlobalVariable
                .getInstance().getUserId())) {
            // When the user is not logged in or the stored user id is empty, nothing happens and
            // the callback is never invoked, so a caller waiting on it gets no answer.
            setupWithUser(GlobalVariable.getInstance().getUserId(),callBack);
        }
    }

    /**
     * 判断当前的聊天是否链接上了
     *
     * @return
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 获取selfid
     *
     * @return
     */
    public String getSelfId() {
        return selfId;
    }

    /**
     * 注册handler
     */
    public void registerHandlers() {
        //注册消息处理handler
        msgHandler = new ChatManager.MsgHandler();
        // Typed messages go to MsgHandler; this object receives client connection events and
        // ConversationManager's shared handler receives conversation events.
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class,
                msgHandler);
        AVIMClient.setClientEventHandler(this);
        AVIMMessageManager.setConversationEventHandler(ConversationManager
                .getEventHandler());
    }

    /**
     * 通过用户id建立leancloud连接
     * @param selfId
     */
    public void connect(String selfId) {
        // Same path as setupWithUser, but nobody is told when the client is ready.
        setupWithUser(selfId, null);
    }

    /**
     * leancloud登录，这里使用用户id作为leancloud clientid
     * @param selfId 自己的id
     * @param callback 回调
     */
    public void setupWithUser( String selfId, getAVIMClientCallBack
            callback) {
        // An empty id is ignored entirely: no state changes and the callback is not called.
        if (!TextUtils.isEmpty(selfId)) {
            MBLog.d("setupWithCurrentUser:" + selfId);
            // selfId must be stored before opening, because openClient refuses any client id that
            // differs from it.
            this.selfId = selfId;
            GlobalVariable.getInstance().setUserId(this.selfId);
            //已经初始化过就直接返回imclient，否则初始化
            if (client != null && clientSetUp) {
                // Reuses the client only when one exists and no open attempt has failed since. The
                // callback may therefore get a client whose open is still in progress.
                if (callback != null) {
                    callback.onClient(client);
                }
            } else {
                //判断当前用户是否登录了
                if (AVUser.getCurrentUser() == null) {
                    // Without a user session it logs in with selfId as both username and password.
                    // If login fails, nothing more happens and the callback is never called.
                    com.avos.avoscloud.LogInCallback cb = new com
                            .avos.avoscloud
                            .LogInCallback() {
                        @Override
                        public void done(AVUser avUser, AVException e) {
                            if (e == null && avUser != null) {
                                openCurrentUserClient(callback);
                            }
                        }
                    };
                    //用selfId作为用户名和密码进行登录
                    MatchBoxAVUser.logInInBackground(selfId, selfId, cb);
                }
                else {
                    // A user session already exists, so opening goes ahead directly.
                    openCurrentUserClient(callback);
                }
            }
        }
    }

    /**
     * 建立leancloud连接
     * @param callback
     */
    private void openCurrentUserClient(getAVIMClientCallBack callback) {
        // Marked before the open finishes, so a second setupWithUser during opening gets the same
        // client instead of starting another open; openClient clears it again on failure.
        clientSetUp = true;
        UserCache.cacheUser(AVUser.getCurrentUser());
        openClient(this.selfId, callback);
    }

    /**
     *
     * @param clientId leancloud AVIMClientID
     * @param callback
     */
    private void openClient( String clientId, getAVIMClientCallBack callback) {
        MBLog.d("openClientWithSelfId:" + clientId);
        // A null id, or one that differs from selfId, is only reported to the crash reporter. No
        // client is opened and the callback is not called in either case.
        if (clientId == null) {
            MBLog.d("IllegalStateException:please call " +
                    "setupDatabaseWithSelfId() first");
            CrashReport
                    .postCatchedException(new IllegalStateException("please " +
                            "call setupDatabaseWithSelfId() first"));
        } else if (!clientId.equals(this.selfId)) {
            MBLog.d("IllegalStateException:setupDatabaseWithSelfId and " +
                    "openClient's selfId should be equal");
            CrashReport.postCatchedException(new IllegalStateException
                    ("setupDatabaseWithSelfId and openClient's selfId should" +
                            " be equal"));
        } else {
            // Client instances are looked up by client id, and the field is assigned before open
            // completes.
            client = AVIMClient.getInstance(clientId);
            client.open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    // The callback runs before the error check, so it receives the client even
                    // when opening failed; callers cannot assume a live connection.
                    if (callback != null) {
                        callback.onClient(client);
                    }
                    if (e != null) {
                        //如果链接出错就发送链接状态，并且链接状态是未连接
                        clientSetUp = false;
                        // Clearing clientSetUp makes the next setupWithUser try to open again
                        // instead of reusing the failed client.
                        connected = false;
                        sendNetStatus(connected);
                        MBLog.d("im连接失败" + "  selfId:" + clientId + "   e:" + e
                                .toString());
                    } else {
                        //如果链接成功，发送联网状态
                        connected = true;
                        sendNetStatus(connected);
                        MBLog.d("im连接成功" + "  selfId:" + clientId + "   " +
                                "ClientId:" + avimClient
                                .getClientId());
                    }
                    //同步服务器时间
                    AVOSCloud.getServerDateInBackground(new AVServerDateCallback() {
                        @Override
                        public void done(Date date, AVException e) {
                            if (date != null) {
                                // Runs after every open attempt, whether it succeeded or failed.
                                // It pairs the server timestamp with SystemClock.elapsedRealtime,
                                // a clock that does not jump when the device wall clock changes.
                                IMTimeUtils.updateTime(date.getTime(), SystemClock.elapsedRealtime());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 关闭客户端
     * @param callback
     */
    public void closeClient( final AVIMClientCallback callback) {
        // Without a client, only selfId is cleared and the callback is not called.
        if (client != null) {
            client.close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (callback != null) {
                        callback.done(avimClient, e);
                    }
                }
            });
            // The field is cleared right away, before close completes, so the close callback must
            // use its avimClient argument. With client null, the next setupWithUser opens a new
            // client even though clientSetUp may still be true.
            client = null;
        }
        this.selfId = null;
    }

    /**
     * 链接暂停
     * @param avimClient 当前的链接对象
     */
    @Override
    public void onConnectionPaused(AVIMClient avimClient) {
        MBLog.d("leancloud connect paused");
        // A paused connection counts as disconnected until onConnectionResume fires.
        connected = false;
        sendNetStatus(connected);
    }

    /**
     * 链接重新连接上
     * @param avimClient
     */
    @Override
    public void onConnectionResume(AVIMClient avimClient) {
        MBLog.d("leancloud connect resume");
        // Resuming marks the session connected again without reopening the client.
        connected = true;
        sendNetStatus(connected);
    }

    /**
     * 客户端离线
     * @param aVIMClient
     * @param i
     */
    @Override
    public void onClientOffline(AVIMClient aVIMClient, int i) {
    }

    /**
     *  消息发送以eventbus的方式发送
     * @param isConnected 当前的联网状态
     */
    private void sendNetStatus(boolean isConnected) {
        MBLog.d("sendImNetStatus:" + isConnected);


        ConnectEvent connectEvent = new ConnectEvent();
        connectEvent.setStatus(1);
        // Posted on the default EventBus, so every ConnectEvent subscriber receives it.
        eventBus.post(connectEvent);
    }

    /**
     * 判断msgid是否为空，为空就抛出异常
     * @param typedMessage
     * @param avimConversation
     */
    private void validateMessage(AVIMTypedMessage typedMessage,
                                 AVIMConversation avimConversation) {
        // Only the message id is checked. The unchecked NullPointerException goes back to whoever
        // called the receipt handler.
        if (typedMessage.getMessageId() == null) {
            throw new NullPointerException("message id is null");
        }
    }

    /**
     * 消息接收
     * @param message 消息实体
     * @param conversation 消息实体对应的会话
     */
    private void onMessageReceived(AVIMTypedMessage message,
                                   AVIMConversation conversation) {
        // Handles one incoming message. It drops messages without an id and ignores the rest
        // unless the user is logged in and the conversation passes isValidConversation. Accepted
        // messages update the room and message tables, post a MsgEvent, then alert the user in a
        // way that depends on foreground state and the room's blacklist and do-not-disturb flags.
        Log.i("clog_leancloud_im","onMessage receive message=" + message
                .getContent() + "  conversationId:" + conversation
                .getConversationId());
        //当消息的id为空的时候直接跑出一个不合法数据的异常。
        if (message.getMessageId() == null) {
            // The message is reported and dropped; nothing is stored or posted.
            CrashReport.postCatchedException(new NullPointerException("message " +
                    "id is null"));
        }
        //当登录了并且会话合法才进行一系列的操作
        else if (LoginUtils.isLoggedIn() && ConversationManager
                .isValidConversation(conversation)) {
            // Caches the conversation only if no entry for it exists yet.
            ConvCache.cacheConversationIfAbsent(conversation);
            //插入或者更新数据库数据
            TRoomsTable.createRoom(message.getFrom(), conversation.getName(),
                    null,message.getConversationId());

            // After creating the room from the sender, name and conversation id, it copies the
            // current conversation fields into the room and then raises the room's unread count.
            TRoomsTable.updateRoomFromConversation(conversation);
            TRoomsTable.incrementRoomUnread(message.getConversationId());
            //插入消息体
            TMsgsTable.insertMessage(message);
            // A message in a conversation that is not followed also raises the system unread
            // count.
            if (!ConvConfigureUtils.isFollowed(conversation)) {
                TRoomsTable.increaseSystemUnread(true);
            }
            //发送event实体
            MsgEvent msgEvent = new MsgEvent(message);
            // Posted after the database write calls above, so subscribers run after the message
            // was handed to TMsgsTable.
            eventBus.post(msgEvent);
            // Looked up after createRoom. A null room means neither the in-app sound nor the
            // status-bar notification is produced.
            final RoomBean room = TRoomsTable.getRoomBeanByChatId(message
                    .getConversationId());
            // Foreground state is read once here and reused later in onFinished.
            final boolean isAppInForeground = AppInfoUtils
                    .isAppInForeground(MatchBoxActivityManager.getContext());
            // 聊天在前台状态提示音
            if (room != null && isAppInForeground && !room.getBlacklisted() && !room
                    .getDisturb()) {
                // In the foreground, only NotificationUtil's alert is used; no status-bar
                // notification is built.
                NotificationUtil.notifyUser(MatchBoxActivityManager.getContext());
            }

            // send notification if not in foreground
            new NetAsyncTask(MatchBoxActivityManager.getContext(), false) {
                @Override
                protected void doWork() throws Exception {
                    // Loads the sender into UserCache before onFinished runs, so showNotification
                    // can read the sender's display name and user_id.
                    UserCache.loadUser(message.getFrom());
                }

                @Override
                protected void onFinished(Exception e) {
                    // 聊天在后台状态通知
                    if (room != null && !isAppInForeground && !room
                            .getBlacklisted() && !room.getDisturb()) {
                        // The exception e is not checked, so the notification is still shown when
                        // loading the sender failed, only with an empty title.
                        showNotification(MatchBoxActivityManager.getContext(),
                                conversation, message);
                    }
                }
            }.execute();
        }
    }

    private void showNotification(Context context,
                                  AVIMConversation conversation,
                                  AVIMTypedMessage message) {
        //清楚角标
        resetBadge();
        Intent intent = null;
        // May be null if the sender was not loaded into the cache.
        AVUser user = UserCache.getUser(message.getFrom());
        //正在和发送者聊天则打开聊天界面，否则打开主页面
        if (!TextUtils.isEmpty(ChattingActivity.currentOtherId) && user != null
                && ChattingActivity.currentOtherId
                .equals(user.get("user_id").toString())) {
            // Tapping opens this chat only when ChattingActivity's currentOtherId equals the
            // sender's user_id. Otherwise it opens the main activity on page 2 with clear-top and
            // new-task flags.
            intent = new Intent(context, ChattingActivity.class);
            intent.putExtra("convid", conversation.getConversationId());
            intent.putExtra("other_user_or_groupid", message.getFrom());
            intent.putExtra("isnotify", true);
            intent.putExtra("isfollow", ConvConfigureUtils.isFollowed
                    (conversation));
        }
        else {
            intent = new Intent(context, CommunityMainActivity.class);
            intent.putExtra("EXTRA_PAGE", 2);
            intent.setFlags(Intent
                    .FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Stays empty when the sender is not cached or has no displayName, and in that case no
        // convname extra is added.
        String title = "";
        if (user != null && user.get("displayName") != null) {
            title = user.get("displayName").toString();
            intent.putExtra("convname",title );
        }

        String tickText = "";
        // 消息数
        int msgs = TRoomsTable.getFollowedUnreadCount();
        if (SharePreferenceUtil.getNotificationShowContent(context)) {
            // With content shown and a displayName plus 3 unread, the title is chat_notify_title
            // formatted with that name and 3; with 1 unread, the name is used alone.
            if (msgs > 1) {
                title = String.format(context.getString(R.string.chat_notify_title), title, msgs);
            } else {
                title = title.toString();
            }
            tickText = MsgUtils.getMessagePreview(message).toString();
        }
        else {
            title = context.getString(R.string.chat_notify_nodetailcontent_defaultname);
            // The count shown is at least 1, so 0 unread still reads as 1 message.
            tickText = String.format(context.getString(R.string.chat_notify_nodetailcontent), (msgs>0?msgs:1));
        }
        // A random request code makes a match with an earlier PendingIntent unlikely, so this
        // intent's extras are the ones delivered.
        PendingIntent contentIntent = PendingIntent.getActivity
                (context, new Random().nextInt(), intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder
                (context);
        // The timestamp comes from IMTimeUtils.getServerTime, not the device clock.
        builder.setContentIntent(contentIntent).setSmallIcon(context
                .getApplicationInfo().icon)
                .setWhen(IMTimeUtils.getServerTime())
                .setTicker(title+"\n"+tickText).setContentTitle(title)
                .setContentText(tickText).setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context
                        .NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        //是否刚好通知
        boolean recentlyNotified = isRecentlyNotified();
        // 短时间内多次通知时不再震动和响铃
        if (!recentlyNotified && SharePreferenceUtil
                .getNotificationVibration(context)) {
            // Starts at once, vibrates 200 ms, pauses 100 ms, then vibrates 100 ms.
            notification.vibrate = new long[]{0, 200, 100, 100};
        }
        if (!recentlyNotified) {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService
                            (Context.AUDIO_SERVICE);
            // Sound needs both the normal ringer mode and the sound setting; silent or vibrate
            // mode never plays it.
            if (audioManager.getRingerMode() == AudioManager
                    .RINGER_MODE_NORMAL) {
                if (SharePreferenceUtil.getNotificationSound
                        (context)) {
                    notification.sound = RingtoneManager.getDefaultUri
                            (RingtoneManager.TYPE_NOTIFICATION);
                }
            }
        }
        if (SharePreferenceUtil.getNotificationLed(context)) {
            // Green LED blinking 300 ms on and 1000 ms off. FLAG_SHOW_LIGHTS must be set for these
            // values to take effect.
            notification.ledARGB = Color.GREEN;
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        // notification count on the icon
        setBadgeCount(notification,
                SharePreferenceUtil.getNotificationShowWindowIcon(context) ? msgs : 0);
        // Fixed id 1, so each new notification replaces the previous one, and resetBadge cancels
        // that same id.
        notificationManager.notify(1, notification);
        // 记录本次通知时间
        lastNotifyTime = System.currentTimeMillis();
    }

    /**
     * Static, so it is shared across instances. It stays 0 until the first notification, so the
     * first check is never treated as recent.
     */
    static long lastNotifyTime = 0;
    public boolean isRecentlyNotified() {
        long now = System.currentTimeMillis();
        Log.i("lastNotifylastNotify","current:"+now+"   lastNotify:"+
                lastNotifyTime);
        // A notification 150 ms after the last one gets no vibration or sound, because 150 < 200;
        // one at exactly 200 ms gets both.
        return now - lastNotifyTime < 200;
    }
    public void resetBadge() {
        // Cancels notification id 1, the one showNotification always uses, which also removes its
        // icon count.
        Utils.cancelNotification(MatchBoxActivityManager.getContext(),
                1);
    }


    /**
     * Uses reflection to read a field named extraNotification on the Notification and call
     * setMessageCount(int) on it. If the field or method does not exist, the exception is printed
     * and the notification goes out without a count. showNotification passes 0 when the
     * show-window-icon setting is off.
     */
    private void setBadgeCount(Notification notification, int count) {
        try {
            Object object = notification.getClass().getDeclaredField
                    ("extraNotification").get
                    (notification);
            Method method = object.getClass().getDeclaredMethod
                    ("setMessageCount",
                            Integer.TYPE);
            method.invoke(object, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息接收handler
     */
    private static class MsgHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {
        @Override
        public void onMessage(AVIMTypedMessage message, AVIMConversation
                conversation, AVIMClient client) {
            // Reads the static instance directly, so the singleton must exist before messages
            // arrive; registerHandlers being an instance method ensures that.
            ChatManager.instance.
                    onMessageReceived(message, conversation);
        }

        @Override
        public void onMessageReceipt(AVIMTypedMessage message,
                                     AVIMConversation conversation,
                                     AVIMClient client) {

            // A receipt only gets the id check; nothing is stored or posted.
            ChatManager.instance.validateMessage(message, conversation);
        }
    }

    /**
     * 获取AVIMClient的回调类
     */
    public interface getAVIMClientCallBack{
        /**
         * Called with the client after an open attempt, or at once when a client is already set
         * up. It is not called when setup never reaches openClient.
         */
        void onClient(AVIMClient client);
    }
}
