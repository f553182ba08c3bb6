/*
 * Topic chooser that loads history topics and hot topics for one topic type, shows the history in
 * a header view above a list of hot topics, and returns the chosen topic to the caller. onCreate
 * builds the views and starts the request. The response fills historyTopics and hotTopics, and
 * refreshTopicList either creates the header and adapter on the first data or tells them to
 * redraw. A pick from the header (through onTopicSelected), from the list, or in a result for
 * request code 11 finishes with RESULT_OK and a 'topicListSearch' extra; cancel and back finish
 * with RESULT_OK and no data.
 */
package post.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListSearchReturn;
import cc.raltanix.app.network.bean.TopicPickBean;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.search.SearchTopicOnlyActivity;
import cc.raltanix.app.ui.search.bean.SearchTopicBean;
import cc.raltanix.app.ui.search.net.SearchCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.ui.view.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.List;

import post.ui.adapter.TopicPickListAdapter;
import post.ui.widgets.TopicHistoryView;

public class TopicPickActivity extends BaseTitleBarResizeAppCompatActivity implements AdapterView.OnItemClickListener,
        TopicHistoryView.TopicBeanCallBack {
    PullToRefreshListView listView;
    /**
     * Not injected; it is looked up by id in initViews.
     */
    DrawableCenterTextView searchButton;
    private ListView refreshableListView;

    private TopicHistoryView historyView;
    private TopicPickListAdapter adapter;

    private DialogUtil.CustomLoadingDialog loadingDialog;

    /**
     * Both lists are handed by reference to the header view and the adapter, so showTopics refills
     * them in place instead of replacing them.
     */
    private List<TopicListSearchReturn.TopicListSearch> historyTopics = new ArrayList<TopicListSearchReturn.TopicListSearch>();
    private List<TopicListSearchReturn.TopicListSearch> hotTopics = new ArrayList<TopicListSearchReturn.TopicListSearch>();

    /**
     * Starts the picker for a result with request code 10; the caller reads the chosen topic from
     * the 'topicListSearch' extra.
     */
    public static void start(Activity activity, String topicType){
        Intent intent = new Intent(activity, TopicPickActivity.class);
        intent.putExtra("extra_topic_type", topicType);
        activity.startActivityForResult(intent, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout picks up the
        // night-mode theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_common_list_pulltorefresh);
        ButterKnife.inject(this);

        initViews();
        loadTopics();
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.topic_pick_title));
        setLeftText(getResources().getString(R.string.common_cancel));

        searchButton = (DrawableCenterTextView)findViewById(R.id.view_header_search);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick(v);
            }
        });
        // Pull-down, pull-up and scroll loading are all switched off, so the list is filled only
        // by loadTopics.
        listView.setPullLoadEnabled(false);
        listView.setPullRefreshEnabled(false);
        listView.setScrollLoadEnabled(false);
        refreshableListView = listView.getRefreshableView();
        refreshableListView.setCacheColorHint(Color.TRANSPARENT);
        refreshableListView.setFadingEdgeLength(0);
        refreshableListView.setDividerHeight(0);
        refreshableListView.setSelector(getResources().getDrawable(R.drawable.transparent));
        refreshableListView.setOnItemClickListener(this);
    }

    private void onSearchClick(View view) {
        SearchTopicOnlyActivity.start(TopicPickActivity.this, this.getTopicType());
    }

    private String getTopicType(){
        // A missing or empty extra falls back to 'imagetext', which also selects the default
        // empty-history text.
        return TextUtils.isEmpty(getIntent().getStringExtra("extra_topic_type"))?
                "imagetext":getIntent().getStringExtra("extra_topic_type");
    }

    private void loadTopics(){
        showLoading();
        SearchCom.chooseTopics(TopicPickActivity.this, this.getTopicType(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleTopicPick((TopicPickBean)response);
            }

            public void handleTopicPick(TopicPickBean response) {
                hideLoading();
                // A failed or data-less response still hides the dialog but leaves the lists
                // untouched.
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        showTopics(response.getData().getTopic_history(), response.getData().getTopic_hot());
                    }
                }
                // Reached on every response, successful or not; the error path does not call it.
                listView.onPullDownRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadError(error);
            }
        });
    }

    private void onLoadError(VolleyError error) {
        ToastUtil.show(getString(R.string.http_error));
        hideLoading();
    }

    private void showTopics(List<SearchTopicBean> historyResults, List<SearchTopicBean> topics){
        historyTopics.clear();
        if(historyResults!=null&&historyResults.size()!=0){
            for(SearchTopicBean topic:historyResults){
                historyTopics.add(topic);
            }
        }
        // Pad an odd-sized history with a blank placeholder item
        if(historyResults!=null&&historyResults.size()%2==1){
            SearchTopicBean fill = new SearchTopicBean();
            fill.setIs_black(true);
            historyTopics.add(fill);
        }

        hotTopics.clear();
        if(topics!=null&&topics.size()!=0){
            for(SearchTopicBean topic:topics){
                hotTopics.add(topic);
            }
        }
        refreshTopicList();
    }

    private void ensureHistoryView(){
        if(historyView==null){
            // Built at most once and bound to the shared historyTopics list; this activity is its
            // callback, so a tap in the header arrives at onTopicSelected.
            historyView = (TopicHistoryView)NightModeUtils.getInstance().getThemedInflater(getAppContext()).inflate(R.layout.headview_topic_pick,null);
            historyView.setList(historyTopics);
            historyView.setCallBack(this);
            historyView.setTvNohistory(this.getEmptyHistoryText());
        }
    }

    private String getEmptyHistoryText(){
        String type = this.getTopicType();
        // The type is matched case-insensitively: 'voice' and 'image' get their own text, and
        // anything else, including the 'imagetext' default, gets the image-text one.
        return "voice".equalsIgnoreCase(type)?
                getResources().getString(R.string.topic_pick_history_no_voice):
                "image".equalsIgnoreCase(type)?
                        getResources().getString(R.string.topic_pick_history_no_image):
                        getResources().getString(R.string.topic_pick_history_no_imagetext);
    }

    private void refreshTopicList(){
        if(adapter==null){
            ensureHistoryView();
            // The header is added before setAdapter, which older ListView versions require; it is
            // also why list positions are shifted by one in onItemClick.
            refreshableListView.addHeaderView(historyView);
            adapter = new TopicPickListAdapter(getAppContext(),hotTopics);
            refreshableListView.setAdapter(adapter);
        }else{
            // Later loads only pass the history list again and notify the adapter, which already
            // holds the refilled hotTopics.
            if(historyView!=null){
                historyView.setList(historyTopics);
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onTopicSelected(TopicListSearchReturn.TopicListSearch topic) {
        finishWithTopic(topic);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the history header view
        if(hotTopics!=null&&hotTopics.size()>0&&position>0&&position<=hotTopics.size()){
            finishWithTopic(hotTopics.get(position-1));
        }
    }

    protected void showLoading() {
        // The dialog is created on first use and reused by every later show.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createLoadingDialog(TopicPickActivity.this, null);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void finishWithTopic(TopicListSearchReturn.TopicListSearch topic){
        // A null topic, as sent by cancel and back, still finishes with RESULT_OK but attaches no
        // intent.
        if(topic!=null){
            Intent i = new Intent();
            i.putExtra("topicListSearch",topic);
            setResult(RESULT_OK,i);
            finish();
        }else{
            setResult(RESULT_OK);
            finish();
        }
    }
    private void finishWithResult(Intent i){
        // Finishes only when the returned intent carries a topic and forwards that intent
        // unchanged; otherwise the picker stays open.
        if(i!=null&&i.getSerializableExtra("topicListSearch")!=null){
            setResult(RESULT_OK,i);
            finish();
        }
    }


    @Override
    protected void onLeftClick() {
        finishWithTopic(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back press, repeats included, finishes without a topic.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finishWithTopic(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 11 is handled here; every other result goes to the
        // superclass.
        if(resultCode==RESULT_OK&&requestCode==11){
            this.finishWithResult(data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
