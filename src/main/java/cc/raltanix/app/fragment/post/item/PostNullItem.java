/*
 * Placeholder list item shown when there are no posts: it only supplies the widget_post_null
 * layout and ignores its view, data and position.
 */
package cc.raltanix.app.fragment.post.item;

import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;

import kale.adapter.AdapterItem;

/**
 * 动态为空时显示的视图项
 */
public class PostNullItem implements AdapterItem<PostFeedBean.PostDataBean> {

    @Override
    public int f() {
        return R.layout.widget_post_null;
    }

    @Override
    public void a(View view) {

    }

    @Override
    public void g() {

    }

    @Override
    public void a(PostFeedBean.PostDataBean data, int position) {

    }

}
