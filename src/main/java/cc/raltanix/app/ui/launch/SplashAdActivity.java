/*
 * Loads a native InMobi ad for the splash screen and reports the outcome through hook methods that
 * subclasses override. loadAd initializes the SDK, sets adLoading and starts an asynchronous
 * request. On success the listener reads the ad's JSON content into startAd's thumb, stores
 * nativeAd and calls onAdLoaded. A failed load or a JSON error clears adLoading and calls
 * advanceLaunchStep instead. Later, showAdIfReady marks a loaded ad as pending through
 * showAdOnExit, and showPendingAd opens it.
 */
package cc.raltanix.app.ui.launch;

import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.models.ApplicationInitReturn;
import cc.raltanix.app.ui.ads.InmobiUtil;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
import cc.raltanix.app.utils.StringUtil;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class
 */
public class SplashAdActivity extends BaseAppCompatActivity {

	protected boolean adLoading;
	protected boolean timeoutReached = false;
	protected boolean showAdOnExit = false;

	protected ApplicationInitReturn.ApplicationInitStartAd startAd;

	protected InMobiNative nativeAd;

	@Override
	public void onResume() {
		super.onResume();

		// nativeAd is assigned only after a successful load and parse, so until then there is
		// nothing to resume or pause.
		if (nativeAd != null) {
			nativeAd.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (nativeAd != null) {
			nativeAd.pause();
		}
	}

	/**
	 * A subclass returning false here makes loadAd return before the SDK is even initialized.
	 */
	public boolean isAdEnabled(){
		return true;
	}

	/**
	 * Loads the third-party splash ad.
	 */
	public void loadAd() {

		if (!isAdEnabled()) {
			return;
		}
		// Initialize the SDK.
		InmobiUtil.initSdk(appContext);

		// Cleared on the failure paths and in showAdIfReady; a successful load alone leaves it
		// true.
		adLoading = true;

		InMobiNative inmobiNative = new InMobiNative(1474248049698L, new InMobiNative.NativeAdListener() {
			@Override
			public void onAdLoadSucceeded(InMobiNative ad) {
				try {
					MBLog.d((String) ad.getAdContent());
					JSONObject rootJSON = new JSONObject((String) ad.getAdContent());
					// An existing startAd is reused, and only its third-party flag and thumb are
					// overwritten.
					if (startAd == null) {
						startAd = new ApplicationInitReturn.ApplicationInitStartAd();
					}
					startAd.setThridAd(true);
					// Needs a nested "screenshots" object with a "url" string; a missing key
					// throws JSONException, so nativeAd stays unset and the launch step advances.
					startAd.setThumb(rootJSON.getJSONObject("screenshots").getString("url"));
					nativeAd = ad;
					onAdLoaded(nativeAd);
				} catch (JSONException e) {
					MBLog.info(e.toString());
					adLoading = false;
					advanceLaunchStep();
				}
			}

			@Override
			public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
				MBLog.info("Failed to load ad. " + status.getMessage());
				adLoading = false;
				advanceLaunchStep();
			}

			@Override
			public void onAdDismissed(InMobiNative ad) {
				MBLog.info("ad onAdDismissed ");
			}

			@Override
			public void onAdDisplayed(InMobiNative ad) {
				MBLog.info("ad onAdDisplayed ");
			}

			@Override
			public void onUserLeftApplication(InMobiNative ad) {
				MBLog.info("ad onUserLeftApplication ");
			}
		});

		// Pass the device id as a request extra.
		Map<String, String> mKeywords = new HashMap<String, String>();
		// The device id is sent as a request extra under the key "iem".
		mKeywords.put("iem", StringUtil.getDeviceId(getAppContext()));

		inmobiNative.setExtras(mKeywords);
		// Start loading the ad.
		inmobiNative.load();
	}

	/**
	 * Acts only once a third-party ad is fully loaded. It goes through advanceLaunchStep so subclasses
	 * carry on as usual, and sets showAdOnExit for showPendingAd.
	 */
	public void showAdIfReady() {

		// If a third-party ad was loaded, mark it as pending
		// and continue.
		if (startAd != null && startAd.isThridAd() && nativeAd != null) {
			// All three flags change only when onAdLoadSucceeded has marked startAd as third-party
			// and stored nativeAd.
			adLoading = false;
			timeoutReached = true;

			showAdOnExit=true;
			advanceLaunchStep();
		}
	}
	/**
	 * Empty hooks; subclasses supply the launch flow and the loaded-ad handling.
	 */
	public void advanceLaunchStep() {
	}
	public void onAdLoaded(InMobiNative ad) {
	}

	public void showPendingAd(){
		if (showAdOnExit) {
			InmobiUtil.openAd(this, nativeAd);
		}
	}
}
