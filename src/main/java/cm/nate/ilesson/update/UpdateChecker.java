/*
 * Checks for an update off the main thread and shows the offer on it: a worker thread fetches and
 * parses the JSON, compares versionCode with the installed one, and posts showDialog to the main
 * looper only when the server's is higher. Every failure is printed and dropped, so a bad answer
 * simply means no dialog.
 */
package cm.nate.ilesson.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cm.nate.ilesson.utils.HTTPTool;

import com.google.gson.Gson;

import java.io.IOException;

/**
 * Reads the update JSON ({"versionCode", "versionName", "url", "updateMessage"}) and, when it
 * names a version newer than this app's, offers its download address in a dialog.
 */
public class UpdateChecker {

	static class Update {
		int versionCode;
		String versionName;
		String url;
		String updateMessage;
	}

	public static void checkForDialog(final Activity cx, final String updateUrl) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Update update = new Gson().fromJson(HTTPTool.getString(updateUrl, null, 10000), Update.class);
					int current = cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionCode;
					// Only a strictly higher code offers an update: installed 12 and server 12
					// shows nothing, server 13 shows the dialog.
					if (update != null && update.versionCode > current) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The activity may have closed during the fetch; showing a dialog
								// on a finishing activity is skipped.
								if (!cx.isFinishing()) {
									showDialog(cx, update);
								}
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static void showDialog(final Activity cx, final Update update) {
		new AlertDialog.Builder(cx).setTitle("发现新版本 " + update.versionName).setMessage(update.updateMessage)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
