package cm.nate.ilesson.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

	/**
	 * A meta-data value of the application in the manifest, or null when it is not there.
	 */
	public static String getMetaValue(Context cx, String key) {
		try {
			ApplicationInfo info = cx.getPackageManager().getApplicationInfo(cx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			return meta == null ? null : meta.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
