/*
 * List scroll listener that tracks whether the last item is visible and, when scrolling settles
 * there, asks its callback to load more. Loading fires once at a time: the trigger sets isLoading,
 * and the owner must call setLoading(false) after the load finishes before it can fire again.
 * setLoadNull(true) stops the trigger until reset() is called. Each event is also forwarded to an
 * optional second listener after this class has handled it.
 */
package cc.raltanix.app.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class ScrollStateListener implements OnScrollListener{
	
	public static interface IScrollStateCallback{
		void onScrollFinish();
		
		void onScrollStart();
		
		void onScrollBottom();
	}
	
	private IScrollStateCallback mIScrollStateCallback;
	private boolean isScrollBottom;
	private boolean isLoadNull;
	private boolean isLoading;
	
	private OnScrollListener mOnScrollListener;
	
	public ScrollStateListener(IScrollStateCallback callback){
		//listview初始化的时候对象为null时不能传入，
		this.mIScrollStateCallback = callback;
	}
	
	public IScrollStateCallback getmIScrollStateCallback() {
		return mIScrollStateCallback;
	}

	public void setmIScrollStateCallback(IScrollStateCallback mIScrollStateCallback) {
		this.mIScrollStateCallback = mIScrollStateCallback;
	}

	public OnScrollListener getmOnScrollListener() {
		return mOnScrollListener;
	}

	public void setmOnScrollListener(OnScrollListener mOnScrollListener) {
		this.mOnScrollListener = mOnScrollListener;
	}

	public boolean isScrollBottom() {
		return isScrollBottom;
	}

	public void setScrollBottom(boolean isScrollBottom) {
		this.isScrollBottom = isScrollBottom;
	}

	public void reset(){
		isLoadNull = false;
	}
	
	public boolean isLoadNull() {
		return isLoadNull;
	}

	public void setLoadNull(boolean isLoadNull) {
		this.isLoadNull = isLoadNull;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean isLoadAvariable(){
		return !isLoadNull && !isLoading;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {		
		
		// Example: first 10, 5 visible and total 15 gives 15 == 15, so the list is at the bottom.
		// An empty list, 0 + 0 == 0, also counts as bottom.
		if(firstVisibleItem + visibleItemCount == totalItemCount){
			isScrollBottom = true;	
		}else{
			isScrollBottom = false;
		}	
		if(mOnScrollListener != null){
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:{
			// The callback is called without a null check, so it must be set before any scroll
			// state change.
			mIScrollStateCallback.onScrollStart();			
			break;
		}
		case OnScrollListener.SCROLL_STATE_IDLE:{
			mIScrollStateCallback.onScrollFinish();
			// Same test as isLoadAvariable plus the bottom check. Setting isLoading first keeps
			// repeated idle events from firing onScrollBottom twice.
			if(isScrollBottom && !isLoadNull && !isLoading){	
				isLoading = true;
				mIScrollStateCallback.onScrollBottom();	
			}		
			break;
		}
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:{
			mIScrollStateCallback.onScrollStart();
			break;	
		}
		default:
			break;
		}
		if(mOnScrollListener != null){
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

}
