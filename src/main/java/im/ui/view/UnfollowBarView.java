/*
 * A notification bar for a person the user does not follow, offering a one-tap follow. After
 * inflation, ButterKnife fills titleView and addIcon and wires the icon to followUser. followUser
 * asks UserRelationUtils to follow othersId and gets the outcome back through this view's
 * IRelationCallBack methods. show hides the bar again after five seconds, and a successful follow
 * hides it sooner.
 */
package im.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

import im.utils.IRelationCallBack;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;

/**
 * 这个类只用来未关注某个人的情况
 */
public class UnfollowBarView extends NotifyBaseView implements IRelationCallBack{

    /**
     * These fields are package-private, not private, so the generated injector in the same package
     * can assign them.
     */
    TextView titleView;
    ImageView addIcon;

    /**
     * Set this with setOthersId before a tap; while it is null or empty, followUser does nothing.
     */
    private String othersId;

    public UnfollowBarView(Context context) {
        this(context, null);
    }

    public UnfollowBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnfollowBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before ButterKnife.inject, because the injector looks up tv_title
        // and iv_addicon among this view's children and throws if either is missing.
        NightModeUtils.getInstance()
                .getThemedInflater(context).inflate(R.layout.ic_unfollowbar, this);
        ButterKnife.inject(this);
    }

    public void setOthersId(String othersId) {
        this.othersId = othersId;
    }

    public void followUser() {
    	if (!TextUtils.isEmpty(othersId)){
    		UserRelationUtils.followCurrentUser(context, othersId, null, this);
    	}
    }
    
    
    @Override
    public void show() {
        super.show();
        // Each call posts its own hide to run 5000 ms later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 5000); // 5s后消失
    }

    @Override
    public void onFollowResult(boolean succeeded, HashMap<String, Object> otherinfo, String message) {
        // The bar is hidden only when succeeded is true, but the message toast is shown in every case.
        if (succeeded) {
            // Any exception from hide is swallowed so the toast below still appears.
            try {
                hide();
            } catch (Exception e) {
            }
        }
        
        Utils.showToastOnCurrent(message);
    }

    @Override
    public void onUnfollowResult(boolean succeeded, HashMap<String, Object> otherinfo, String message) {

    }
}
