/*
 * Finds the launcher entry whose label equals the given text among activities resolving
 * ACTION_MAIN with CATEGORY_LAUNCHER. It then builds and sets up that activity with an explicit
 * intent carrying the same action and category, as a launcher tap would. If no label matches, it
 * throws AssertionError naming the label, so the calling test fails.
 */
package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts a screen as the launcher does: found among the launcher entries by its label. */
public final class Launcher {
	private Launcher() {
	}

	public static Activity start(String label) throws ClassNotFoundException {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo r : pm.queryIntentActivities(main, 0)) {
			// The first entry with a matching label wins if labels repeat.
			if (label.equals(r.loadLabel(pm).toString())) {
				// Copying main keeps the launcher action and category; setClassName then makes the
				// intent explicit.
				Intent intent = new Intent(main).setClassName(r.activityInfo.packageName, r.activityInfo.name);
				return Robolectric.buildActivity(Class.forName(r.activityInfo.name).asSubclass(Activity.class), intent)
						.setup().get();
			}
		}
		throw new AssertionError("no launcher entry " + label);
	}
}
