/*
 * Collects a name for a new topic and checks it against the server before passing it on. Pressing
 * Next sends a searchTopicList request, and the reply's type decides what happens next. "review"
 * shows a tip dialog. "similar" with results switches the view into a search mode that lists paged
 * matches with rewrite and continue buttons. "same" with results offers to open the existing
 * topic. "none", or an empty list, confirms the name at once. The hosting activity is cast to
 * ITopicCreatedNameListener and is told of search-mode changes and of the confirmed name.
 */
package cc.raltanix.app.fragment.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.TopicListSearchReturn;
import cc.raltanix.app.entitys.TopicListSearchReturn.TopicListSearch;
import cc.raltanix.app.fragment.adapter.TopicListSearchAdapter;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.http.RequestManager;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.pullrefresh.AutoLoadingConfig;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateTopicEditNameFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Inflated once and kept, so the typed text and the listeners survive repeated view creation.
	 */
	private View rootView;
	private ClearEditText editText;
	private TextView nextButton;
	/**
	 * Taken from the arguments; null when no name was passed.
	 */
	private String topicName = null;
	private LinearLayout nextLayout;
	private View searchResultLayout;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TopicListSearchAdapter adapter;
	private ITopicCreatedNameListener listener;
	
	/**
	 * True between enterSearchMode and exitSearchMode. It decides whether an edit leaves search
	 * mode or only toggles the Next button.
	 */
	private boolean showingSearchResult = false;
	/**
	 * The same instance is handed to the adapter, so it is changed in place and never reassigned.
	 */
	private List<TopicListSearch> searchResults = new ArrayList<TopicListSearch>();
	/**
	 * Count of result pages shown. It is set to 1 by the first similar reply and raised by each
	 * non-empty appended page, and the next request asks for pageIndex + 1.
	 */
	private int pageIndex = 0;
	/**
	 * Text of the last search, reused when loading more pages. While it is empty, no page is
	 * loaded.
	 */
	private String keyword;

	public interface ITopicCreatedNameListener{
		void onSearchModeChanged(boolean isSearching);
		void onNameConfirmed(String name);
	}
	
	/**
	 * The name is stored under "topic_name", the key read back in a(Bundle).
	 */
	public static CreateTopicEditNameFragment newInstance(String name){
		CreateTopicEditNameFragment fragment = new CreateTopicEditNameFragment();
		Bundle bundle = new Bundle();
		bundle.putString("topic_name", name);
		fragment.g(bundle);
		
		return fragment;
	}
	
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);

		topicName = h().getString("topic_name");
	}
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built only on the first call; later calls reuse the cached views.
		if(null == rootView){
			rootView = NightModeUtils.getInstance().getLayoutInflater(j()).inflate(R.layout.fragment_create_topic_edit_name, container, false);
			editText = (ClearEditText)rootView.findViewById(R.id.topic_create_editname_edittext);
			if(!TextUtils.isEmpty(topicName)){
				editText.setText(topicName);
			}
			
			nextLayout = (LinearLayout) rootView.findViewById(R.id.create_topic_layout_next);
			nextButton = (TextView) rootView.findViewById(R.id.create_topic_edit_name_button_next);
			nextButton.setOnClickListener(this);
			
			// Next starts selected only when a name was prefilled, matching the rule in the length
			// listener below.
			if(!TextUtils.isEmpty(topicName)){
				nextButton.setSelected(true);
			}else{
				nextButton.setSelected(false);
			}
			
			adapter = new TopicListSearchAdapter(j(), searchResults);
			// Any edit made while results are shown leaves search mode. Otherwise Next is selected
			// whenever the text is non-empty; for example, length 1 selects it and length 0 clears
			// it.
			editText.setTextLengthChangeListener(new ClearEditText.ITextLengthChangeListener() {
				@Override
				public void onTextLengthChanged(int length) {
					if(showingSearchResult){
						exitSearchMode();
					}else{
						nextButton.setSelected(length > 0);
					}
				}
			});
		}
		
		// The reused view may still belong to an earlier container, and Android refuses to add a
		// view that already has a parent.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		
		return rootView;
	}
	
	@Override
	public void s() {
		super.s();
		
		Utils.a(editText);
	}
	
	/**
	 * A ViewStub can be inflated only once, so the null check guards the inflation. It must run
	 * before searchResultLayout or refreshListView is used.
	 */
	private void initSearchResultViews(){
		if(null == searchResultLayout){
			searchResultLayout = ((ViewStub)rootView.findViewById(R.id.create_topic_layout_viewstub)).inflate();
			refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.create_topic_edit_name_listview);
			refreshListView.setVisibility(View.VISIBLE);
			// Only scroll loading is enabled; pulling to load and pulling to refresh are off.
			refreshListView.setPullLoadEnabled(false);
			refreshListView.setScrollLoadEnabled(true);
			refreshListView.setPullRefreshEnabled(false);
			
			if(NightModeUtils.getInstance().isNightMode(j())){
				rootView.findViewById(R.id.create_topic_edit_name_line).setVisibility(View.GONE);
			}

			listView = (ListView) refreshListView.getRefreshableView();
			listView.setFadingEdgeLength(0);
			listView.setDividerHeight(0);
			listView.setSelector(l().getDrawable(R.drawable.transparent));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The row position indexes straight into searchResults, the list the adapter
					// shows.
					openTopicDetails(searchResults.get(position).getTopic_id(), 
									 searchResults.get(position).getTopic_name());
				}
			});
			
			//init listeners
			refreshListView.setRefreshListener(new IRefreshListener() {
				@Override
				public void onPullRefresh() {
					// Pull refresh is disabled, so any refresh callback is simply ended.
					refreshListView.completePullRefresh();
				}
				
				@Override
				public void onLoadMore() {
					loadMoreTopics();
				}
				
				@Override
				public void onScrollLoad() {
					loadMoreTopics();
				}
			}, new AutoLoadingConfig(0.6f), false);
		
		}
	}
	
	private void searchTopic(final String name){
		// Cancelling the loading dialog cancels the requests sent under this fragment. Every reply
		// path below dismisses it.
		final DialogUtil.DialogDismissListener dismissListener = 
				DialogUtil.showLoadingDialog(k(), new DialogUtil.DialogCancelListener() {
					@Override
					public void onCancel() {
						RequestManager.getInstance().cancelRequests(CreateTopicEditNameFragment.this);
					}});
		CommonUtils.hideSoftInput(j(), editText);

		Map<String, String> param = new HashMap<String, String>();
		param.put("ac", "searchTopicList");
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		// Saved so that later pages query the searched text even if the field changes afterwards.
		keyword = name;
		param.put("keyword", keyword);

		sendRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseString) {
				parseResponse(responseString);
			}

			private void parseResponse(String responseString) {
				MJsonUtil.parseJson(responseString, TopicListSearchReturn.class, new MJsonUtil.MJsonCallBack() {
					@Override
					public void onSuccess(Object object) {
						// Dismissed before the reply is read, so the dialog closes even if reading
						// it throws.
						dismissListener.dismiss();
						try {
							final TopicListSearchReturn tlsr = (TopicListSearchReturn) object;
							
							// Compared case-sensitively here, while handleSearchResponse compares
							// the other types case-insensitively. Any exception while reading the
							// reply is printed, and nothing else follows.
							if(tlsr.getData().getType().equals("review")){
								//审核
								DialogUtil.showTipDialog(
										k(),
										null,
										"社区内已有相同的话题正在审核",
										"不能创建完全相同的话题哦");
							}else{
								handleSearchResponse(tlsr.getData().getType(), tlsr.getData().getList(), 
									 tlsr.getData().getTotal());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String message) {
						dismissListener.dismiss();
						showMessage(message);
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissListener.dismiss();
				showMessage(R.string.http_error);
		}});
	}
	
	/**
	 * An empty or unrecognised type returns without confirming the name or changing the view.
	 */
	private void handleSearchResponse(String type, List<TopicListSearch> topics, int total){
		if(TextUtils.isEmpty(type)){
			return;
		}
		
		if(type.equalsIgnoreCase("similar")){
			//相似，需要显示结果
			if(topics != null && topics.size() != 0){
				// Copied into the existing list because the adapter holds that instance.
				searchResults.clear();
				int size = topics.size();
				for (int i = 0; i < size; i++) {
					searchResults.add(topics.get(i));
				}
				adapter.notifyDataSetChanged();
				
				initSearchResultViews();
				// The first reply counts as page 1. With total 3, more data stays on; with total
				// 1, it turns off.
				pageIndex = 1;
				refreshListView.setHasMoreData(total != pageIndex);
				
				// Found again and rebound on every similar reply; setting the same listener twice
				// has no further effect.
				TextView rewriteButton = (TextView) searchResultLayout.findViewById(R.id.create_topic_edit_name_button_rewrite);
				TextView continueButton = (TextView) searchResultLayout.findViewById(R.id.create_topic_edit_name_button_continu);
				rewriteButton.setOnClickListener(CreateTopicEditNameFragment.this);
				continueButton.setOnClickListener(CreateTopicEditNameFragment.this);
				rewriteButton.setSelected(true);
				continueButton.setSelected(true);

				enterSearchMode();
			}else{
				notifyNameConfirmed();
			}
		}else if(type.equalsIgnoreCase("same")){
			//相同，必须显示结果
			if(topics != null && topics.size() != 0){
				// Only the first matching topic is offered in the dialog.
				showSameTopicDialog(topics.get(0));
			}else{
				notifyNameConfirmed();
			}
		}else if(type.equalsIgnoreCase("none")){
			//无相同，不需要显示结果
			notifyNameConfirmed();
		}
	}

	/**
	 * Asks for the page after pageIndex; for example, pageIndex 1 sends p=2. Every outcome ends
	 * the load indicator so that scrolling can trigger it again.
	 */
	private void loadMoreTopics(){
		if(!TextUtils.isEmpty(keyword)){
			Map<String, String> param = new HashMap<String, String>();
			param.put("ac", "searchTopicList");
			param.put("keyword", keyword);
			param.put("p", ""+(pageIndex+1));
			
			sendRequest(param, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					parseResponse(response);
				}

				private void parseResponse(String responseString) {
					MJsonUtil.parseJson(responseString, TopicListSearchReturn.class, new MJsonUtil.MJsonCallBack() {
						@Override
						public void onSuccess(Object object) {
							TopicListSearchReturn search = (TopicListSearchReturn)object;
							appendSearchResults(search.getData().getList(), search.getData().getTotal());
							refreshListView.completeLoadMore();
						}

						@Override
						public void onFailure(int statusCode, String message) {
							showMessage(message);
							refreshListView.completeLoadMore();
						}
					});
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showMessage(R.string.http_error);
					refreshListView.completeLoadMore();
				}
			});
		}
	}
	
	/**
	 * An empty page stops further loading without advancing pageIndex. Otherwise the count rises
	 * before the comparison: with total 3, pages 2 and 3 give more, then no more.
	 */
	private void appendSearchResults(List<TopicListSearch> list, int total){
		if(list == null || list.size() == 0){
			refreshListView.setHasMoreData(false);
			return;
		}else{
			pageIndex++;
		}

		refreshListView.setHasMoreData(total != pageIndex);
		for(TopicListSearch search : list){
			searchResults.add(search);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	public boolean isSearching(){
		return showingSearchResult;
	}
	
	/**
	 * Clears the results, brings back the Next row and the keyboard, and tells the listener. It
	 * needs searchResultLayout to exist, which holds once enterSearchMode has run.
	 */
	public void exitSearchMode(){
		showingSearchResult = false;
		searchResults.clear();
		adapter.notifyDataSetChanged();
		editText.setShowIcon(true);
		searchResultLayout.setVisibility(View.GONE);
		nextLayout.setVisibility(View.VISIBLE);

		CommonUtils.showSoftInput(j(), editText);
		if(listener != null){
			listener.onSearchModeChanged(false);
		}
	}

	/**
	 * The clear icon and the Next row are hidden while results are listed.
	 */
	private void enterSearchMode(){
		showingSearchResult = true;
		editText.setShowIcon(false);
		searchResultLayout.setVisibility(View.VISIBLE);
		nextLayout.setVisibility(View.GONE);
		
		if(listener != null){
			listener.onSearchModeChanged(true);
		}
	}
	
	/**
	 * An empty field shakes instead of searching, so no request is sent with a blank keyword.
	 */
	private void onNextClicked(){
		String name = editText.getText().toString();
		
		if(TextUtils.isEmpty(name)){
			editText.setShakeAnimation();
		}else{
			searchTopic(name);
		}
	}
	
	private void onRewriteClicked(){
		exitSearchMode();
	}

	/**
	 * Confirms the typed name even though similar topics were found.
	 */
	private void onContinueClicked(){
		CommonUtils.hideSoftInput(j(), editText);
		
		notifyNameConfirmed();
	}
	
	/**
	 * Sends the field's current text, not the saved keyword.
	 */
	private void notifyNameConfirmed(){
		if(listener != null){
			listener.onNameConfirmed(editText.getText().toString());
		}
	}
	
	private void showSameTopicDialog(final TopicListSearch topic){
		// Only one dialog button opens the existing topic; the other just closes the dialog.
		DialogUtil.DialogClickListener listener = new DialogUtil.DialogClickListener() {
			@Override
			public void onPositiveClick() {
				openTopicDetails(topic.getTopic_id(), topic.getTopic_name());
			}

			@Override
			public void onNegativeClick() {
				//need do nothing
			}
		};
		
		DialogUtil.showConfirmDialog(k(), listener, "社区内已有相同的话题",
					"不能创建完全相同的话题哦", "好哒", "去看看");
	}

	private void openTopicDetails(String topicId, String topicName){
		// Does nothing when the topic id is empty.
		if(!StringUtil.isEmpty(topicId)){
			Intent intent = new Intent(k(), TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("topic_name", topicName);
			k().startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// The Next, rewrite and continue buttons share this fragment as their click listener, so
		// the view id picks the action.
		switch (v.getId()) {
		case R.id.create_topic_edit_name_button_next:
			onNextClicked();
			break;
		case R.id.create_topic_edit_name_button_rewrite:
			onRewriteClicked();
			break;
		case R.id.create_topic_edit_name_button_continu:
			onContinueClicked();
			break;

		default:
			break;
		}
	}

	@Override
	public void a(Activity activity) {
		super.a(activity);
		
		try {
			// The cast fails fast with a message naming the required interface, instead of leaving
			// listener null.
			listener = (ITopicCreatedNameListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ITopicCreatedNameListener");
        }
	}
	
	@Override
	public void c() {
		super.c();
	}
}
