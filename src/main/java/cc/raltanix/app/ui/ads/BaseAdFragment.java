/*
 * Keeps native ad slots for a post list fragment, each keyed by its list position in holders and
 * backed by one InmobiHolder. loadAd or requestAdInfo creates and loads the holder for a position.
 * On success the SDK listener clears the holder's handled flag and calls refreshAd, so a subclass
 * can copy the new content into its list. When a holder reports that its ad was opened, reloadAd
 * loads that same holder again. onResume and onPause pass the lifecycle on to every holder.
 */
package cc.raltanix.app.ui.ads;

import android.view.View;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.HashMap;
import java.util.Map;

import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.ui.thread.item.PostAdItem;
import cc.raltanix.app.ui.community.feed.base.BaseListviewControlFragment;
import cc.raltanix.app.utils.StringUtil;

/**
 * 帖子列表中插入第三方原生广告：列表里 adinfo 为第三方广告的条目按它的 position 找到广告位，
 * 广告位加载成功后刷新列表显示。只有 isAdEnabled 时才加载（非会员、开关打开、广告位没在间隔内）。
 */
public class BaseAdFragment extends BaseListviewControlFragment implements InmobiHolder.IInmobiLoadListener {

    /**
     * 广告位的位置 -> 广告
     */
    protected HashMap<Integer, InmobiHolder> holders = new HashMap<Integer, InmobiHolder>();

    /**
     * 列表中显示广告的条目
     */
    protected PostAdItem adItem;

    /**
     * 本列表广告位的编号（placement id）
     */
    public long getAdPlacementId() {
        return 0L;
    }

    /**
     * 广告之间间隔的帖子数
     */
    public int getAdInterval() {
        return 5;
    }

    /**
     * 第一个广告的位置，也用作 ADTimer 的广告位
     */
    public int getAdStartPosition() {
        return 2;
    }

    public boolean isAdEnabled() {
        // Ads load only while a context is attached, so a detached fragment never starts a
        // request.
        return getContext() != null && InmobiUtil.isAdAllowed(getContext());
    }

    /**
     * 列表加载好后，为第一个广告位加载广告
     */
    public void loadAd() {
        requestAdInfo(getAdStartPosition());
    }

    /**
     * 为position位置的广告位加载广告
     */
    public void requestAdInfo(int position) {
        requestAd(position, false);
    }

    /**
     * @param position 广告位的位置
     * @param isReload 已有的广告位重新加载
     */
    public void requestAd(final int position, boolean isReload) {
        if (!isAdEnabled()) {
            return;
        }
        InmobiHolder holder = holders.get(position);
        // An existing slot loads again only when isReload is true, so repeated requestAdInfo calls
        // for one position do not load it twice.
        if (holder != null && !isReload) {
            return;
        }
        if (holder == null) {
            final InmobiHolder newHolder = new InmobiHolder(getAdPlacementId(), position, new InMobiNative.NativeAdListener() {
                @Override
                public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                    // The callback reads the holder from the map by position, not from newHolder,
                    // and does nothing if no holder is mapped there.
                    InmobiHolder loaded = holders.get(position);
                    if (loaded != null) {
                        // 新内容，需要重新填进列表
                        loaded.setHandled(false);
                        refreshAd(loaded);
                    }
                }

                @Override
                public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
                    MBLog.log("Failed to load ad. " + status.getMessage());
                }

                @Override
                public void onAdDismissed(InMobiNative inMobiNative) {
                }

                @Override
                public void onAdDisplayed(InMobiNative inMobiNative) {
                }

                @Override
                public void onUserLeftApplication(InMobiNative inMobiNative) {
                }
            });
            Map<String, String> adExtras = new HashMap<String, String>();
            adExtras.put("iem", StringUtil.getDeviceId(getContext()));
            newHolder.setExtras(adExtras);
            newHolder.setLoadListener(this);
            // The holder goes into the map before load() so that the success callback can find it
            // by its position.
            holders.put(position, newHolder);
            holder = newHolder;
        }
        holder.load();
    }

    /**
     * 广告位加载好了新内容，子类刷新列表
     */
    public void refreshAd(InmobiHolder holder) {
    }

    /**
     * 关闭广告：去掉点击的广告条目（View 的 tag 是条目的位置）
     */
    public void removeAdItem(View view) {
        if (view != null && view.getTag() instanceof Integer) {
            // The tag must be an Integer position; a null view or any other tag is ignored.
            removeItem((Integer) view.getTag());
        }
    }

    @Override
    public void reloadAd(int position) {
        // A reload reuses the holder already mapped to the position instead of creating a new one.
        requestAd(position, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (InmobiHolder holder : holders.values()) {
            holder.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (InmobiHolder holder : holders.values()) {
            holder.pause();
        }
    }
}
