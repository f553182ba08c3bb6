/*
 * ViewPager that lets the first and last pages be dragged past the edge. On a large enough move it
 * shifts its own layout by 60% of the finger movement and shows a refresh indicator, and on
 * release it animates back to the saved position. A release far enough right on the first page
 * marks a refresh, which onAnimationEnd turns into a callback plus a broadcast, limited by a
 * 10-second cooldown. mRect holds the bounds from before the drag and also marks the displaced
 * state, handleDefault says whether touch events go to ViewPager, and isRefreshing blocks new
 * drags until the release animation has run.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MyViewPager extends ViewPager {
	private static final float RATIO = 0.6f;
	private static final float SCROLL_WIDTH = 20f;
	public static final String REFRESH_FAIL = "refreshFail";	
	public static final String REFRESH_HOMEDATA = "refreshHomeData";
	private Rect mRect = new Rect();
	private ImageView imgRefresh;
	private TextView tvRefresh;
	private IHomeDataRefreshCallBack refreshCallBack;
	private boolean handleDefault = true;
	private float preX = 0.0f;
	/**
	 * Compared directly with getLeft() on release, so this is an absolute left position in pixels,
	 * not a distance from the saved left.
	 */
	private int REFRESH_DISTANCE = 100;  //滑动距离达到一定后执行刷新事件
	private Context context;
	private boolean isRefreshing = false;
	private boolean isRefreshTime = true;

	private boolean isRight = false;
	private boolean right2Left = false;
	/**
	 * Default used until setpagerCount() reads the adapter, and it decides which page counts as
	 * the last one.
	 */
	private int pagerCount = 3;
	private float remMaxOffset;

	public MyViewPager(Context context) {
		super(context);
		this.context = context;
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setRefreshImageView(ImageView imageView) {
		this.imgRefresh = imageView;
	}
	
	public void setRefreshTextView(TextView textView){
		this.tvRefresh = textView;
	}

	public void setHomePageRefreshCallBack(IHomeDataRefreshCallBack callBack) {
		this.refreshCallBack = callBack;
	}

	public void setRefreshing(boolean refreshing) {
		isRefreshing = refreshing;
	}

	public boolean getRefreshing() {
		return isRefreshing;
	}

	public void setpagerCount() {
		// Needs an adapter already set, and must be called again whenever the adapter's count
		// changes.
		pagerCount = this.getAdapter().getCount();
	}

	public void setRefreshDistance(int distance) {
		REFRESH_DISTANCE = distance;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Seeds preX so the first ACTION_MOVE in onTouchEvent measures from the touch-down
			// point.
			preX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = true;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP : {
				onTouchActionUp();
				break;
			}
			case MotionEvent.ACTION_CANCEL : {
				if (!mRect.isEmpty()) {
					// A cancelled drag snaps back without checking the refresh distance, so no
					// refresh is marked.
					recoveryPosition();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE : {
				if (!isRefreshing) {
					if (getCurrentItem() == 0 || pagerCount - 1 == getCurrentItem()) {
						float nowX = ev.getX();
						// preX is updated on every move, so offset is the movement since the
						// previous event, and a drag only starts when one event moves more than
						// SCROLL_WIDTH (20 px).
						float offset = nowX - preX;//左滑为负，右滑为正
						if(offset > 0){
							if(offset > remMaxOffset){
								remMaxOffset = offset;						
							}								
						}
						preX = nowX;
						if (getCurrentItem() == 0) {// 当滑到第一页时，向右滑动，
							isRight = false;
							right2Left = false;
							if (offset > SCROLL_WIDTH) {
								whetherConditionIsRight(offset);
							}else if(!handleDefault && getLeft() + (int)(offset * RATIO) >= mRect.left){
								layout(getLeft() + (int)(offset * RATIO), getTop(), getRight() +(int)( offset * RATIO), getBottom());
							}
						}else if ( getCurrentItem() == (pagerCount-1)) {//滑到最后一页时，向左滑动
							right2Left = true;
							if (offset < -SCROLL_WIDTH) {
								whetherConditionIsLeft(offset);
							}else if(!handleDefault  &&   getRight() + (int)(offset * RATIO) <= mRect.right){
								layout(getLeft() + (int)(offset * RATIO), getTop(), getRight() +(int)( offset * RATIO), getBottom());
							}
						
						} else {
							isRight = true;
							right2Left = false;
							if (offset < -SCROLL_WIDTH) {
								whetherConditionIsRight(offset);
							} else if (!handleDefault  && getRight() + (int)(offset * RATIO) <= mRect.right) {
								layout(getLeft() + (int)(offset * RATIO), getTop(), getRight() + (int)(offset * RATIO), getBottom());
							}
						}
					} else {
						// Not on an edge page, so touches go to ViewPager's normal paging.
						handleDefault = true;
					}
					if (!handleDefault) {
						// While displaced, the event is consumed here so ViewPager does not page
						// at the same time.
						return handled;
					}
				}
				break;
			}
			default : {
				break;
			}
		}
		handled = super.onTouchEvent(ev);
		return handled;
	}

	private void whetherConditionIsRight(float delta) {
		// The bounds are saved only on the first displacing move, and later calls keep that
		// rectangle until recoveryPosition clears it. Example: an offset of 50 shifts the view by
		// (int)(50 * 0.6) = 30 px.
		if (mRect.isEmpty()) {
			mRect.set(getLeft(), getTop(), getRight(), getBottom());
		}
		handleDefault = false;
		layout(getLeft() + (int)(delta * RATIO), getTop(), getRight() + (int)(delta * RATIO), getBottom());		
		if (!isRight && imgRefresh != null) {
			imgRefresh.setVisibility(View.VISIBLE);
		}

	}
	
	private void whetherConditionIsLeft(float delta) {
		if (mRect.isEmpty()) {
			mRect.set(getLeft(), getTop(), getRight(), getBottom());
		}		
		handleDefault = false;
		layout(getLeft() + (int)(delta * RATIO), getTop(), getRight() + (int)(delta * RATIO), getBottom());		
		if (right2Left && tvRefresh != null) {
			tvRefresh.setVisibility(View.VISIBLE);
		} 
	}

	private void onTouchActionUp() {
		if (!mRect.isEmpty()) {
			int left = getLeft();
			// Example with a saved left of 0: four moves of 50 px each shift the view 4 * 30 = 120
			// px, and 120 > 100 marks a refresh. A drag on the last page sets right2Left and never
			// marks one.
			if (REFRESH_DISTANCE < left && !right2Left) {// 满足刷新条件,主页加载更多、更新数据
				isRefreshing = true;
			}
			recoveryPosition();
		}

	}

	private void recoveryPosition() {		
		// Translates from the current left value to the saved left value over 300 ms, while the
		// layout call below puts the view back at the saved bounds at once. Emptying mRect
		// afterwards ends the displaced state.
		TranslateAnimation ta = new TranslateAnimation(
				getLeft(), mRect.left, 0f, 0f);
		ta.setDuration(300);

		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isRight) { // 此时滑出屏幕，并且向右滑的情况下，进行首页刷新的功能
					if (imgRefresh != null) {
						imgRefresh.setVisibility(View.GONE);
					}
					if (tvRefresh != null) {
						tvRefresh.setVisibility(View.GONE);
					}
					if (isRefreshing) {
						// isRefreshTime allows one refresh per 10-second window. A release inside
						// that window reports it as too soon and broadcasts REFRESH_FAIL instead.
						if(isRefreshTime){
							isRefreshing = false;
							if (refreshCallBack != null) {
								refreshCallBack.onRefreshData();
							}
							context.sendBroadcast(new Intent(REFRESH_HOMEDATA));
							isRefreshTime = false;
							startRefreshCooldown();
						}else{
							isRefreshing = false;
							if(refreshCallBack != null){
								refreshCallBack.onRefreshTooSoon();
							}							
							context.sendBroadcast(new Intent(REFRESH_FAIL));
						}						
					}
				}
			}
		});
		startAnimation(ta);
		layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
		mRect.setEmpty();
		handleDefault = true;
	}


	public interface IHomeDataRefreshCallBack {
		public void onRefreshData();
		public void onRefreshTooSoon();
	}
	
	/**
	 * Schedules a one-shot task on a new Timer that sets isRefreshTime back to true 10 seconds
	 * later, reopening the refresh window.
	 */
	private void startRefreshCooldown(){
		TimerTask refreshTimeTask = new TimerTask() {
			@Override
			public void run() {
				isRefreshTime = true;
			}
		};
		Timer timer = new Timer();
		timer.schedule(refreshTimeTask, 10000);
	}
}
