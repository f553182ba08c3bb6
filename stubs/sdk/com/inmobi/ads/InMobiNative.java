// Stand-in for the InMobi ads SDK (com.inmobi.ads): a native ad. No ad is ever served here: load
// answers the listener's failure callback on the main thread, so the app takes its no-ad path.
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class InMobiNative {

	private final long placementId;
	private final NativeAdListener listener;
	private Map<String, String> extras;

	public InMobiNative(long placementId, NativeAdListener listener) {
		this.placementId = placementId;
		this.listener = listener;
	}

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}

	public void load() {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoadFailed(InMobiNative.this,
						new InMobiAdRequestStatus("No fill for placement " + placementId));
			}
		});
	}

	/**
	 * Null: no ad was loaded.
	 */
	public Object getAdContent() {
		return null;
	}

	public void pause() {
	}

	public void resume() {
	}

	public static void bind(View view, InMobiNative ad) {
	}

	public static void unbind(View view) {
	}

	public interface NativeAdListener {

		void onAdLoadSucceeded(InMobiNative ad);

		void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

		void onAdDismissed(InMobiNative ad);

		void onAdDisplayed(InMobiNative ad);

		void onUserLeftApplication(InMobiNative ad);
	}
}
