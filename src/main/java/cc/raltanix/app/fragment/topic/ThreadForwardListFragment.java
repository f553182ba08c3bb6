/*
 * Shows the forward list of one thread in a RecyclerView and pages it with a cursor, lastId, which
 * holds the id of the last item loaded. onCreateView builds the views, clears the cursor and asks
 * for the first page. The scroll listener and adjustCenterWidth call loadThreads for the next page
 * or for a reload. The shared footer's state works as a load lock: Loading turns away new calls,
 * and TheEnd stops paging until the cursor is cleared. Each response updates the host's tab, then
 * either replaces the adapter data (empty cursor) or appends to it.
 */
package cc.raltanix.app.fragment.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.adapter.recycleradpater.ThreadForwardListAdapater;
import cc.raltanix.app.fragment.base.BaseStickHeaderFragment;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.http.bean.ThreadForwardListBean;
import cc.raltanix.app.http.com.ThreadCom;
import cc.raltanix.app.view.recyclerview.EndlessRecyclerOnScrollListener;
import cc.raltanix.app.view.recyclerview.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;

public class ThreadForwardListFragment extends BaseStickHeaderFragment {

    private String threadId;
    private ThreadForwardListAdapater adapter;
    /**
     * Empty means the next request fetches the first page, and the response then replaces the
     * list. Each non-empty page sets this to the id of its last item.
     */
    private String lastId = "";
    /**
     * Page position in the host; passed to setTabTitle and refreshPageIfCurrent so the host
     * updates the right tab.
     */
    private int index = 0;
    private RecyclerView recyclerView;


    /**
     * Used by the system to recreate the fragment; onCreate then takes the thread id and the index
     * from the arguments that newInstance sets.
     */
    public ThreadForwardListFragment() {
        super(0);
    }

    private ThreadForwardListFragment(int index, String threadId) {
        super(index);
        this.threadId = threadId;
        this.index = index;
    }

    /**
     * Stores the values in the arguments as well as in the fields. An instance rebuilt through the
     * no-argument constructor gets them back in onCreate.
     */
    public static ThreadForwardListFragment newInstance(int index, String threadId) {
        ThreadForwardListFragment view = new ThreadForwardListFragment(index, threadId);
        Bundle args = new Bundle();
        args.putString("EXTRA_THREADID", threadId);
        args.putInt("EXTRA_PAGEPOSITION", index);
        view.setArguments(args);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments the fields keep their constructor values.
        if (args != null) {
            threadId = args.getString("EXTRA_THREADID");
            index = args.getInt("EXTRA_PAGEPOSITION");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_recycler, null);
        initViews(view);
        // A rebuilt view gets a new, empty adapter, so the cursor is cleared and the first page
        // replaces the data instead of being appended.
        lastId = "";
        loadThreads();
        return view;
    }

    /**
     * Created once per fragment and kept when the view is rebuilt. Its state is what loadThreads
     * checks before it starts a request.
     */
    private LoadingFooter footer;

    public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.v_scroll);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(j());

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ThreadForwardListAdapater();
        recyclerView.setAdapter(adapter);
        recyclerView.a(scrollListener);
        // Only the first adapter gets the footer here. Adapters made for later views get it at the
        // first response, in onResponse below.
        if (footer == null) {
            footer = new LoadingFooter(j());
            adapter.setLoadingFooter(footer);
        }
        adapter.setOnRecyclerViewItemClickListener(new ThreadForwardListAdapater.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                switch (view.getId()) {
                    case R.id.id_recyclerview_item:
                        // Navigation happens only when k() gives a ThreadDetailsActivity.
                        // Otherwise the click is ignored.
                        if (k() instanceof ThreadDetailsActivity) {
                            try {
                                Utils.closeSoftKeyboard(k());
                                // The row's tag under id_recyclerview_item holds its adapter
                                // position as an Integer. A missing tag or a bad index lands in
                                // the catch and is only logged.
                                ThreadForwardListBean.DataEntity.ListEntity data = adapter.dataList.get((Integer) view.getTag(R.id.id_recyclerview_item));
                                ThreadDetailsActivity.startWithThreadId(k(), data.getThreadid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case R.id.iv_avatar:
                        if (k() instanceof ThreadDetailsActivity) {
                            try {
                                Utils.closeSoftKeyboard(k());
                                // The avatar view carries the same position tag as its row, so the
                                // profile opened is that row's author.
                                ThreadForwardListBean.DataEntity.ListEntity data = adapter.dataList.get((Integer) view.getTag(R.id.id_recyclerview_item));
                                Person_MainActivity.start(k(), data.getUsername(), data.getUser_id(), data.getAvatar());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
        });


    }


    public void loadThreads() {

        // Allows only one request at a time. Scroll callbacks that arrive during a load are
        // dropped.
        if (footer.getState() == LoadingFooter.State.Loading) {
            return;
        }

        // Once the end is reached, paging stops, but an empty cursor (a reload) still gets
        // through.
        if (!TextUtils.isEmpty(lastId) && footer.getState() == LoadingFooter.State.TheEnd) {
            return;
        }


        footer.setState(LoadingFooter.State.Loading);
        ThreadCom.getThreadForwardList(this, threadId, lastId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Success and error both reset the footer to Normal, so the next load is not
                // locked out.
                updateActivityTab();
                footer.setState(LoadingFooter.State.Normal);
                adapter.setLoadingFooter(footer);
                try {
                    if (response != null) {
                        ThreadForwardListBean threadForwardListBean = (ThreadForwardListBean) response;
                        if (threadForwardListBean != null && threadForwardListBean.getData() != null && threadForwardListBean.getData().getList() != null) {
                            if (k() instanceof ThreadDetailsActivity) {

                                ((ThreadDetailsActivity) k()).setTabTitle(index, a(R.string.thread_detail_forward_title), threadForwardListBean.getData().getTotalCount());
                            }
                            // A page shorter than the page size marks the end. With a page size of
                            // 20, a page of 7 items sets TheEnd, so later scroll loads return
                            // early.
                            if (threadForwardListBean.getData().getList().size() < ThreadCom.getPageSize()) {
                                footer.setState(LoadingFooter.State.TheEnd, false);
                                adapter.onNoMoreData();
                            }

                            if (threadForwardListBean.getData().getList().size() > 0) {
                                // An empty cursor means first page: replace the data and refresh
                                // everything. Otherwise the new rows are appended and only the
                                // inserted range is notified, starting at getInsertPosition.
                                if (TextUtils.isEmpty(lastId)) {
                                    adapter.setData(threadForwardListBean.getData().getList());
                                    adapter.c();
                                } else {
                                    adapter.addData(threadForwardListBean.getData().getList());
                                    adapter.a(adapter.getInsertPosition(), threadForwardListBean.getData().getList().size());
                                }
                                // An empty page leaves the cursor unchanged.
                                lastId = threadForwardListBean.getData().getList().get(threadForwardListBean.getData().getList().size() - 1).getId();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                updateActivityTab();
                footer.setState(LoadingFooter.State.Normal);
            }
        });
    }


    public void updateActivityTab() {
        if (k() instanceof ThreadDetailsActivity) {
            ((ThreadDetailsActivity) k()).refreshPageIfCurrent(index);
        }
    }


    @Override

    public void adjustCenterWidth() {

        // Acts as a reload. It is skipped while a load runs; otherwise it clears the cursor so
        // loadThreads gets past the TheEnd guard and fetches the first page again.
        if (footer.getState() == LoadingFooter.State.Loading) {
            return;
        }
        lastId = "";
        loadThreads();
    }


    @Override
    public View getScrollableView() {

        return recyclerView;

    }

    /**
     * Each next-page signal from the list calls loadThreads, whose guards drop it during a load or
     * after the end.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(2) {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            loadThreads();
        }

    };


}
