/*
 * Runs a one-to-one chat screen: it resolves a conversation from the launching intent, shows
 * locally stored messages in a bottom-anchored list, sends text, emoticon, image and voice
 * messages, and keeps a draft for each conversation. loadFromIntent settles convId (from the
 * intent, a room row, or the other id itself), starts a local refresh, and either takes a cached
 * conversation or calls createConversation. That callback later rewires messageAgent and the room
 * and message tables, sends any pending share and calls fetchMissedMessages. Local loads run as
 * RefreshMsgsTask instances: normal refreshes are serialised through refreshTasks and
 * isRefreshing, pull loads through isPullRefreshing, and both end in onMessagesLoaded. The static
 * instance and currentOtherId, together with ConvCache's current conversation, mark this screen as
 * the open chat until onDestroy clears them.
 */
package im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.greendao.im.Emoticon;
import cc.raltanix.app.models.ChattingAppBean;
import cc.raltanix.app.ui.adapter.ChattingAppsAdapter;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.highlight.HighLightUtil;
import cc.raltanix.app.view.keyboard.MBEmoticonEntity;
import cc.raltanix.app.view.keyboard.MatchBoxEmoticonUtils;
import cc.raltanix.app.view.keyboard.MatchboxEmoticonsKeyBoardBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.tencent.bugly.crashreport.CrashReport;

import im.event.ClearHistoryEvent;
import im.event.ConvChangeEvent;
import im.event.FinishEvent;
import im.event.MsgEvent;
import im.im.AVIMOldVersionMessage;
import im.im.data.bean.DraftBean;
import im.im.data.bean.ImMsgBean;
import im.im.data.bean.ImUserBean;
import im.im.data.bean.OldVersionMsgListBean;
import im.im.data.bean.RoomBean;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TDraftTable;
import im.im.data.db.greendao.TMsgsTable;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ChatManager;
import im.im.manage.ConversationManager;
import im.im.utils.AVIMTypedMessagesArrayCallback;
import im.im.utils.IMTimeUtils;
import im.im.utils.MesssageAgent;
import im.net.com.ImCom;
import im.ui.activity.base.ConvBaseActivity;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.RecordButton;
import im.ui.view.UnfollowBarView;
import im.utils.ConvConfigureUtils;
import im.utils.ErrorUtils;
import im.utils.FileUtils;
import im.utils.LeancloudUtils;
import im.utils.NetAsyncTask;
import im.utils.PathUtils;
import im.utils.PersonalizedChatImageLoader;
import im.utils.PhotoHelper;
import im.utils.PhotoUtils;
import im.utils.UserRelationUtils;
import im.utils.preference.Settings;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public class ChattingActivity extends ConvBaseActivity implements FuncLayout.OnFuncKeyBoardListener {

    /**
     * Set to this activity by loadFromIntent and reset to null in onDestroy, so it refers to the
     * last chat screen that loaded an intent while that screen lives.
     */
    public static ChattingActivity instance = null;
    /**
     * Takes otherUserId in onResume and goes back to an empty string in onDestroy; pausing leaves
     * it set.
     */
    public static String currentOtherId = "";
    private String otherUserId;
    /**
     * Key for local rooms, messages and drafts. Until createConversation finishes it may still
     * hold the other user's id (see loadFromIntent).
     */
    private String convId;
    private ChattingAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AVIMConversation conversation;
    /**
     * Built in loadFromIntent, possibly around a null conversation; createConversation hands it
     * the real conversation once that exists.
     */
    private MesssageAgent messageAgent;

    /**
     * Shared by every normal send; resends from a tapped message use a callback of their own
     * instead.
     */
    private MesssageAgent.SendCallback sendCallback = new DefaultSendCallback();
    /**
     * Holds at most two normal refreshes: the head is the one running or about to run, the second
     * waits. The head stays in the queue while it runs and is polled only in onMessagesLoaded.
     */
    private Queue<RefreshMsgsTask> refreshTasks;
    private String convName;
    private String convImage;
    private Uri cameraImageUri;
    /** A share intent waiting for the conversation to be created. */
    private Intent pendingShare;
    private boolean isFollow = false;
    private boolean isDisturb = false;

    /**
     * Draft text as last read from or written to the draft table; onPause compares draftText
     * against it to decide whether to save or delete.
     */
    private String savedDraft = "";
    private String draftText = "";

    /**
     * isRefreshing guards the queued normal refreshes and isPullRefreshing the separate pull load;
     * they are independent, so one of each may run at once.
     */
    private boolean isRefreshing = false;
    private boolean isPullRefreshing = false;
    private boolean isLoadingOldVersion = false;
    /**
     * Starts true so that createConversation retries issued during onCreate, before the first
     * onResume, still go ahead.
     */
    private boolean isResumed = true;

    ImageView bgImage;
    UnfollowBarView unfollowBar;
    MatchboxEmoticonsKeyBoardBar keyboardBar;
    RecyclerView chatList;
    TextView unreadText;
    PtrClassicFrameLayout refreshLayout;

    /**
     * Registers the conversation in ConvCache before launching, so loadFromIntent finds it by id.
     * A null conversation only shows an open error.
     */
    public static void open(Context context, AVIMConversation conv) {
        if (conv != null) {
            ConvCache.registerConversation(conv);
            Intent intent = new Intent(context, ChattingActivity.class);
            intent.putExtra("convid", conv.getConversationId());
            intent.putExtra("isfollow", ConvConfigureUtils.isFollowed(conv));
            intent.putExtra("isdisturblist", ConvConfigureUtils.isDisturbRoom(conv));
            List<String> ids = conv.getMembers();
            // list中自己和对方的id有可能会在任意顺序，0未必是对方
            if (ids != null && ids.size() >= 2) {
                // Removes by value, not by index, so the current user's id is dropped wherever it
                // sits. Members [other, me] and [me, other] both leave [other] at index 0.
                ids.remove(GlobalVariable.getInstance().getUserId());
                intent.putExtra("other_user_or_groupid", ids.get(0));
            }
            context.startActivity(intent);
        } else {
            ErrorUtils.showOpenError(null);
        }
    }

    /**
     * Null users are ignored; the follow flag comes from the user's relation value.
     */
    public static void openByUser(Activity activity, ImUserBean user) {
        if (user != null) {
            openByUserId(activity, user.getUser_id(), user.getUsername(), user.getAvatar(), UserRelationUtils.isFollowed(user.getRelation()));
        }
    }

    /**
     * Opens by other user id without a conversation id, so loadFromIntent resolves one from the
     * room table or creates the room.
     */
    public static void openByUserId(Activity activity, String otherUserId, String convName, String convImage, boolean isFollow) {
        MBLog.d("openChattingActivity goByUserId  withotherId:" + otherUserId + "   convname:" + convName);
        Intent intent = new Intent(activity, ChattingActivity.class);
        intent.putExtra("other_user_or_groupid", otherUserId);
        intent.putExtra("convname", convName);
        intent.putExtra("convimage", convImage);
        intent.putExtra("isfollow", isFollow);
        activity.startActivity(intent);
    }

    /**
     * Puts the same extras as openByUserId, but into the caller's intent, so any share action,
     * type and extras it already carries reach handleShareIntent.
     */
    public static void openWithIntent(Activity activity, Intent intent, String otherUserId, String convName, String convImage, boolean isFollow) {
        MBLog.d("openChattingActivity goByUserId  withotherId:" + otherUserId + "   convname:" + convName);
        intent.setClass(activity, ChattingActivity.class);
        intent.putExtra("other_user_or_groupid", otherUserId);
        intent.putExtra("convname", convName);
        intent.putExtra("convimage", convImage);
        intent.putExtra("isfollow", isFollow);
        activity.startActivity(intent);
    }

    /**
     * The previous chat's messages are cleared from the adapter before the new intent is loaded;
     * otherwise RefreshMsgsTask would anchor on the old conversation's newest item.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (adapter != null) {
            adapter.clear();
        }
        loadFromIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks up the night or day
        // resources.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_chatting);

        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setRightIcon(NightModeUtils.getInstance().pickByMode(R.drawable.chatting_setting, R.drawable.chatting_setting_night));
        // Views must be injected before initViews, which reads keyboardBar, chatList, bgImage and
        // the other injected fields.
        ButterKnife.inject(this);
        initViews();
    }

    private void initHighlight() {
        // Feature highlights are shown for every other id except the literal "2".
        if (!"2".equals(otherUserId)) {
            HighLightUtil.showSettingHighlight(this, rightLayout);
            HighLightUtil.showFaceHighlight(this, keyboardBar.btnFace);
        }
    }

    /**
     * Order matters: the UI and adapter exist before loadFromIntent refreshes into them, and
     * convId is known before loadDraft reads the draft table and initHighlight checks otherUserId.
     */
    private void initViews() {
        initUi();
        initPending();
        loadFromIntent(getIntent());
        loadDraft();
        initHighlight();
    }

    private void initUi() {
        loadBackground();
        initKeyboard();
        initChatList();
    }

    /**
     * An empty setting or the default drawable URI gives the built-in background. Any other value
     * is decoded as a custom image, and an IOException while decoding falls back to the default.
     */
    private void loadBackground() {
        String background = Settings.getChatBackground();
        if (TextUtils.isEmpty(background)) {
            setDefaultBackground();
        } else {
            try {
                if (ImageBase.Scheme.DRAWABLE.toUri("bg_chat_background_default_th").equals(background)) {
                    setDefaultBackground();
                } else {
                    Bitmap bitmapBg = PersonalizedChatImageLoader.getInstance(this).decodeBitmap(background);
                    bgImage.setImageBitmap(bitmapBg);
                }
            } catch (IOException e) {
                e.printStackTrace();
                setDefaultBackground();
            }

        }
    }

    private void setDefaultBackground() {
        // The background is cleared so only the default image shows, picked by night mode.
        bgImage.setBackground(null);
        bgImage.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.bg_chat_background_default_ng : R.drawable.bg_chat_background_default);
    }

    private void initKeyboard() {
        keyboardBar.setAdapter(MatchBoxEmoticonUtils.createAdapter(this, emoticonClickListener));
        keyboardBar.addOnFuncKeyBoardListener(this);
        MatchBoxEmoticonUtils.initEmoticonsEditText(keyboardBar.getEtChat());
        // Any size change of the input box, such as a new line, re-anchors the list at its newest
        // message.
        keyboardBar.getBtnSend().setOnClickListener(v -> onSendClick(v));
        keyboardBar.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scheduleScrollToBottom();
            }
        });

        // Recordings are written under the record path, and each finished one is sent as an audio
        // message through messageAgent.
        keyboardBar.getBtnVoice().setSavePath(PathUtils.getRecordFilePath());
        keyboardBar.getBtnVoice().setRecordEventListener(new RecordButton.RecordEventListener() {
            @Override
            public void onRecordFinish(String audioPath, int millis) {
                messageAgent.sendAudio(audioPath);
                scheduleScrollToBottom();
            }

            @Override
            public void onRecordStart() {
            }
        });

        View view = NightModeUtils.getInstance().getThemedInflater(this).inflate(R.layout.view_matchboxapps, null);
        keyboardBar.showFuncView(2, view);
        GridView apps = (GridView) view.findViewById(R.id.gv_apps);

        // The name and icon arrays are read in parallel by index, so the icon array needs at least
        // as many entries as the name array. Each app's id is its position.
        final ArrayList<ChattingAppBean> listApps = new ArrayList<>();
        String[] chattingApps = getResources().getStringArray(R.array.chatting_apps_func);
        String[] imgApps = getResources().getStringArray(R.array.chatting_apps_func_icon);
        for (int i = 0; i < chattingApps.length; i++) {
            ChattingAppBean app = new ChattingAppBean();
            app.setId(i);
            app.setIcon(imgApps[i]);
            app.setFuncName(chattingApps[i]);
            listApps.add(app);
        }

        apps.setSelector(new ColorDrawable(0));
        apps.setNumColumns(2);
        ChattingAppsAdapter appAdapter = new ChattingAppsAdapter(this, listApps);
        apps.setAdapter(appAdapter);

        apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Apps are told apart by comparing their names with string resources, not by id.
                // The camera branch keeps the target file's URI, such as the chat image dir
                // followed by "12345.jpg", in cameraImageUri for onActivityResult.
                if (listApps.get(position).getFuncName().equals(getString(R.string.chatting_func_photo))) {
                    PhotoHelper.openGalleryPicker(ChattingActivity.this);
                } else if (listApps.get(position).getFuncName().equals(getString(R.string.chatting_func_camare))) {
                    cameraImageUri = PhotoHelper.openCamera(ChattingActivity.this, FileUtils.getImgChatDir() + System.currentTimeMillis() + ".jpg");
                }

            }
        });

    }

    /**
     * The input is cleared even when empty; sendText itself skips empty text.
     */
    private void onSendClick(View v) {
        sendText(keyboardBar.getEtChat().getText().toString());
        keyboardBar.getEtChat().setText("");
    }

    private void initChatList() {
        layoutManager = new LinearLayoutManager(this);
        // With reverse layout, adapter position 0 is drawn at the bottom, so index 0 holds the
        // newest message and the last index the oldest. scrollToBottom, isAtBottom and
        // RefreshMsgsTask's anchors all rely on this.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        chatList.setLayoutManager(layoutManager);
        chatList.setHasFixedSize(true);
        adapter = new ChattingAdapter(this);
        adapter.configureRecycledViewPool(chatList);
        chatList.setAdapter(adapter);

        // 下拉加载更多
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Pulling the list down at its top loads older messages through loadMoreOnPull;
        // onMessagesLoaded later closes the header with refreshComplete.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMoreOnPull();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // 拖动列表时收起键盘
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        keyboardBar.hideFuncView();
                        break;

                    default:
                        break;
                }
            }
        });

        adapter.setClickListener(new ChattingAdapter.AdapterClickListener() {
            @Override
            public void onMessageClicked(AVIMTypedMessage clicked) {
                // A tapped message is resent with its own callback. Every adapter lookup uses the
                // id the tapped message had when it was clicked.
                messageAgent.resendMessage(clicked,new MesssageAgent.SendCallback() {
                    @Override
                    public void onSending(AVIMTypedMessage message) {}

                    @Override
                    public void onSendFailed(AVIMTypedMessage message, Exception e) {
                        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                        adapter.replaceMessage(message, clicked.getMessageId());
                    }

                    @Override
                    public void onSendSuccess(AVIMTypedMessage message) {
                        // On success the old entry is replaced and the message put back in the
                        // list; the view follows only if it was already at the newest message.
                        adapter.replaceAndReinsert(message, clicked.getMessageId());
                        scrollIfAtBottom();
                    }

                    @Override
                    public void onSendError(AVIMTypedMessage message, int dueType, Exception exception) {
                        // Code 102 shows the gag toast and then falls through into 101, so both
                        // mark the message failed and update its status. Any other code changes
                        // nothing.
                        switch (dueType) {
                            case 102:
                                LeancloudUtils.showGagToast(ChattingActivity.this);
                            case 101:
                                message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                                adapter.updateMessageStatus(message, clicked.getMessageId(), dueType);
                                scrollIfAtBottom();
                                break;
                        }
                    }
                });
            }
        });

    }

    private void initPending() {
    }

    /**
     * A null intent leaves every field as it was.
     */
    private void loadFromIntent(Intent intent) {
        if (intent != null) {
            convId = intent.getStringExtra("convid");
            convName = intent.getStringExtra("convname");
            convImage = intent.getStringExtra("convimage");
            isFollow = intent.getBooleanExtra("isfollow", false);
            isDisturb = intent.getBooleanExtra("isdisturblist", false);
            otherUserId = intent.getStringExtra("other_user_or_groupid");
            // The unfollow bar is told the other id and hidden on every load.
            unfollowBar.setOthersId(otherUserId);
            unfollowBar.setVisibility(View.GONE);
            if (isDisturb) {
                cc.raltanix.app.utils.TextUtils.setTextWithDrawable(titleText, titleText.getText().toString(), R.drawable.chatting_icon_disturb_center);
            } else {
                cc.raltanix.app.utils.TextUtils.setPlainText(titleText, titleText.getText().toString());
            }

            // Without a conversation id, the room row for the other id supplies it. When no room
            // exists, the other id itself stands in as convId and a room is created with it, until
            // createConversation writes the real id into the room and message tables. A name or
            // image from the intent wins over the room's.
            if (TextUtils.isEmpty(convId)) {
                RoomBean room = TRoomsTable.getRoomBeanById(otherUserId);
                if (room == null) {
                    convId = otherUserId;
                    TRoomsTable.createRoom(otherUserId, convName, convImage, convId);
                } else {
                    convId = room.getConvId();
                }
                if (room != null) {
                    convName = TextUtils.isEmpty(convName) ? room.getTitle() : convName;
                    convImage = TextUtils.isEmpty(convImage) ? room.getConvImage() : convImage;
                }
            }
            // The local refresh starts before the conversation is looked up, since it only needs
            // convId to read stored messages.
            refreshAndScrollToBottom();
            // 设置conv, callback, currentConvId
            conversation = ConvCache.getConversation(convId);
            // A cached conversation is used at once. Otherwise createConversation asks the
            // service, and messageAgent starts with a null conversation until that callback runs.
            if (conversation == null) {
                createConversation(otherUserId);
            } else {
                takeFollowState(otherUserId);
            }
            messageAgent = new MesssageAgent(conversation);
            messageAgent.setCallback(sendCallback);
            ConvCache.setCurrentConversation(conversation);
            ConvCache.setCurrentConversationId(convId);
            instance = this;
            // This room's unread count is cleared before the total is recomputed, so unreadText
            // counts only the other rooms.
            TRoomsTable.clearRoomUnread(convId);
            updateUnreadCount();
            // What another app shared is sent once the conversation is there.
            if (conversation != null) {
                handleShareIntent(intent);
            } else {
                pendingShare = intent;
            }
            setTitleText(convName);
        }
    }

    private void handleShareIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            if (type != null) {
                if (Intent.ACTION_SEND.equals(action)) {
                    if (type.startsWith("text/")) {
                        sendText(intent.getStringExtra(Intent.EXTRA_TEXT));
                    } else if (type.startsWith("image/")) {
                        try {
                            Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                            String path = PhotoUtils.getPathFromUri(this, uri);
                            // Files inside this app's own data directory are never sent from a
                            // share.
                            if (isOutsideAppDataDir(path)) {
                                messageAgent.sendImage(path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.startsWith("audio/")) {
                        try {
                            String path = intent.getStringExtra(Intent.EXTRA_TEXT);
                            if (isOutsideAppDataDir(path)) {
                                messageAgent.sendAudio(path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type.startsWith("image/")) {
                }
            }
        }
    }

    /**
     * Canonicalises both paths, resolving ".", ".." and symbolic links, and walks up from the
     * shared file to the root; meeting the app data directory on the way means the file lies
     * inside it. With data dir D, D/sub/../files/a.jpg becomes D/files/a.jpg, whose parents reach
     * D, so the result is false. A null path makes new File throw, which the callers catch.
     */
    private boolean isOutsideAppDataDir(String path) throws IOException {
        File dataDir = new File(getApplicationInfo().dataDir).getCanonicalFile();
        for (File f = new File(path).getCanonicalFile(); f != null; f = f.getParentFile()) {
            if (f.equals(dataDir)) {
                return false;
            }
        }
        return true;
    }

    /**
     * savedDraft and draftText both start from the stored draft, so an unedited draft is neither
     * saved nor deleted on pause.
     */
    private void loadDraft() {
        DraftBean draft = TDraftTable.getDraft(convId);
        if (draft != null) {
            savedDraft = draft.getContent();
            draftText = savedDraft;
            if (!TextUtils.isEmpty(draftText)) {
                keyboardBar.getEtChat().setText(draftText);
            }
        }
    }

    /**
     * Whether the user follows the other one, as the chat was opened, goes to the conversation's
     * follow attribute (saved, as the settings save theirs), which the room takes.
     */
    private void takeFollowState(String otherId) {
        // Needs a non-null conversation; both callers reach it only after one is set.
        ConvCache.setFollowAttribute(otherId, isFollow);
        conversation.updateInfoInBackground(null);
        TRoomsTable.updateRoomFromConversation(conversation);
    }

    public void createConversation(final String otherId) {
        // On success the conversation info is fetched first, and the local state switches over
        // only inside that callback, even when the fetch failed, which is just logged. On failure
        // the request is repeated after one second.
        ConversationManager.getInstance().getOrCreateSingleConversation(otherId, new AVIMConversationCreatedCallback() {

            @Override
            public void done(AVIMConversation conv, AVIMException e) {
                if (conv != null && e == null) {
                    conv.fetchInfoInBackground(new AVIMConversationCallback() {

                        @Override
                        public void done(AVIMException exception) {
                            if (exception != null) {
                                MBLog.d("会话同步失败" + exception.toString());
                            }
                            // convId may have been the other id until here; room and message rows
                            // stored under that id are moved to the real id so later loads find
                            // them.
                            convId = conv.getConversationId();
                            conversation = conv;
                            messageAgent.setConversation(conversation);
                            TRoomsTable.setConvIdByOtherId(otherId, convId);
                            TMsgsTable.updateConversationId(otherId, convId);
                            ConvCache.cacheConversationIfAbsent(conv);
                            takeFollowState(otherId);
                            ConvCache.setCurrentConversation(conversation);
                            ConvCache.setCurrentConversationId(convId);
                            // A share held back in loadFromIntent is sent now; a null pendingShare
                            // does nothing in handleShareIntent.
                            handleShareIntent(pendingShare);
                            pendingShare = null;
                            // Reconciliation with the service comes last, once the conversation
                            // and ids are in place.
                            fetchMissedMessages();
                        }

                    });
                } else {
                    // Retries once per second while isResumed stays true. After a pause the chain
                    // ends, and nothing in onResume starts it again.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (isResumed) {
                                createConversation(otherId);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    public void refreshAndScrollToBottom() {
        refreshMessages(true);//初始加载信息时滚动到底部
    }

    /**
     * Caps the queue at two tasks. A task reads the adapter's newest item only when it runs, so
     * one waiting task covers any number of requests made while another runs. Example: a refresh
     * runs (size 1), a message queues a second (size 2), a third message adds nothing, and the
     * second task still loads both messages.
     */
    public void refreshMessages(boolean scroll) {

        if (refreshTasks == null) {
            refreshTasks = new LinkedList<>();
        }
        if (refreshTasks.size() < 2) {
            RefreshMsgsTask task = new RefreshMsgsTask(this, false, scroll);
            refreshTasks.offer(task);
        }

        runNextRefresh();
    }

    /**
     * Starts the head task only when no refresh is running and the head has never been executed.
     * An AsyncTask runs once, so a running or finished head is left for onMessagesLoaded to poll.
     */
    private void runNextRefresh() {
        if (!refreshTasks.isEmpty() && !isRefreshing) {
            RefreshMsgsTask task = refreshTasks.peek();
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                isRefreshing = true;
                task.execute();
            }
        }
    }

    /**
     * Pull loads bypass the queue; a pull while another is in progress is ignored.
     */
    private void loadMoreOnPull() {
        if (!isPullRefreshing) {
            isPullRefreshing = true;
            new RefreshMsgsTask(this, true, false).execute();
        }
    }

    /**
     * Opening the emoticon or apps panel shrinks the list, so it is re-anchored at the newest
     * message.
     */
    @Override
    public void OnFuncPop(int height) {
        scheduleScrollToBottom();
    }

    @Override
    public void OnFuncClose() {
    }

    /**
     * Synchronized on the activity. Messages are added only when ErrorUtils.checkNoError(e) holds,
     * while the flags are reset whatever the outcome.
     */
    private synchronized void onMessagesLoaded(List<ImMsgBean> msgs, boolean pullRefresh, boolean isScrollToBottom, Exception e) {

        // The disturb icon in the title is refreshed on every load, including failed ones.
        refreshDisturbState();
        if (ErrorUtils.checkNoError(e)) {
            if (pullRefresh) {
                // History goes to the old end and the pull header closes. Normal loads add newer
                // messages and scroll only when asked or already at the newest, so reading older
                // messages is not interrupted.
                adapter.addHistoryMessages(msgs);
                refreshLayout.refreshComplete();
            } else {
                adapter.addMessages(msgs);
                if (isScrollToBottom || isAtBottom()) {
                    scheduleScrollToBottom();
                }
            }
        }
        // The flag is cleared before the next queued refresh is started: it would not start
        // while the flag still marked this one as running.
        if (!pullRefresh) {
            isRefreshing = false;
        } else {
            isPullRefreshing = false;
        }
        // Pull loads were never queued, so only a normal load polls its own task off the head and
        // starts the next.
        if (!pullRefresh && refreshTasks != null && !refreshTasks.isEmpty()) {
            refreshTasks.poll();
            runNextRefresh();
        }
    }

    /**
     * Asks the service for up to 20 messages before the current server time, stores those the list
     * lacks as receipts, and replaces the list with the merged copy if any were added.
     * loadOldVersionMsgs then runs. Since it returns false on every path, refreshAndScrollToBottom
     * follows every time.
     */
    private void fetchMissedMessages() {
        final List<ImMsgBean> current = adapter.getItems();
        final List<ImMsgBean> newMsgs = new ArrayList<ImMsgBean>();
        newMsgs.addAll(current);
        if (current != null) {
            ConversationManager.getInstance().queryMessages(conversation, null, IMTimeUtils.getServerTime(), 20, new AVIMTypedMessagesArrayCallback() {

                @Override
                public void onMessages(List<AVIMTypedMessage> avimTypedMessages, AVException e) {
                    if (e == null) {
                        // si never advances: each pass handles the head of the server list and
                        // removes it, and the loop ends when that list is empty.
                        for (int si = 0; si < avimTypedMessages.size();) {
                            if (current.isEmpty()) {
                                // Nothing shown yet (a phone without this chat's messages): each
                                // one the service holds is missed.
                                avimTypedMessages.get(0).setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusReceipt);
                                // A non-negative insert result counts as stored; only stored
                                // messages join newMsgs.
                                if (TMsgsTable.insertMessage(avimTypedMessages.get(0)) >= 0) {
                                    newMsgs.add(new ImMsgBean(avimTypedMessages.get(0)));
                                }
                            } else if (avimTypedMessages.get(0).getTimestamp() >= current.get(0).getMessage().getTimestamp()) {
                                String msgid = avimTypedMessages.get(0).getMessageId();
                                boolean isSame = true;
                                for (int i = 0; isSame && i < current.size(); i++) {
                                    if (msgid.equals(current.get(i).getMessage().getMessageId())) {
                                        isSame = false;
                                    } else if (i == current.size() - 1) {
                                        avimTypedMessages.get(0).setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusReceipt);
                                        long result = TMsgsTable.insertMessage(avimTypedMessages.get(0));
                                        if (result >= 0) {
                                            newMsgs.add(new ImMsgBean(avimTypedMessages.get(0)));
                                        }
                                    } else if (avimTypedMessages.get(0).getTimestamp() < current.get(i).getMessage().getTimestamp()) {
                                        avimTypedMessages.get(0).setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusReceipt);
                                        long result = TMsgsTable.insertMessage(avimTypedMessages.get(0));
                                        if (result >= 0) {
                                            newMsgs.add(new ImMsgBean(avimTypedMessages.get(0)));
                                        }
                                        isSame = false;
                                    }
                                }
                            }
                            avimTypedMessages.remove(0);
                        }
                        // newMsgs began as a copy of the shown list, so a size change means
                        // something was added.
                        if (newMsgs.size() != current.size()) {
                            adapter.replaceMessages(newMsgs);
                            scheduleScrollToBottom();
                        }
                    }
                    if (!loadOldVersionMsgs()) {
                        refreshAndScrollToBottom(); //看最新的信息
                    }
                }
            });
        }
    }

    /**
     * True when the newest message, position 0 in the reversed layout, is the first visible item;
     * false before the list is set up.
     */
    private boolean isAtBottom() {
        if (layoutManager == null) {
            return false;
        }
        return layoutManager.findFirstVisibleItemPosition() == 0;
    }

    /**
     * The old-version history is fetched only when the room has none stored yet or is not marked
     * synced. isLoadingOldVersion is set after the request is issued and prevents overlapping
     * fetches.
     */
    private boolean loadOldVersionMsgs() {
        if (!isLoadingOldVersion) {
            if (!TextUtils.isEmpty(otherUserId) && !TextUtils.isEmpty(convId)) {
                RoomBean room = TRoomsTable.getRoomBeanByChatId(convId);
                if (room == null || !room.getOldMsgSynced()) {
                    // Requests history for this conversation and both participant ids. Each entry
                    // is imported as a sent message with its time normalised to milliseconds.
                    ImCom.getOldVersionMessages(this, convId, new String[] { GlobalVariable.getInstance().getUserId(), otherUserId }, new Response.Listener<OldVersionMsgListBean>() {
                        @Override
                        public void onResponse(OldVersionMsgListBean response) {
                            onOldMessages(response);
                        }

                        private void onOldMessages(OldVersionMsgListBean data) {
                            try {
                                List<AVIMTypedMessage> messages = new ArrayList<>();
                                for (OldVersionMsgListBean.DataEntity.OldVersionMsgEntity entity : data.getData().getList()) {
                                    AVIMOldVersionMessage oldMessage = new AVIMOldVersionMessage();
                                    oldMessage.setMessageId(entity.getMsgId());
                                    oldMessage.setFrom(entity.getFrom());
                                    oldMessage.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                                    oldMessage.setMessageId(entity.getMsgId());
                                    oldMessage.setTimestamp(IMTimeUtils.normalizeMillis(entity.getTime()));
                                    oldMessage.setConversationId(convId);
                                    oldMessage.setText(entity.getContent());
                                    messages.add(oldMessage);
                                }
                                TMsgsTable.insertMessages(messages);
                                // After a successful import the room is marked synced and the read
                                // status is reported. The flag is reset and the list refreshed
                                // even if the import threw.
                                TRoomsTable.markOldMessagesSynced(convId);
                                reportReadStatus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isLoadingOldVersion = false;
                            refreshAndScrollToBottom();
                        }
                    }, error -> onOldVersionError(error));
                    // Set once the request is queued; the response and error paths both clear it
                    // and refresh the list.
                    isLoadingOldVersion = true;
                }
            }
        }
        return false;
    }

    private void onOldVersionError(VolleyError error) {
        MBLog.e(error.getLocalizedMessage());
        isLoadingOldVersion = false;
        refreshAndScrollToBottom();
    }

    private void reportReadStatus() {
        ImCom.updateConvStatus(this, convId, "message", null, null);
    }

    /**
     * Shows the total unread count over all rooms, formatted into chat_unreadcount, or hides the
     * label when it is zero.
     */
    private void updateUnreadCount() {
        int count = TRoomsTable.getTotalUnreadCount();
        if (count > 0) {
            unreadText.setText(String.format(getString(R.string.chat_unreadcount), count));
            unreadText.setVisibility(View.VISIBLE);
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    /**
     * Messages of other conversations only update the unread label. One for this conversation also
     * clears its unread count and loads it without forcing a scroll.
     */
    public void onEvent(MsgEvent event) {

        AVIMTypedMessage msg = event.getMessage();
        if (conversation != null && msg.getConversationId().equals(conversation.getConversationId())) {
            MBLog.d("onEvent MsgEvent msgId:" + event.getMessage().getMessageId());
            TRoomsTable.clearRoomUnread(conversation.getConversationId());
            refreshMessages(false);
        }
        updateUnreadCount();
    }

    @Override
    public void onEvent(ClearHistoryEvent event) {
        // Only a clear-all event for this conversation empties the list; stored messages are not
        // touched here.
        if (event.getClearAll()) {
            if (event.getConversationId().equals(convId)) {
                if (adapter != null) {
                    adapter.clear();
                }
            }
        }
    }

    @Override
    public void onEvent(ConvChangeEvent event) {
    }

    @Override
    public void onEvent(FinishEvent event) {
        finish();
    }

    /**
     * Posting runs the scroll later on the list's thread rather than in the middle of the current
     * change. Nothing happens before initChatList has set up the list and its manager.
     */
    private void scheduleScrollToBottom() {
        if (chatList != null && layoutManager != null) {
            chatList.post(() -> scrollToBottom());
        }
    }

    final void scrollToBottom() {
        layoutManager.scrollToPosition(0);
    }

    private void scrollIfAtBottom() {
        if (isAtBottom()) {
            scheduleScrollToBottom();
        }
    }

    /**
     * Reads the disturb flag from the conversation and redraws the title with or without the
     * disturb icon; without a conversation the title is left alone.
     */
    private void refreshDisturbState() {
        if (conversation != null) {
            isDisturb = ConvConfigureUtils.isDisturbRoom(conversation);
            if (isDisturb) {
                cc.raltanix.app.utils.TextUtils.setTextWithDrawable(titleText, titleText.getText().toString(), R.drawable.chatting_icon_disturb_center);
            } else {
                cc.raltanix.app.utils.TextUtils.setPlainText(titleText, titleText.getText().toString());
            }
        }
    }

    /**
     * Null or empty text is never sent.
     */
    private void sendText(final String text) {
        if (!TextUtils.isEmpty(text)) {
            messageAgent.sendText(text);
        }
    }

    /**
     * onSending adds the message at once, before the service replies; the later callbacks replace
     * that entry, matched by the same message id, with its final status.
     */
    public class DefaultSendCallback implements MesssageAgent.SendCallback {
        @Override
        public void onSending(AVIMTypedMessage message) {
            // onInsertDb添加新信息
            MBLog.d("DefaultSendCallback onInsertDb msgID:" + message.getMessageId());
            if (adapter != null) {
                adapter.addMessage(new ImMsgBean(message), false);
            }
        }

        @Override
        public void onSendFailed(AVIMTypedMessage message, Exception exception) {
            MBLog.d("DefaultSendCallback onError msgID:" + message.getMessageId());
            if (adapter != null) {
                adapter.replaceMessage(message, message.getMessageId());
                scheduleScrollToBottom();
            }
        }

        @Override
        public void onSendSuccess(AVIMTypedMessage message) {
            MBLog.d("DefaultSendCallback onSuccess msgID:" + message.getMessageId());
            if (adapter != null) {
                adapter.replaceMessage(message, message.getMessageId());
                scheduleScrollToBottom();
            }
        }

        @Override
        public void onSendError(AVIMTypedMessage message, int dueType, Exception exception) {
            MBLog.d("DefaultSendCallback onRejected msgID:" + message.getMessageId() + "  dueTpye:" + dueType);
            // As in the resend callback, 102 shows the gag toast and falls through into 101; other
            // codes are ignored.
            switch (dueType) {
                case 102:
                    LeancloudUtils.showGagToast(ChattingActivity.this);
                case 101:
                    if (adapter != null) {
                        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                        adapter.updateMessageStatus(message, message.getMessageId(), dueType);
                        scheduleScrollToBottom();
                    }
                    break;
            }
        }
    }

    /**
     * Reads one batch from the message table off the UI thread; onFinished hands it to
     * onMessagesLoaded with the flags given at construction.
     */
    private class RefreshMsgsTask extends NetAsyncTask {
        private List<ImMsgBean> messages;
        private boolean pullRefresh;
        private boolean isScrollToBottom;

        RefreshMsgsTask(Context context, boolean pullRefresh, boolean isScrollToBottom) {
            super(context, false);
            this.pullRefresh = pullRefresh;
            this.isScrollToBottom = isScrollToBottom;
        }

        @Override
        protected void doWork() throws Exception {
            long msgTime;
            String msgId;
            // Anchors are read from the adapter when the task runs, not when it is queued. A pull
            // reads up to 20 messages older than the oldest shown (last index). A normal load
            // reads all messages newer than the newest shown (index 0), keyed by its id and time.
            // An empty list loads from time 0 with no anchor and a limit of 20.
            int size = adapter.getSize();
            if (size > 0) {
                if (pullRefresh) {
                    msgTime = adapter.getItems().get(size - 1).getMessage().getTimestamp();
                    messages = TMsgsTable.loadOlderMessages(convId, msgTime, 20);
                } else {
                    msgTime = adapter.getItems().get(0).getMessage().getTimestamp();
                    msgId = adapter.getItems().get(0).getMessage().getMessageId();
                    messages = TMsgsTable.loadNewerMessages(convId, msgId, msgTime);
                }
            } else {
                messages = TMsgsTable.loadNewerMessages(convId, null, 0L, 20);
            }
        }

        @Override
        protected void onFinished(Exception e) {
            onMessagesLoaded(messages, pullRefresh, isScrollToBottom, e);
        }
    }

    /**
     * The delete key removes from the input, big-image emoticons are sent at once as image files,
     * and other emoticons insert their text at the cursor.
     */
    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {

        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

            if (isDelBtn) {
                MatchBoxEmoticonUtils.delClick((EditText) keyboardBar.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == MatchBoxEmoticonUtils.EMOTICON_CLICK_BIGIMAGE) {
                    if (o instanceof MBEmoticonEntity) {
                        messageAgent.sendImageFile(((MBEmoticonEntity) o).getPath(), true);
                    } else if (o instanceof Emoticon) {
                        // An emoticon without an image name falls back to its cover image, and the
                        // file is looked up in its set's directory.
                        String image = ((Emoticon) o).getImage();
                        String imgName;
                        if (TextUtils.isEmpty(image)) {
                            imgName = ((Emoticon) o).getImageCover();
                        } else {
                            imgName = image;
                        }
                        messageAgent.sendImageFile(PathUtils.getEmoticonDir(((Emoticon) o).getSetname()) + "/" + imgName, true);
                    }
                    // 输入文本
                } else {
                    String content = null;
                    if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }

                    if (!TextUtils.isEmpty(content)) {
                        // The text goes in at the selection start, so a selected range is kept
                        // rather than replaced.
                        int index = keyboardBar.getEtChat().getSelectionStart();
                        Editable editable = keyboardBar.getEtChat().getText();
                        editable.insert(index, content);
                    }
                }
            }
        }
    };

    /**
     * Opens the settings screen with this chat's ids, name and image.
     */
    @Override
    protected void onRightClick() {
        Bundle bundle = new Bundle();
        bundle.putString("convid", convId);
        bundle.putString("userid", otherUserId);
        bundle.putString("convname", convName);
        bundle.putString("convimage", convImage);
        startActivityWithBundle(this, ChattingSettingActivity.class, bundle);
    }

    @Override
    protected void onConversationChanged(AVIMConversation conv) {
        // Conversation updates delivered by the base class replace the one held here.
        conversation = conv;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Resuming resets the badge and marks this chat's other id as current again.
        ChatManager.getInstance().resetBadge();
        currentOtherId = otherUserId;
        refreshDisturbState();
        if (keyboardBar != null) {
            keyboardBar.hideFuncView();
        }

        CrashReport.setUserSceneTag(this, 3012);

        // When the emoticon sets changed while the screen was away, the keyboard adapter is
        // rebuilt with the same listener.
        if (MatchBoxEmoticonUtils.emoticonsChanged) {
            keyboardBar.setAdapter(MatchBoxEmoticonUtils.createAdapter(this, emoticonClickListener));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // A stored draft whose input is now empty is deleted, and non-empty text that differs from
        // the stored draft is saved. Stored "hi" with input "" deletes, "hey" saves "hey", and
        // "hi" does nothing. savedDraft then follows the input.
        draftText = keyboardBar.getEtChat().getText().toString();
        if (!TextUtils.isEmpty(savedDraft) && TextUtils.isEmpty(draftText)) {
            TDraftTable.deleteDraft(convId);
        }
        if (!TextUtils.isEmpty(draftText) && !draftText.equals(savedDraft)) {
            TDraftTable.saveDraft(new DraftBean(convId, draftText));
        }
        savedDraft = draftText;
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (getIntent() != null) {
            // A chat opened with the "isnotify" extra starts the community main screen as it
            // finishes.
            if (getIntent().getBooleanExtra("isnotify", false)) {
                CommunityMainActivity.start(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clears the shared current-chat state, then cancels every queued refresh before the base
        // teardown.
        currentOtherId = "";
        ConvCache.setCurrentConversation((AVIMConversation) null);
        ConvCache.setCurrentConversationId((String) null);
        instance = null;
        if (refreshTasks != null) {
            synchronized (refreshTasks) {
                for (RefreshMsgsTask task : refreshTasks) {
                    if (task != null) {
                        task.cancel(true);
                    }
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result first closes the function panel and re-anchors the list.
        keyboardBar.hideFuncView();
        scheduleScrollToBottom();
        // Request 901 expects a "path" extra with the chosen image, and a missing path shows a
        // toast. Request 902 needs RESULT_OK and the URI saved when the camera was opened.
        if (requestCode == 901) {
            if (data != null) {
                String path = data.getStringExtra("path");
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(this, "无法获取图片！", Toast.LENGTH_SHORT).show();
                } else {
                    messageAgent.sendImage(path);
                }
            }
        } else if (requestCode == 902) {
            if (resultCode == RESULT_OK) {
                if (cameraImageUri != null) {
                    String path = cameraImageUri.getPath();
                    messageAgent.sendImage(path);
                    // 通知相册
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(cameraImageUri);
                    sendBroadcast(mediaScanIntent);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
