package com.talmetra.reader.client.widget;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** A loading dialog per request code: showLoading opens it, hideLoading with the same code closes it. */
public class LoadingView {
	private static Map<Long, ProgressDialog> dialogs = new HashMap<Long, ProgressDialog>();

	public static void showLoading(Context context, long code) {
		hideLoading(code);
		dialogs.put(code, ProgressDialog.show(context, null, "加载中..."));
	}

	public static void hideLoading(long code) {
		ProgressDialog dialog = dialogs.remove(code);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
