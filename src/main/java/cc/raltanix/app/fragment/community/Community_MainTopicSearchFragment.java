/*
 * A community topic search screen. Before any search it shows a tag cloud of recommended entries,
 * requested once on first visibility. After a search it shows a paged list of matching topics, or
 * an empty-state image. Tapping a tag goes through handleFindAd, which routes by the entry's type
 * to a topic, a topic group, an external or app URL, or an in-app web view; tapping a result opens
 * the topic detail screen. The tags view, result list and empty image are switched by
 * showTagsView, showResultList, showEmptyState and hideAll. topicList and pageIndex are shared by
 * the paging paths: showSearchResults resets them to page one, appendSearchResults advances them,
 * and loadMoreSearchResults asks for pageIndex + 1 using the keyword stored by searchTopics.
 */
package cc.raltanix.app.fragment.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.TopicListFindDataReturn;
import cc.raltanix.app.entitys.TopicListSearchReturn;
import cc.raltanix.app.fragment.activitys.CommonWebView;
import cc.raltanix.app.fragment.adapter.TopicListAdapter;
import cc.raltanix.app.fragment.create.CreateMainActivity;
import cc.raltanix.app.fragment.person.PersonBaseFragment;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.fragment.topic.TopicGroupActivity;
import cc.raltanix.app.utils.AppVersionUtils;
import cc.raltanix.app.utils.DialogUtils;
import cc.raltanix.app.utils.ImageUtils;
import cc.raltanix.app.utils.InflaterProvider;
import cc.raltanix.app.utils.RequestDialog;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.multipletextview.MultipleTextView;
import cc.raltanix.app.view.multipletextview.MultipleTextViewListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Community_MainTopicSearchFragment extends PersonBaseFragment
		implements AdapterView.OnItemClickListener,
			MultipleTextViewListener {

	private View rootView;
	
	/**
	 * Filled only by showFindAds with entries that pass isValidAd, in the same order as the labels
	 * given to tagsView, so a tag index maps to the same position here.
	 */
	private ArrayList<TopicListFindDataReturn.TopicListFindAd> adList = new ArrayList<TopicListFindDataReturn.TopicListFindAd>();
	/**
	 * The same list object is handed to topicAdapter, so changes made here appear once the adapter
	 * is attached or notified.
	 */
	List<TopicListSearchReturn.TopicListSearch> topicList = new ArrayList<TopicListSearchReturn.TopicListSearch>();

	TopicListAdapter topicAdapter;
	
	ClearEditText searchEditText;
	private TextView searchTextView;
	
	PullToRefreshListView resultListView;
	private ListView listView;
	private ImageView emptyImageView;
	private MultipleTextView tagsView;
	private ImageView recommendImageView;
	
	//用来存放输入框中的字符串
	String keyword = null;
	/**
	 * 0 before any search, set to 1 by a shown first page and raised by one for each non-empty
	 * appended page.
	 */
	private int pageIndex = 0;
	
	private View.OnClickListener clickListener = new TitleClickListener(this);

	/**
	 * The first-load flag is cleared before the request is sent, so later visibility does not
	 * request recommendations again here, even if this request fails.
	 */
	@Override
	public void onUserVisible() {
		super.onUserVisible();
		if(isFirstLoad()){
			setFirstLoad(false);
			//获取的热门推荐地点
			loadRecommendRegions();
		}
	}
	
	/**
	 * Does nothing for a null or empty name; otherwise opens the create screen with the
	 * direct-create flag and the name as extras.
	 */
	public void openCreateTopic(String topicName){
		if(!TextUtils.isEmpty(topicName)){
			Intent start = new Intent(getActivity(), CreateMainActivity.class);
			start.putExtra("topic_create_direct", true);
			start.putExtra("topic_name", topicName);
			getActivity().startActivity(start);
		}
	}
	
	public void showResultList(){
		tagsView.setVisibility(View.GONE);
		resultListView.setVisibility(View.VISIBLE);
		emptyImageView.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike the other three view switchers, this hides all of them.
	 */
	public void hideAll(){
		tagsView.setVisibility(View.GONE);
		resultListView.setVisibility(View.GONE);
		emptyImageView.setVisibility(View.GONE);
	}
	
	public void showEmptyState(){
		tagsView.setVisibility(View.GONE);
		resultListView.setVisibility(View.GONE);
		emptyImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is cached in rootView, so views and listeners are bound once per
		// fragment instance and reused on later calls.
		if(rootView == null) {
			rootView = InflaterProvider.getInstance().getInflater(getAttachedContext()).inflate(R.layout.community_main_topic_search_fragment, container, false);
			searchEditText = (ClearEditText) rootView.findViewById(R.id.search_edittext);
			searchTextView = (TextView) rootView.findViewById(R.id.search_textview);
			
			tagsView = (MultipleTextView) rootView.findViewById(R.id.topic_search_character);
			tagsView.setOnMultipleTVItemClickListener(this);
			
			searchTextView.setOnClickListener(clickListener);
			searchEditText.setTextLengthChangeListener(new TextLengthListener(this));
			
			//搜索结果为空时，显示的图片
			emptyImageView = (ImageView)rootView.findViewById(R.id.topic_search_empty);
			emptyImageView.setOnClickListener(new ClearClickListener(this));
			
			//显示地点推荐词汇的
			recommendImageView = (ImageView) rootView.findViewById(R.id.topic_search_recommend);
			
			//显示列表
			resultListView = (PullToRefreshListView) rootView.findViewById(R.id.topic_search_listview);
			// Only scroll-to-bottom loading is enabled; pull-down refresh and pull-up loading are
			// off, so further pages come only from scrolling.
			resultListView.setPullLoadEnabled(false);
			resultListView.setScrollLoadEnabled(true);
			resultListView.setPullRefreshEnabled(false);
			
			listView = resultListView.getRefreshableView();
			listView.setCacheColorHint(0);
			listView.setFadingEdgeLength(0);
			listView.setDividerHeight(0);
			listView.setSelector(this.getResources().getDrawable(R.drawable.listview_bg));
			listView.setOnItemClickListener(this);
			// The adapter is created here but attached only in showSearchResults, so the list has
			// no adapter until a first page of results arrives.
			topicAdapter = new TopicListAdapter(getAttachedContext(), topicList);
			
			//刷新
			resultListView.setOnRefreshListener(new RefreshListener(this));
			
		}
		//缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，否则发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
		    parent.removeView(rootView);
		}
		
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Checks the position against topicList bounds, then hides the keyboard before leaving for
		// the detail screen.
		if(isValidIndex(position)){
			ImageUtils.hideKeyboard(getAttachedContext(), searchEditText);
			String topic_id = topicList.get(position).getTopic_id();
			String topic_name = topicList.get(position).getTopic_name();
			openTopicDetail(topic_id, topic_name);
		}
	}

	@Override
	public void onTagItemClick(View v, int index) {
		// The keyboard is hidden only when the index falls within adList.
		if(isAdIndex(index)){
			ImageUtils.hideKeyboard(getAttachedContext(), searchEditText);
		}
		final TopicListFindDataReturn.TopicListFindAd ad = adList.get(index);
		 handleFindAd(ad);
	}
	
	/**
	 * Returns without changing the view for null or empty input. Example: given three entries
	 * where the second has no title, entries one and three are added to adList and two labels are
	 * shown, so tag index 1 resolves to the third entry.
	 */
	private void showFindAds(List<TopicListFindDataReturn.TopicListFindAd> adList2){
		if(adList2 == null || adList2.size() == 0){
			return;
		}
		
		List<String> alist = new ArrayList<String>();
		for(int i = 0, size = adList2.size(); i < size; i ++){
			if(isValidAd(adList2.get(i))){
				adList.add(adList2.get(i));
				alist.add(adList2.get(i).getTitle());
			}
		}
		tagsView.setTextViews(alist);
		showTagsView();
		return;
	}
	
	//显示第一页搜索结果，没有结果时显示空白图片
	private void showSearchResults(String status, List<TopicListSearchReturn.TopicListSearch> list, int pageCount){
		// A null list, or status "none" with an empty list, shows the empty image; an empty list
		// with any other status falls through and shows an empty result list.
		if(list == null || ("none".equalsIgnoreCase(status) && list.size() == 0)){
			showEmptyState();
			return;
		}
		
		topicList.clear();
		pageIndex = 1;
		// Paging continues while pageCount differs from 1. Example: pageCount 3 leaves more to
		// load; pageCount 1 stops scroll loading.
		resultListView.setHasMoreData(pageCount != pageIndex);
		for(TopicListSearchReturn.TopicListSearch item : list){
			topicList.add(item);
		}
		showResultList();
		// Attaching the adapter here, on every first page, binds the list to the fresh contents of
		// topicList.
		listView.setAdapter(topicAdapter);
	}
	
	//追加下一页搜索结果
	private void appendSearchResults(List<TopicListSearchReturn.TopicListSearch> list, int pageCount){
		// An empty or null next page ends scroll loading and leaves pageIndex unchanged.
		if(list == null || list.size() == 0){
			resultListView.setHasMoreData(false);
			return;
		}
		
		pageIndex ++;
		// Example: with pageIndex 1 and pageCount 3, a non-empty page makes pageIndex 2 and keeps
		// loading on; the next page makes it 3, which equals pageCount and stops loading.
		resultListView.setHasMoreData(pageCount != pageIndex);
		for(TopicListSearchReturn.TopicListSearch item : list){
			topicList.add(item);
		}
		topicAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The type is compared case-insensitively. An "ad" is routed further by open_url_way, and an
	 * empty or unrecognised way does nothing. A type other than topic, ad or TopicGroup only shows
	 * a toast asking the user to update the app.
	 */
	private void handleFindAd(TopicListFindDataReturn.TopicListFindAd ad){
		if(ad == null){
			return;
		}
		
		String type = ad.getType();
		if("topic".equalsIgnoreCase(type)){
			openTopicDetail(ad.getContent_id(), ad.getTitle());
			return;
		}else if("ad".equalsIgnoreCase(type)){
			String open_url_way = ad.getOpen_url_way();
			if(TextUtils.isEmpty(open_url_way)){
				return;
			}
			
			if("outsideUrl".equalsIgnoreCase(open_url_way)){
				openOutsideUrl(ad.getUrl());
			}else if("appUrl".equalsIgnoreCase(open_url_way)){
				openAppUrl(ad.getUrl());
			}else if("insideUrl".equalsIgnoreCase(open_url_way)){
				openInsideWebView(ad.getUrl(), ad.getTitle());
			}
			return;
				
		}else if("TopicGroup".equalsIgnoreCase(type)){
			openTopicGroup(ad.getContent_id(), ad.getTitle());
			return;
		}else{
			String tip = "小助手加了新技能，更新到最新版来体验吧><";
			showToast(tip);
		}
	}
	
	private void openTopicDetail(String topic_id, String topic_name) {
		// Returns when AppVersionUtils.isEmpty rejects the id, so no screen is opened.
		if(AppVersionUtils.isEmpty(topic_id)){
			return;
		}
		Intent in = new Intent(getActivity(), TopicDetailsActivity.class);
		in.putExtra("topic_id", topic_id);
		in.putExtra("topic_name", topic_name);
		getActivity().startActivity(in);
	}
	
	private void openTopicGroup(String topic_group_id, String topic_group_name) {
		if(TextUtils.isEmpty(topic_group_id)){
			return;
		}
		Intent in = new Intent(getActivity(), TopicGroupActivity.class);
		in.putExtra("topic_group_id", topic_group_id);
		in.putExtra("topic_group_name", topic_group_name);
		getActivity().startActivity(in);
	}
	
	/**
	 * Instead of opening the URL directly, wraps it in OpenOutsideUrlTask and hands it to a
	 * confirmation dialog.
	 */
	private void openOutsideUrl(String url){
		if(AppVersionUtils.isEmpty(url)){
			return;
		}
		
		OpenOutsideUrlTask task = new OpenOutsideUrlTask(this, url);
		DialogUtils.showConfirmDialog(getActivity(), task);
	}
	
	
	private void openAppUrl(String url){
		if(AppVersionUtils.isEmpty(url)){
			return;
		}
		// Any exception from parsing or starting the view intent, such as no app being able to
		// handle the URI, is caught and printed, so the fragment keeps running.
		try{
			Intent intent=new Intent("android.intent.action.VIEW");
			Uri uri=Uri.parse(url);
			intent.setData(uri);
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void openInsideWebView(String url, String title) {
		Intent start = new Intent(getActivity(), CommonWebView.class);
		// Passes the URL and title under the extra keys "Url" and "Title".
		start.putExtra("Url", url);
		start.putExtra("Title", title);
		startActivity(start);
	}

	final void showTagsView(){
		tagsView.setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.GONE);
		emptyImageView.setVisibility(View.GONE);
	}

	//加载推荐的标签
	private void loadRecommendRegions(){
		// Hides the recommend image and requests recommendations with action getRegionRecommand,
		// the user id and rtype "1".
		recommendImageView.setVisibility(View.GONE);
		Map<String, String> data = new HashMap<String, String>();
		data.put("ac", "getRegionRecommand");
		data.put("user_id", getUserId());
		data.put("rtype", "1");
		sendRequest(data, new RecommendSuccessListener(this),
				new RecommendErrorListener(this));
	}
	
	// 加载更多
	final void loadMoreSearchResults(){
		// No stored keyword means no search has been made, so there is nothing to page.
		if(TextUtils.isEmpty(keyword)){
			return;
		}
		
		Map<String, String> data = new HashMap<String, String>();
		data.put("ac", "searchTopicList");
		//keyword
		data.put("keyword", keyword);
		// Requests the page after the last loaded one; after the first page this sends "2".
		data.put("p", "" + (pageIndex + 1));
		sendSearchRequest(data, new MoreSearchSuccessListener(this),
				new MoreSearchErrorListener(this));
	}
	
	private void searchTopics(String keywordStr){
		
		// The keyword is stored before the request so that later loadMoreSearchResults calls
		// search the same term.
		keyword = keywordStr;
		
		// The progress dialog is passed to both the success and the error listener.
		final RequestDialog pDialog = DialogUtils.showProgressDialog(getActivity(), new DialogCancelListener(this));
		
		ImageUtils.hideKeyboard(getAttachedContext(), searchEditText);
		
		Map<String, String> data = new HashMap<String, String>();
		data.put("ac", "searchTopicList");
		//keyword
		data.put("keyword", keywordStr);
		data.put("user_id", getUserId());
		data.put("page", "1");
		sendSearchRequest(data, new SearchSuccessListener(this, pDialog),
				new SearchErrorListener(this, pDialog));
	}
	
	/**
	 * Accepts only positions inside topicList; 0 up to size minus 1.
	 */
	private boolean isValidIndex(int index){
		return index > -1 && index < topicList.size();
	}
	private boolean isAdIndex(int index){
		return index > -1 && index < adList.size();
	}
	
	/**
	 * An entry is usable only when it is non-null with a non-empty title, used as the tag label,
	 * and a non-empty type, used by handleFindAd for routing.
	 */
	private boolean isValidAd(TopicListFindDataReturn.TopicListFindAd ad){
		 if(ad == null){
			 return false;
		 }
		 if(TextUtils.isEmpty(ad.getTitle())){
			 return false;
		 }
		 if(TextUtils.isEmpty(ad.getType())){
			 return false;
		 }
		 return true;
	 }

}
