/*
 * Stand-in for a ShareSDK sign-in platform (cn.sharesdk.framework): no outside service here, so
 * authorize completes only when its PlatformDb holds a user (put there by the caller's own code,
 * e.g. a test), and reports an error otherwise.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_AUTHORIZING = 1;
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		if (listener == null) {
			return;
		}
		if (db.getUserId() == null) {
			listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException(name + ": no signed-in user"));
		} else {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	/** The signed-in user of a platform: keys "userID", "nickname", "icon". */
	public static class PlatformDb {
		private final HashMap<String, String> values = new HashMap<String, String>();

		public void put(String key, String value) {
			values.put(key, value);
		}

		public String getUserId() {
			return values.get("userID");
		}

		public String getUserName() {
			return values.get("nickname");
		}

		public String getUserIcon() {
			return values.get("icon");
		}
	}
}
