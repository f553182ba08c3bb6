/*
 * A placeholder row that only supplies the widget_post_null layout; it finds no views, binds
 * nothing and sets no listeners, so the model and position are ignored.
 */
package cc.raltanix.app.ui.thread.item;

import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;

import kale.adapter.AdapterItem;

/**
 * 空视图
 */
public class PostNullItem implements AdapterItem<PostFeedBean.PostDataBean>{
	@Override
	public int getLayoutResId() {
		return R.layout.widget_post_null;
	}

	@Override
	public void initViews(View root) {

	}

	@Override
	public void bindData(PostFeedBean.PostDataBean model, int position) {

	}

	@Override
	public void setupListeners() {

	}
}
