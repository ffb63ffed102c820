/*
 * Shows toasts. Text reuses one static Toast, while each image toast is a fresh, centered toast
 * with the picture added before its empty text.
 */
package com.talmetra.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastUtil {

	private static Toast mToast;

	public static void showShort(Context mContext, String info) {
		if (mToast == null)
			mToast = Toast.makeText(mContext, info, Toast.LENGTH_SHORT);

		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setText(info);
		mToast.show();
	}

	public static void showToastWithImage(Context context, int image) {
		 Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		 toast.setGravity(Gravity.CENTER, 0, 0);

		 // The cast assumes the default toast view is a LinearLayout, and any other type throws
		 // ClassCastException.
		 LinearLayout toastView = (LinearLayout) toast.getView();
		 toastView.setBackgroundResource(android.R.color.transparent);
		 ImageView imageCodeProject = new ImageView(context);
		 imageCodeProject.setImageResource(image);
		 // Index 0 places the image ahead of the empty text view.
		 toastView.addView(imageCodeProject, 0);
		 toast.show();
	}
}
