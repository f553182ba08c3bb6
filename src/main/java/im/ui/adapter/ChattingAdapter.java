/*
 * Adapter for a chat message list kept in descending timestamp order, so position 0 is the newest
 * message. insertMessage is the single path for adding: it skips messages whose id is already
 * present, turns a sending status into failed, starts a download for an audio file that is not yet
 * stored, finds the index by timestamp, and recomputes the group code of the new item and its
 * follower. Removal repairs the neighbours' codes before the item leaves. The replace methods
 * search from the end of the list by message id.
 */
package im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import cc.raltanix.app.MatchBoxActivityManager;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;

import im.im.data.bean.ImMsgBean;
import im.im.data.db.greendao.TMsgsTable;
import im.ui.adapter.viewholder.ChatItemAudioHolder;
import im.ui.adapter.viewholder.ChatItemHolder;
import im.ui.adapter.viewholder.ChatItemImageHolder;
import im.ui.adapter.viewholder.ChatItemLocationHolder;
import im.ui.adapter.viewholder.ChatItemTextHolder;
import im.ui.adapter.viewholder.CommonViewHolder;
import im.utils.MsgUtils;
import im.utils.NetAsyncTask;
import im.utils.Utils;
import im.utils.controller.MessageHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会话项
 */
public class ChattingAdapter extends BaseRecyclerViewAdapter<ImMsgBean> {

    /**
     * Returned for a position past the end or a null item; onCreateViewHolder handles it with its
     * default text holder.
     */
    private final int viewTypeNone = -100;

    /**
     * The hundreds digit marks the sender side (1 for others, 2 for self) and the units digit the
     * message kind.
     */
    private final int viewTypeOtherGeneric = 100;
    private final int viewTypeOtherText = 101;
    private final int viewTypeOtherImage = 102;
    private final int viewTypeOtherAudio = 103;
    private final int viewTypeOtherLocation = 104;

    private final int viewTypeSelfGeneric = 200;
    private final int viewTypeSelfText = 201;
    private final int viewTypeSelfImage = 202;
    private final int viewTypeSelfAudio = 203;
    private final int viewTypeSelfLocation = 204;

    /**
     * The adapter only stores this listener; no method here calls it.
     */
    public static interface AdapterClickListener {
        public void onMessageClicked(AVIMTypedMessage item);
    }

    public AdapterClickListener clickListener;
    /**
     * URLs already queued for download, used as a set. An entry is removed only in onError;
     * IOExceptions are rethrown from doWork, so those URLs are removed and may be queued again.
     */
    private HashMap<String, String> pendingDownloads = new HashMap<String, String>();

    public ChattingAdapter(Context context) {
        super(context);
    }

    /**
     * Widens the recycled-view pools for text, image and audio rows. Location and generic rows
     * keep RecyclerView's default pool size.
     */
    public void configureRecycledViewPool(RecyclerView recyclerView) {
        recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeOtherText, 20);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeOtherImage, 10);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeOtherAudio, 20);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeSelfText, 20);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeSelfImage, 10);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeSelfAudio, 20);
        return;
    }

    public void replaceMessages(List<ImMsgBean> msgs) {
        // Null or empty input leaves the current list as it is instead of clearing it.
        if (msgs == null || msgs.size() == 0) {
            return;
        } else {
            clear();
            addMessages(msgs);
        }
    }

    /**
     * Inserts without a notification per item, then notifies once at the end.
     */
    public void addMessages(List<ImMsgBean> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return;
        } else {
            if (items == null) {
                items = new ArrayList<ImMsgBean>();
            }
            for (ImMsgBean msg : msgs) {
                insertMessage(msg, true, false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies after each insert, unlike the bulk adders.
     */
    public void addMessage(ImMsgBean msg, boolean last) {
        insertMessage(msg, last, true);
    }

    /**
     * Behaves the same as addMessages: the position comes from each timestamp, so the order of the
     * input list does not matter.
     */
    public void addHistoryMessages(List<ImMsgBean> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return;
        } else {
            if (items == null) {
                items = new ArrayList<ImMsgBean>();
            }
            for (ImMsgBean msg : msgs) {
                insertMessage(msg, true, false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Synchronized on the adapter. The duplicate check scans the whole list, so adding n messages
     * costs O(n²) comparisons.
     */
    private synchronized void insertMessage(ImMsgBean item, boolean last, boolean needNotifyChange) {
        if (item == null) {
            return;
        } else {
            for (ImMsgBean msg : items) {
                if (item.getMessage().getMessageId().equals(msg.getMessage().getMessageId())) {
                    return; // already here, dont insert
                }
            }

            // A message still marked as sending when it enters the list is shown as failed.
            if (item.getMessage().getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending) {
                item.getMessage().setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
            }

            // The download starts before the index is known, so it runs even when the insert is
            // later dropped for a −1 index.
            downloadAudioIfNeeded(item.getMessage());
            int position = findInsertIndex(item, last);
            if (position < 0) {
                return;
            } else {
                items.add(position, item);
                // The new item is grouped against the item before it, then the following item is
                // grouped against the new one.
                adjustBubbleStyle(position);       // us
                adjustBubbleStyle(position + 1);   // next
                if (needNotifyChange) {
                    notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * @param item 需要插入到列表的会话
     * @param last 是否是向后插入
     * @return 应该插入的index
     */
    private int findInsertIndex(ImMsgBean item, boolean last) {
        // Both scans place the item before older entries. Example: list [30,20,10], new 25,
        // last=true: at index 3, 25<10 fails; at index 2, 25<20 fails; at index 1, 25<30 holds,
        // giving [30,25,20,10]. With an equal timestamp of 20, last=true puts it before the
        // existing 20 and last=false puts it after.
        int index;
        try {
            if (items.size() > 0) {
                if (last) {
                    for (index = items.size(); index > 0; index--) {
                        if (item.getMessage().getTimestamp() < items.get(index - 1).getMessage().getTimestamp()) {
                            return index;
                        }
                    }
                } else {
                    for (index = 0; index < items.size(); index++) {
                        if (item.getMessage().getTimestamp() > items.get(index).getMessage().getTimestamp()) {
                            return index;
                        }
                    }
                }
            }
            // An empty list, or no match in the scan from the end, gives 0; no match in the scan
            // from the front gives the end of the list.
            index = last ? 0 : items.size();
        } catch (Exception exception) {
            // Any failure while reading timestamps yields −1, and insertMessage drops the item.
            index = -1;
        }
        return index;
    }

    // bubble position within a run of messages: 20 single, 23 first, 21 middle, 22 last
    private boolean adjustBubbleStyle(int index) {
        if (items == null || index < 0 || items.size() <= index) {
            return false;
        } else {
            ImMsgBean item = items.get(index);
            try {
                // At index 0 this get throws, and the catch marks the newest item as single (20).
                ImMsgBean itemLast = items.get(index - 1);

                boolean sameGroup = true;
                // Items join a run only if they have the same direction and the same sender and
                // are under 30s apart. Example: same sender 10s apart at positions 0 and 1.
                // adjust(0) sets 20. adjust(1) sees 20, so the item becomes 22 and the previous
                // item becomes 23.
                if (item.getMessage().getMessageIOType() != itemLast.getMessage().getMessageIOType()) {
                    sameGroup = false;
                }
                if (sameGroup) {
                    if (!item.getMessage().getFrom().equals(itemLast.getMessage().getFrom())) {
                        sameGroup = false;
                    }
                }
                if (sameGroup) {
                    if (isCloseInTime(itemLast.getMessage().getTimestamp(), item.getMessage().getTimestamp())) {
                        // The previous item's code decides the new ones. A single previous item
                        // becomes first. A middle previous item extends the run. A last previous
                        // item becomes middle with the new item as last.
                        switch (itemLast.getProgress()) {
                            case 20:
                                if (item.getProgress() == 23) {
                                    item.setProgress(21);
                                } else {
                                    item.setProgress(22);
                                }
                                itemLast.setProgress(23);
                                break;
                            case 21:
                                item.setProgress(21);
                                break;
                            case 22:
                                itemLast.setProgress(21);
                                item.setProgress(22);
                                break;
                            case 23:
                                item.setProgress(22);
                                break;
                        }
                    } else {
                        // A time gap ends the run. A middle previous item closes as last, and a
                        // first previous item falls back to single.
                        switch (itemLast.getProgress()) {
                            case 21:
                                item.setProgress(20);
                                itemLast.setProgress(22);
                                break;
                            case 23:
                                item.setProgress(20);
                                itemLast.setProgress(20);
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                item.setProgress(20);
            }
            // An item never placed in a run still gets the single code.
            if (item.getProgress() == 0) {
                item.setProgress(20);
            }
            return true;
        }
    }

    /**
     * Handles only audio messages whose local file is missing and whose URL is non-empty.
     * pendingDownloads stops a second task from starting for the same URL while one is running.
     */
    private void downloadAudioIfNeeded(final AVIMTypedMessage message) {
        if (message != null && AVIMReservedMessageType.getAVIMReservedMessageType(message.getMessageType()) == AVIMReservedMessageType.AudioMessageType) {
            final File file = new File(MessageHelper.getFilePath(message));
            if (!file.exists()) {
                final String fileUrl = ((AVIMAudioMessage) message).getFileUrl();
                if (!TextUtils.isEmpty(fileUrl)) {
                    if (!pendingDownloads.containsKey(fileUrl)) {
                        pendingDownloads.put(fileUrl, fileUrl);
                        new NetAsyncTask(MatchBoxActivityManager.getCurrentActivity(), false) {
                            @Override
                            protected void doWork() throws Exception {
                                try {
                                    Utils.downloadIfAbsent(fileUrl, file);
                                } catch (IOException e) {
                                    // Rethrown so the task ends with the error rather than as a
                                    // success.
                                    e.printStackTrace();
                                    throw e;
                                }
                            }

                            @Override
                            protected void onFinished(Exception exception) {
                                // Removing the URL lets a later insert queue it again if the file
                                // is still absent.
                                pendingDownloads.remove(fileUrl);
                            }
                        }.execute();
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size() && items.get(position) != null) {
            AVIMTypedMessage message = items.get(position).getMessage();
            // The side comes from MsgUtils.isSelfMessage. Kinds other than text, audio, image and
            // location fall back to the generic type.
            boolean isSelf = MsgUtils.isSelfMessage(message);
            if (message.getMessageType() == AVIMReservedMessageType.TextMessageType.getType()) {
                return isSelf ? viewTypeSelfText : viewTypeOtherText;
            } else if (message.getMessageType() == AVIMReservedMessageType.AudioMessageType.getType()) {
                return isSelf ? viewTypeSelfAudio : viewTypeOtherAudio;
            } else if (message.getMessageType() == AVIMReservedMessageType.ImageMessageType.getType()) {
                return isSelf ? viewTypeSelfImage : viewTypeOtherImage;
            } else if (message.getMessageType() == AVIMReservedMessageType.LocationMessageType.getType()) {
                return isSelf ? viewTypeSelfLocation : viewTypeOtherLocation;
            } else {
                return isSelf ? viewTypeSelfGeneric : viewTypeOtherGeneric;
            }
        } else {
            return viewTypeNone;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        ChatItemHolder msgHolder;
        // Generic types and viewTypeNone have no case of their own and get an incoming text
        // holder. Audio holders receive the live item list.
        switch (viewType) {
            case viewTypeOtherText:
                msgHolder = new ChatItemTextHolder(viewGroup.getContext(), this, viewGroup, true);
                break;
            case viewTypeOtherImage:
                msgHolder = new ChatItemImageHolder(viewGroup.getContext(), this, viewGroup, true);
                break;
            case viewTypeOtherAudio:
                msgHolder = new ChatItemAudioHolder(viewGroup.getContext(), this, viewGroup, true, getItems());
                break;
            case viewTypeOtherLocation:
                msgHolder = new ChatItemLocationHolder(viewGroup.getContext(), this, viewGroup, true);
                break;
            case viewTypeSelfText:
                msgHolder = new ChatItemTextHolder(viewGroup.getContext(), this, viewGroup, false);
                break;
            case viewTypeSelfImage:
                msgHolder = new ChatItemImageHolder(viewGroup.getContext(), this, viewGroup, false);
                break;
            case viewTypeSelfAudio:
                msgHolder = new ChatItemAudioHolder(viewGroup.getContext(), this, viewGroup, false, getItems());
                break;
            case viewTypeSelfLocation:
                msgHolder = new ChatItemLocationHolder(viewGroup.getContext(), this, viewGroup, false);
                break;
            default:
                msgHolder = new ChatItemTextHolder(viewGroup.getContext(), this, viewGroup, true);
                break;
        }
        return msgHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CommonViewHolder) holder).bindData(items.get(position), position == 0, holder.getLayoutPosition());
    }

    /**
     * The bound is strict: 29 999 ms apart counts as close, 30 000 ms does not.
     */
    private boolean isCloseInTime(long time1, long time2) {
        long distance = Math.abs(time1 - time2);
        return distance < 30 * 1000;
    }

    /**
     * Status −1 is stored alongside the new message.
     */
    public void replaceMessage(AVIMTypedMessage newMessage, String messageId) {
        replaceMessageWithStatus(newMessage, messageId, -1);
    }

    /**
     * Matches by id from the end. The stored timestamp is kept when it is positive, so the list
     * order stays valid without reinserting. With a stored timestamp of 0, the new message keeps
     * its own timestamp.
     */
    public void replaceMessageWithStatus(AVIMTypedMessage newMessage, String messageId, int status) {
        if (items == null || newMessage == null) {
            return;
        } else {
            for (int index = items.size() - 1; index >= 0; --index) {  // 从后向前匹配
                if (items.get(index).getMessage() != null && items.get(index).getMessage().getMessageId().equals(messageId)) {
                    long storedTimestamp = items.get(index).getMessage().getTimestamp();
                    if (storedTimestamp > 0) {
                        newMessage.setTimestamp(storedTimestamp);
                    }
                    items.get(index).setStatus(status);
                    items.get(index).setMessage(newMessage);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Changes only the wrapper's status; the stored message object stays the same.
     */
    public void updateMessageStatus(AVIMTypedMessage newMessage, String messageId, int status) {
        if (items == null || newMessage == null) {
            return;
        } else {
            for (int index = items.size() - 1; index >= 0; --index) {  // 从后向前匹配
                if (items.get(index).getMessage() != null && items.get(index).getMessage().getMessageId().equals(messageId)) {
                    items.get(index).setStatus(status);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Resets the read flag on every item, and redraws only if at least one flag was set.
     */
    public void clearSelection() {
        if (items == null) {
            return;
        } else {
            boolean anySelected = false;
            for (int index = items.size() - 1; index >= 0; --index) {  // 从后向前匹配
                if (items.get(index).getRead()) {
                    anySelected = true;
                    items.get(index).setRead(false);
                }
            }
            if (anySelected) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The default also calls TMsgsTable.markAsRead for the removed message's id.
     */
    public void removeMessageAt(int position) {
        removeMessageAt(position, true);
    }

    /**
     * Positions at or beyond the end are ignored. Neighbours are repaired before removal, while
     * they still sit at position ±1. A single (20) needs no repair.
     */
    public void removeMessageAt(int position, boolean needRemoveRecord) {
        if (items.size() > position) {
            ImMsgBean item = items.get(position);
            switch (item.getProgress()) {
                case 21:
                    fixBubblesAfterRemoval(position);
                    break;
                case 22:
                    fixPreviousBubble(position);
                    break;
                case 23:
                    fixNextBubble(position);
                    break;
            }
            if (needRemoveRecord) {
                TMsgsTable.markAsRead(item.getMessage().getMessageId());
            }
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * A middle item was removed. If the neighbours are 30s or more apart, the run splits at the
     * gap. Example: previous 21 and next 21 become 22 and 23, ending one run and starting the
     * next.
     */
    private void fixBubblesAfterRemoval(int position) {
        if (position - 1 >= 0 && position < items.size() - 1) {
            ImMsgBean previousItem = items.get(position - 1);
            ImMsgBean nextItem = items.get(position + 1);
            if (previousItem.getProgress() == 21 && nextItem.getProgress() == 21) {
                if (!isCloseInTime(previousItem.getMessage().getTimestamp(), nextItem.getMessage().getTimestamp())) {
                    previousItem.setProgress(22);
                    nextItem.setProgress(23);
                }
            } else if (previousItem.getProgress() == 22 && nextItem.getProgress() == 21) {
                if (!isCloseInTime(previousItem.getMessage().getTimestamp(), nextItem.getMessage().getTimestamp())) {
                    previousItem.setProgress(20);
                    nextItem.setProgress(22);
                }
            } else if (previousItem.getProgress() == 21 && nextItem.getProgress() == 23) {
                if (!isCloseInTime(previousItem.getMessage().getTimestamp(), nextItem.getMessage().getTimestamp())) {
                    previousItem.setProgress(23);
                    nextItem.setProgress(20);
                }
            }
        }
    }

    /**
     * The first item of a run was removed. The next item becomes first if it was middle, otherwise
     * single.
     */
    private void fixNextBubble(int position) {
        if (position >= 0 && position < items.size() - 1) {
            ImMsgBean currentItem = items.get(position);
            ImMsgBean nextItem = items.get(position + 1);
            if (currentItem != null && nextItem != null) {
                if (nextItem.getProgress() == 21) {
                    nextItem.setProgress(23);
                } else {
                    nextItem.setProgress(20);
                }
            }
        }
    }

    /**
     * The last item of a run was removed. The previous item becomes last if it was middle,
     * otherwise single.
     */
    private void fixPreviousBubble(int position) {
        if (position - 1 >= 0 && position < items.size()) {
            ImMsgBean currentItem = items.get(position);
            ImMsgBean previousItem = items.get(position - 1);
            if (currentItem != null && previousItem != null) {
                if (previousItem.getProgress() == 21) {
                    previousItem.setProgress(22);
                } else {
                    previousItem.setProgress(20);
                }
            }
        }
    }

    /**
     * Removes the old entry without marking it read, so the duplicate check cannot reject the same
     * id. It then reinserts by the new message's timestamp, scanning from the front, so the row
     * may move.
     */
    public void replaceAndReinsert(AVIMTypedMessage newMessage, String messageId) {
        if (items == null || newMessage == null) {
            return;
        } else {
            for (int index = items.size() - 1; index >= 0; --index) { // 从后向前匹配
                if (items.get(index).getMessage() != null && items.get(index).getMessage().getMessageId().equals(messageId)) {
                    ImMsgBean newItem = new ImMsgBean(newMessage);
                    removeMessageAt(index, false);
                    addMessage(newItem, false);
                    return;
                }
            }
        }
    }

    public void setClickListener(AdapterClickListener listener) {
        clickListener = listener;
    }

}
