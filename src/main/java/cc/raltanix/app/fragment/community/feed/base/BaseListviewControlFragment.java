/*
 * Base list fragment that inflates one root layout holding a pull-to-refresh delete list and two
 * ViewStubs, and switches between the list, a recommendation view and an unlogin view. Subclasses
 * fill listView with their own adapter and call showRecommend, showUnlogin or hideStatusViews;
 * each show method hides the other status views and the list, and hideStatusViews brings the list
 * back. The default overrides return null or 0 or do nothing, for subclasses to replace.
 */
package cc.raltanix.app.fragment.community.feed.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.community.base.BasePostFragment;
import cc.raltanix.app.fragment.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.view.UnLoginViewStub;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.viewstub.RecommendViewStub;

import kale.adapter.AdapterItem;

public class BaseListviewControlFragment extends BasePostFragment {


	protected DeleteListView listView;
	public  PullToRefreshDeleteListView refreshListView;
	private ImageView emptyImage;
	
	private RecommendViewStub recommendViewStub;	// viewstub
	private UnLoginViewStub unloginViewStub;  //viewstub
	
	/**
	 * Kept across view recreation so the same hierarchy, with its inflated stubs, is reused.
	 */
	private View rootView;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        // 1 get root view with listView
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base_listview_viewstub, container, false);
        }
        
        // 2 init refreshListView
        refreshListView = (PullToRefreshDeleteListView) rootView
        		.findViewById(R.id.base_listview);
        
        // Load-more comes from scrolling to the bottom, not from a pull-up gesture.
        refreshListView.setPullLoadEnabled(false); 
        refreshListView.setPullRefreshEnabled(true); 		// drop pull
        refreshListView.setScrollLoadEnabled(true); 		// pull bottom
        listView = refreshListView.getRefreshableView();
        
        // 3 listView
        listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        // A cached rootView may still be attached to the previous container; detaching it lets the
        // framework add it again, since a view that already has a parent cannot be added
        // elsewhere.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }


		return rootView;        
        
	}
	

	@Override
	public void scrollToPosition(int position) {
		
	}

	@Override
	public View getRefreshView() {
		return null;
	}
	
	@Override
	public AdapterItem<PostFeedBean.PostDataBean> createItem(Object type) {
		return null;
	}
	
	@Override
	public int getModuleId() {
		return 0;
	}

	// loading empty
	public void onEvent(FeedRecommendEvent event) {
		
		// Clears any status view and reloads; before createView refreshListView is null, so only
		// the status views are reset.
		hideStatusViews();
		if( refreshListView!=null ){
			refreshListView.startRefresh(true,0);
		}
		
	}
	
	public void showRecommend(String type){
		// The stub is inflated once, so the type given on the first call stays for every later
		// call.
		if( recommendViewStub==null ){
			recommendViewStub = inflateRecommend(type);
		}

		hideStatusViews();
		hideListView();
		
		recommendViewStub.setVisibility(View.VISIBLE);
		
	}	
	
	private RecommendViewStub inflateRecommend(String type) {
		// ViewStub.inflate replaces the stub in the hierarchy and works only once, which is why
		// the result is stored in the field and reused.
		View importViewStub = rootView
				.findViewById(R.id.base_viewstub_recommend);
		importViewStub = ((ViewStub) importViewStub).inflate();
		recommendViewStub = (RecommendViewStub) importViewStub;
		recommendViewStub.setType(type);

		return recommendViewStub;
	}
	
	public void showUnlogin(){
		if( unloginViewStub==null ){
			unloginViewStub = inflateUnlogin();
		}

		hideStatusViews();
		hideListView();
		
		unloginViewStub.setVisibility(View.VISIBLE);
		unloginViewStub.setUnloginText(getResources().getString(R.string.unlogin_smiling_tips));
		
		
	}	
	
	private UnLoginViewStub inflateUnlogin() {
		View importViewStub = rootView
				.findViewById(R.id.base_viewstub_unlogin);
		importViewStub = ((ViewStub) importViewStub).inflate();
		unloginViewStub = (UnLoginViewStub) importViewStub;


		return unloginViewStub;
	}
	
	public void hideStatusViews(){
		
		// Null checks let this run before the stubs are inflated or the view is created.
		if( emptyImage!=null ){
			emptyImage.setVisibility(View.GONE);
		}
		
		if( recommendViewStub!=null ){	
			recommendViewStub.setVisibility(View.GONE);
		}
		if( unloginViewStub!=null ){	
			unloginViewStub.setVisibility(View.GONE);
		}
		
		if( refreshListView!=null ){	
			refreshListView.setVisibility(View.VISIBLE);
		}
		
	}
	

	public void hideListView(){
		// Requires createView to have run, since refreshListView is used without a null check.
		refreshListView.setVisibility(View.GONE);
	}
	

	
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			

		}
	};
	
}
