/*
 * An image button with three states that picks both its background and its click action by state.
 * In state 1 a click calls the IStartPlay listener, in 2 it broadcasts pause, and in 3 it
 * broadcasts continue. States 1 and 3 show the play drawable and state 2 the stop drawable; either
 * drawable can be swapped before use.
 */
package cc.raltanix.app.services.media.audio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import cc.raltanix.app.R;
import cc.raltanix.app.services.media.audio.MBBroadcastUtil;

public class MBImageButton extends ImageButton implements View.OnClickListener {
	
	private int playDrawable = R.drawable.icon_audio_play;
	private int stopDrawable = R.drawable.icon_audio_stop;
	
	private IStartPlay startPlayListener;

	// 1: 可播放, 2: 播放中, 3: 已暂停
	private int state = 1;

	public MBImageButton(Context context) {
		super(context);
		bindClickListener();
	}

	public MBImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindClickListener();
	}

	public MBImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bindClickListener();
	}

	public IStartPlay getStartPlay() {
		return startPlayListener;
	}

	public void setStartPlay(IStartPlay listener) {
		this.startPlayListener = listener;
	}

	public void setDrawablePlay(int drawablePlay) {
		this.playDrawable = drawablePlay;
	}
	public void setDrawableStop(int drawableStop) {
		this.stopDrawable = drawableStop;
	}

	private void bindClickListener() {
		setOnClickListener(this);
	}

	/**
	 * Values other than 1 and 2 lead to state 3; passing the current state does nothing.
	 */
	public void setState(int state) {
		if (state != this.state) {
			if (state == 1) {
				setPlayState();
			} else if (state == 2) {
				setStopState();
			} else {
				setLoadingState();
			}
		}
	}

	public void setPlayState() {
		state = 1;
		setBackgroundResource(playDrawable);
	}

	public void setStopState() {
		state = 2;
		setBackgroundResource(stopDrawable);
	}

	public void setLoadingState() {
		// Skips the work when already in state 3, so repeated buffering reports don't reset the
		// background.
		if (3 != state) {
			state = 3;
			setBackgroundResource(playDrawable);
		}
	}

	public interface IStartPlay {
		void startPlay();
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click in state 1 does nothing.
		if (state == 1) {
			if(null != startPlayListener){
				startPlayListener.startPlay();
			}
		} else if (state == 3) {
			MBBroadcastUtil.sendContinueBroadcast(getContext());
		} else if (state == 2) {
			MBBroadcastUtil.sendPauseBroadcast(getContext());
		}
	}

}
