/* Stand-in for ShareSDK (cn.sharesdk.framework): the sign-in platforms Login offers, kept for the process. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static final Platform[] PLATFORMS = { new Platform("SinaWeibo"), new Platform("Wechat"),
			new Platform("QQ") };

	public static void initSDK(Context context) {
	}

	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}

	public static Platform[] getPlatformList() {
		return PLATFORMS;
	}
}
