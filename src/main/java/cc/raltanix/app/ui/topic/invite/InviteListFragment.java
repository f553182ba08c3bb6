/*
 * Shows one paged list of invite reminders: the invite list, or the ignored list when the fragment
 * is created with ignore set. Each new view loads the first page. The scroll listener's load-more
 * callback fetches further pages, and a pull or a RefreshEvent of type 1001 reloads from the first
 * page. Every load goes through loadList, which uses the footer's state as its lock and lastId as
 * its cursor. While the view exists, every response ends the pull indicator, and an empty result
 * shows a hint and turns pulling off.
 */
package cc.raltanix.app.ui.topic.invite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.InviteRemindListBean;
import cc.raltanix.app.network.com.InviteCom;
import cc.raltanix.app.ui.adapter.recycleradpater.InviteListAdapater;
import cc.raltanix.app.view.mbptrclassicframelayout.MBPtrClassicFrameLayout;
import cc.raltanix.app.view.recyclerview.EndlessRecyclerOnScrollListener;
import cc.raltanix.app.view.recyclerview.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import im.event.RefreshEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 邀请用户列表
 */
public class InviteListFragment extends Fragment implements PtrHandler {

    RecyclerView recyclerView;
    MBPtrClassicFrameLayout ptrFrame;
    TextView hintView;

    private View rootView;
    private LoadingFooter loadingFooter;
    private InviteListAdapater adapter;

    /**
     * A page shorter than this marks the end of the list: 20 items keep paging, while 7 stop it.
     */
    private int pageSize = 20;
    private boolean ignoreMode = false;
    /**
     * Cursor for the next request. Empty means the first page, which replaces the list instead of
     * appending to it.
     */
    private String lastId = "";
    /**
     * Cleared while the empty hint shows, which makes checkCanDoRefresh refuse every pull.
     */
    private boolean canPullRefresh = true;

    private EventBus eventBus = EventBus.getDefault();

    public static InviteListFragment newInstance(boolean ignore) {
        InviteListFragment fragment = new InviteListFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_IGNORE", ignore);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the fragment stays in invite mode.
            ignoreMode = args.getBoolean("EXTRA_IGNORE", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_recycler_with_data, container, false);
        ButterKnife.inject(this, rootView);

        setupRecyclerView();
        // Each new view requests its first page here, after setupRecyclerView has made the footer
        // whose state loadList reads.
        loadData();

        return rootView;
    }

    private void setupRecyclerView() {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InviteListAdapater();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(scrollListener);
        // Each view gets a new footer, since onDestroyView drops the old one.
        if (loadingFooter == null) {
            loadingFooter = new LoadingFooter(getActivity());
            adapter.setFooterView(loadingFooter);
        }
        ptrFrame.setPtrHandler(this);
    }

    private void showIgnoreHint(boolean show) {
        canPullRefresh = !show;
        if (show) {
            hintView.setText(ignoreMode ? getString(R.string.invite_ignore_list_ignore) : getString(R.string.invite_ignore_list));
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        loadList(false);
    }

    private void loadList(final boolean refresh) {
        // The footer state acts as a lock. Nothing starts while a request is in flight, and a
        // plain load stops once TheEnd is reached, but a refresh still runs after TheEnd.
        if (loadingFooter.getState() == LoadingFooter.State.Loading ||
                (!refresh && loadingFooter.getState() == LoadingFooter.State.TheEnd)) {
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);

        InviteCom.getInviteRemindList(this, ignoreMode, lastId, pageSize, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // A null ptrFrame means reset has run and the view is gone. Returning here also
                // keeps the code away from the footer that onDestroyView nulled.
                if (ptrFrame == null) {
                    return;
                }
                ptrFrame.refreshComplete();
                loadingFooter.setState(LoadingFooter.State.Normal);

                if (refresh) {
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }

                adapter.setFooterView(loadingFooter);

                if (response != null) {
                    try {
                        InviteRemindListBean data = (InviteRemindListBean) response;
                        // A short page, such as 7 of 20, sets TheEnd and hides the footer, so
                        // later scroll loads are skipped until a refresh.
                        if (data.getData().getList() != null && data.getData().getList().size() < pageSize) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, false);
                            adapter.hideFooter();
                        }

                        // A null list throws here; the catch prints the exception, and the hint
                        // check below still runs.
                        if (data.getData().getList().size() > 0) {
                            if (TextUtils.isEmpty(lastId)) {
                                adapter.replaceData(data.getData().getList());
                                adapter.notifyDataSetChanged();
                            } else {
                                // Appends after the rows already shown. With 20 rows and 15 new
                                // ones, rows 20 to 34 are announced as inserted.
                                int start = adapter.data.size();
                                adapter.addData(data.getData().getList());
                                adapter.notifyItemRangeInserted(start, data.getData().getList().size());
                            }
                            // The last item's lastid becomes the next cursor, converted to a
                            // string whatever its type.
                            lastId = "" + data.getData().getList().get(data.getData().getList().size() - 1).getLastid();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Checked after every response, parsed or not, so the hint matches what the
                // adapter now holds.
                if (adapter.data.isEmpty()) {
                    showIgnoreHint(true);
                } else {
                    showIgnoreHint(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ptrFrame == null) {
                    return;
                }
                // On error the list and lastId stay as they were, so the next scroll load asks for
                // the same cursor.
                ptrFrame.refreshComplete();
                loadingFooter.setState(LoadingFooter.State.Normal);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // The next view starts again from the first page with a new footer.
        lastId = "";
        loadingFooter = null;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canPullRefresh ? PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) : false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // When a request is already running, lastId is kept and loadList returns at once. The
        // running request's response then ends the pull.
        if (loadingFooter.getState() != LoadingFooter.State.Loading) {
            lastId = "";
        }
        loadList(true);
    }

    public void onEvent(RefreshEvent event) {
        // Only type 1001 reloads, and only while the view exists; a null event or any other type is ignored.
        if (event != null && event.getType() == 1001 && ptrFrame != null) {
            lastId = "";
            loadList(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity may already have registered this fragment, so registering twice is avoided.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration outlives onDestroyView. The ptrFrame check in onEvent keeps events away
        // from a view that no longer exists.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            // Each load-more runs a plain load, which loadList drops while busy or after TheEnd.
            loadData();
        }
    };
}
