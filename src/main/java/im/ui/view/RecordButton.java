/*
 * A push-to-talk button that records audio to a caller-supplied file while it is held, showing a
 * dialog with a timer and a slide-up-to-cancel hint. A touch down shows the dialog and starts the
 * recorder; moving above the button's top edge switches to a cancel state, and release either
 * cancels (deleting the file) or finishes. A background thread ticks every 200 ms and posts each
 * elapsed second to a handler, which updates the timer and finishes the recording at 59 seconds.
 * Recordings under 1500 ms are deleted; longer ones go to the listener with their length in
 * rounded seconds.
 */
package im.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.receiver.broadcast.BroadcastHelper;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;

import im.im.utils.IMTimeUtils;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话按钮
 * 
 */
public class RecordButton extends Button {
	/**
	 * Both backgrounds are overwritten in init according to night mode.
	 */
	private int normalBackground = R.drawable.btn_voice_nomal;
	private int pressedBackground = R.drawable.btn_voice_nomal;
	private int normalTextColor, pressedTextColor;
	private String normalText = "", pressedText = "";
	/**
	 * While this is null the button ignores every touch and never records.
	 */
	private String savePath = null;
	private boolean nightMode;
	/**
	 * Any dismissal of the dialog, including the back key, stops the animation, the tick thread
	 * and the recorder.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			resetRecording();
		}
	};
	private View dialogView;
	private ImageView volumeImage;
	private TextView timeText, tipText;
	private AnimationDrawable recordingAnimation;
	private ImageView recordingImage;
	private Dialog recordDialog;
	private long startTime;
	private MediaRecorder mediaRecorder;
	private ObtainDecibelThread decibelThread;
	private Handler volumeHandler;
	private RecordEventListener eventListener;
	private Context context;
	/**
	 * 1 while the finger is above the button's top edge, so release cancels; 0 otherwise.
	 */
	private int slideState;
	/**
	 * Set on touch down and cleared by abortStart or the time limit; move, cancel and up events
	 * are handled only while it is set.
	 */
	boolean recording = false;
	private int dialogTextColor;

	public RecordButton(Context context) {
		this(context, null);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void setSavePath(String path) {
		this.savePath = path;
	}

	public void setRecordEventListener(RecordEventListener recordEventListener) {
		this.eventListener = recordEventListener;
	}

	private void init() {
		nightMode = NightModeUtils.getInstance().isNightModeSaved(context);
		volumeHandler = new ShowVolumeHandler();
		normalBackground = nightMode ? R.drawable.btn_voice_nomal_night
				: R.drawable.btn_voice_nomal;
		pressedBackground = nightMode ? R.drawable.btn_voice_press_night
				: R.drawable.btn_voice_press;
		normalTextColor = nightMode ? Color.parseColor("#888688") : Color
				.parseColor("#727272");
		pressedTextColor = nightMode ? Color.parseColor("#292929") : Color
				.parseColor("#727272");
		normalText = getResources().getString(R.string.btn_text_speak);
		pressedText = getResources().getString(R.string.btn_text_speak_over);
		// Holds a color resource id, not a color value, so each use goes through getColor.
		dialogTextColor = nightMode ? R.color.app_color_text_gainsboro : R.color.color_white;
		setBackgroundResource(normalBackground);
		setTextColor(normalTextColor);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false here means this gesture is not consumed, so no later events of it reach
		// this view.
		if (savePath == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recording = true;
			slideState = 0;
			startRecording();
			break;
		case MotionEvent.ACTION_MOVE:
			if (recording) {
				// Y is relative to the view, so a negative value means the finger has slid above
				// the button.
				if (event.getY() < 0) {
					slideState = 1;
				} else {
					slideState = 0;
				}
				refreshCancelState();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (recording) {
				cancelRecording();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (recording) {
				if (slideState == 1) {
					cancelRecording();
				} else {
					finishRecording();
				}
			}
			break;
		}
		// Consuming every event keeps MOVE and UP arriving for the rest of the gesture.
		return true;
	}

	public int getResourceColor(int resourceId) {
		return getContext().getResources().getColor(resourceId);
	}

	/**
	 * Uses dialog views that exist only after createDialog has run on the first touch down; any
	 * slideState other than 0 or 1 changes nothing.
	 */
	private void refreshCancelState() {
		if (slideState == 1) {
			tipText.setTextColor(getResourceColor(R.color.red));
			tipText.setText(R.string.chat_record_button_releaseToCancel);
			volumeImage
					.setImageResource(nightMode ? R.drawable.chat_icon_voice_del_night
							: R.drawable.chat_icon_voice_del);
			recordingImage.setVisibility(View.GONE);
		} else if (slideState == 0) {
			tipText.setTextColor(getResources().getColor(dialogTextColor));
			tipText.setText(R.string.chat_record_button_slideUpToCancel);
			volumeImage
					.setImageResource(nightMode ? R.drawable.chat_icon_voice0_night
							: R.drawable.chat_icon_voice0);
			recordingImage.setVisibility(View.VISIBLE);
		}
	}

	private void startRecording() {
		BroadcastHelper.getInstance().notifyRecordStart(context);
		if (recordDialog == null) {
			createDialog();
		}
		// If the dialog is already showing, a repeated down leaves the start time and recorder
		// untouched.
		if (!recordDialog.isShowing()) {
			recordDialog.show();
			startTime = IMTimeUtils.getServerTime();
			setBackgroundResource(pressedBackground);
			setTextColor(pressedTextColor);
			setText(pressedText);
			volumeImage
					.setImageResource(nightMode ? R.drawable.chat_icon_voice0_night
							: R.drawable.chat_icon_voice0);
			tipText.setText(R.string.chat_record_button_slideUpToCancel);
			tipText.setTextColor(getResources().getColor(dialogTextColor));
			startMediaRecorder();
		}
	}

	private void createDialog() {
		recordDialog = new Dialog(getContext(),
				R.style.chat_record_button_toast_dialog_style);
		dialogView = inflate(getContext(), R.layout.chat_record_layout, null);

		volumeImage = (ImageView) dialogView.findViewById(R.id.imageView);
		recordingImage = (ImageView) dialogView
				.findViewById(R.id.img_recording);
		timeText = (TextView) dialogView.findViewById(R.id.tv_time);
		tipText = (TextView) dialogView.findViewById(R.id.textView);

		volumeImage
				.setImageResource(nightMode ? R.drawable.chat_icon_voice0_night
						: R.drawable.chat_icon_voice0);
		recordingImage
				.setImageResource(nightMode ? R.drawable.chat_voice_recording_night
						: R.drawable.chat_voice_recording);
		timeText.setTextColor(getResources().getColor(dialogTextColor));
		tipText.setTextColor(getResources().getColor(dialogTextColor));

		// The cast relies on the drawable set on recordingImage just above being an
		// AnimationDrawable.
		recordingAnimation = (AnimationDrawable) recordingImage.getDrawable();
		recordDialog.setContentView(dialogView);
		recordDialog.setOnDismissListener(dismissListener);
		recordDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		resetTimeText();
	}

	/**
	 * The recorder is stopped first, so the file is complete before it is deleted or handed to the
	 * listener.
	 */
	private void finishRecording() {
		resetRecording();
		setBackgroundResource(normalBackground);
		setTextColor(normalTextColor);
		setText(normalText);
		long intervalTime = IMTimeUtils.getServerTime() - startTime;
		// For example, 1200 ms is under 1500: the file is deleted, the "say more" hint shows, and
		// the dialog closes 500 ms later.
		if (intervalTime < 1500) {
			volumeImage
					.setImageResource(nightMode ? R.drawable.chat_icon_voice_time_night
							: R.drawable.chat_icon_voice_time);
			tipText.setText(getResources().getString(
					R.string.chat_record_button_pleaseSayMore));
			timeText.setVisibility(View.INVISIBLE);
			recordingImage.setVisibility(View.GONE);
			new File(savePath).delete();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					recordDialog.dismiss();
				}
			}, 500);
			// 录音停止广播
			BroadcastHelper.getInstance().notifyRecordComplete(context);
		} else {
			recordDialog.dismiss();
			// Rounds to the nearest second: 2499 ms gives 2.499, so 2; 2500 ms gives 2.5, so 3.
			int interval = Math.round((intervalTime * 1f) / 1000);
			if (eventListener != null) {
				eventListener.onRecordFinish(savePath, interval);
			}
			BroadcastHelper.getInstance().notifyRecordComplete(context);
		}
	}

	private void cancelRecording() {
		resetRecording();
		setBackgroundResource(normalBackground);
		setTextColor(normalTextColor);
		setText(normalText);
		// Dismissing triggers resetRecording again through the listener; by then the thread and
		// recorder are already null.
		recordDialog.dismiss();
		ToastUtil.showToast(context, R.string.chat_cancelRecord);
		File file = new File(savePath);
		if (file.exists()) {
			file.delete();
		}
		// 录音停止广播
		BroadcastHelper.getInstance().notifyRecordComplete(context);
	}

	private void startMediaRecorder() {
		// 判断动画是否在, 存在
		if (recordingAnimation != null
				&& (!recordingAnimation.isRunning())) {
			recordingImage.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			recordingAnimation.start();
		}
		// A new recorder is configured and prepared; if prepare throws an IOException, abortStart
		// restores the idle state and nothing else starts.
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(0);
			mediaRecorder.setOutputFormat(0);
			mediaRecorder.setAudioEncoder(3);
			mediaRecorder.setOutputFile(savePath);
			try {
				mediaRecorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				abortStart();
				return;
			}
		} else {
			mediaRecorder.reset();
			mediaRecorder.setOutputFile(savePath);
		}
		try {
			// The tick thread and the listener's onRecordStart run only after start succeeds.
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			abortStart();
			return;
		}
		decibelThread = new ObtainDecibelThread();
		decibelThread.start();
		if (eventListener != null) {
			eventListener.onRecordStart();
		}
	}

	private void resetTimeText() {
		timeText.setText(context
				.getString(R.string.chat_record_counttime_begin));
	}

	/**
	 * Clearing recording makes the rest of the gesture's events do nothing; the dismiss below also
	 * runs resetRecording, which finds the recorder already null.
	 */
	private void abortStart() {
		mediaRecorder.release();
		mediaRecorder = null;
		recording = false;
		setBackgroundResource(normalBackground);
		setTextColor(normalTextColor);
		setText(normalText);
		recordDialog.dismiss();
		BroadcastHelper.getInstance().notifyRecordComplete(context);
	}

	/**
	 * Can run more than once, because each part checks for null and nulls what it releases.
	 */
	private void resetRecording() {
		// 动画不为空，且在运行 -> 停止动画
		if (recordingAnimation != null && recordingAnimation.isRunning()) {
			recordingAnimation.stop();
		}
		resetTimeText();
		if (decibelThread != null) {
			decibelThread.stopObtaining();
			decibelThread = null;
		}
		if (mediaRecorder != null) {
			try {
				// If stop throws, the output is treated as unusable and deleted; release still
				// runs in the finally block.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				File file = new File(savePath);
				if (file.exists()) {
					file.delete();
				}
			} finally {
				mediaRecorder.release();
				mediaRecorder = null;
			}
		}
	}

	/**
	 * 获取声音的分贝值
	 * 
	 */
	private class ObtainDecibelThread extends Thread {
		/**
		 * Volatile so that stopObtaining, called on the UI thread, is seen by the loop.
		 */
		private volatile boolean running = true;
		private int elapsedMs = 0, elapsedSeconds = 0;

		public ObtainDecibelThread() {
		}

		public void stopObtaining() {
			this.running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A local copy, because the UI thread can null the field between the check and the
				// call.
				MediaRecorder recorder = mediaRecorder;
				if (recorder != null && running) {
					//获取声音的分贝值
					try {
						// A RuntimeException from the recorder ends the thread.
						recorder.getMaxAmplitude();
					} catch (RuntimeException e) {
						break;
					}
					// Counts ticks, not wall time: five 200 ms ticks reach 1000, which adds one
					// second and posts it.
					elapsedMs += 200;
					if (elapsedMs >= 1000) {
						elapsedSeconds++;
						elapsedMs = 0;
						Message msg = new Message();
						// -1 is the tag ShowVolumeHandler checks for.
						msg.what = -1;
						msg.arg1 = elapsedSeconds;
						volumeHandler.sendMessage(msg);
					}
				} else {
					break;
				}
			}
		}
	}


	/**
	 * 展示录音秒数
	 */
	class ShowVolumeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				// Pads single digits, so 7 shows as "07" and 12 as "12".
				String seconds = msg.arg1 > 9 ? "" + msg.arg1 : "0" + msg.arg1;
				timeText.setText(String.format(
						context.getString(R.string.chat_record_counttime), seconds));
				// 如果录音时间达到1分钟，则触发录音完成动作
				if (msg.arg1 >= 59) {
					// Cleared so that the finger's later UP does not finish the recording a second
					// time.
					recording = false;
					finishRecording();
				}
			}
		}
	}

	/**
	 * onRecordStart fires once the recorder has started; onRecordFinish fires only for recordings
	 * of at least 1500 ms, with the file path and the rounded seconds.
	 */
	public interface RecordEventListener {
		void onRecordStart();
		void onRecordFinish(String path, int time);
	}
}
