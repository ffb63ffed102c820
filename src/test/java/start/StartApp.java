package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import cm.nate.ilesson.gx.R;

import standin.Server;
import testsupport.Loop;

/**
 * The start (README): brings up the stand-in server, launches MainNew (or -Dactivity=class with
 * -Dextras=key=value,... for string extras and -Dints=key=number,... for int extras) as an explicit intent does, prints the texts the screen shows and writes
 * a PNG of it (-Dpng=path, target/screen.png by default). Not one of the tests: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Server.start();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class
				.forName(System.getProperty("activity", "cm.nate.ilesson.act.MainNew"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (String pair : System.getProperty("extras", "").split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		for (String pair : System.getProperty("ints", "").split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				intent.putExtra(pair.substring(0, eq), Integer.parseInt(pair.substring(eq + 1)));
			}
		}
		// native graphics come up on this thread before any screen thread decodes an image
		BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.icon);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		final long settle = System.currentTimeMillis() + 3000;
		Loop.until(() -> System.currentTimeMillis() > settle);
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + cls.getName() + " shows:");
		print(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + png);
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
