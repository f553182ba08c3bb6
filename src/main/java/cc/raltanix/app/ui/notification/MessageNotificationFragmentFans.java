/*
 * Shows the current user's follower notifications in a pull-to-refresh list that loads pages by
 * number, and lets the user follow or unfollow each follower from a bottom popup. A pull-down or
 * the reload image requests the first page with no page argument. Scrolling to the end requests
 * currentPage + 1, and each non-empty page either replaces or extends fansList before the adapter
 * is notified. Tapping a follow button opens a confirm popup; confirming records the row in
 * selectedPosition and starts a follow or unfollow request. Its result comes back through the
 * IRelationCallBack methods, which update that row and clear selectedPosition. The host activity,
 * if it implements IMessageNotificationReadCallBack, is told when a first page has been shown.
 */
package cc.raltanix.app.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.MessageNotificationFansReturn;
import cc.raltanix.app.models.MessageNotificationFansReturn.MessageNotificationFansData;
import cc.raltanix.app.models.MessageRefreshBean.DataEntity.MsgCountEntity;
import cc.raltanix.app.network.com.user.NotificationsCom;
import cc.raltanix.app.ui.adapter.MessageNotificationFansListAdapter;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.view.interfaces.IMessageNotificationReadCallBack;
import cc.raltanix.app.view.interfaces.INotificationFansListCallBack;
import cc.raltanix.app.view.interfaces.IPersonActionCallBack;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.widget.cityview.UserAddOrCancelPopwin;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.IRelationCallBack;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageNotificationFragmentFans extends BaseFragment implements IRelationCallBack {

	private String tag = "MessageNotificationFragmentFans";
    private IMessageNotificationReadCallBack readCallBack;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private ImageView reloadView;
    /**
     * Number of the last page loaded. It stays 0 until a non-empty first page sets it to 1, so a
     * scroll load before that asks for page 1.
     */
    private int currentPage;
    /**
     * Backing list given to the adapter when it is created. It is cleared and refilled in place
     * rather than reassigned, and notifyDataSetChanged is called after each change.
     */
    private List<MessageNotificationFansData> fansList = new ArrayList<MessageNotificationFansReturn.MessageNotificationFansData>();
    private MessageNotificationFansListAdapter fansAdapter = null;
    
    /**
     * Row whose follow or unfollow request is in flight, or -1 when there is none. The result
     * callbacks use it to find the row to update.
     */
    private int selectedPosition = -1;

    private INotificationFansListCallBack adapterCallBack = new INotificationFansListCallBack() {

        @Override
        public void onFollowClick(int position) {
            // Taps are dropped until the previous request's result resets selectedPosition to -1.
            if (selectedPosition == -1) {
                showFollowPopup(position);
            }
        }

        @Override
        public void onUserClick(String userId, String username, String avatarUrl) {
            openPersonPage(userId, username, avatarUrl);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.person_fragment_listview_layout, container, false);
        this.reloadView = (ImageView) view.findViewById(R.id.person_fragment_layout_reload);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadClick(v);
            }
        });

        this.refreshListView = (PullToRefreshListView) view.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
        // Paging is driven by scrolling to the end of the list rather than by pulling up, and both
        // load-more callbacks below call loadNextPage.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        fansAdapter = new MessageNotificationFansListAdapter(getContext(), fansList, adapterCallBack);
        listView.setAdapter(fansAdapter);

        refreshListView.setRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public void onAutoLoad() {
                loadNextPage();
            }
        });

        return view;
	}

    private void onReloadClick(View view) {
        // Hides the full-screen reload image, shows the refresh indicator and fetches page one.
        // The failure paths show the image again only while no rows are loaded.
        reloadView.setVisibility(View.GONE);
        refreshListView.doPullRefreshing(true, 0L);
        loadFirstPage();
    }

    private void loadFirstPage() {
        // A null page argument asks for the first page. Rows are replaced only through
        // showFirstPage.
        NotificationsCom.getFollowerNotifications(this, GlobalVariable.getInstance().getUserId(), null, new Response.Listener<MessageNotificationFansReturn>() {
            @Override
            public void onResponse(MessageNotificationFansReturn response) {
                // The refresh indicator is ended on both branches so it never stays spinning. On
                // failure, existing rows are kept and the reload image appears only if the list is
                // empty.
                if (response.isSuccess() && response != null) {
                    refreshListView.onPullDownRefreshComplete();
                    showFirstPage(response.getData().getList(), response.getData().getTotal());
                } else {
                    if (fansList.size() == 0) {
                        reloadView.setVisibility(View.VISIBLE);
                    }
                    refreshListView.onPullDownRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleFirstPageError(error);
            }
        });
    }

    private void handleFirstPageError(VolleyError error){
        error.printStackTrace();
        showToastByResId(R.string.http_error);
        if (fansList.size() == 0) {
            reloadView.setVisibility(View.VISIBLE);
        }
        refreshListView.onPullDownRefreshComplete();
    }

    private void loadNextPage() {
        // The page after currentPage is requested as a string; for example, page 3 is requested
        // after two pages have been loaded.
        NotificationsCom.getFollowerNotifications(this, GlobalVariable.getInstance().getUserId(), "" + (currentPage + 1), new Response.Listener<MessageNotificationFansReturn>() {
            @Override
            public void onResponse(MessageNotificationFansReturn response) {
                if (response.isSuccess() && response != null) {
                    refreshListView.onPullUpRefreshComplete();
                    appendPage(response.getData().getList(), response.getData().getTotal());
                } else {
                    refreshListView.onPullUpRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleLoadMoreError(error);
            }
        });
    }

    private void handleLoadMoreError(VolleyError error){
        error.printStackTrace();
        showToastByResId(R.string.http_error);
        // Rows already loaded stay in place; only the load-more footer is finished.
        refreshListView.onPullUpRefreshComplete();
    }

    /**
     * Fills the list from a fresh first page. An empty or null list leaves existing rows untouched
     * and shows the no-follow footer only when nothing is displayed.
     */
    private void showFirstPage(List<MessageNotificationFansReturn.MessageNotificationFansData> list, int total){
        if (list != null && list.size() != 0) {
            currentPage = 1;
            // More data is assumed unless total equals the page just loaded. With total 3, page 1
            // keeps scroll loading on; with total 1 it turns loading off.
            refreshListView.setHasMoreData(total == currentPage ? false : true);
            fansList.clear();
            for (MessageNotificationFansData item : list) {
                fansList.add(item);
            }
            fansAdapter.notifyDataSetChanged();
            // Reported only for a non-empty first page, and only when the activity was
            // successfully cast in onAttach.
            if (readCallBack != null) {
                readCallBack.onNotificationRead(MsgCountEntity.NOTIFICATION_TYPE_FANS);
            }
        } else {
            showEmptyState(1);
        }
    }

    private void appendPage(List<MessageNotificationFansReturn.MessageNotificationFansData> list, int total){
        if (list != null && list.size() != 0) {
            // currentPage advances only when the page has rows, so an empty reply does not use up
            // a page number. For example, after pages 1 and 2, a reply to page 3 with total 3 sets
            // currentPage to 3 and stops further loads.
            currentPage++;
            refreshListView.setHasMoreData(total == currentPage ? false : true);
            for (MessageNotificationFansData item : list) {
                fansList.add(item);
            }
            fansAdapter.notifyDataSetChanged();
        } else {
            // An empty or null page ends scroll loading whatever total says.
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * Type 0 puts a reload image in the footer and type 1 the no-follow image. Any other value, or
     * any call while rows are present, changes nothing.
     */
    private void showEmptyState(int errorType) {
        if (fansList.size() == 0) {
            switch (errorType) {
                case 0:
                    refreshListView.setLoadFooterImageView(createReloadView());
                    refreshListView.setHasNoData();
                    break;
                case 1:
                    refreshListView.setLoadFooterImageView(createNoFollowView());
                    refreshListView.setHasNoData();
                    break;
            }
        }
    }

    private ImageView createNoFollowView() {
        ImageView noFollowView = new ImageView(getContext());
        noFollowView.setImageResource(R.drawable.default_notification_no_follow);
        return noFollowView;
    }

    private ImageView createReloadView() {

        ImageView reloadView = new ImageView(getContext());
        reloadView.setImageResource(R.drawable.loading_reload);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only restarts the list's pull-down refresh state.
                refreshListView.doPullRefreshing(true, 0L);
            }
        });
        return reloadView;
    }

    private void openPersonPage(String userId, String username, String avatarUrl) {
        // An empty id or the id "0" counts as no user and produces a toast instead of opening the
        // profile.
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            Intent intent = new Intent(getActivity(), PersonMainActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("userid", userId);
            intent.putExtra("avatar", avatarUrl);
            getActivity().startActivity(intent);
        } else {
            showToastByResId(R.string.tips_user_null);
        }
    }
    
    /**
     * Sets selectedPosition before the request so the result callback knows which row to update. A
     * current is_followed of "1" leads to unfollow; anything else leads to follow.
     */
    private void toggleFollow(int position) {
    	MessageNotificationFansData item = fansList.get(position);
    	if (item != null) {
    		selectedPosition = position;
    		if (item.getIs_followed().equals("1")) {
    			unfollow(item.getUser_id());
    		} else {
    			follow(item.getUser_id());
    		}
    	}
    }
    
    private void showFollowPopup(final int position) {
    	// Positions past the end of fansList are ignored, so a stale adapter position cannot open
    	// a popup.
    	if (position < fansList.size()) {
    		final MessageNotificationFansData item = fansList.get(position);
    		if (item != null) {
    			View tempPopwinView = LayoutInflater.from(getContext())
    					.inflate(R.layout.temp_popwin_layout, null);
    			// A full-screen panel is shown behind the bottom popup. The popup's dismiss
    			// listener below closes the panel, so both go away together.
    			final PopupWindow tempPopwin = new PopupWindow(tempPopwinView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//初始化的panel
    			tempPopwin.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
    			
    			tempPopwin.showAtLocation(refreshListView, Gravity.CENTER, 0, 0);
    			
    			// The action label depends on the current state: the first text when is_followed
    			// is "1", the second otherwise.
    			final UserAddOrCancelPopwin addOrCancelPopwin = new UserAddOrCancelPopwin(getContext(), item.getUsername(), item.getIs_followed().equals("1") ? "取消关注" : "关注TA");
    			addOrCancelPopwin.setActionCallBack(new IPersonActionCallBack() {
					
					@Override
					public void onActionConfirmed() {
						// Confirming starts the request. If the popup is only cancelled,
						// selectedPosition stays -1 and follow taps keep working.
						toggleFollow(position);
					}
					
					@Override
					public void onActionCancelled() {
						addOrCancelPopwin.dismiss();
					}
				});
    			
    			addOrCancelPopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						tempPopwin.dismiss();
					}
				});
    			
    			addOrCancelPopwin.showAtLocation(refreshListView, Gravity.BOTTOM, 0, 0);
    		}
    	}
    }
    
    private void follow(String otherId) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put(UserRelationUtils.otherIdKey, otherId);
    	// This fragment is passed as the result callback, so onFollowResult and onUnfollowResult below receive
    	// the outcome.
    	UserRelationUtils.followCurrentUser(this, otherId, params, this);
    }
    
    private void unfollow(String otherId) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put(UserRelationUtils.otherIdKey, otherId);
    	UserRelationUtils.unfollowCurrentUser(this, otherId, params, this);
    }

	@Override
	public void onFollowResult(boolean succeeded, HashMap<String, Object> params,
			String message) {
		try {
			// Marks the pending row as followed without reading succeeded. An index that no longer
			// exists, such as -1 or a row gone after a reload, throws, and the catch leaves the
			// list unchanged.
			fansList.get(selectedPosition).setIs_followed("1");
            fansAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		// Cleared after every update attempt so the next follow tap is accepted. The message from
		// the result is then shown as a toast.
		selectedPosition = -1;
		
		Utils.showToastOnCurrent(message);
	}

	/**
	 * Receives the unfollow result: the pending row is marked "0" only when succeeded reports
	 * true, and the pending position is cleared.
	 */
	@Override
	public void onUnfollowResult(boolean succeeded, HashMap<String, Object> params,
			String message) {
		try {
			// A failed unfollow writes "1" back, so the row keeps showing as followed.
			fansList.get(selectedPosition).setIs_followed(succeeded ? "0" : "1");
            fansAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		// Cleared in every case, just as in onFollowResult.
		selectedPosition = -1;
		
		Utils.showToastOnCurrent(message);
	}

    @Override
    public void onAttach(Activity activity) {
        // If the activity does not implement the read callback, the cast fails and readCallBack
        // stays null, so read notifications are skipped.
        try {
            readCallBack = (IMessageNotificationReadCallBack) activity;
        } catch (ClassCastException e) {

        }
        super.onAttach(activity);
    }
}
