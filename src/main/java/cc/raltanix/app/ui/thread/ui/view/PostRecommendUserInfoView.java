/*
 * Shows one recommended user with a reason, name, signature and avatar, plus ignore and follow
 * buttons. Follow and unfollow are optimistic: a click flips the relation and the button at once
 * through setFollow and notifies RecommendUserCallBack with the row position from itemCallBack. It
 * then sends the request, and a failed reply or network error shows a toast and flips both back.
 * Each relation is also stored by user id in the static relationCache, which setData reads before
 * the bean's own value, so a state changed in one row survives rebinding.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.bean.thread.RUserBean;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.imageview.AvatarView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;

import java.util.HashMap;

import login.utils.UserUtils;

/**
 * 推荐用户视图
 * 
 */
public class PostRecommendUserInfoView extends LinearLayout {
    
    /**
     * Package-private so the injector can assign it; all six view fields stay null until initView
     * calls ButterKnife.inject.
     */
    TextView reasonText;
    
    AvatarView avatarView;
    
    ImageButton ignoreButton;
    
    ImageButton followButton;
    
    TextView usernameText;
    
    TextView signatureText;
    
    /**
     * Supplies the context for opening a profile and the row position passed to
     * RecommendUserCallBack.
     */
    public BaseItemCallBack itemCallBack;
    private RUserBean userBean;

    private RecommendUserCallBack recommendUserCallBack;
    
    /**
     * Static, so every instance shares it across rows and rebinds. Keys are user ids, and values
     * are relation strings such as "follow" or "nodo" written by setFollow.
     */
    public static HashMap<String, String> relationCache = new HashMap<String, String>();
    /**
     * 根据用户ID更新用户关注状态
     */
    private void putRelation(String userId, String relation) {
    	relationCache.put(userId, relation);	
    }
    
    /**
     * 根据用户ID获取用户Relation
     */
    private String getCachedRelation(String userId) {
    	return relationCache.get(userId);
    }
    
    /**
     * 判断是否缓存了该用户的relation
     */
    private boolean hasCachedRelation(String userId) {
    	return relationCache.containsKey(userId);
    }
    
	public PostRecommendUserInfoView(Context context) {
		super(context);
		initView();
	}

	public PostRecommendUserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PostRecommendUserInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
    private void initView() {
        inflate(getContext(), R.layout.view_post_recommend_userinfo, this);
        // The view fields are read right after inject fills them. Colors follow the night mode at
        // construction time only.
        ButterKnife.inject(this);
        // 夜色模式
		usernameText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.color_white : R.color.color_435356));
		signatureText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.color_9b9b9b : R.color.color_c7c7c7));
		reasonText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.color_9b9b9b : R.color.color_c7c7c7));
		// setData later replaces this ignore icon with the recommend-page icon, so this one shows
		// only before the first bind.
		ignoreButton.setBackgroundResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_ignore, R.drawable.icon_ignore_ng));
		followButton.setBackgroundResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_user_follow, R.drawable.icon_user_follow_night));
    }
    
    public void setCallBack(BaseItemCallBack callBack) {
        this.itemCallBack = callBack;
    }
    
    public RecommendUserCallBack getRecommendUserCallBack() {
		return recommendUserCallBack;
	}

	public void setRecommendUserCallBack(
			RecommendUserCallBack recommendUserCallBack) {
		this.recommendUserCallBack = recommendUserCallBack;
	}

	/**
	 * userBean must be non-null, because its fields are read without a check. An empty reason
	 * hides the reason text, and an empty signature shows the default signature string instead.
	 */
	public void setData(RUserBean userBean) {
        this.userBean = userBean;
        
        reasonText.setText(this.userBean.getReason());
        reasonText.setVisibility(TextUtils.isEmpty(this.userBean.getReason()) ? View.GONE : View.VISIBLE);
        usernameText.setText(this.userBean.getUsername());
        signatureText.setText(TextUtils.isEmpty(this.userBean.getSignature()) ? getResources().getString(R.string.user_signature_other_default) : this.userBean.getSignature());

        ignoreButton.setBackgroundResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_recommendpage_ignore, R.drawable.icon_recommendpage_ignore_ng)); 
        
        ImageLoaderUtils.displayDefaultAvatar(getContext(), avatarView, this.userBean.getAvatar());
        UserUtils.applyGenderColor(avatarView, this.userBean.getSex());
        
        // A cached relation wins over the bean's. If the user was followed in another row, a bean
        // still holding "nodo" shows as followed.
        setFollow(hasCachedRelation(userBean.getUser_id()) ? getCachedRelation(userBean.getUser_id()) : userBean.getRelation());
    }
    // 更新关注状态，并按用户ID缓存relation
    private void setFollow(String relation){
        userBean.setRelation(relation);
    	putRelation(userBean.getUser_id(), relation);
    	if(hasCachedRelation(userBean.getUser_id())){
    		userBean.setRelation(getCachedRelation(userBean.getUser_id()));
    	}
    	if(UserRelationUtils.isFollowed(relation)){
    		followButton.setBackgroundResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_recommendpage_unfollow, R.drawable.icon_recommendpage_unfollow));
    		
    	}else{
            followButton.setBackgroundResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_recommendpage_follow, R.drawable.icon_recommendpage_follow));
    	}
    }
    
    /**
     * 打开用户个人信息
     */
    private void openProfile() {
        // Does nothing if either value is unset, so a click before setCallBack and setData is
        // ignored.
        if (itemCallBack != null && userBean != null) {
            PersonMainActivity.startNewTask(itemCallBack.getContext(), userBean.getUser_id(), userBean.getUsername(), userBean.getAvatar());
        }
    }
    
    /**
     * 忽略推荐用户
     */
    private void ignoreUser() {
        
        // The listener hears of the ignore before the request goes out. Replies are not checked,
        // so nothing is rolled back.
        notifyIgnoreStart();
        
        UserCom.ignoreUser(this, userBean.getUser_id(), new Response.Listener<ActionReturn>() {
            @Override
            public void onResponse(ActionReturn result) {
                // 不处理结果
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 不处理错误
            }
        });
    }
    
    /**
     * itemCallBack must be set whenever recommendUserCallBack is, since its position is passed
     * along.
     */
    private void notifyIgnoreStart() {
		if (recommendUserCallBack != null) {
			recommendUserCallBack.onIgnoreChanged(true, itemCallBack.getPosition());
		}
	}

    /**
     * 关注按钮被点击
     */
    private void followUser() {
        
        // Flips the button to followed before the request, so the click shows its effect
        // immediately.
        notifyFollowStart();
        
        UserCom.followRecommendedUser(this, userBean.getUser_id(), new Response.Listener<ActionReturn>() {
            @Override
            public void onResponse(ActionReturn result) {
                // Only failure is handled; on success the optimistic state set by
                // notifyFollowStart stays.
                if (!result.isSuccess()) {
		    		showFollowError(result.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	showFollowError(getResources().getString(R.string.http_error));
            }
        });
    }
    
    private void notifyFollowStart() {
		if (recommendUserCallBack != null) {
			recommendUserCallBack.onFollowChanged(true, itemCallBack.getPosition());
		}
		setFollow("follow");
	}
    
    private void showFollowError(String errorMsg) {
    	ToastUtil.show(errorMsg);
		if (recommendUserCallBack != null) {
			// false tells the listener the follow was rolled back. setFollow then restores the
			// unfollowed state, so the icon returns to the follow drawable.
			recommendUserCallBack.onFollowChanged(false, itemCallBack.getPosition());
		}
		setFollow("nodo");
	}
    
    /**
     * 取消关注按钮被点击
     */
    private void unfollowUser() {
    	
    	// Mirrors followUser: the button flips to unfollowed first, and showUnfollowError restores
    	// "follow" if the request fails.
    	notifyUnfollowStart();
    	
    	UserCom.unfollowUserById(this, userBean.getUser_id(), new Response.Listener<ActionReturn>() {
    		@Override
    		public void onResponse(ActionReturn result) {
    			if (!result.isSuccess()) {
    				showUnfollowError(result.getError_msg());
    			}
    		}
    	}, new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    			showUnfollowError(getResources().getString(R.string.http_error));
    		}
    	});
    }
    
    private void notifyUnfollowStart() {
    	if (recommendUserCallBack != null) {
    		recommendUserCallBack.onUnfollowChanged(true, itemCallBack.getPosition());
    	}
    	setFollow("nodo");
    }
    
    
    private void showUnfollowError(String errorMsg) {
    	ToastUtil.show(errorMsg);
    	if (recommendUserCallBack != null) {
    		recommendUserCallBack.onUnfollowChanged(false, itemCallBack.getPosition());
    	}
    	setFollow("follow");
    }
    
    /**
     * The user info row and the avatar both open the same profile.
     */
    void onUserinfoClick() {
        openProfile();
    }

    void onAvatarClick() {
        openProfile();
    }
    
    void onIgnoreClick() {
        ignoreUser();
    }
    
    void onFollowClick() {
        // Chooses by the bean's relation, which setFollow keeps in step with the shown icon, so
        // each click toggles the state.
        if (UserRelationUtils.isFollowed(userBean.getRelation())) {
            unfollowUser();
        } else {
            followUser();
        }
    }

    /**
     * position receives the row position from itemCallBack. yes is true when an action starts or
     * succeeds and false when it is rolled back.
     */
    public interface RecommendUserCallBack {
    	public void onIgnoreChanged(boolean yes, int position);
    	public void onFollowChanged(boolean yes, int position);
    	public void onUnfollowChanged(boolean yes, int position);
    }

}
