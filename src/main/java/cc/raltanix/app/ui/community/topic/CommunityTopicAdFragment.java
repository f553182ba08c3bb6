/*
 * Loads one native ad through an InmobiHolder and turns its JSON content into a TopicListFindAd
 * for subclasses to place in a list. requestAd builds the holder, its listener and extras only on
 * the first call, then calls load on every call. The isReload field is set before each load and
 * read in the shared listener. It decides whether a loaded ad is parsed and handed to
 * onTopicAdLoaded at getAdPosition, or only passed to onAdReloaded. onResume and onPause forward
 * the fragment lifecycle to the holder once it exists.
 */
package cc.raltanix.app.ui.community.topic;

import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.models.TopicListFindDataReturn;
import cc.raltanix.app.ui.ads.InmobiHolder;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.utils.StringUtil;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the holder's load listener, registered in requestAd; its reloadAd callback does nothing
 * here.
 */
public class CommunityTopicAdFragment extends BaseFragment implements InmobiHolder.IInmobiLoadListener {
    /**
     * Null until the first requestAd call with ads enabled; protected so subclasses can reach the
     * holder.
     */
    protected InmobiHolder inmobiHolder;

    @Override
    public void onResume() {
        super.onResume();
        // The holder exists only after requestAd has run, so lifecycle calls before that do
        // nothing.
        if (inmobiHolder != null) {
            inmobiHolder.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inmobiHolder != null) {
            inmobiHolder.pause();
        }
    }

    /**
     * Fixed list index handed to onTopicAdLoaded; a subclass can override it to place the ad
     * elsewhere.
     */
    public int getAdPosition() {
        return 2;
    }

    /**
     * If a subclass returns false, requestAd does nothing and no holder is ever created.
     */
    public boolean isAdEnabled() {
        return true;
    }

    public void loadAd() {
        requestAd(false);
    }

    /**
     * Written by each requestAd and read by the single listener when a load succeeds, so the mode
     * of the latest request wins.
     */
    private boolean isReload = false;

    public void requestAd(boolean isReload) {
        if (isAdEnabled()) {
            this.isReload = isReload;
            // Holder, listener, extras and load listener are set up only once; later calls reuse
            // them.
            if (inmobiHolder == null) {
                inmobiHolder = new InmobiHolder(1471003228339L,
                        new InMobiNative.NativeAdListener() {
                            @Override
                            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                                try {
                                    // the listener is created once, so read the current flag from the field
                                    if (CommunityTopicAdFragment.this.isReload) {
                                        onAdReloaded(inmobiHolder);
                                    } else {
                                        MBLog.d((String) inMobiNative.getAdContent());
                                        // Expects the ad content as a JSON string with title,
                                        // description, landingURL and a screenshots object holding
                                        // url, width and height; a missing key throws
                                        // JSONException, which is logged below, and no ad is
                                        // delivered.
                                        JSONObject object = new JSONObject((String) inMobiNative.getAdContent());
                                        TopicListFindDataReturn.TopicListFindAd ad = new TopicListFindDataReturn.TopicListFindAd();
                                        ad.setThridAd(true);
                                        ad.setThumb(object.getJSONObject("screenshots").getString("url"));
                                        ad.setTitle(object.getString("title"));
                                        ad.setDesc(object.getString("description"));
                                        // The landing URL goes into the ad's url_scheme field, not
                                        // its url field.
                                        ad.setUrl_scheme(object.getString("landingURL"));
                                        ad.setWidth(object.getJSONObject("screenshots").getInt("width"));
                                        ad.setHeight(object.getJSONObject("screenshots").getInt("height"));

                                        onTopicAdLoaded(ad, getAdPosition(), inMobiNative);
                                    }
                                } catch (JSONException e) {
                                    MBLog.log(e.toString());
                                }

                            }

                            @Override
                            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                                // A failed load is only logged; nothing is retried here.
                                MBLog.log("Failed to load ad. " + inMobiAdRequestStatus.getMessage());

                            }

                            @Override
                            public void onAdDismissed(InMobiNative inMobiNative) {
                                MBLog.log("ad onAdDismissed ");
                            }

                            @Override
                            public void onAdDisplayed(InMobiNative inMobiNative) {
                                MBLog.log("ad onAdDisplayed ");
                            }

                            @Override
                            public void onUserLeftApplication(InMobiNative inMobiNative) {
                                MBLog.log("ad onUserLeftApplication ");
                            }
                        });
                // The device id is attached to the holder as an extra under the key iem.
                Map<String, String> adExtras = new HashMap<String, String>();
                adExtras.put("iem", StringUtil.getDeviceId(getContext()));
                inmobiHolder.setExtras(adExtras);
                inmobiHolder.setLoadListener(this);
            }
            // Runs on every call, so a reload reuses the holder and listener built above.
            inmobiHolder.load();
        }
    }

    /**
     * Called when a reload brought new content; here it only marks the holder as unhandled again.
     */
    public void onAdReloaded(InmobiHolder inmobiHolder) {
        inmobiHolder.setHandled(false);
    }

    @Override
    public void reloadAd(int position) {

    }

    /**
     * Hook for subclasses; the default discards the parsed ad.
     */
    protected void onTopicAdLoaded(TopicListFindDataReturn.TopicListFindAd ad, int position, InMobiNative inMobiNative) {
    }
}
