/*
 * Text view that animates a three-frame loading label. A Timer ticks every 500 ms on its own
 * thread and posts an empty message to a Handler, which advances count and shows frame count % 3
 * on the thread the view was created on. startLoading, stopLoading and failedLoading change the
 * isLoading flag and the timer together. Attach and detach restart or stop the timer, so it runs
 * only while the view is in a window.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingTextView extends TextView{

	private Timer timer;
	private int count;
	private String[] text = {"加载中 .","加载中 . .","加载中 . . ."};
	private boolean isLoading = false;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			setLoadingText(++count);
		}
	};
	
	private void startTimer(){
		stopTimer();
		timer = new Timer();
		// A delay of 0 makes the first tick arrive at once: count 0 shows frame 0, the tick makes
		// count 1 and shows frame 1, then frame 2, then 3 % 3 = 0.
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				handler.sendEmptyMessage(0);				
			}
			
		}, 0, 500);
	}
	
	private void stopTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	private void setLoadingText(int count){
		// Only the first three entries of the frames array are used, so an array passed to
		// setText(String[]) needs at least three.
		this.setText(text[count%3]);
	}
	
	public void startLoading(){
		if(!isLoading){
			isLoading = true;
			count = 0;
			setLoadingText(count);
			setVisibility(View.VISIBLE);
			stopTimer();
			startTimer();
		}
	}
	
	public void stopLoading(){		
		if(getVisibility() != View.GONE){
			isLoading = false;
			stopTimer();
			this.setVisibility(View.GONE);
		}
	}
	
	public void failedLoading(){
		if(getVisibility() == View.VISIBLE){
			isLoading = false;
			stopTimer();
			this.setText("加载失败");
			this.setVisibility(View.VISIBLE);
		}
	}

	/** Sets the frames the loading animation cycles through. */
	public void setText(String[] text){
		this.text = text;
	}

	public void setTextBold(String text){
		this.setText(text);
		this.setTypeface(null, Typeface.BOLD);
	}

	public void setTextNoBold(String text){
		this.setText(text);
		this.setTypeface(null, Typeface.NORMAL);
	}

	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(isLoading){
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTimer();
		// Removing queued messages stops a tick posted just before cancel from changing the text
		// after detach.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public LoadingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoadingTextView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public LoadingTextView(Context context) {
		super(context);
	}

}
