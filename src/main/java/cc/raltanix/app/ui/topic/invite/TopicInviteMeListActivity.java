/*
 * Shows a paged list of invitations for one topic, loaded from the server through
 * InviteCom.getInviteList. The list view's refresh listener calls loadInvites for every load. A
 * refresh resets the lastId cursor so that the next response replaces the list, while loading more
 * keeps the cursor and appends. Each successful page moves lastId to the last entry's value. A
 * failed load with nothing on screen shows a reload image, and tapping it asks the list to refresh
 * again.
 */
package cc.raltanix.app.ui.topic.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.InviteMeListBean;
import cc.raltanix.app.network.com.InviteCom;
import cc.raltanix.app.ui.adapter.InviteMeListAdapter;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.LinkedList;
import java.util.List;

public class TopicInviteMeListActivity extends BaseTitleBarResizeAppCompatActivity {

    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private ImageView reloadImage;
    private InviteMeListAdapter adapter;

    private String topicId;

    /**
     * Passed to the adapter at creation and only changed in place, with notifyDataSetChanged
     * called after each change.
     */
    private final List<InviteMeListBean.DataEntity.ListEntity> inviteList = new LinkedList<>();
    private int pageSize = 20;

    /**
     * Paging cursor: empty means the first page; otherwise it holds the lastid of the last entry
     * received, sent along with pageSize 20.
     */
    private String lastId = "";

    public static void start(Activity activity, String topicId) {
        if (activity != null) {
            Intent intent = new Intent(activity, TopicInviteMeListActivity.class);
            intent.putExtra("EXTRA_TOPIC_ID", topicId);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_topicinviteme);

        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getString(R.string.topic_invitelist_me_title));
        ButterKnife.inject(this);
        readIntentData();
        reloadImage = (ImageView) findViewById(R.id.person_fragment_layout_reload);
        // The handler uses pullRefreshListView, which is assigned a few statements later. That
        // works because clicks only arrive after onCreate has returned.
        reloadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reloadImage.setVisibility(View.GONE);
                pullRefreshListView.doPullRefreshing(true, 0L);
            }
        });
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
        // Pulling up to load is turned off, so further pages come from scroll loading instead.
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(true);
        listView = pullRefreshListView.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        adapter = new InviteMeListAdapter(getAppContext(), inviteList);
        listView.setAdapter(adapter);
        pullRefreshListView.setRefreshListener(new IRefreshListener() {

            @Override
            public void onAutoLoad() {
                loadInvites();
            }

            @Override
            public void onRefresh() {
                // a refresh starts again from the first page
                lastId = "";
                loadInvites();
            }

            @Override
            public void onLoadMore() {
                loadInvites();
            }
        });
    }

    private void readIntentData() {
        topicId = getIntent().getStringExtra("EXTRA_TOPIC_ID");
    }

    private void loadInvites() {
        InviteCom.getInviteList(this, topicId, lastId, pageSize, new Response.Listener() {

            @Override
            public void onResponse(Object jsonObject) {
                // Both indicators are reset on every response because the same method serves
                // pull-down refresh and loading more.
                pullRefreshListView.onPullDownRefreshComplete();
                pullRefreshListView.onPullUpRefreshComplete();
                if (jsonObject != null) {
                    try {
                        // Clearing only when the cursor is empty makes a first page or a refresh
                        // replace the list, while later pages are appended.
                        if (TextUtils.isEmpty(lastId)) {
                            inviteList.clear();
                        }
                        InviteMeListBean inviteMeList = (InviteMeListBean) jsonObject;
                        inviteList.addAll(inviteMeList.getData().getList());
                        adapter.notifyDataSetChanged();
                        // Takes the cursor from the last entry of this page. For example, a last
                        // entry with lastid 57 makes the next call pass 57 as lastId.
                        lastId = inviteMeList.getData().getList().get(inviteMeList.getData().getList().size() - 1).getLastid();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(R.string.http_error);
                pullRefreshListView.onPullUpRefreshComplete();
                pullRefreshListView.onPullDownRefreshComplete();
                // The reload image appears only when nothing is listed. When entries are already
                // shown, the toast alone reports the error.
                if (inviteList.isEmpty()) {
                    reloadImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
