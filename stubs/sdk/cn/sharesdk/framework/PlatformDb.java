// Stand-in for ShareSDK (cn.sharesdk.framework): the account a platform holds after it was authorized.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;

	PlatformDb() {
	}

	void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
