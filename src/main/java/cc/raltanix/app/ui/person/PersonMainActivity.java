/*
 * Hosts a user's home page: it reads the user id, name and avatar from the intent, closes itself
 * when the id is empty, and otherwise adds MineHomePageFragment for the logged-in user or
 * NormalHomePageFragment for anyone else. It keeps isFollowed and isBlacklisted, which
 * showMoreMenu sets from its caller. Menu actions then follow, chat, blacklist or report, and the
 * results of follow and blacklist requests are pushed back into the fragment through
 * updateFollowState and updateBlacklistState.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
import cc.raltanix.app.ui.community.person.HomePageFragment;
import cc.raltanix.app.ui.community.person.MineHomePageFragment;
import cc.raltanix.app.ui.community.person.NormalHomePageFragment;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.ui.activity.ChattingReportActivity;
import im.utils.IRelationCallBack;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;

/**
 * 
 * 我和他人的个人主页
 * 
 * */

public class PersonMainActivity extends BaseAppCompatActivity implements IRelationCallBack {
    /**
     * Package-private, not private, because the ButterKnife injector assigns it.
     */
    FrameLayout contentLayout;

    private String userId;
    private String userName;
    private String avatar;

    private boolean isFollowed = false;
    private boolean isBlacklisted = false;
    private HomePageFragment homePageFragment;

    public static void start(Activity activity, String username, String userid, String avatar) {
        Intent intent = new Intent(activity, PersonMainActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("userid", userid);
        intent.putExtra("avatar", avatar);
        activity.startActivity(intent);
    }

    public static void startNewTask(Context context, String userId, String username, String avatar) {
        Intent intent = new Intent(context, PersonMainActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("username", username);
        intent.putExtra("avatar", avatar);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Drops the saved support-fragment state before super.onCreate can restore it, so only
            // the fragment added below occupies the container.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.person_main_activity_layout);

        // Injection must follow setContentView, because it looks up contentLayout in the inflated
        // layout.
        ButterKnife.inject(this);

        // 获取传值
        Intent intent = this.getIntent();
        this.userId = intent.getStringExtra("userid");
        this.userName = intent.getStringExtra("username");
        this.avatar = intent.getStringExtra("avatar");

        // 是否是点击自己的头像,自己的头像进入到我的个人主页中
        if (TextUtils.isEmpty(userId)) {
            // No fragment is added on this path, so homePageFragment stays null; the update
            // methods below check for that.
            finish();
        } else if (userId.equals(GlobalVariable.getInstance().getUserId())) {
            showMineHomePage();
        } else {
            showNormalHomePage();
        }
    }

    private void showMineHomePage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        homePageFragment = MineHomePageFragment.createSimpleCurrentUser();
        transaction.add(R.id.person_main_activity_content, homePageFragment);
        transaction.commit();
    }

    private void showNormalHomePage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        homePageFragment = NormalHomePageFragment.newInstance(userId, userName, avatar);
        transaction.add(R.id.person_main_activity_content, homePageFragment);
        transaction.commit();
    }

    /**
     * The flags passed here are stored so that handleMenuAction acts on the state the menu was
     * built with.
     */
    public void showMoreMenu(boolean isFollowed, boolean isBlackFriend) {
        this.isFollowed = isFollowed;
        this.isBlacklisted = isBlackFriend;
        HchCommonPopwin popwin = HchCommonPopwinFactory.createUserMorePopwin(this, this.isFollowed, this.isBlacklisted);
        popwin.setListener(new HchCommonPopwinListener() {
            @Override
            public void onItemClick(int action) {
                handleMenuAction(action);
            }
        });
        popwin.show(contentLayout);
    }

    private void handleMenuAction(int action) {
        // Action codes come from the popwin that HchCommonPopwinFactory builds: 1 toggles follow,
        // 2 opens chat, 3 toggles the blacklist and 4 opens the report screen.
        switch (action) {
            case 1:
                if (isFollowed) {
                    unfollowUser();
                } else {
                    followUser();
                }
                break;
            case 2:
                // Chat is refused with a toast while the user is blacklisted.
                if (isBlacklisted) {
                    ToastUtil.show(getString(R.string.ac_person_main_blackforboth));
                    break;
                }
                JmpUtils.openChat(this, userId, userName, avatar, isFollowed);
                break;
            case 3:
                if (isBlacklisted) {
                    removeFromBlacklist();
                } else {
                    addToBlacklist();
                }
                break;
            case 4:
                ChattingReportActivity.start(this, GlobalVariable.getInstance().getUserId(), userId);
                break;
        }
    }


    private void addToBlacklist() {
        UserCom.addToBlacklist(this, GlobalVariable.getInstance().getUserId(), userId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onActionResponse((ActionReturn) response);
            }

            public void onActionResponse(ActionReturn result) {
                // Success needs both isSuccess and a result of "1"; anything else leaves the state
                // unchanged, with no toast.
                if (result.isSuccess() && result.getData().getResult().equals("1")) {
                    ToastUtil.show(getString(R.string.popwin_user_more_blacklist));
                    isBlacklisted = true;
                    // Blacklisting also clears the local follow flag, so both the blacklist and
                    // follow displays are refreshed.
                    isFollowed = false;
                    updateBlacklistState();
                    updateFollowState();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onAddBlacklistError(error);
            }
        });
    }

    static void onAddBlacklistError(VolleyError error) {
        ToastUtil.show(R.string.http_error);
    }

    private void removeFromBlacklist() {
        UserCom.removeFromBlacklist(this, GlobalVariable.getInstance().getUserId(), userId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onActionResponse((ActionReturn) response);
            }

            public void onActionResponse(ActionReturn result) {
                if (result.isSuccess() && result.getData().getResult().equals("1")) {
                    ToastUtil.show(getString(R.string.popwin_user_more_blacklist_delete));
                    isBlacklisted = false;
                    // Removing from the blacklist does not restore the follow state; only the
                    // blacklist display changes.
                    updateBlacklistState();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRemoveBlacklistError(error);
            }
        });
    }

    static void onRemoveBlacklistError(VolleyError error) {
        ToastUtil.show(R.string.http_error);
    }

    public void followUser() {
        UserRelationUtils.followCurrentUser(this, userId, null, this);
    }

    public void unfollowUser() {
        UserRelationUtils.unfollowCurrentUser(this, userId, null, this);
    }

    @Override
    public void onFollowResult(boolean succeeded, HashMap<String, Object> clickInfo, String message) {
        try {
            // The follow state becomes the outcome: true after a successful follow and false after
            // a failed one.
            isFollowed = succeeded;
        } catch (Exception e) {
        }
        updateFollowState();
        Utils.showToastOnCurrent(message);
    }

    /**
     * succeeded true leaves the page showing not-followed, and false shows followed.
     */
    @Override
    public void onUnfollowResult(boolean succeeded, HashMap<String, Object> clickInfo, String message) {
        try {
            isFollowed = !succeeded;
        } catch (Exception e) {
        }
        updateFollowState();
        Utils.showToastOnCurrent(message);
    }

    public void updateFollowState() {
        // homePageFragment is null when onCreate finished early, so nothing is updated then.
        if (this.homePageFragment != null) {
            this.homePageFragment.setFollowing(isFollowed);
        }
    }

    public void updateBlacklistState() {
        if (this.homePageFragment != null) {
            this.homePageFragment.setBlacklisted(isBlacklisted);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (homePageFragment != null) {
            // The home page fragment sees the result before the default handling runs.
            homePageFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
