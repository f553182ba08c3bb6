/*
 * Shows one audio message in the chat list and drives its playback. initHolders inflates the left
 * or right layout into the content container and injects the views. bindData sets playability,
 * duration and path on the play button, wires the play callback and a forward/delete long-press
 * menu, and binds actions, after which onActionsBound sizes the action row. playAudio stops,
 * replaces or starts the AudioHelper player, and on completion chains to the next unplayed
 * received audio. The msgList beans carry the state: the read flag marks the item playing, the
 * sending flag marks items already played, and list indices serve as adapter positions.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.receiver.broadcast.BroadcastHelper;
import cc.raltanix.app.view.PlayButton;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;

import im.im.data.bean.ImMsgBean;
import im.im.data.db.greendao.TMsgsTable;
import im.ui.activity.SystemShareActivity;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.msgpopupwindow.MsgPopupWindowBase;
import im.utils.ErrorUtils;
import im.utils.IMUtils;
import im.utils.MsgUtils;
import im.utils.controller.AudioHelper;
import im.utils.controller.MessageHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * @Description: 聊天内容分格样式 音频
 */
public class ChatItemAudioHolder extends ChatItemHolder<AVIMAudioMessage> {

	PlayButton pbPlay;
	LinearLayout lyActionsRoot;
	LinearLayout lyActions;
	AVIMAudioMessage audioMessage;
	int position;
	/**
	 * Recomputed on every playAudio call, and read by playNextUnplayedAudio to decide whether to
	 * continue the chain.
	 */
	boolean autoPlayNext=true;
	private List<ImMsgBean> msgList;

	/**
	 * Makes the action row as wide as the play button; it is posted so that it reads the width
	 * measured after layout.
	 */
	Runnable widthUpdater = new Runnable() {
		@Override
		public void run() {
			//更新宽度
			int width = pbPlay.getMeasuredWidth();
			lyActions.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	};

	public ChatItemAudioHolder(Context context, ChattingAdapter adapter, ViewGroup parent, boolean isLeft,List<ImMsgBean> msgList) {
		super(context, adapter, parent, isLeft);
		this.msgList=msgList;
	}

	@Override
	public void initHolders() {
		super.initHolders();
		if (isLeft) {
			baseView = View.inflate(getContext(), R.layout.listitem_chatting_msg_audio_left, null);
		} else {
			baseView = View.inflate(getContext(), R.layout.listitem_chatting_msg_audio_right, null);
		}
		getContentContainer().addView(baseView);
		// Injection runs after baseView is attached, so ids from the inflated audio layout can
		// be found under itemView.
		ButterKnife.inject(this, itemView);


	}

	@Override
	public void bindData(Object data, boolean showBottomSpit, int position) {
		super.bindData(data, showBottomSpit, position);
		final ImMsgBean msg = (ImMsgBean) data;
		audioMessage = (AVIMAudioMessage) msg.getMessage();
		this.position=position;
		if (audioMessage != null) {
			String path="";
			// Unplayable messages get no duration or path, so path stays empty and the forward
			// item later reports a missing file.
			if (msg.getSelected() || IMUtils.isAudioMessageDelivered(audioMessage)) {
				pbPlay.setIsCanPlay(true);
				if (audioMessage.getFileMetaData() != null) {
					try {
						Object metaDuration = audioMessage.getFileMetaData().get("duration");
						String durationStr = metaDuration == null ? "0" : metaDuration.toString();
						// 元数据中的时长为0时，改用attrs中的时长
						if (durationStr.equals("0") && ((audioMessage.getAttrs() != null && audioMessage.getAttrs().get("duration") != null))) {
							durationStr = audioMessage.getAttrs().get("duration").toString();
						}
						int duration = (int) Math.floor(Double.valueOf(Double.parseDouble(durationStr)));
						pbPlay.setDuration(duration);
					} catch (Exception e) {
						MBLog.d(e.toString() + "");
					}
				}
				path = MessageHelper.getAudioPath(audioMessage);
				pbPlay.setPath(path);
			} else {
				pbPlay.setIsCanPlay(false);
			}
			pbPlay.requestLayout();

			// In this class the read flag means "currently playing", since setPlayingState sets
			// it, so a true flag shows the playing icon.
			if(msg.getRead()){
				pbPlay.setPlayingIcon();
			}else{
				pbPlay.setPlayStopIcon();
			}
			if (isLeft) {
				// markAsPlayed sets the sending flag once a received audio is played, so the
				// indicator shows only until the first play.
				if(msg.getSending()){
					leftHolder.ivChatReadstatus.setVisibility(View.GONE);
				}else{
					leftHolder.ivChatReadstatus.setVisibility(View.VISIBLE);
				}

			}
			pbPlay.setCallback(new PlayButton.CallBack() {
				@Override
				public void onPlayRequested(String path) {
					playAudio(msg, msg.getMessage().getMessageId(), path);
				}
			});

			final String forwardText = getContext().getString(R.string.common_forward);
			final String delText = getContext().getString(R.string.common_del);
			// Captured at bind time, so forward shares the path computed here even if the file
			// appears later.
			final String filePath=path;
			pbPlay.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					MsgPopupWindowBase popMenu=new MsgPopupWindowBase(getContext());
					popMenu.addItems(new MsgPopupWindowBase.OnItemClickListener() {
						@Override
						public void onItemClick(String item) {
							if(item.equals(forwardText)){
								if (TextUtils.isEmpty(filePath)) {
									ErrorUtils.showFileMissingError(null);
									return;
								}
								if (!new File(filePath).exists()) {
									ErrorUtils.showFileMissingError(null);
									return;
								}
								try {
									SystemShareActivity.shareAudio(getContext(), filePath);
								}catch (Exception e){
									e.printStackTrace();
								}

							}else if(item.equals(delText)){
								// Uses getPosition() when the item is clicked rather than the
								// position captured at bind, so the current row is removed.
								adapter.removeMessageAt(
										getPosition());
							}
						}
					},forwardText,delText);
					popMenu.toggle(pbPlay);
					return false;
				}
			});


			bindActions(audioMessage, lyActionsRoot, lyActions);
		}
	}

	@Override
	protected View getBubbleView() {
		return baseView;
	}

	@Override
	protected Map<String, Object> getAttrs(AVIMAudioMessage msg) {
		return msg == null ? null : msg.getAttrs();
	}


	@Override
	protected void onActionsBound() {
		// Removing first keeps at most one pending width update when actions are bound again.
		pbPlay.removeCallbacks(widthUpdater);
		pbPlay.post(widthUpdater);
	}

	/**
	 * 播放音频
	 */
	private void playAudio(ImMsgBean msgBean, final String messageId, String path) {
		boolean isNeedPlay = true;
		BroadcastHelper.getInstance().pauseBackgroundAudio(getContext());

		//是否自动播放下一条
		if (!MsgUtils.isSelfMessage(audioMessage) && (msgBean == null || !msgBean.getSending())) {
			autoPlayNext = true;
		} else {
			autoPlayNext = false;
		}
		if (TextUtils.isEmpty(messageId)) {
			return;
		}
		if (TextUtils.isEmpty(path)) {
			ErrorUtils.showFileMissingError(null);
			isNeedPlay = false;
		} else if (!new File(path).exists()) {
			ErrorUtils.showFileMissingError(null);
			isNeedPlay = false;
		}

		// A tap on the audio already playing stops it and plays nothing; any other playing audio
		// is reset before the new one starts.
		if (AudioHelper.getInstance().isPlaying()) {
			if (AudioHelper.getInstance().getPlayingPath().equals(path)) {
				AudioHelper.getInstance().stop();
				isNeedPlay = false;
			} else {
				AudioHelper.getInstance().reset();
			}
		}
		// Runs even when nothing will play, which clears the playing flag on every audio item.
		setPlayingState(messageId, isNeedPlay);
		if (isNeedPlay) {
			TMsgsTable.markAsSeen(messageId);
			markAsPlayed(messageId);
			AudioHelper.getInstance().play(path, messageId, new AudioHelper.CallBack() {
				@Override
				public void onComplete(String playedPath, String playId) {
					// Ignores completions reported for another message, since the player is shared
					// across rows.
					if (messageId.equals(playId)) {
						setPlayingState(playId, false);
						playNextUnplayedAudio(playId);
					}
				}
			});
		}
	}

	/**
	 * Plays the next received audio that has not been played yet (the list is newest first, so
	 * the later messages lie toward index 0).
	 * @param msgId
	 */
	private void playNextUnplayedAudio(String msgId){
		// Example: this holder is bound at position 5 and the audio at 5 finishes. The scan runs
		// 5, 4, 3…; 5 is skipped by id, and a received, unplayed audio at 3 plays. When 3
		// finishes, the scan starts again from 5, and both 5 and 3 are skipped because
		// markAsPlayed set their sending flags.
		if (TextUtils.isEmpty(msgId)||!autoPlayNext||msgList == null || msgList.size() <=0){
			return;
		}

		for(int i=position; i>=0; i--){
			if (msgList.get(i)==null||msgList.get(i).getMessage()==null){
				continue;
			}
			if (msgList.get(i).getMessage() instanceof AVIMAudioMessage) {
				AVIMAudioMessage audio = (AVIMAudioMessage) msgList.get(i).getMessage();
				if (!msgId.equals(audio.getMessageId())&&!msgList.get(i).getSending()&&!MsgUtils.isSelfMessage(audio)){
					ImMsgBean msg=msgList.get(i);
					playAudio(msg, msg.getMessage().getMessageId(), MessageHelper.getAudioPath(msg.getMessage()));
					return;
				}
			}
		}

	}

	/**
	 * 通知UI状态
	 *
	 * @param messageId
	 * @param isPlaying
	 */
	private void setPlayingState(String messageId, boolean isPlaying) {
		if (TextUtils.isEmpty(messageId) || msgList == null) {
			return;
		}
		// Example: playing id B where A was flagged. A's read flag becomes false and B's becomes
		// true, and only those indices are re-rendered.
		for (int i = msgList.size() - 1; i >= 0; i--) {
			if (msgList.get(i).getMessage() instanceof AVIMAudioMessage) {
				if (messageId.equals(((AVIMAudioMessage) msgList.get(i).getMessage()).getMessageId())) {
					msgList.get(i).setRead(isPlaying);
					adapter.notifyItemChanged(i);
				} else if (msgList.get(i).getRead()) {
					msgList.get(i).setRead(false);
					adapter.notifyItemChanged(i);
				}
			}
		}
	}

	/**
	 * 存储并通知到UI已读状态
	 *
	 * @param messageId
	 */
	private void markAsPlayed(String messageId) {
		if (TextUtils.isEmpty(messageId) || msgList == null) {
			return;
		}
		for (int i = msgList.size() - 1; i >= 0; i--) {
			if(msgList.get(i)==null||msgList.get(i).getMessage()==null){
				continue;
			}
			// Stops at the first match scanning from the end, and sets sending so that the message
			// counts as played for the read indicator and for playNextUnplayedAudio.
			if (messageId.equals(msgList.get(i).getMessage().getMessageId())) {
				msgList.get(i).setSending(true);
				adapter.notifyItemChanged(i);
				return;
			}
		}
	}
}
