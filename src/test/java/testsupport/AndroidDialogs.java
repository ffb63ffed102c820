/*
 * Shadows Activity so that showDialog(int, Bundle), dismissDialog and removeDialog run the real
 * Activity bodies through Robolectric's reflector, where @Direct skips the shadow's own versions.
 * Taking the framework's managed-dialog path this way reaches the screens' onCreateDialog(int,
 * Bundle). The Dialogs interface declares exactly these three methods, and each override passes
 * its arguments on unchanged and returns the real result.
 */
package testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Managed dialogs as Android runs them: Robolectric's ShadowActivity.showDialog calls only
 * onCreateDialog(int), where the screens override onCreateDialog(int, Bundle).
 */
@Implements(Activity.class)
public class AndroidDialogs extends ShadowActivity {
	/**
	 * The shadowed activity, injected by Robolectric; every reflector call targets it.
	 */
	@RealObject
	private Activity activity;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(Dialogs.class, activity).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(Dialogs.class, activity).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(Dialogs.class, activity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface Dialogs {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
