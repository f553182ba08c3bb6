/*
 * Shows up to three recommended posts in one row, one per PostThreadView slot that initView
 * inflates and binds through ButterKnife. setData fills the slots in list order, and setCallBack
 * forwards the item callback to every slot.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;

import java.util.List;

/**
 * 推荐列表中的推荐帖子（最多三条）
 */
public class PostRecommendThreadView extends LinearLayout {

	PostThreadView firstThreadView;

	PostThreadView secondThreadView;

	PostThreadView thirdThreadView;

	private BaseItemCallBack callBack;
	
	private List<PostBean> data;

	public PostRecommendThreadView(Context context) {
		super(context);
		initView();
	}

	public PostRecommendThreadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PostRecommendThreadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setCallBack(BaseItemCallBack callBack) {
		this.callBack = callBack;
		if (firstThreadView != null) {
			firstThreadView.setItemCallBack(callBack);
		}
		if (secondThreadView != null) {
			secondThreadView.setItemCallBack(callBack);
		}
		if (thirdThreadView != null) {
			thirdThreadView.setItemCallBack(callBack);
		}
	}
	
	public void setData(List<PostBean> data) {
		this.data = data;
		// A null list counts as empty and hides the whole row. Slots past the list size get null,
		// which clears them; for example, two posts leave the third slot blank.
		int size = data == null ? 0 : data.size();
		setVisibility(size == 0 ? View.GONE : View.VISIBLE);
		firstThreadView.setData(size > 0 ? data.get(0) : null);
		secondThreadView.setData(size > 1 ? data.get(1) : null);
		thirdThreadView.setData(size > 2 ? data.get(2) : null);
	}
	

	private void initView() {
		// Inflation must come first, because inject looks the three slots up among the children
		// just added.
		inflate(getContext(), R.layout.view_post_recommend_thread_view, this);
		ButterKnife.inject(this);
	}



}
