/*
 * Shows the users who follow one topic in a pull-to-refresh list that pages by the id of its last
 * loaded row. initFollowsList reads the topic id from the launching intent and wires the list, the
 * adapter, the reload button and the refresh callbacks. requestFollows fetches from the start and
 * replaces the rows. loadMoreFollows sends the last row's id and appends the next page. Both write
 * into the one follows list that the adapter reads, and both must end the list's matching refresh
 * state on success and on failure. Tapping a row opens that user's person page once the login
 * check lets it through.
 */
package cc.raltanix.app.ui.topic.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicDetailsFollowListReturn;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.List;

import login.utils.UserUtils;

public class TopicDetailsFollowsActivity extends BaseTitleBarResizeAppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Comes from the "topicId" intent extra and is sent with every request; when it is empty the
     * activity finishes before anything else is wired.
     */
    private String topicId;
    private ImageView reloadView;
    private PullToRefreshListView listView;
    private ListView listViewInner;
    /**
     * This single list is shared with the adapter and stays in server order, because its last
     * element's id is the cursor for the next page.
     */
    private List<TopicDetailsFollowListReturn.TopicDetailsFollowData> follows = new ArrayList<TopicDetailsFollowListReturn.TopicDetailsFollowData>();
    /**
     * Created only when a topic id is present, so it stays null on the early-finish path.
     */
    private TopicDetailsFollowAdapter followAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with the current
        // night-mode theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_topic_details_follows);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText("关注本话题的用户");

        initFollowsList();
    }

    private void initFollowsList() {
        topicId = getIntent().getStringExtra("topicId");
        // On this branch reloadView, listView and followAdapter are never assigned and no
        // listeners are registered.
        if (TextUtils.isEmpty(topicId)) {
            finish();
        } else {
            reloadView = (ImageView) findViewById(R.id.person_fragment_layout_reload);
            reloadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onReloadClick(v);
                }
            });

            listView = (PullToRefreshListView) findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
            // Pulling up does not load; reaching the end by scrolling does. Both onLoadMore and
            // onAutoLoad route to loadMoreFollows.
            listView.setPullLoadEnabled(false);
            listView.setScrollLoadEnabled(true);

            listViewInner = listView.getRefreshableView();
            // A cache colour hint of 0 is transparent, and together with the transparent selector
            // this keeps rows free of list highlight colours.
            listViewInner.setCacheColorHint(0);
            listViewInner.setFadingEdgeLength(0);
            listViewInner.setDividerHeight(0);
            listViewInner.setSelector(getResources().getDrawable(R.drawable.transparent));
            // Row taps reach this activity's onItemClick, which applies the login check before
            // opening a profile.
            listViewInner.setOnItemClickListener(this);

            followAdapter = new TopicDetailsFollowAdapter(getAppContext(), follows);
            listViewInner.setAdapter(followAdapter);

            // 上拉下拉刷新
            listView.setRefreshListener(new IRefreshListener() {

                @Override
                public void onRefresh() {
                    // A pull-down reloads from the first page, and a successful result replaces
                    // the current rows.
                    requestFollows();
                }

                @Override
                public void onLoadMore() {
                    loadMoreFollows();
                }

                @Override
                public void onAutoLoad() {
                    loadMoreFollows();
                }
            });
        }
    }
    
    private void onReloadClick(View v) {
        // Hides the reload image, shows the refresh header with no delay, then sends the
        // first-page request directly.
        reloadView.setVisibility(View.GONE);
        listView.doPullRefreshing(true, 0L);
        requestFollows();
    }

    private void requestFollows() {
        // A null cursor asks for the first page, whereas loadMoreFollows passes the last row's id.
        TopicCom.getTopicFollowingList(this, topicId, null, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleFollowsResponse((TopicDetailsFollowListReturn) response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestError(error);
            }
        });
    }

    private void handleFollowsResponse(TopicDetailsFollowListReturn followsReturn) {
        // On success the data's list and its total (converted by StringUtil.toInteger) go to
        // showFollows. On failure any rows already loaded stay put, and the reload image appears
        // only when there are none. Either way the pull-down state is ended so the header does not
        // keep spinning.
        if (followsReturn != null && followsReturn.isSuccess()) {
            showFollows(followsReturn.getData().getList(), StringUtil.toInteger(followsReturn.getData().getTotal()));
            listView.onPullDownRefreshComplete();
        } else {
            if (follows.size() == 0) {
                reloadView.setVisibility(View.VISIBLE);
            }
            listView.onPullDownRefreshComplete();
        }
    }

    private void onRequestError(VolleyError error) {
        // Shows the generic HTTP error toast for any Volley failure; the rows are left unchanged,
        // and the reload image is shown only for an empty list.
        ToastUtil.show(R.string.http_error);
        if (follows.size() == 0) {
            reloadView.setVisibility(View.VISIBLE);
        }
        listView.onPullDownRefreshComplete();
    }

    private void loadMoreFollows() {
        // The id of the last row is the paging cursor. With no rows there is nothing to page
        // after, so the footer is closed at once and no request is sent.
        if (follows != null && follows.size() != 0) {
            TopicCom.getTopicFollowingList(this, topicId, follows.get(follows.size() - 1).getId(),
                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            handleLoadMoreResponse((TopicDetailsFollowListReturn) response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onLoadMoreError(error);
                        }
                    });
        } else {
            listView.onPullUpRefreshComplete();
        }
    }

    private void handleLoadMoreResponse(TopicDetailsFollowListReturn followsReturn) {
        // A failed or null result just closes the footer, with no toast and no change to the rows.
        if (followsReturn != null && followsReturn.isSuccess()) {
            appendFollows(followsReturn.getData().getList(), StringUtil.toInteger(followsReturn.getData().getTotal()));
            listView.onPullUpRefreshComplete();
        } else {
            listView.onPullUpRefreshComplete();
        }
    }

    private void onLoadMoreError(VolleyError error) {
        ToastUtil.show(R.string.http_error);
        listView.onPullUpRefreshComplete();
    }

    /**
     * The parameter shadows the field: follows is the fetched page, and this.follows is the list
     * shared with the adapter.
     */
    private void showFollows(List<TopicDetailsFollowListReturn.TopicDetailsFollowData> follows, int count) {
        if (null == follows || follows.size() == 0) {
            // showEmptyState acts only while the shared list is also empty, so an empty result
            // after earlier rows leaves those rows showing.
            showEmptyState(1);

        } else {
            // More pages are assumed while the parsed total exceeds 1. For example, a total of
            // "20" keeps scroll loading on, while "1" turns it off.
            listView.setHasMoreData(count > 1);
            // The adapter holds this same list object (see its construction in initFollowsList), so a
            // refresh must clear and refill it in place. Assigning a new list here would leave the
            // adapter showing stale rows.
            this.follows.clear();
            for (TopicDetailsFollowListReturn.TopicDetailsFollowData follow : follows) {
                this.follows.add(follow);
            }
            followAdapter.notifyDataSetChanged();
        }
    }

    private void appendFollows(List<TopicDetailsFollowListReturn.TopicDetailsFollowData> follows, int count) {
        if (null == follows || follows.size() == 0) {
            // An empty page ends scroll loading, leaving the rows already shown unchanged.
            listView.setHasMoreData(false);
        } else {
            listView.setHasMoreData(count > 1);
            for (TopicDetailsFollowListReturn.TopicDetailsFollowData follow : follows) {
                this.follows.add(follow);
            }
            followAdapter.notifyDataSetChanged();
        }
    }

    /**
     * State 0 puts a tappable reload image in the footer and state 1 a sofa image, each followed
     * by the no-data state. Other values do nothing, and so does any call made while rows are
     * loaded.
     */
    private void showEmptyState(int state) {
        if (follows.size() == 0) {
            switch (state) {
            case 0:
                listView.setLoadFooterImageView(createReloadImage());
                listView.setHasNoData();
                break;
            case 1:
                listView.setLoadFooterImageView(createSofaImage());
                listView.setHasNoData();
                break;
            default:
                break;
            }
        }
    }

    private ImageView createSofaImage() {
        ImageView sofaImage = new ImageView(getAppContext());
        sofaImage.setImageResource(R.drawable.default_bg_sofa_fans);

        return sofaImage;
    }

    /**
     * Each call builds a new ImageView bound to the application context; tapping it goes to
     * onFooterReloadClick.
     */
    private ImageView createReloadImage() {
        ImageView reloadImage = new ImageView(getAppContext());
        reloadImage.setImageResource(R.drawable.loading_reload);
        reloadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFooterReloadClick(v);
            }
        });

        return reloadImage;
    }

    private void onFooterReloadClick(View v) {
        // Unlike onReloadClick, this only calls doPullRefreshing and sends no request itself.
        listView.doPullRefreshing(true, 0L);
    }

    private void openFollowAt(int position) {
        // The position is checked against the shared list before it is read, and null entries are
        // skipped.
        if (position > -1 && position < follows.size()) {
            if (follows.get(position) != null) {
                TopicDetailsFollowListReturn.TopicDetailsFollowData follow = follows.get(position);
                openPersonPage(follow.getUser_id(), follow.getUsername(), follow.getAvatar());
            }
        }
    }

    private void openPersonPage(String userId, String username, String avatar) {
        // An empty id or the id "0" counts as no user and shows the tips_user_null toast.
        // Otherwise the person page is started with the username, userid and avatar extras.
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            Intent userIntent = new Intent(this, PersonMainActivity.class);
            userIntent.putExtra("username", username);
            userIntent.putExtra("userid", userId);
            userIntent.putExtra("avatar", avatar);
            startActivity(userIntent);
        } else {
            ToastUtil.show(R.string.tips_user_null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row opens only when requireLoginWithReason returns true; on false this method does
        // nothing further.
        if(JmpUtils.requireLoginWithReason(this, getResources().getString(R.string.login_tips_others))) {
            openFollowAt(position);
        }
    }

    /**
     * Holds the activity's list by reference, so notifyDataSetChanged shows whatever the activity
     * has put into it. Row views are recycled through a ViewHolder stored in each view's tag.
     */
    private class TopicDetailsFollowAdapter extends BaseAdapter {

        private Context context;
        private List<TopicDetailsFollowListReturn.TopicDetailsFollowData> follows;

        public TopicDetailsFollowAdapter(Context context, List<TopicDetailsFollowListReturn.TopicDetailsFollowData> follows) {
            this.context = context;
            this.follows = follows;
        }

        @Override
        public int getCount() {
            return follows.size();
        }

        @Override
        public Object getItem(int position) {
            return follows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated through the themed inflater so rows follow night mode, with no parent
                // passed.
                convertView = NightModeUtils.getInstance().getThemedInflater(context)
                        .inflate(R.layout.topic_thread_likers_list_item, null);
                holder.avatarView = (AvatarView) convertView.findViewById(R.id.topic_thread_liker_list_img_avatar);
                holder.usernameView = (TextView) convertView.findViewById(R.id.topic_thread_liker_list_tv_username);
                holder.userInfoView = (TextView) convertView.findViewById(R.id.topic_thread_liker_list_tv_userinfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TopicDetailsFollowListReturn.TopicDetailsFollowData follow = follows.get(position);
            if (follow != null) {
                holder.usernameView.setText(follow.getUsername());

                // There are three cases. An empty id shows "ID未知". The id "0" hides the line. Any
                // other id shows "ID:" plus the id, with two spaces and the city appended when a
                // city is present; for example, id 42 and city X give "ID:42  X".
                if (TextUtils.isEmpty(follow.getUser_id())) {
                    holder.userInfoView.setText("ID未知");
                    holder.userInfoView.setVisibility(View.VISIBLE);
                } else {
                    if (follow.getUser_id().equals("0")) {
                        holder.userInfoView.setVisibility(View.GONE);
                    } else {
                        holder.userInfoView.setVisibility(View.VISIBLE);
                        holder.userInfoView.setText("ID:"
                                + (TextUtils.isEmpty(follow.getCity()) ? follow.getUser_id() : follow.getUser_id()
                                        + "  " + follow.getCity()));
                    }
                }
                // The avatar image and the badge built from role and VIP type are set on every
                // bind, so a recycled row is repainted for its new user.
                ImageLoaderUtils.displayDefaultAvatar(getAppContext(), holder.avatarView, follow.getAvatar());
                UserUtils.updateAvatarBadge(holder.avatarView, follow.getRole(), follow.getVip_type());
            }

            return convertView;
        }

        /**
         * Caches the three views found once per inflated row, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public AvatarView avatarView;
            public TextView usernameView;
            public TextView userInfoView;
        }
    }
}
