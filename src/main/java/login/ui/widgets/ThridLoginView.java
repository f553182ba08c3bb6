/*
 * Row of third-party login icons. Each login method tells the listener a login is starting, then
 * hands the chosen ShareSDK platform to a LoginCallback, which clears any stored account and
 * starts the platform's login. Results come back through LoginCallback to the same listener, so
 * setPlatformActionListener must be called before any callback is delivered.
 */
package login.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

public class ThridLoginView extends LinearLayout {

    private ShareSdkPlatformActionListener listener;

    ImageView ivWechat;
    ImageView ivWeibo;
    ImageView ivQq;

    private LoginCallback loginCallback;

    private LayoutInflater inflater;
    private Context context;

    public ThridLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_thridlogin, this);
        ButterKnife.inject(this, view);

        // The cast requires the view to be inflated with an Activity context; any other Context
        // throws ClassCastException here.
        loginCallback = new LoginCallback((Activity) context);
    }

    public void loginWechat() {
        if (listener != null) listener.onLoginStart();
        // onLoginStart fires before the platform is contacted, and only when a listener is set.
        loginCallback.clearAccount(ShareSDK.getPlatform(Wechat.NAME));
    }

    public void loginWeibo() {
        if (listener != null) listener.onLoginStart();
        loginCallback.clearAccount(ShareSDK.getPlatform(SinaWeibo.NAME));
    }

    public void loginQzone() {
        if (listener != null) listener.onLoginStart();
        loginCallback.clearAccount(ShareSDK.getPlatform(QZone.NAME));
    }

    /**
     * Adds a start notice to ShareSDK's complete, error and cancel callbacks.
     */
    public interface ShareSdkPlatformActionListener extends PlatformActionListener {
        public void onLoginStart();
    }

    public void setPlatformActionListener(ShareSdkPlatformActionListener actionListener) {
        this.listener = actionListener;
        // The listener is forwarded to LoginCallback, the object the platforms actually report to,
        // so passing null stops delivery.
        if (loginCallback != null) loginCallback.setActionListener(listener);
    }
}
