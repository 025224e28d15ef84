// Stand-in for ShareSDK 2.x cn.sharesdk.framework.Platform: no platform client exists on this device, so
// every action (user info, follow) reports failure through the listener's onError.
package cn.sharesdk.framework;

public abstract class Platform {
	private static final int ACTION_FOLLOWING_USER = 6;
	private static final int ACTION_USER_INFOR = 8;

	private PlatformActionListener listener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		fail(ACTION_USER_INFOR);
	}

	public void followFriend(String account) {
		fail(ACTION_FOLLOWING_USER);
	}

	public void removeAccount() {
	}

	private void fail(int action) {
		if (listener != null) {
			listener.onError(this, action, new IllegalStateException(getName() + " client not available"));
		}
	}
}
