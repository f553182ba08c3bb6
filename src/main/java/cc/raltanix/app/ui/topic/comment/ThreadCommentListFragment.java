/*
 * Shows one thread's comments in a RecyclerView inside a sticky-header page and loads them a page
 * at a time. lastCommentId is the cursor: empty means the next response replaces the list,
 * otherwise the response is appended after the current items. The footer state (Loading, TheEnd,
 * Normal) gates every request, whether it comes from the endless scroll listener, view creation or
 * reloadFirstPage. Each response or error calls finishLoading. Item clicks, the tab title and load
 * completion go to the hosting activity only when that host is a ThreadDetailsActivity. addComment
 * and removeComment change the adapter's data directly for local edits without touching the
 * cursor.
 */
package cc.raltanix.app.ui.topic.comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.ThreadCommentListBean;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.adapter.recycleradpater.ThreadCommentListAdapater;
import cc.raltanix.app.ui.common.fragment.BaseStickHeaderFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.view.recyclerview.EndlessRecyclerOnScrollListener;
import cc.raltanix.app.view.recyclerview.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class ThreadCommentListFragment extends BaseStickHeaderFragment {
    private RecyclerView recyclerView;
    private ThreadCommentListAdapater adapter;
    private String threadId;
    /**
     * Id of the last comment loaded, sent as the cursor for the next page; empty means the first
     * page.
     */
    private String lastCommentId = "";
    /**
     * Page index of this fragment in the host, used for the tab title and for onListLoaded.
     */
    private int position = 0;
    private LoadingFooter loadingFooter;

    public ThreadCommentListFragment() {

    }

    public ThreadCommentListFragment(int index, String threadId) {
        super(index);
        this.threadId = threadId;
        this.position = index;
    }

    /**
     * The index and thread id also go into the arguments, from which onCreate takes them again when
     * the system recreates the fragment through the no-arg constructor.
     */
    public static ThreadCommentListFragment newInstance(int index, String threadId) {
        ThreadCommentListFragment fragment = new ThreadCommentListFragment(index,threadId);
        Bundle args = new Bundle();
        args.putString("EXTRA_THREADID", threadId);
        args.putInt("EXTRA_PAGEPOSITION", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            threadId = args.getString("EXTRA_THREADID");
            position = args.getInt("EXTRA_PAGEPOSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout parameters are not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_common_recycler, null);
        initView(view);
        // The first load runs as soon as the view exists, using the cursor initView just cleared.
        loadComments();
        return view;
    }

    public void initView(View view){
        recyclerView = (RecyclerView) view.findViewById(R.id.v_scroll);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThreadCommentListAdapater();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // The footer is created for each new view, and the cursor is cleared so that the new
        // adapter is filled from the first page.
        lastCommentId = "";
        loadingFooter = new LoadingFooter(getContext());
        adapter.setFooterView(loadingFooter);

        // Each branch reads the item's list index from the view tag under id_recyclerview_item. A
        // missing tag or a stale index throws, and the exception is only printed.
        adapter.setOnRecyclerViewItemClickListener(new ThreadCommentListAdapater.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                switch (view.getId()){
                    case R.id.iv_avatar:
                        if(getActivity() instanceof ThreadDetailsActivity){
                            try {
                                ThreadCommentListBean.DataEntity.CommentsEntity comment=adapter.data.get((int)view.getTag(R.id.id_recyclerview_item));
                                // The soft keyboard is closed before the profile page opens.
                                EmoticonsKeyboardUtils.closeSoftKeyboard(getActivity());
                                PersonMainActivity.start(getActivity(),comment.getUsername(),comment.getUser_id(),comment.getAvatar());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    case R.id.rl_root:
                        if(getActivity() instanceof ThreadDetailsActivity){
                            try {
                                ThreadCommentListBean.DataEntity.CommentsEntity comment=adapter.data.get((int)view.getTag(R.id.id_recyclerview_item));
                                ((ThreadDetailsActivity)getActivity()).setReplyTarget(comment.getId(),comment.getUser_id(),comment.getUsername());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    case R.id.topic_thread_comment_list_img_arrow:
                        if(getActivity() instanceof ThreadDetailsActivity){
                            try {
                                ThreadCommentListBean.DataEntity.CommentsEntity comment=adapter.data.get((int)view.getTag(R.id.id_recyclerview_item));
                                ((ThreadDetailsActivity)getActivity()).showCommentMenu(comment.getId(),comment.getUser_id(),comment.getUsername());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });
    }


    /**
     * The early return here ignores the cursor, so once the last page is reached, scrolling never
     * loads again; only reloadFirstPage can.
     */
    private EndlessRecyclerOnScrollListener scrollListener=new EndlessRecyclerOnScrollListener(2){
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                return;
            }
            loadComments();
        }
    };

    public void loadComments(){
        // TheEnd blocks only while the cursor is non-empty, so a first-page reload still runs
        // after the end was reached. For example, the footer is at TheEnd, reloadFirstPage clears
        // the cursor, and the guard passes.
        if (loadingFooter.getState() == LoadingFooter.State.Loading || (!TextUtils.isEmpty(lastCommentId) && loadingFooter.getState() == LoadingFooter.State.TheEnd)) {
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);
        // Captured so the response can tell whether the cursor moved while the request was in
        // flight.
        final String requestCursor = lastCommentId;
        ThreadCom.getCommentList(this, threadId, lastCommentId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // These run before any check, so the host is told and the footer is unlocked even
                // when the page is dropped, null or empty.
                finishLoading();
                loadingFooter.setState(LoadingFooter.State.Normal);
                // The footer is attached again because hideFooter may have removed it after an
                // earlier short page.
                adapter.setFooterView(loadingFooter);
                // If the cursor changed while this request ran, its page is dropped and the
                // current cursor is loaded instead.
                if (!requestCursor.equals(lastCommentId)) {
                    loadComments();
                    return;
                }
                try {
                    if(response==null){
                        return;
                    }
                    ThreadCommentListBean bean = (ThreadCommentListBean)response;
                    if(bean==null||bean.getData()==null||bean.getData().getComments()==null){
                        return;
                    }
                    if(getActivity() instanceof ThreadDetailsActivity){
                        ((ThreadDetailsActivity)getActivity()).setTabTitle(position,getString(R.string.thread_detail_comment_title),bean.getData().getTotalCount());
                    }
                    // A page shorter than 20 marks the end. A page of 12 sets TheEnd and hides the
                    // footer. A full page of 20 leaves the state Normal, so one more request goes
                    // out, and if it returns 0 comments it sets TheEnd.
                    if(bean.getData().getComments().size()<20){
                        loadingFooter.setState(LoadingFooter.State.TheEnd,false);
                        adapter.hideFooter();
                    }
                    if(bean.getData().getComments().size()>0){
                        // An empty cursor means a first page or a reload, so the whole list is
                        // replaced. Otherwise only the new range is announced: with 20 items held
                        // and 20 received, notifyItemRangeInserted(20, 20).
                        if(TextUtils.isEmpty(lastCommentId)){
                            adapter.replaceData(bean.getData().getComments());
                            adapter.notifyDataSetChanged();
                        }else{
                            int start=adapter.data.size();
                            adapter.addData(bean.getData().getComments());
                            adapter.notifyItemRangeInserted(start,bean.getData().getComments().size());
                        }
                        // The cursor becomes the id of this page's last comment; an empty page
                        // leaves it unchanged.
                        lastCommentId=bean.getData().getComments().get(bean.getData().getComments().size()-1).getId();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishLoading();
                // After an error the footer returns to Normal, so the next scroll or reload
                // retries with the same cursor.
                loadingFooter.setState(LoadingFooter.State.Normal);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        // Clearing the cursor makes the next response replace the list. If a load is already
        // running, loadComments returns early, and that running response is dropped and the
        // first page is requested then.
        lastCommentId="";
        loadComments();
    }

    /**
     * Reports load completion for this page index to the host; other hosts get nothing.
     */
    public void finishLoading() {
        if (getActivity() instanceof ThreadDetailsActivity) {
            ((ThreadDetailsActivity)getActivity()).onListLoaded(position);
        }
    }

    /**
     * Puts the new comment at the top. The cursor still points at the bottom item, so paging is
     * unaffected. A null comment is ignored.
     */
    public void addComment(ThreadCommentListBean.DataEntity.CommentsEntity comment) {
        if(comment!=null){
            adapter.addItem(0,comment);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeComment(final String commentId){
        // A linear search by id; an id not found leaves the list untouched.
        int index=-1;
        int i=0;
        for(ThreadCommentListBean.DataEntity.CommentsEntity entity:adapter.data){
            if(entity.getId().equals(commentId)){
                index=i;
                break;
            }
            i++;
        }
        if(index==-1){
            return;
        }
        try {
            adapter.data.remove(index);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View getScrollableView() {
        // Null until onCreateView has run initView.
        return recyclerView;
    }
}
