/*
 * Extends the SDK native ad with its slot's list position and a handled flag. InmobiUtil.fillBean
 * sets the flag after copying the content, and BaseAdFragment clears it on each new load.
 * openAdLanding opens the landing page and then reports the position to the listener so the slot
 * can be reloaded.
 */
package cc.raltanix.app.ui.ads;

import android.content.Context;

import com.inmobi.ads.InMobiNative;

/**
 * 一个广告位上的原生广告：记下广告位的位置、内容是否已经填进列表（handled），
 * 用户打开广告落地页后通知页面为这个广告位重新加载广告。
 */
public class InmobiHolder extends InMobiNative {

    /**
     * 广告位的广告用过了（打开了落地页），参数是广告位的位置
     */
    public interface IInmobiLoadListener {
        void reloadAd(int position);
    }

    private int position;

    /** 广告内容是否已经填进列表的数据 */
    private boolean handled = false;

    private IInmobiLoadListener loadListener;

    /**
     * This constructor leaves the position at zero.
     */
    public InmobiHolder(long placementId, NativeAdListener listener) {
        super(placementId, listener);
    }

    public InmobiHolder(long placementId, int position, NativeAdListener listener) {
        super(placementId, listener);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public void setLoadListener(IInmobiLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 打开广告的落地页，然后通知页面重新加载这个广告位
     */
    public void openAdLanding(Context context) {
        InmobiUtil.openAd(context, this);
        if (loadListener != null) {
            // The listener is optional; without one the ad still opens, but no reload is
            // requested.
            loadListener.reloadAd(position);
        }
    }
}
