/*
 * Shows one ad banner inside a relative layout. Each constructor inflates the banner layout, binds
 * the views through the injector and sizes the banner to the full display width at a 750:300
 * ratio. setPostAdData keeps the ad bean and loads its thumbnail. The injector's click handlers
 * then send banner taps to JumpAdUtil and cancel taps to PostActionCom.blockAd. Both handlers read
 * the callback for context, position and view type, so setCallBack has to run before the user can
 * tap.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostAdBean;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.util.JumpAdUtil;
import cc.raltanix.app.view.imageview.PostImageView;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

/**
 * 广告
 */

public class PostAdView extends RelativeLayout {
    PostImageView imgBanner;
    ImageView imgBannerCancel;

    public BaseItemCallBack callBack;

    private PostAdBean adBean;

    public PostAdView(Context context) {
        super(context);
        initView();
    }

    public PostAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_post_ad_banner, this);
        // Injection has to come after inflate. The injector looks up img_banner and
        // img_banner_cancel among the inflated children, and a required view that is missing fails
        // the injection.
        ButterKnife.inject(this);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The height keeps the 750:300 ratio, with integer division dropping any fraction. For
        // example, a 1080 px wide display gives 1080 * 300 / 750 = 432 px.
        int height = width * 300 / 750;
        LayoutParams lp = new LayoutParams(width, height);
        imgBanner.setLayoutParams(lp);
        imgBanner.setBackgroundColor(getResources().getColor(R.color.gray_day_light_light));
    }

    public void setCallBack(BaseItemCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPostAdData(PostAdBean adBean) {
        // A null bean is ignored, so the previous ad and its image stay shown and remain the
        // target of later taps.
        if (adBean != null) {
            this.adBean = adBean;
            ImageLoaderUtils.displayImage(getContext(), imgBanner, adBean.getThumb());
        }
    }

    /**
     * With no ad set, a tap does nothing. Otherwise the callback's context is cast to Activity for
     * the jump.
     */
    void jumpToAd() {
        if (adBean != null) {
            JumpAdUtil.jumpToAd((Activity) callBack.getContext(), adBean);
        }
    }

    public PostActionBean getPostAction() {
        // The callback supplies the position and view type, and the action type is passed as 81.
        return new PostActionBean(callBack.getPosition(), callBack.getViewType(), 81);
    }

    void sendAdAction() {
        // The block request is sent only when requireLogin returns true and both an ad and a
        // callback are set. It carries the ad id and the action bean from getPostAction.
        if (JmpUtils.requireLogin(callBack.getContext())) {
            if (adBean != null && callBack != null) {
                PostActionCom.blockAd(getContext(), getPostAction(), adBean.getId());
            }
        }
    }
}
