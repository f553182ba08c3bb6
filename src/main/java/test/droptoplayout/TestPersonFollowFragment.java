/*
 * A ViewPager page that lists followed users in a pull-to-refresh list whose adapter reads the
 * follows list. onTabSelected consumes the needs-refresh flag, clears the rows and starts the
 * list's refresh. The first page of results goes through showFollowList, which resets the page
 * counter, and later pages go through appendFollowList, which advances it for loadMoreFollowList.
 * Row buttons lead to onFollowClicked, which either opens an unfollow confirmation or sends a
 * follow request straight away. Every request reports back through separate listener objects that
 * hold this fragment.
 */
package test.droptoplayout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.PersonFriendListDataReturn;
import cc.raltanix.app.entitys.PersonFriendListDataReturn.PersonFriendData;
import cc.raltanix.app.fragment.adapter.FollowListAdapter;
import cc.raltanix.app.fragment.person.PersonBaseFragment;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.view.pullrefresh.PullRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.widget.cityview.UnfollowDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TestPersonFollowFragment extends PersonBaseFragment implements AdapterView.OnItemClickListener {
    PullToRefreshListView refreshList;
    private ListView listView;
    ImageView backButton;
    /**
     * Counts the pages shown: showFollowList sets it to 1, each non-empty append increments it,
     * and loadMoreFollowList asks for page + 1.
     */
    private int page;
    /**
     * This list is handed to the adapter in onCreateView. Each change to it here is followed by
     * notifyDataSetChanged.
     */
    LinkedList<PersonFriendData> follows = new LinkedList<PersonFriendData>();
    FollowListAdapter adapter = null;
    /**
     * A value of -1 means no row has been chosen yet. onFollowClicked sets it before sending a
     * request or showing the dialog.
     */
    int selectedPosition = -1;
    boolean loading = false;
    private View.OnClickListener itemClickListener = new ItemButtonClickListener(this);

    private PullRefreshListener refreshListener = new FollowPullRefreshListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_main_person_follow_list_activity, container, false);
        backButton = (ImageView) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackClickListener(this));
        refreshList = (PullToRefreshListView) view.findViewById(R.id.follow_list);
        // Loading by pull is turned off and loading on scroll is turned on.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        listView = refreshList.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.divider));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new FollowScrollListener(this));
        adapter = new FollowListAdapter(getFragmentContext(), follows, itemClickListener);
        adapter.setType("follow");
        listView.setAdapter(adapter);
        refreshList.setOnRefreshListener(new FollowRefreshListener(this));

        return view;
    }

    /**
     * Clearing the flag before reloading means a second selection, such as one from both the tab
     * check and the page change, does not reload twice.
     */
    @Override
    public void onTabSelected() {
        super.onTabSelected();

        if (needsRefresh()) {
            setNeedsRefresh(false);
            // Clearing and notifying before the refresh removes stale rows while the new request
            // runs.
            if (follows != null) {
                follows.clear();
                adapter.notifyDataSetChanged();
            }
            refreshList.a(true, 350);
        }
    }

    public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
        openProfile(i);
    }

    /**
     * A full-screen popup is shown first, behind the dialog. The dialog's dismiss listener is
     * given that popup.
     */
    private void showUnfollowDialog(final String userId, String nickName) {
        View popviewContent = LayoutInflater.from(getFragmentContext()).inflate(R.layout.test_main_community_follow_item_action_layout, null);
        final PopupWindow popupWindow = new PopupWindow(popviewContent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimAlphaDown);
        popupWindow.showAtLocation(refreshList, Gravity.CENTER, 0, 0);

        UnfollowDialog followDialog = new UnfollowDialog(getFragmentContext(), nickName, "取消关注");
        followDialog.setOnConfirmListener(new UnfollowClickListener(this, userId, followDialog));
        followDialog.setOnDismissListener(new PopupDismissListener(this, popupWindow));
        followDialog.showAtLocation(refreshList, Gravity.BOTTOM, 0, 0);

    }

    /**
     * The page parameter hides the field of the same name. With the field set to 1, an argument of
     * 1 turns more-data off and an argument of 3 leaves it on.
     */
    private void showFollowList(List<PersonFriendListDataReturn.PersonFriendData> resultList, final int page) {

        // Nothing is cleared in this branch. If rows already exist, showEmptyFooter does nothing
        // and the old rows stay.
        if (resultList == null || resultList.size() == 0) {
            showEmptyFooter(1);
        } else {
            this.page = 1;
            refreshList.setHasMoreData(page != this.page);
            follows.clear();

            for (PersonFriendListDataReturn.PersonFriendData follow : resultList) {
                follows.add(follow);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: with the field at 1, a non-empty result raises it to 2, and an argument of 2 then
     * turns more-data off. An empty result turns more-data off and leaves the field unchanged.
     */
    final void appendFollowList(List<PersonFriendListDataReturn.PersonFriendData> resultList, final int page) {

        if (resultList == null || resultList.size() == 0) {
            refreshList.setHasMoreData(false);
        } else {
            this.page++;
            refreshList.setHasMoreData(page != this.page);

            for (PersonFriendListDataReturn.PersonFriendData follow : resultList) {
                follows.add(follow);
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void unfollow(String followeeId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", getUserId());
        params.put("id", followeeId);
        params.put("ac", "unfollow");
        request(params, new UnfollowSuccessListener(this), new UnfollowErrorListener(this));

    }

    private void follow(String followeeId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", getUserId());
        params.put("id", followeeId);
        params.put("ac", "follow");
        request(params, new FollowSuccessListener(this), new FollowErrorListener(this));
    }

    /**
     * The position is used directly as an index into follows. Username, user id and avatar go to
     * the profile activity as extras.
     */
    private void openProfile(int position) {
        PersonFriendData data = follows.get(position);
        Intent centerIntent = new Intent(getActivity(), Person_MainActivity.class);
        centerIntent.putExtra("username", data.getUsername());
        centerIntent.putExtra("userid", data.getUser_id());
        centerIntent.putExtra("avatar", data.getAvatar());
        getActivity().startActivity(centerIntent);
    }

    /**
     * A null item does nothing. An item whose followed flag equals "1" opens the unfollow dialog,
     * and any other value sends a follow request at once.
     */
    final void onFollowClicked(int position) {
        PersonFriendData item = follows.get(position);

        if (item != null) {
            selectedPosition = position;

            if (item.getIs_followed().equals("1")) {
                showUnfollowDialog(item.getUser_id(), item.getUsername());
            } else {
                // loading is set to true only on the direct follow path; the unfollow path waits
                // for the dialog.
                loading = true;
                follow(item.getUser_id());
            }
        }
    }

    /**
     * Type 0 shows a retry footer and type 1 an empty-box footer; other values do nothing. Both
     * types apply only while follows is empty.
     */
    private void showEmptyFooter(int emptyType) {
        if (follows.size() == 0) {
            switch (emptyType) {
                case 0:
                    refreshList.setLoadFooterImageView(createRetryFooter());
                    refreshList.setHasNoData();
                    break;
                case 1:
                    refreshList.setLoadFooterImageView(createNoDataFooter());
                    refreshList.setHasNoData();
                    break;
            }
        }
    }


    /* ###################################### Dynamic View Show - Start ############################### */

    private ImageView createNoDataFooter() {
        ImageView view = new ImageView(getFragmentContext());
        view.setImageResource(R.drawable.empty_box);

        return view;
    }

    /**
     * Tapping the retry image goes to a listener that holds this fragment.
     */
    private ImageView createRetryFooter() {
        ImageView view = new ImageView(getFragmentContext());
        view.setImageResource(R.drawable.retry_button);
        view.setOnClickListener(new RetryClickListener(this));

        return view;
    }

    /* ###################################### Dynamic View Show - End ############################### */


    /* ########################################## Asynchronous Requestor - Start ###################################### */

    final void loadFollowList() {
        // The first-page request sends no "p" parameter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", getUserId());
        params.put("ac", "getUserDataFollow");
        request(params, new FollowListSuccessListener(this), new FollowListErrorListener(this));
    }

    final void loadMoreFollowList() {
        // The page number is sent as text. After the first page has been shown, for example, "p"
        // is "2".
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", getUserId());
        params.put("p", "" + (page + 1));
        params.put("ac", "getUserDataFollow");
        request(params, new FollowListMoreSuccessListener(this), new FollowListMoreErrorListener(this));
    }

    /* ########################################## Asynchronous Requestor - End ################################################ */

    @Override
    public void onDestroy() {
        // adapter is still null if onCreateView never ran, so release is called only when an
        // adapter exists.
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }
}
