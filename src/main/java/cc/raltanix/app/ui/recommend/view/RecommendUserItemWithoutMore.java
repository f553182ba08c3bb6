/*
 * Builds one list row for a recommended-user post. getLayoutResId names the row layout. initViews
 * binds its views, colors the separator for night mode and wires the sub-views. It gives them this
 * item as their callback and hands the user-info view the fragment's RecommendUserCallBack, which
 * is how follow and ignore actions reach the list. bindData then pushes each post's user info and
 * thread info into the two sub-views. bindData uses the injected fields, so initViews must run on
 * a row before it is bound.
 */
package cc.raltanix.app.ui.recommend.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.RecommendUserBean.RecommendUserPost;
import cc.raltanix.app.ui.thread.item.PostBaseItem;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendThreadView;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendUserInfoView;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendUserInfoView.RecommendUserCallBack;
import cc.raltanix.app.utils.NightModeUtils;

import kale.adapter.AdapterItem;

public class RecommendUserItemWithoutMore extends PostBaseItem implements
        AdapterItem<RecommendUserPost> {
    ImageView lineTopic;
    PostRecommendUserInfoView userInfoView;
    PostRecommendThreadView threadView;
    private RecommendUserCallBack callback;

    public RecommendUserItemWithoutMore(Context context, int listType,
            RecommendUserCallBack callback) {
        super(context, listType);
        this.callback = callback;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.listitem_recommend_user_without_more;
    }

    @Override
    public void initViews(View view) {
        ButterKnife.inject(this, view);

        // The separator color is fixed when the row's views are set up, so rows created before a
        // mode change keep the old color.
        lineTopic.setBackgroundColor(getContext().getResources().getColor(
                NightModeUtils.getInstance().isNightMode() ? R.color.color_202020
                        : R.color.color_f0f0f0));
        userInfoView.setCallBack(this);
        userInfoView.setRecommendUserCallBack(callback);
        threadView.setCallBack(this);
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void bindData(RecommendUserPost post, int position) {
        // Runs for every bind; the row position is passed to setPosition.
        setPosition(position);
        userInfoView.setData(post.getUser_info());
        threadView.setData(post.getTru_info());
    }
}
