/*
 * Loads the invitable users for one topic and lets them be picked, with the host
 * TopicInviteListActivity holding the quota. A tap turns a usable row into inviting if the host
 * allows more, or turns an inviting row back into usable. Each tap keeps invitedUserIds and the
 * host's count in step. loadFollowList shows a loading dialog, fetches the users for topicId,
 * passes the invited and limit counts to the host and hands the users to the base list. A
 * UserRelationEvent drops the picks and loads again.
 */
package cc.raltanix.app.ui.topic.invite;

import android.os.Bundle;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.bean.InviteFollowListBean;
import cc.raltanix.app.network.com.InviteCom;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.event.UserRelationEvent;
import im.im.data.bean.ImUserBean;
import im.ui.fragment.ContactBaseFragment;
import im.ui.view.sortlist.GroupMemberBean;
import im.ui.view.sortlist.InvitorSortGroupAdapter;
import im.ui.view.sortlist.SortGroupBaseAdapter;

import java.util.ArrayList;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * 邀请话题参与人（话题邀请列表Fragment）
 */
public class TopicInviteFragment extends ContactBaseFragment {

    protected String topicId;

    protected InvitorSortGroupAdapter inviteAdapter;
    /**
     * Ids picked on this screen. Null until the first tap on a user, and each id is added at most
     * once.
     */
    protected ArrayList<String> invitedUserIds;

    /**
     * Closes the current loading dialog; replaced on each load.
     */
    private DialogUtil.DialogDismissListener dismissListener;

    public static TopicInviteFragment newInstance(String topicId) {
        TopicInviteFragment fragment = new TopicInviteFragment();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TOPIC_ID", topicId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave topicId null, and that null is passed to the request.
            topicId = args.getString("EXTRA_TOPIC_ID");
        }
    }

    @Override
    protected void setupList() {
        super.setupList();

        inviteAdapter = new InvitorSortGroupAdapter(getActivity());
        listView.setAdapter(inviteAdapter);
        inviteAdapter.setCallBack(new InvitorSortGroupAdapter.CallBack() {
            @Override
            public void onItemClick(ImUserBean user, int position) {
                if (user != null) {
                    if (invitedUserIds == null) {
                        invitedUserIds = new ArrayList<>();
                    }

                    // 如果当前是“可邀请”状态
                    if (user.getState().equals("usable")) {

                        // 有邀请名额时
                        if (getActivity() instanceof TopicInviteListActivity) {
                            if (((TopicInviteListActivity) getActivity()).canInviteMore()) {
                                // 切换成邀请中状态
                                user.setState("inviting");
                                if (!invitedUserIds.contains(user.getUser_id())) {
                                    invitedUserIds.add(user.getUser_id());
                                }

                                // 更新界面邀请名额显示
                                if (getActivity() instanceof TopicInviteListActivity) {
                                    ((TopicInviteListActivity) getActivity()).incrementInviteCount();
                                }

                            } else {
                                // 或提示名额已满，无法邀请
                                ToastUtil.show(getActivity(), getString(R.string.topic_invite_fail_full));
                            }
                        }
                        inviteAdapter.notifyDataSetChanged();

                        // 如果当前是“邀请中”
                    } else if (user.getState().equals("inviting")) {
                        // 切换回“可邀请”状态
                        user.setState("usable");
                        if (invitedUserIds.contains(user.getUser_id())) {
                            invitedUserIds.remove(user.getUser_id());
                        }
                        if (getActivity() instanceof TopicInviteListActivity) {
                            ((TopicInviteListActivity) getActivity()).decrementInviteCount();
                        }

                        inviteAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onItemBound(ImUserBean user, InvitorSortGroupAdapter.ViewHolder holder) {
                // 根据bean里的状态设置按钮状态
                if (user != null && holder != null) {
                    holder.inviteState.setState(user.getState());
                }
            }
        });
    }

    @Override
    public SortGroupBaseAdapter createAdapter() {
        return this.inviteAdapter;
    }

    @Override
    public void loadData() {
        // This is the only call of loadFollowList, so every load shows the list.
        loadFollowList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open so it does not outlive the fragment.
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    private void loadFollowList(final boolean showList) {
        // The keyboard is closed and any earlier dialog dismissed, so one loading dialog shows per
        // load.
        EmoticonsKeyboardUtils.closeSoftKeyboard(getActivity());
        if (dismissListener != null) {
            dismissListener.dismiss();
        }

        dismissListener = DialogUtil.showLoadingDialogForDismiss(getActivity(), new DialogUtil.DialogCancelListener() {
            @Override
            public void onCancel() {
                RequestManager.getInstance().cancelAll(TopicInviteFragment.this);
            }
        });

        InviteCom.followInvite(this, topicId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The dialog closes first, so it goes away even if parsing below throws.
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }

                if (response != null) {
                    try {
                        InviteFollowListBean data = (InviteFollowListBean) response;
                        // 显示邀请情况（已经邀请过的人数、剩余名额）
                        if (getActivity() instanceof TopicInviteListActivity && data.getData() != null) {
                            ((TopicInviteListActivity) getActivity()).setInviteCounts(data.getData().getInvited_count(), data.getData().getLimit_count());
                        }

                        if (showList) {
                            // An empty list is still handed over, along with the no-user message.
                            if (data.getData().getList().isEmpty()) {
                                showUsers(data.getData().getList(), getString(R.string.invite_myfollow_none_user));
                            } else {
                                showUsers(data.getData().getList());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the dialog closes; the list and the host's counts stay as they
                // were.
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, and null if no user was ever tapped.
     */
    public ArrayList<String> getInvitedUserIds() {
        return invitedUserIds;
    }

    @Override
    public void setMembers(ArrayList<GroupMemberBean> members) {
        // Ignored until setupList has created the adapter.
        if (inviteAdapter != null) {
            this.inviteAdapter.setMembers(members);
        }
    }

    public void onEvent(UserRelationEvent event) {
        // Picks are cleared before reloading. The response sets the host's counts again when it
        // carries data.
        if (invitedUserIds != null) {
            invitedUserIds.clear();
        }
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from onResume to onDestroyView, so no event arrives while the view is
        // gone.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.unregister(this);
        ButterKnife.reset(this);
    }

}
