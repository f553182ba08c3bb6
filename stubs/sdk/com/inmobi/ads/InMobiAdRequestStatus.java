// Stand-in for the InMobi ads SDK (com.inmobi.ads): why an ad request gave no ad.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

	private final String message;

	public InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
