/*
 * Lets the user type a topic name and checks it with the server before handing it to the host
 * activity. The next button sends the text to searchTopic. A pending-review match or an exact
 * duplicate shows a dialog, and no match confirms the name at once. Similar matches fill a lazily
 * inflated, auto-paging list and switch the screen into search mode, where the user either
 * rewrites (resetSearch clears everything) or continues with the typed name. The searching flag,
 * keyword, currentPage and searchResults are shared by the first search, page loading and reset,
 * and the host activity must implement ITopicCreatedNameListener.
 */
package cc.raltanix.app.ui.create;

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

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.TopicListSearchReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.ui.adapter.TopicListSearchAdapter;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class CreateTopicEditNameFragment extends BaseFragment implements
		View.OnClickListener{
    /**
     * Callbacks the host activity receives: search mode entered or left, and the final name once
     * it passed the server check or the user chose to continue past similar topics.
     */
    public interface ITopicCreatedNameListener{
        void onSearchModeChanged(boolean entered);
        void onNameChosen(String topicName);
    }

    /**
     * 输入的话题名称
     */
    private String topicName = null;


	/**
	 * 下一步按钮
	 */
	private TextView nextButton;

	/**
	 * 清除text后的下一步布局
	 */
	private LinearLayout nextLayout;

	private View rootView;
    /**
    * 话题名字编辑框
    */
    private ClearEditText editText;

    private PullToRefreshListView pullRefreshListView;

    private boolean searching = false;

    private View searchContainer;

    private ListView resultListView;

    private TopicListSearchAdapter searchAdapter;

    /**
     * Backing list of searchAdapter; it is cleared, refilled and appended in place rather than
     * replaced, so the adapter keeps showing the same list object.
     */
    private List<TopicListSearchReturn.TopicListSearch> searchResults = new ArrayList<>();
    /**
     * Number of result pages loaded for keyword: a similar result sets it to 1, each non-empty
     * further page increments it, and the next page request asks for currentPage+1.
     */
    private int currentPage = 0;
    /**
     * Set by searchTopic so that loadMoreTopics pages the same query; no page is requested while
     * it is empty.
     */
    private String keyword; // 当前搜索关键字

    private ITopicCreatedNameListener listener;

    /**
     * The way to create this fragment: onCreate reads topic_name from the arguments without a null
     * check, so an instance created without arguments would fail there.
     */
    public static CreateTopicEditNameFragment newInstance(String topicName){
        CreateTopicEditNameFragment fragment = new CreateTopicEditNameFragment();
        Bundle args = new Bundle();
        args.putString("topic_name", topicName);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        topicName = args.getString("topic_name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view tree is built only once and kept across onCreateView calls, so the typed text,
		// search list and button state survive the fragment's view being recreated.
		if (rootView == null) {
            rootView = NightModeUtils.getInstance().getThemedInflater(getContext()).inflate(R.layout.fragment_create_topic_edit_name, container, false);
            editText =  (ClearEditText) rootView.findViewById(R.id.topic_create_editname_edittext);
            if(!TextUtils.isEmpty(topicName)){
                editText.setText(topicName);
            }
            nextLayout = (LinearLayout) rootView.findViewById(R.id.create_topic_layout_next);
            nextButton = (TextView) rootView.findViewById(R.id.create_topic_edit_name_button_next);
            nextButton.setOnClickListener(this);

            /* 有初始话题名时下一步按钮为选中状态 */
            if(!TextUtils.isEmpty(topicName)){
                nextButton.setSelected(true);
            }else{
                nextButton.setSelected(false);
            }

            searchAdapter = new TopicListSearchAdapter(getContext(), searchResults);
            /**话题输入框文字长度变化监听：搜索状态下重置搜索，否则根据长度设置下一步按钮的选中状态**/
            editText.setTextLengthChangeListener(new ClearEditText.ITextLengthChangeListener() {
				@Override
				public void onTextLengthChanged(int wordsLength) {
                    if(searching){
                        resetSearch();
                    }else{
                        // Example: 12 characters selects the next button, while 0 or 31 deselects
                        // it; the click handler still calls submitName either way, and submitName
                        // checks only for empty text.
                        if(wordsLength>0&&wordsLength<=30){
                            nextButton.setSelected(true);
                        }else{
                            nextButton.setSelected(false);
                        }
                    }
				}

			});
		}
		// A cached rootView may still be attached to the container of an earlier view creation,
		// and Android refuses to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}


    @Override
    public void onResume() {
        super.onResume();
        // Focus and the soft keyboard are requested on every resume so the user can type right
        // away.
        editText.setFocusable(true);
        EmoticonsKeyboardUtils.openSoftKeyboard(editText);
    }

    private void initSearchList(){
        // A ViewStub can be inflated only once and is then replaced in the hierarchy, so the null
        // check on searchContainer keeps later similar results from inflating it again.
        if(searchContainer == null){
            searchContainer = ((ViewStub)rootView.findViewById(R.id.create_topic_layout_viewstub)).inflate();//显示viewstub
            pullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.create_topic_edit_name_listview);
            pullRefreshListView.setVisibility(View.VISIBLE);
            //禁掉上拉，下拉刷新功能，只需要在滚动到底部的时候自动加载就好
            pullRefreshListView.setPullLoadEnabled(false);
            pullRefreshListView.setScrollLoadEnabled(true);
            pullRefreshListView.setPullRefreshEnabled(false);

            if(NightModeUtils.getInstance().isNightModeSaved(getContext())) {
                rootView.findViewById(R.id.create_topic_edit_name_line).setVisibility(View.GONE);
            }

            resultListView = pullRefreshListView.getRefreshableView();
            resultListView.setFadingEdgeLength(0);
            resultListView.setDividerHeight(0);
            resultListView.setSelector(getResources().getDrawable(R.drawable.transparent));
            resultListView.setAdapter(searchAdapter);
            resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openTopicDetail(searchResults.get(position).getTopic_id(), searchResults.get(position).getTopic_name());

                }

            });

            // Pull actions are disabled above, so onRefresh only closes the pull-down state, and
            // both load-more callbacks fetch the next page through loadMoreTopics.
            pullRefreshListView.setRefreshListener(new IRefreshListener() {
                @Override
                public void onRefresh() {
                    //下拉刷新
                    pullRefreshListView.onPullDownRefreshComplete();
                }

                @Override
                public void onLoadMore() {
                    //上拉加载
                    loadMoreTopics();
                }

                @Override
                public void onAutoLoad() {

                    loadMoreTopics();
                }
            }, new AutoLoadingConfig(0.6f), false);


        }
    }

    /**
     * 搜索话题
     * @param keyword 搜索关键字
     */
	private void searchTopic(String keyword){
        // Cancelling the loading dialog asks RequestManager to cancel the requests registered for
        // this fragment; every response path below dismisses the dialog itself.
        final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialogForDismiss(getActivity(), new DialogUtil.DialogCancelListener() {
            @Override
            public void onCancel() {
                RequestManager.getInstance().cancelAll(CreateTopicEditNameFragment.this);
            }
        });
		CommonUtils.hideSoftKeyboard(getContext(), editText);
        Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "searchTopicList");
		map.put("user_id", GlobalVariable.getInstance().getUserId());
        // Stored before the request so that loadMoreTopics later asks for further pages of this
        // same keyword.
        CreateTopicEditNameFragment.this.keyword = keyword;
		map.put("keyword", keyword);
		postStringRequestSecondary(map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
                parseSearchResponse(response);
			}

            /**
             * 根据json数据解析结果，可能是 none(相似也没有)，similar(有相似的话题)，same(有完全相同的话题)，review(有相同的话题正在审核)
             * @param json 返回的json数据
             */
            private void parseSearchResponse(String json){
                MJsonUtil.parse(json, TopicListSearchReturn.class, new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onResponse(Object object) {
                        // The dialog is closed before any parsing, so it also closes when the data
                        // below is missing and the catch only prints the exception.
                        dismissListener.dismiss();
                        try {
                            final TopicListSearchReturn returnObject = (TopicListSearchReturn) object;

                            // A match under review stops here with a tip dialog; the name is
                            // neither confirmed nor listed.
                            if(returnObject.getData().getType().equals("review")) { // 话题正在审核
                                DialogUtil.showTitleTipsDialog(getActivity(), null,
                                        "社区内已有相同的话题正在审核", "不能创建完全相同的话题哦");
                            }else{
                                // 根据返回结果为 none、similar、same决定是否继续以及业务逻辑
                                handleSearchResult(returnObject.getData().getType(),
                                        returnObject.getData().getList(), returnObject.getData().getTotal());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        dismissListener.dismiss();
                        showToast(errorMsg);
                    }
                });
            }
        }, new Response.ErrorListener() {
                    @Override
            public void onErrorResponse(VolleyError error) {
                dismissListener.dismiss();
                showToastByResId(R.string.http_error);
			}

		});
	}

    /**
     * 根据搜索处理不同的结果，none为没有相同的，可以继续创建话题；similar表示有相似的，显示相似话题列表；same表示有完全相同的话题，弹出提示对话框
     * @param type 结果类型
     * @param searchList 相似的话题(type为similar有意义)
     * @param total 总页数
     */
    private void handleSearchResult(String type, List<TopicListSearchReturn.TopicListSearch> searchList, int total){
        // A null or empty type, or any type other than similar, same and none, does nothing: the
        // loading dialog is already closed and the user stays on the name screen.
        if(!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("similar")) {
                if(searchList==null || searchList.size()==0){
                    // 相似列表为空，视为没有相同的，可以创建
                    notifyNameConfirmed();
                }else {
                    // 使用similar列表初始化
                    searchResults.clear();
                    // searchResults is cleared and refilled in place because searchAdapter was
                    // built on this same list object.
                    int count = searchList.size();
                    for (int i = 0; i < count; ++i) {
                        searchResults.add(searchList.get(i));
                    }
                    initSearchList();
                    // 第一页已加载
                    currentPage = 1;
                    // Example: with total 3 the list still has data after the first page, while
                    // total 1 marks it complete at once.
                    pullRefreshListView.setHasMoreData(total==currentPage ? false : true);
                    // The rewrite and continue buttons live inside the inflated stub, so they can
                    // only be wired after initSearchList has run.
                    TextView btnRewrite = (TextView) searchContainer.findViewById(R.id.create_topic_edit_name_button_rewrite);
                    TextView btnContinu = (TextView) searchContainer.findViewById(R.id.create_topic_edit_name_button_continu);
                    btnRewrite.setOnClickListener(this);
                    btnContinu.setOnClickListener(this);
                    btnRewrite.setSelected(true);
                    btnContinu.setSelected(true);

                    // Search mode is entered, and the host notified, only after the list and its
                    // buttons are ready.
                    enterSearchMode();
                }
            } else if (type.equalsIgnoreCase("same")) { // 有相同的，不让创建
                if(searchList==null || searchList.size()==0) {
                    notifyNameConfirmed(); // 列表为空时仍允许创建
                }else{
                    // Only the first exact match is offered in the duplicate dialog.
                    TopicListSearchReturn.TopicListSearch topic = searchList.get(0);
                    showDuplicateDialog(topic);
                }
            } else if (type.equalsIgnoreCase("none")) {
                notifyNameConfirmed();
            }
        }
    }

    private void loadMoreTopics(){
        if(!TextUtils.isEmpty(keyword)){
            Map<String, String> map = new HashMap<String, String>();
            map.put("ac", "searchTopicList");
            map.put("keyword", keyword);
            // Asks for the page after the last one loaded, e.g. p=2 right after a similar result
            // has set currentPage to 1.
            map.put("p", (currentPage+1)+"");

            postStringRequestSecondary(map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseMoreResponse(response);

                }

                public void parseMoreResponse(String json){
                    MJsonUtil.parse(json, TopicListSearchReturn.class, new MJsonUtil.MJsonCallBack() {
                        @Override
                        public void onResponse(Object object) {
                            // Success, parse error and network error each end the list's loading
                            // state before anything else is done.
                            pullRefreshListView.onPullUpRefreshComplete();
                            TopicListSearchReturn result = (TopicListSearchReturn)object;
                            appendTopics(result.getData().getList(), result.getData().getTotal());
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            showToast(errorMsg);
                            pullRefreshListView.onPullUpRefreshComplete();
                        }
                    });
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToastByResId(R.string.http_error);
                    pullRefreshListView.onPullUpRefreshComplete();
                }

            });
        }
    }

    private void appendTopics(List<TopicListSearchReturn.TopicListSearch> topicList, int total){
        // An empty page stops paging and leaves currentPage unchanged, while a non-empty one
        // advances it. Example: total 3 with currentPage 2 becomes 3, which equals total, so
        // paging stops.
        if(topicList==null || topicList.size()==0){
            pullRefreshListView.setHasMoreData(false);
        }else{
            ++currentPage;
            pullRefreshListView.setHasMoreData(total==currentPage ? false : true);
            for(TopicListSearchReturn.TopicListSearch topic : topicList){
                searchResults.add(topic);
            }
            searchAdapter.notifyDataSetChanged();
        }
    }

    public boolean isSearching(){
        return searching;
    }

    /**
     * Order matters: searching is cleared before setText(""), so the length callback that clearing
     * triggers takes the non-search branch and deselects the next button instead of calling
     * resetSearch again. It uses searchContainer, so the list must already have been inflated by a
     * similar result.
     */
    public void resetSearch(){
        searching = false;
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();
        editText.setShowIcon(true);
        searchContainer.setVisibility(View.GONE);
        editText.setText("");
        nextLayout.setVisibility(View.VISIBLE);
        CommonUtils.showSoftKeyboard(getContext(), editText);
        if(listener!=null){
            listener.onSearchModeChanged(false);
        }
    }

    /**
     * Hides the next-button area and the edit text's icon while similar topics are listed;
     * resetSearch undoes each of these steps.
     */
    private void enterSearchMode(){
        searching = true;
        editText.setShowIcon(false);
        searchContainer.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.GONE);
        if(listener!=null){
            listener.onSearchModeChanged(true);
        }
    }

	/**
	 * 提交话题
	 */
    private void submitName(){
        // The current text is searched, not the topicName argument; empty text only shakes the
        // field.
        String keyword = editText.getText().toString();
        if(TextUtils.isEmpty(keyword)){
            editText.setShakeAnimation();
        }else{
            searchTopic(keyword);
        }
    }

    // 点击重写
    private void onRewriteClicked(){
        resetSearch();
    }

    // 点击继续
    private void onContinueClicked(){
        // Continuing sends the typed text to the host even though similar topics were found; no
        // further check is made.
        CommonUtils.hideSoftKeyboard(getContext(), editText);
        notifyNameConfirmed();
    }

    private void notifyNameConfirmed(){
        if(listener!=null){
            // The confirmed name is read from the edit text at this moment, not taken from
            // keyword.
            listener.onNameChosen(editText.getText().toString());
        }
    }

    private void showDuplicateDialog(final TopicListSearchReturn.TopicListSearch topic){
        // Confirm opens the existing topic's detail page; cancel only closes the dialog.
        DialogUtil.DialogClickListener listener = new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirmClick() {
                openTopicDetail(topic.getTopic_id(), topic.getTopic_name());
            }

            @Override
            public void onCancelClick() {

            }
        };
        DialogUtil.showTitleTipsButtonsDialog(getActivity(), listener,
                "社区内已有相同的话题", "不能创建完全相同的话题哦", "好哒", "去看看");
    }

    /**
     * 打开话题详情
     * @param topicId 话题id
     * @param topicName 话题名称
     */
    private void openTopicDetail(String topicId, String topicName){
        // Without a topic id nothing is opened.
        if (!StringUtil.isEmpty(topicId)) {
            Intent intent = new Intent(getActivity(),
                    TopicDetailsActivity.class);
            intent.putExtra("topic_id", topicId);
            intent.putExtra("topic_name", topicName);
            getActivity().startActivity(intent);
        }
    }

    /**
    * 点击事件
    */
	@Override
	public void onClick(View v) {
        // One handler serves the next button and, once the search list has been inflated, the
        // rewrite and continue buttons.
        switch (v.getId()){
            case R.id.create_topic_edit_name_button_rewrite:
                onRewriteClicked();
                break;
            case R.id.create_topic_edit_name_button_continu:
                onContinueClicked();
                break;
            case R.id.create_topic_edit_name_button_next:
                submitName();
                break;
        }

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
            // The host activity must implement ITopicCreatedNameListener; otherwise attaching
            // fails with a ClassCastException naming the activity.
            listener = (ITopicCreatedNameListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement ITopicCreatedNameListener");
        }
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
