/*
 * Footer widget for a list that shows one of four load states by switching the visibility of a
 * load-more button, a loading row and a message text inflated from widget_footview. Callers drive
 * it through setLoadState. Each state is handled by a private setter that records loadState and
 * sets the visibility of all three child views, so one child or none is visible at a time. The
 * isLoadNoMore flag makes the no-more state sticky: once it is set, setLoadState leaves the views
 * alone until reset() clears the flag.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;

public class FootView extends RelativeLayout{
	
	public static enum LoadState{
		LOADSTART,
		LOADCOMPLETE,
		LOADNOMORE,
		LOADNULL
	}
	
	private boolean isLoadNoMore;
	
	private Button btnLoadMore;
	private LinearLayout reLayoutLoading;
	private TextView textView;
	
	private Context context;
	private LoadState loadState = LoadState.LOADCOMPLETE;
	public FootView(Context context) {
		super(context);
		init(context);
	}
	
	public FootView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		// Inflating with this as the root attaches the layout's children to this view, so the
		// findViewById calls below search that tree. The footer then starts in the complete state
		// with all children hidden.
		LayoutInflater.from(context).inflate(R.layout.widget_footview, this);
		btnLoadMore = (Button) findViewById(R.id.footview_btn_loadmore);
		reLayoutLoading = (LinearLayout) findViewById(R.id.footview_layout_loading);
		textView =  (TextView) findViewById(R.id.footview_tv_loadnull);
		setLoadComplete();
		
	}
	
	public void setOnLoadMoreListener(View.OnClickListener listener){
		btnLoadMore.setOnClickListener(listener);
	}
	
	public void reset(){
		// Clears only the sticky flag, and the views keep their current state until the next
		// setLoadState call.
		isLoadNoMore = false;
	}
	
	public void setLoadState(LoadState state){
		// While no-more is showing, only a LOADCOMPLETE request that arrives when the last state
		// was LOADNULL re-applies it, and every other request is dropped.
		if(isLoadNoMore){   //如果已经加载完所有数据
			if(state == LoadState.LOADCOMPLETE && loadState == LoadState.LOADNULL){
				setLoadNoMore();
			}
		}else{
			switch (state) {
				case LOADSTART :{
					setLoadStart();
					break;
				}
				case LOADCOMPLETE:{
					setLoadComplete();
					break;
				}
				case LOADNOMORE:{
					setLoadNoMore();
					break;
				}
				case LOADNULL:{
					setLoadNull();
					break;
				}
				default:{
					setLoadComplete();
					break;
				}			
			}
		}
	}
	/**
	 * 初始化或加载更多数据完成
	 */
	private void setLoadComplete(){
		isLoadNoMore = false;
		loadState = LoadState.LOADCOMPLETE;
		btnLoadMore.setVisibility(View.GONE);
		reLayoutLoading.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
	}
	
	private void setLoadStart(){
		isLoadNoMore = false;
		loadState = LoadState.LOADSTART;
		reLayoutLoading.setVisibility(View.VISIBLE);
		btnLoadMore.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);		
	}
	/**
	 * 没有更多数据
	 */
	private void setLoadNoMore(){
		isLoadNoMore = true;
		loadState = LoadState.LOADNOMORE;
		textView.setVisibility(View.VISIBLE);
		textView.setText(context.getResources().getString(R.string.footview_loadnomore));
		btnLoadMore.setVisibility(View.GONE);
		reLayoutLoading.setVisibility(View.GONE);
	}
	
	private void setLoadNull(){
		isLoadNoMore = false;
		loadState = LoadState.LOADNULL;
		textView.setVisibility(View.VISIBLE);
		textView.setText(context.getResources().getString(R.string.footView_loadnull));
		btnLoadMore.setVisibility(View.GONE);
		reLayoutLoading.setVisibility(View.GONE);
	}


}
