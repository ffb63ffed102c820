package cm.nate.ilesson.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Facts about this device.
 */
public class DevTool {

	/**
	 * The device's IMEI, or "" when the phone service does not give it.
	 */
	public static String getIMEI(Context cx) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return imei == null ? "" : imei;
	}
}
