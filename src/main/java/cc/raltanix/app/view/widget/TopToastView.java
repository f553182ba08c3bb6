/*
 * A banner view that pops one line of text in with a scale animation, keeps it up for 30 seconds,
 * then scales it away. Either showToast overload sets the text and calls show. When the show
 * animation ends it starts a Timer, whose task posts to a Handler, so hideToast runs on the thread
 * that created the view. Tapping the text hides it at once and then notifies the optional
 * TopToastClickListener. The isShowing flag, guarded by lock, turns repeated show or hide calls
 * into no-ops, so a second showToast while the banner is visible only replaces the text and does
 * not restart the timer.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class TopToastView extends RelativeLayout {

	/**
	 * How long the banner stays up after the show animation ends, in milliseconds (30 s).
	 */
	private static final int SHOWTIME = 30000;
	/**
	 * Length of both the show and the hide animation, in milliseconds.
	 */
	private static final int DURATIOON = 200;
	/**
	 * 字体颜色
	 */
	private static final int TEXT_COLOR = 0xAAffffff;
	/**
	 * A zero-length array used only as the monitor for the isShowing check-and-set.
	 */
	private Object lock = new int[0];
	private Timer timer;
	private boolean isShowing;
	private TextView textView;
	private TopToastClickListener toastClickListener;
	
	/**
	 * Created without a Looper, so it runs on the creating thread's looper; the Timer thread posts
	 * here instead of touching views itself.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			hideToast();
		}
	};

	public TopToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TopToastView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 点击toast的监听事件
	 * @param listener
	 */
	public void setTopToastClickListener(TopToastClickListener listener) {
		this.toastClickListener = listener;
	}
	
	private void init(Context context) {
		textView = new TextView(context);
		textView.setTextColor(TEXT_COLOR);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.top_toast_textsize));
		// Hides the banner first, then calls the listener, which may be null.
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideToast();
				if(toastClickListener != null){
					toastClickListener.onTextClick();
				}
			}
		});
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT, TRUE);
		addView(textView, params);
	}

	/**
	 * 显示toast
	 * @param count  如果count == 0，则不显示toast
	 */
	public void showToast(int count) {
		String text = null;
		// A count of 0 returns without changing the text or the visibility.
		if(count == 0){
			return;
		}
		text = count + "条新信息,";
		SpannableString s = new SpannableString(text+"点击查看");
		// Underlines the four trailing characters. Example: count 5 gives text "5条新信息," with
		// length 6, so the span 6..10 covers "点击查看".
		s.setSpan(new UnderlineSpan(), text.length(), text.length()+ 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(s);
		Log.e("text-->TopToastView", "="+s.toString());
		show();
	}
	
	/**
	 * 显示toast
	 */
	public void showToast(String text) {
		textView.setText(text);
		Log.e("text-->TopToastView", "="+text);
		show();
	}

	private void show() {
		synchronized (lock) {
			// If the banner is already showing, only the text has changed, and the pending timer
			// keeps its original deadline.
			if (!isShowing()) {
				setIsShowing(true);
				setVisibility(View.VISIBLE);
				// The timer is not started here but when this animation ends.
				startAnimation(getShowAnimation());
			}
		}
	}

	private void startTimer() {
		// Cancels any earlier timer so that only one hide is ever pending.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The message contents are ignored; any message makes the handler hide the toast.
				handler.sendEmptyMessage(0);
			}
		}, SHOWTIME);
	}


	private boolean isShowing() {
		return isShowing;
	}

	private void setIsShowing(boolean isShow) {
		this.isShowing = isShow;
	}

	private void hideToast() {
		synchronized (lock) {
			// The flag is cleared inside the lock, so a timer hide and a click hide arriving
			// together hide the banner only once.
			if (isShowing()) {
				setIsShowing(false);
				// 显示动画结束前计时器尚未创建
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				setVisibility(View.GONE);
				startAnimation(getHideAnimation());
			}
		}
	}

	/**
	 * 显示的效果动画
	 * 
	 * @return
	 */
	private Animation getShowAnimation() {
		// Scales from half width and zero height up to full size, pivoting on the horizontal
		// centre of the top edge, so the banner drops down from the top.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.0f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnimation.setDuration(DURATIOON);
		scaleAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				startTimer();
			}
		});
		return scaleAnimation;
	}

	/**
	 * 隐藏的效果动画
	 * 
	 * @return
	 */
	private Animation getHideAnimation() {
		// The reverse of the show animation: it shrinks toward the top centre over the same
		// duration.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f,
				0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnimation.setDuration(DURATIOON);
		return scaleAnimation;
	}
	
	
	/**
	 * toastview 的点击事件接口
	 *
	 */
	public interface TopToastClickListener{
		/**
		 * Called after the banner has been hidden in response to a tap on its text.
		 */
		public void onTextClick();
	}
}
