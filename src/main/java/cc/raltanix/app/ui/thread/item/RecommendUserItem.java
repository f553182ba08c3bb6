/*
 * Shows a recommended-user row built from listitem_recommend_user. initViews runs ButterKnife
 * injection to fill the view fields and then paints the divider lines for night or day mode. It
 * then wires this item and the supplied RecommendUserCallBack into the user-info view. bindData
 * passes the entry's user info and thread info to the two child views, and tapping "more" opens
 * RecommendCenterActivity.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.recommend.RecommendCenterActivity;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendThreadView;
import cc.raltanix.app.ui.thread.ui.view.PostRecommendUserInfoView;
import cc.raltanix.app.utils.NightModeUtils;

import kale.adapter.AdapterItem;

/**
 * 推荐达人
 */
public class RecommendUserItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {
    /**
     * Package-private because the injector in this package assigns these fields directly; making
     * them private would break that injection.
     */
    PostRecommendUserInfoView viewUserinfo;
    PostRecommendThreadView viewThread;
    ImageView lineTopic;
    ImageView lineBottom;
    TextView tvMore;
    /**
     * Supplied once at construction and handed to the user-info view in initViews; it is not
     * changed after that.
     */
    private PostRecommendUserInfoView.RecommendUserCallBack callBack;

    public RecommendUserItem(Context context,int type,PostRecommendUserInfoView.RecommendUserCallBack callBack) {
        super(context, type);
        this.callBack = callBack;
    }

    public static RecommendUserItem newInstance(Context context, int type,PostRecommendUserInfoView.RecommendUserCallBack callBack) {
        return new RecommendUserItem(context,type,callBack);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.listitem_recommend_user;
    }

    @Override
    public void initViews(View root) {
        // Must come first, because the colour and callback calls below dereference fields that
        // stay null until injection runs.
        ButterKnife.inject(this, root);
        lineTopic.setBackgroundColor(getContext().getResources().getColor(NightModeUtils.getInstance().isNightMode()?R.color.color_202020:R.color.color_f0f0f0));
        lineBottom.setBackgroundColor(getContext().getResources().getColor(NightModeUtils.getInstance().isNightMode()?R.color.color_202020:R.color.color_f0f0f0));
        tvMore.setTextColor(getContext().getResources().getColor(NightModeUtils.getInstance().isNightMode()?R.color.color_9b9b9b:R.color.color_9b9b9b));
        viewUserinfo.setCallBack(this);
        viewUserinfo.setRecommendUserCallBack(callBack);
        viewThread.setCallBack(this);
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void bindData(PostFeedBean.PostDataBean item, int position) {
        // Unlike the post rows, it does not overwrite the bean's id with the position.
        setPosition(position);
        viewUserinfo.setData(item.getUser_info());
        viewThread.setData(item.getTru_info());
    }

    /**
     * Called from the click listener that the injector sets on tvMore.
     */
    void showMore() {
        RecommendCenterActivity.start(getContext());
    }
}
