/*
 * A tappable playback bar that shows an icon, a spacer and a duration text. The constructor picks
 * a left or right layout from the isLeft attribute, binds its children, tints the time text for
 * day or night mode and shows the stop icon. Callers then set the path and duration. setDuration
 * sizes the spacer in proportion to the seconds, clamped between widths shared by all instances. A
 * click only hands the stored path to the registered CallBack, and switching between the playing
 * and stop icons is left to the caller.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;

public class PlayButton extends RelativeLayout implements View.OnClickListener {
	public interface CallBack {
		public void onPlayRequested(String playPath);
	}

	private Context context;
	private boolean isLeft;
	private String path;
	private boolean isCanPlay;
	ImageView ivPlay;
	TextView tvTimespace;
	TextView tvTime;
	/**
	 * Shared by every PlayButton and computed once, by the first instance constructed, from the
	 * screen width; 0 means not yet computed.
	 */
	public static int minWidth = 0;
	public static int maxWidth = 0;

	private LayoutInflater inflater;
	private boolean isNightMode = false;
	CallBack callback;

	public void setCallback(CallBack callback) {
		this.callback = callback;
	}

	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Must run before inflation, because it decides which layout, and so which icon set, this
		// button uses.
		isLeft = readIsLeft(context, attrs);
		isNightMode = NightModeUtils.getInstance().isNightMode(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (isLeft) {
			ButterKnife.inject(this,
					inflater.inflate(R.layout.view_playbtn_left, this));
		} else {
			ButterKnife.inject(this,
					inflater.inflate(R.layout.view_playbtn_right, this));
		}
		// Needs the fields bound by ButterKnife.inject above; touching tvTime before that would
		// throw.
		tvTime.setTextColor(getResources().getColor(
				isNightMode ? R.color.app_color_text_grayblack
						: R.color.gray_day));
		setPlayStopIcon();
		this.setOnClickListener(this);
		// Example: on a 1080 px wide screen minWidth becomes 1080 / 16 = 67 and maxWidth becomes
		// 1080 minus the pixel size of 200dp.
		if (minWidth == 0 || maxWidth == 0) {
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			minWidth = screenWidth / 16;
			maxWidth = screenWidth - DisplayUtil.dip2px(context, 200);
		}
	}

	private boolean readIsLeft(Context context, AttributeSet attrs) {
		// Defaults to left when the attribute is absent, since the loop only visits attributes
		// that are actually set.
		boolean left = true;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ChatPlayBtn);
		for (int i = 0; i < ta.getIndexCount(); i++) {
			int attr = ta.getIndex(i);
			switch (attr) {
			case R.styleable.ChatPlayBtn_isLeft:
				left = ta.getBoolean(attr, false);
				break;
			}
		}
		ta.recycle();
		return left;
	}

	public void setIsCanPlay(boolean isCanPlay) {
		this.isCanPlay = isCanPlay;
		// When hidden, the icon and time use INVISIBLE so they keep their space, while the spacer
		// uses GONE and collapses.
		if (isCanPlay) {
			ivPlay.setVisibility(View.VISIBLE);
			tvTimespace.setVisibility(View.VISIBLE);
			tvTime.setVisibility(View.VISIBLE);
		} else {
			ivPlay.setVisibility(View.INVISIBLE);
			tvTimespace.setVisibility(View.GONE);
			tvTime.setVisibility(View.INVISIBLE);
		}
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDuration(int time) {
		// Zero or negative durations are shown and sized as 1 second.
		if (time <= 0) {
			time = 1;
		}
		tvTime.setText(String.format(
				context.getString(R.string.chat_record_playbtn_counttime), ""
						+ time));

		LayoutParams params = (LayoutParams) tvTimespace.getLayoutParams();
		// Width is 8dp per second: 5 seconds gives 40dp in pixels, raised to minWidth if shorter,
		// then capped at maxWidth; the cap is applied last, so it wins if maxWidth is below
		// minWidth.
		int barWidth = DisplayUtil.dip2px(context, time * 8);
		if (barWidth < minWidth) {
			barWidth = minWidth;
		}
		barWidth = barWidth > maxWidth ? maxWidth : barWidth;
		params.width = barWidth;
		tvTimespace.setLayoutParams(params);
	}

	public void setPlayingIcon() {
		if (isLeft) {
			ivPlay.setImageResource(isNightMode ? R.drawable.chatting_record_playbtn_playing_left_night
					: R.drawable.chatting_record_playbtn_playing_left);
		} else {
			ivPlay.setImageResource(isNightMode ? R.drawable.chatting_record_playbtn_playing_right_night
					: R.drawable.chatting_record_playbtn_playing_right);
		}
	}

	public void setPlayStopIcon() {
		if (isLeft) {
			ivPlay.setImageResource(isNightMode ? R.drawable.chatting_record_playbtn_playstop_left_night
					: R.drawable.chatting_record_playbtn_playstop_left);
		} else {
			ivPlay.setImageResource(isNightMode ? R.drawable.chatting_record_playbtn_playstop_right_night
					: R.drawable.chatting_record_playbtn_playstop_right);
		}
	}

	@Override
	public void onClick(View v) {
		// The path is whatever setPath last stored and may be null if it was never called.
		if (callback != null) {
			callback.onPlayRequested(this.path);
		}
	}

}
