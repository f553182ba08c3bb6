/*
 * Shows the follow list, with a search entry as the list header and FollowSortGroupAdapter acting
 * as both list adapter and section index. loadData first restores the JSON stored in Settings into
 * FollowUserCache and shows any cached users, then fetches from the network. The response
 * refreshes the cache, the stored JSON and the list. Tapping a member either goes to an external
 * callback or opens a people dialog; a relation change there updates the row and, for some values,
 * refetches. The fragment listens on EventBus from onResume until onDestroyView, and each
 * UserRelationEvent reloads the data.
 */
package im.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.event.UserRelationEvent;
import im.im.data.bean.ImUserBean;
import im.im.data.cache.FollowUserCache;
import im.net.com.ImCom;
import im.net.http.bean.ImFriendsBean;
import im.ui.activity.SearchFriendActivity;
import im.ui.view.commoncenterdailog.CommonCenterDailogFactory;
import im.ui.view.sortlist.FollowSortGroupAdapter;
import im.ui.view.sortlist.GroupMemberBean;
import im.ui.view.sortlist.SortGroupBaseAdapter;
import im.utils.preference.Settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class FollowFragment extends ContactBaseFragment {

    /**
     * Created in setupList and returned from createAdapter, so the base class's section lookup
     * uses this same instance.
     */
    protected FollowSortGroupAdapter followAdapter;
    /**
     * The search header row, separate from the base class's private layout root of the same name.
     */
    protected View headerView;
    protected FollowSortGroupAdapter.CallBack callBack;

    @Override
    protected void setupList() {
        super.setupList();
        initHeaderView();

        followAdapter = new FollowSortGroupAdapter(getActivity());
        followAdapter.setShowRelation(false);
        listView.setAdapter(followAdapter);
        followAdapter.setCallBack(new FollowSortGroupAdapter.CallBack() {
            @Override
            public void onMemberAction(final GroupMemberBean groupMemberBean, final ImUserBean bean, final int positon) {

                if (bean != null) {
                    // An external callback, when set, takes the tap instead of the built-in
                    // dialog.
                    if (callBack != null) {
                        callBack.onMemberAction(groupMemberBean, bean, positon);
                    } else if (bean != null) {
                        CommonCenterDailogFactory.showPeopleDialog(getActivity(), 0, bean.getUser_id(), bean.getUsername(), bean.getAvatar(), bean.getRelation(), new CommonCenterDailogFactory.RelationCallBack() {
                            @Override
                            public void onRelationChanged(int source, String data) {
                                try {
                                    bean.setRelation(data);
                                    if (!TextUtils.isEmpty(data)) {
                                        // "fans" and "nodo" update the row and also refetch and
                                        // redraw the whole list. Any other non-empty value only
                                        // updates the row. An empty value only stores the relation
                                        // on the bean.
                                        if (data.equals("fans") || data.equals("nodo")) {
                                            followAdapter.changeRelation(groupMemberBean, bean, source, false);
                                            fetchFriends(true);
                                        } else {
                                            followAdapter.changeRelation(groupMemberBean, bean, source, false);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public SortGroupBaseAdapter createAdapter() {
        return followAdapter;
    }

    @Override
    public void loadData() {
        // Nothing loads without login info.
        if (GlobalVariable.getInstance().getLoginInfo() != null) {
            //load cache before fetch from net
            loadCachedFriends();
            Map<String, ImUserBean> cacheFriends = FollowUserCache.getInstance().getUserMap();
            // With an empty cache the list waits for the network. Otherwise cached users show at
            // once and the fetch refreshes them afterwards.
            if (cacheFriends.isEmpty()) {
                fetchFriends(true);
            } else {
                Collection<ImUserBean> cacheValues = FollowUserCache.getInstance().getUserMap().values();
                ArrayList<ImUserBean> users = new ArrayList<>(cacheValues);
                if (users != null && users.size() > 0) {
                    showUsers(users);
                    fetchFriends(true);
                }
            }

        }
    }


    /**
     * Rebuilds FollowUserCache from the stored JSON. A missing or unparsable value, or an empty
     * list, leaves the cache cleared.
     */
    private void loadCachedFriends() {
        try {
            String json = Settings.getFollowUserJson();
            ImFriendsBean.ReturnData result = gson.fromJson(json, ImFriendsBean.ReturnData.class);
            if (result != null && result.getData() != null) {
                if (result.getData().getList() != null && !result.getData().getList().isEmpty()) {
                    FollowUserCache.getInstance().cacheUsers(result.getData().getList());
                } else {
                    FollowUserCache.getInstance().clear();
                }
            } else {
                FollowUserCache.getInstance().clear();
            }
        } catch (Exception e) {
            FollowUserCache.getInstance().clear();
            e.printStackTrace();
        }
    }


    /**
     * 获取好友列表
     *
     * @param showContact 是否在取到后刷新列表
     */
    private void fetchFriends(final boolean showContact) {
        // Network errors are ignored, so the list keeps whatever it last showed.
        ImCom.getFollowList(this, new Response.Listener<ImFriendsBean.ReturnData>() {
            @Override
            public void onResponse(ImFriendsBean.ReturnData response) {
                handleFriends(response);
            }

            private void handleFriends(ImFriendsBean.ReturnData data) {
                if (data == null) {
                    return;
                }

                ImFriendsBean bean = data.getData();

                if (bean != null && bean.getList() != null) {
                    FollowUserCache.getInstance().cacheUsers(bean.getList());
                    // The response is saved to Settings as JSON and read back below through
                    // loadCachedFriends.
                    Settings.setFollowUserJson(gson.toJson(data));
                    // The fetch here is only ever called with true, so every successful response
                    // redraws the list.
                    if (showContact) {
                        showUsers(bean.getList());
                    }
                    loadCachedFriends();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void setMembers(ArrayList<GroupMemberBean> members) {
        if (followAdapter != null) {
            followAdapter.setMembers(members);
        }
    }


    /**
     * Any relation change reruns the full cache-then-network load.
     */
    public void onEvent(UserRelationEvent event) {
        loadData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The check stops a second register when the fragment resumes again before its view is
        // destroyed.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register in onResume. reset then nulls the bound
        // views.
        eventBus.unregister(this);
        ButterKnife.reset(this);
    }

    /**
     * Must be set before a tap to replace the dialog. null restores the dialog behaviour.
     */
    public void setCallBack(FollowSortGroupAdapter.CallBack callBack) {
        this.callBack = callBack;
    }

    private void initHeaderView() {
        // Drops the previous search header before inflating a new one, so repeated setup on the
        // kept list doesn't stack headers.
        listView.removeHeaderView(headerView);
        headerView = inflater.inflate(R.layout.ic_search_jmpbar, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFriendActivity.launchActivity(getActivity(), SearchFriendActivity.class);
            }
        });
        // 搜索入口作为列表头
        listView.addHeaderView(headerView);
    }


}
