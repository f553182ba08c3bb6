/*
 * A base fragment that builds a pull-to-refresh list layout once and reuses it, and switches
 * between the list and two placeholders that are only created when first shown: a recommend view
 * and a not-logged-in view. While the user drags the list, audio listening for this fragment's
 * module is turned off through MBAudioService, and it is turned back on after scrolling goes idle.
 * A FeedRecommendEvent shows the list again and starts a pull refresh. The content, item, removal
 * and module-id hooks here return null or 0, or do nothing.
 */
package cc.raltanix.app.ui.community.feed.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.services.media.audio.MBAudioService;
import cc.raltanix.app.ui.community.base.BasePostFragment;
import cc.raltanix.app.ui.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.view.UnLoginViewStub;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.viewstub.RecommendViewStub;

import kale.adapter.AdapterItem;
import kale.adapter.abs.CommonAdapter;

public class BaseListviewControlFragment extends BasePostFragment {
	/**
	 * Kept across onCreateView calls, so the layout is inflated only once for each fragment
	 * instance; the list settings and scroll callback below are still applied again on every call.
	 */
	protected View rootView;
    public PullToRefreshDeleteListView pullRefreshListView;
    public FrameLayout headerLayout;
    protected DeleteListView listView;

    protected CommonAdapter<PostFeedBean.PostDataBean> adapter;
    protected boolean loaded = false;
    private RecommendViewStub recommendView;
    private UnLoginViewStub unLoginView;
    private ImageView emptyImage;
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base_listview_viewstub, container, false);
        }
        pullRefreshListView = (PullToRefreshDeleteListView) rootView.findViewById(R.id.base_listview);
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setPullRefreshEnabled(true);
        pullRefreshListView.setScrollLoadEnabled(true);
        // The scroll callback brackets user scrolling: touch-scrolling turns audio listening off
        // for getModuleType(), and going idle turns it back on.
        pullRefreshListView.setmIScrollStateCallback(new PullToRefreshDeleteListView.IScrollStateCallback() {
            @Override
            public void onTouchScroll() {
                // Turned off as soon as a touch scroll begins, so a scroll burst turns listening
                // off once per touch-scroll callback.
                MBAudioService.setListenerEnabled(getModuleType(), false);
            }

            @Override
            public void onScrollIdle() {
                // Playback is re-enabled 1000 ms after scrolling settles, or at once if the
                // fragment is no longer attached when the list goes idle.
                Runnable enableAudio = new Runnable() {
                    @Override
                    public void run() {
                        MBAudioService.setListenerEnabled(getModuleType(), true);
                    }
                };
                // The delay is posted on the activity's decor view, so the Runnable can still run
                // after this fragment is detached.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.getWindow().getDecorView().postDelayed(enableAudio, 1000);
                } else {
                    enableAudio.run();
                }
            }
        });
        listView = pullRefreshListView.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        headerLayout = (FrameLayout) rootView.findViewById(R.id.base_header);
        // A cached rootView may still belong to the container of an earlier view creation. Android
        // lets a view have only one parent, so it is removed here before the framework adds it
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * The event's type is not read, so changes from the user list (type 1) and the topic list
     * (type 2) lead to the same reset and refresh.
     */
    public void onEvent(FeedRecommendEvent recommendEvent) {
        showListView();
        // The event can arrive before onCreateView has run, so the list view may still be null
        // here.
        if (pullRefreshListView != null) {
            pullRefreshListView.doPullRefreshing(true, 0);
        }
    }

    /**
     * 推荐页面
     */
    public void showRecommend(String type) {
        // The stub is inflated on the first call only. setType is called only at that point, so a
        // later call with a different type leaves the earlier type in place.
        if (recommendView == null)
            recommendView = inflateRecommendView(type);

        // showListView hides every placeholder and shows the list, then hideListView hides the
        // list. Only the view made visible on the next line is left showing.
        showListView();
        hideListView();
        recommendView.setVisibility(View.VISIBLE);
    }

    private RecommendViewStub inflateRecommendView(String type) {
        // A ViewStub can be inflated only once. After that it leaves the hierarchy and this lookup
        // would return null, so the result must be cached in the field.
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.base_viewstub_recommend);
        recommendView = (RecommendViewStub) stub.inflate();
        recommendView.setType(type);
        return recommendView;
    }

    public void showUnLoginView() {
        if (unLoginView == null)
            unLoginView = inflateUnLoginView();

        showListView();
        hideListView();
        unLoginView.setVisibility(View.VISIBLE);
        // The tip text is set again every time the view is shown, not only when it is first
        // inflated.
        unLoginView.setUnloginText(getResources().getString(R.string.unlogin_smiling_tips));
    }

    private UnLoginViewStub inflateUnLoginView() {
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.base_viewstub_unlogin);
        unLoginView = (UnLoginViewStub) stub.inflate();
        return unLoginView;
    }

    /**
     * The placeholders are created only on demand, so each one is null-checked before it is
     * hidden.
     */
    public void showListView() {
        if (emptyImage != null)
            emptyImage.setVisibility(View.GONE);
        if (recommendView != null)
            recommendView.setVisibility(View.GONE);
        if (unLoginView != null)
            unLoginView.setVisibility(View.GONE);
        if (pullRefreshListView != null)
            pullRefreshListView.setVisibility(View.VISIBLE);
    }

    public void hideListView() {
        // Has no null check, unlike showListView, so it only works after onCreateView has set
        // pullRefreshListView.
        pullRefreshListView.setVisibility(View.GONE);
    }

    @Override
    public View provideContentView() {
        return null;
    }

    @Override
    public AdapterItem<PostFeedBean.PostDataBean> buildItem(Object type) {
        return null;
    }

    @Override
    public void removeItem(int position) {

    }

    @Override
    public int getModuleId() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields that ButterKnife injected into this fragment once its views are
        // torn down.
        ButterKnife.reset(this);
    }
}
