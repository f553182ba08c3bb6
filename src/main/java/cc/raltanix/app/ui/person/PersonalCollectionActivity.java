/*
 * Shows the user's favorites as a swipeable list, loading the first page on create and each later
 * page when the scroll listener reports the bottom. Every page's items go into the collections
 * list, which the inner adapter renders directly. A row is removed by asking the server to
 * unfavorite it through requestDelete. On a confirmed result the list view is told to delete the
 * row, and onItemDelete, the delete callback registered on it, drops the item and announces the
 * removal through ShareEvent. The title bar's right button toggles the adapter's edit mode, which
 * slides rows over to reveal a cancel icon and turns swiping off while editing.
 */
package cc.raltanix.app.ui.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.PersonCollectionListDataReturn;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.homepage.HomePageSingleFragmentActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.FootView;
import cc.raltanix.app.view.ScrollStateListener;
import cc.raltanix.app.view.sharepopwin.ShareEvent;
import cc.raltanix.app.view.swipelistview.SwipeListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.JmpUtils;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class PersonalCollectionActivity extends BaseTitleBarResizeAppCompatActivity implements AdapterView.OnItemClickListener, ScrollStateListener.IScrollStateCallback, SwipeListViewDeleteListener {

    /**
     * Spinner for the first-page load. It is looked up in showLoading, so hideLoading and
     * onDestroy rely on showLoading having run first.
     */
    private ImageView loadingView;

    /**
     * Footer row that tracks paging: LOADSTART while a next page is requested, LOADCOMPLETE after
     * it, and removed from the list once the last page has arrived.
     */
    private FootView footView;

    /**
     * Calls onScrollBottom. Its loading flag is cleared after every next-page response or error,
     * so a later bottom scroll can request again.
     */
    private ScrollStateListener scrollListener;

    private SwipeListView listView;

    /**
     * 存放收藏内容
     */
    public ArrayList<PersonCollectionListDataReturn.PersonColletionListData> collections = new ArrayList<PersonCollectionListDataReturn.PersonColletionListData>();

    /**
     * Holds the same collections instance, so changing that list and calling notifyDataSetChanged
     * is all it takes to refresh the rows.
     */
    public MyCollectionAdapter adapter = null;

    /**
     * Set only by requestDelete and cleared by the response and error handlers, so at most one
     * unfavorite call is in flight and pendingDeletePosition refers to that call.
     */
    private boolean isRequesting = false;

    /**
     * Last page loaded successfully. It starts at 1 because the first request, sent with an empty
     * page string, counts as page 1.
     */
    private int currentPage = 1;

    /**
     * Row index saved by requestDelete and used when the unfavorite response arrives, since the
     * response carries no position.
     */
    private int pendingDeletePosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_personal_collection);
        setTitleText(getResources().getString(R.string.mycollection));
        setRightText(getResources().getString(R.string.edit));
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        // Views and adapter must exist before loading, because the response handler fills
        // collections and notifies the adapter.
        initViews();
        loadCollections();
    }

    private void initViews() {
        listView = (SwipeListView) findViewById(R.id.collections_listview);
        listView.setOnItemClickListener(this);
        listView.setSwipeListViewDeleteListener(this);
        footView = new FootView(getAppContext());
        scrollListener = new ScrollStateListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.addFooterView(footView);
        adapter = new MyCollectionAdapter(this, collections);
        listView.setAdapter(adapter);
    }

    private void loadCollections() {
        showLoading();
        // The empty page argument requests the first page. A successful result replaces
        // collections instead of adding to it.
        ThreadCom.getFavoriteList(this, "", new Response.Listener<PersonCollectionListDataReturn>() {
            @Override
            public void onResponse(PersonCollectionListDataReturn response) {
                hideLoading();
                // A failed or list-less response leaves the current rows untouched, although the
                // spinner is already hidden.
                if (response.isSuccess() && response.getData().getList() != null) {
                    collections.clear();
                    for (int i = 0; i < response.getData().getList().size(); i++) {
                        collections.add(response.getData().getList().get(i));
                    }
                    // Total is compared with page numbers, so a total of 1 or less means this
                    // first page is the only one and the footer is dropped.
                    if (response.getData().getTotal() <= 1) {
                        footView.setLoadState(FootView.LoadState.LOADNOMORE);
                        listView.removeFooterView(footView);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, error -> onFirstPageError(error));
    }

    private void onFirstPageError(VolleyError error) {
        hideLoading();
        isRequesting = false;
        ToastUtil.show(R.string.http_error);
    }

    private void loadNextPage() {
        footView.setLoadState(FootView.LoadState.LOADSTART);
        // Requests currentPage + 1, for example page 2 after the first load. currentPage advances
        // only when that page succeeds, so after a failure the next bottom scroll asks for the
        // same page again.
        ThreadCom.getFavoriteList(this, (currentPage + 1) + "", new Response.Listener<PersonCollectionListDataReturn>() {
            @Override
            public void onResponse(PersonCollectionListDataReturn response) {
                // The footer and scroll flag are reset before the success check, so a failed
                // response still lets paging resume.
                footView.setLoadState(FootView.LoadState.LOADCOMPLETE);
                scrollListener.setLoading(false);
                if (response.isSuccess() && response.getData().getList() != null) {
                    int len = response.getData().getList().size();
                    for (int i = 0; i < len; i++) {
                        collections.add(response.getData().getList().get(i));
                    }
                    currentPage++;
                    // Example with total 3: after page 2, currentPage is 2 and 3 <= 2 is false, so
                    // the footer stays; after page 3, 3 <= 3 is true, so it is removed.
                    if (response.getData().getTotal() <= currentPage) {
                        footView.setLoadState(FootView.LoadState.LOADNOMORE);
                        listView.removeFooterView(footView);
                    }
                    adapter.notifyDataSetChanged();

                }
            }
        }, error -> onNextPageError(error));
    }

    private void onNextPageError(VolleyError error) {
        footView.setLoadState(FootView.LoadState.LOADCOMPLETE);
        ToastUtil.show(R.string.http_error);
        // Re-arms bottom-scroll paging without changing currentPage.
        scrollListener.setLoading(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while a row is swiped open or the adapter is entering or in edit mode,
        // so a tap there does not open the item.
        if ((listView.isSwipeOpened() || adapter.isInEditMode())) {
            return;
        }
        // Positions at or past collections.size() belong to the footer row.
        if (position < collections.size()) {
            PersonCollectionListDataReturn.PersonColletionListData data = collections.get(position);
            if (data != null) {
                // Topics open their details screen by id and title. Every other type passes the
                // whole item, which must be Serializable or Parcelable for putExtra to accept it.
                if (data.getType().equals("topic")) {
                    Intent intent = new Intent(this, TopicDetailsActivity.class);
                    intent.putExtra("isFromCollection", true);
                    intent.putExtra("topic_id", data.getInfos().getId());
                    intent.putExtra("topic_name", data.getInfos().getTitle());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, HomePageSingleFragmentActivity.class);
                    intent.putExtra("homePageData", collections.get(position));
                    intent.putExtra("isCanScroll", false);
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * 编辑收藏内容
     */
    @Override
    protected void onRightClick() {
        super.onRightClick();

        // Leaving edit: the visible range is set before the mode so getView knows which row ends
        // the slide back. Mode 2 settles as 1 there.
        if (true == adapter.isInEditMode()) {
            adapter.setVisibleRange(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
            adapter.setEditMode(2);
            listView.setSwipeEnable(true);
            setRightText(getResources().getString(R.string.edit));
        } else {

            // Outside edit mode, a press while a row is swiped open only closes it; the next press
            // enters edit mode.
            if (listView.isSwipeOpened()) {
                listView.closeOpenedItems();
            } else {
                adapter.setVisibleRange(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
                // Mode 4 slides the rows over by 40dp, and swiping stays off until edit mode is
                // left.
                adapter.setEditMode(4);
                listView.setSwipeEnable(false);
                setRightText(getResources().getString(R.string.edit_cancel));
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.releaseImageView(loadingView);
    }

    /**
     * 通知服务器取消该收藏
     */
    private void deleteCollection(PersonCollectionListDataReturn.PersonColletionListData collection) {

        // Success needs both the response flag and a result of "1". Only then is the row at
        // pendingDeletePosition deleted from the list view. Any response, successful or not,
        // clears the guard so another delete can start.
        ThreadCom.unfavoritePost(this, collection.getInfos().getId(), GlobalVariable.getInstance().getUserId(), collection.getType(), GlobalVariable.getInstance().getDeviceId(), null, new Response.Listener<ActionReturn>() {
            @Override
            public void onResponse(ActionReturn ar) {
                isRequesting = false;
                if (ar.isSuccess() && "1".equals(ar.getData().getResult())) {
                    ToastUtil.show("删除成功");
                    listView.deleteItem(pendingDeletePosition);
                }
            }
        }, error -> onDeleteError(error));
    }

    /**
     * Clears the guard so the user can tap delete again; the row stays.
     */
    private void onDeleteError(VolleyError error) {
        isRequesting = false;
        ToastUtil.show(R.string.http_error);
    }

    /**
     * Does nothing unless JmpUtils.requireLogin returns true and no unfavorite call is pending, so
     * a second tap during a request is dropped, not queued.
     */
    private void requestDelete(int pos) {
        if (JmpUtils.requireLogin(this) && !isRequesting) {
            isRequesting = true;
            pendingDeletePosition = pos;
            deleteCollection(collections.get(pos));
        }
    }

    /**
     * Announces the removal through ShareEvent with the item's id and type.
     */
    private void postRemovedEvent(String id, String type) {
        ShareEvent.postUnfavorited(id, type, -1);
    }

    // 删除收藏的监听
    @Override
    public void onItemDelete(int position, View view) {

        // Reads the id and type before removing the item, since after remove the same index points
        // at the next item.
        postRemovedEvent(collections.get(position).getInfos().getId(), collections.get(position).getInfos().getType());
        collections.remove(position);
        // After the data change, swipe state is reset and the rows are refreshed through
        // restoreEditMode, which keeps an edit session in mode 3 instead of replaying the entering
        // slide.
        listView.resetSwipeState();
        adapter.setVisibleRange(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
        adapter.restoreEditMode();
    }

    /**
     * R.drawable.loading must be an animation list, or the cast to AnimationDrawable fails.
     */
    protected void showLoading() {
        loadingView = (ImageView) findViewById(R.id.collections_loading);
        loadingView.setImageResource(R.drawable.loading);
        loadingView.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
        animationDrawable.start();
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Only the bottom event is acted on.
     */
    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollFinish() {
    }

    @Override
    public void onScrollBottom() {
        loadNextPage();
    }

    /**
     * Renders collections rows and drives the edit-mode transition. setEditMode changes the mode
     * and rebinds, each bound row starts the slide animation for that mode, and binding the last
     * visible row moves a transitional mode (4 or 2) to its settled mode (3 or 1).
     */
    public class MyCollectionAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Item data
         */
        private ArrayList<PersonCollectionListDataReturn.PersonColletionListData> items = null;

        /**
         * Edit mode: 1 out of edit, 2 leaving edit, 3 in edit, 4 entering edit
         */
        private int editMode = 1;


        /**
         * Supplied by the activity before each mode change. lastVisiblePosition marks the row
         * whose binding ends a transition.
         */
        private int firstVisiblePosition, lastVisiblePosition;

        public MyCollectionAdapter(Context context, ArrayList<PersonCollectionListDataReturn.PersonColletionListData> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }


        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views without a ViewHolder tag are inflated fresh and tagged ones reuse their
            // holder, so every field below is set again on each bind.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.mycollection_listitem_layout, null);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.front);
                holder.titleView = (TextView) convertView.findViewById(R.id.typeAndTitle_View);
                holder.dateView = (TextView) convertView.findViewById(R.id.collection_date);
                holder.cancelView = (ImageView) convertView.findViewById(R.id.collection_cancel);
                holder.removeView = (TextView) convertView.findViewById(R.id.collection_remove);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (null != items) {
                String type = "";
                // If reading the type throws, type stays empty and the row takes the plain-title
                // branch.
                try {
                    type = items.get(position).getType();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (type.equals("music")) {
                    holder.titleView.setText("歌: " + items.get(position).getInfos().getTitle());
                } else if (type.equals("article")) {
                    holder.titleView.setText("文: " + items.get(position).getInfos().getTitle());
                } else if (type.equals("poetry")) {
                    // Poetry rows show the author and a suffix instead of a title.
                    holder.titleView.setText("诗: " + items.get(position).getInfos().getAuthor() + "的语录");
                } else if (type.equals("video")) {
                    holder.titleView.setText("影: " + items.get(position).getInfos().getTitle());
                } else if (type.equals("image")) {
                    holder.titleView.setText("图: " + items.get(position).getInfos().getTitle());
                } else if (type.equals("topic")) {
                    holder.titleView.setText("话题:" + items.get(position).getInfos().getTitle());
                } else if (type.equals("thread")) {
                    holder.titleView.setText("帖子:" + items.get(position).getInfos().getTitle());
                } else {
                    holder.titleView.setText(items.get(position).getInfos().getTitle());
                }

                try {
                    holder.dateView.setText(items.get(position).getInfos().getDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Read mode is read again on every bind. Night mode also recolors the remove area and
            // the text, while day mode only sets the row background.
            if (SharePreferenceUtil.getReadMode(getAppContext()) == SettingControl.SETTING_READMODE_NIGHT) {
                convertView.findViewById(R.id.collection_re_remove_edit).setBackgroundColor(getAppContext().getResources().getColor(R.color.app_bg_night));
                holder.container.setBackgroundColor(getAppContext().getResources().getColor(R.color.app_bg_night));
                holder.titleView.setTextColor(getAppContext().getResources().getColor(R.color.gray_night));
                holder.dateView.setTextColor(getAppContext().getResources().getColor(R.color.gray_night));
            } else {
                holder.container.setBackgroundColor(getAppContext().getResources().getColor(R.color.app_bg_day));
            }
            // Listeners are bound again each time because the holder is reused for other positions
            // and the captured position changes.
            if (!isInEditMode()) {
                holder.removeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDelete(position);
                    }
                });
            }
            if (editMode == 4 || editMode == 3)
            {
                holder.cancelView.setVisibility(View.VISIBLE);
                holder.cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDelete(position);
                    }
                });
            }
            // In mode 2 the icon stays visible; the slide-back animation hides it when it ends.
            if (editMode == 1) {
                holder.cancelView.setVisibility(View.GONE);
            } else {
                holder.cancelView.setVisibility(View.VISIBLE);
            }
            // Offsets are dip2px of 40: mode 1 rests at 0, 2 slides from 40dp back to 0, 3 rests
            // at 40dp, and 4 slides from 0 to 40dp.
            switch (editMode) {
                case 1:
                    holder.container.startAnimation(createSlideAnimation(0, 0, null));
                    break;
                case 2:
                    holder.container.startAnimation(createSlideAnimation(StringUtil.dip2px(getApplicationContext(), 40), 0, holder.cancelView));
                    break;
                case 3: {
                    float distance = StringUtil.dip2px(getApplicationContext(), 40);
                    holder.container.startAnimation(createSlideAnimation(distance, distance, null));
                    break;
                }
                case 4:
                    holder.container.startAnimation(createSlideAnimation(0, StringUtil.dip2px(getApplicationContext(), 40), null));
                    break;
                default:
                    break;
            }
            // once the last visible row has been drawn, the transition is finished
            if (lastVisiblePosition >= 0) {
                // The min with getCount() - 1 covers a visible range that includes the footer.
                // With 5 items and last visible 6, row 4 ends the transition. Only modes 4 and 2
                // change here.
                if (position == Math.min(lastVisiblePosition, getCount() - 1)) {
                    if (editMode == 4) {
                        editMode = 3;
                    } else if (editMode == 2) {
                        editMode = 1;
                    }

                }
            }
            return convertView;
        }

        private final class ViewHolder {
            public RelativeLayout container;

            public TextView titleView;
            public TextView dateView;
            public ImageView cancelView;
            public TextView removeView;
        }


        public boolean isInEditMode() {
            return editMode == 4 || editMode == 3;
        }

        public void setEditMode(int editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }

        public void setVisibleRange(int first, int last) {
            firstVisiblePosition = first;
            lastVisiblePosition = last;
        }

        /**
         * Refreshes rows after a deletion without replaying the entering slide: 4 becomes 3, 3
         * stays 3, and 1 or 2 become 1.
         */
        public void restoreEditMode() {
            if (editMode == 4) {
                setEditMode(3);
            } else if (editMode != 1 && editMode != 2) {
                setEditMode(editMode);
            } else {
                setEditMode(1);
            }
        }

        /**
         * Horizontal-only move over 400 ms. setFillAfter keeps the row at toX after the animation
         * ends, and a non-null view passed in is hidden at the end.
         */
        private Animation createSlideAnimation(float fromX, float toX, final View cancel_view) {
            TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
            animation.setDuration(400);
            animation.setFillAfter(true);
            animation.setInterpolator(new DecelerateInterpolator(0.8f));
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(cancel_view!=null){
                        cancel_view.setVisibility(View.GONE);
                    }

                }
            });
            return animation;
        }

    }
}
