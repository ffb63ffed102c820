/*
 * Shows text toasts through a single static Toast. Each call reuses it, setting the text and
 * duration again, so a new message replaces the one on screen instead of queuing.
 */
package com.talmetra.reader.client.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Created with the Context of the first call and kept from then on.
	 */
	private static Toast mToast;

	public static void showShort(Context mContext, String info) {
		// Only this overload skips null or empty text.
		if(!TextUtils.isEmpty(info)){
			if (mToast == null)
				mToast = Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
			// The duration is set every time because the shared toast may have been made long by
			// showLong.
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setText(info);
			mToast.show();
		}
	}

	public static void showShort(Context mContext, int num) {
		if (mToast == null)
			mToast = Toast.makeText(mContext, num + "", Toast.LENGTH_SHORT);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setText(num + "");
		mToast.show();
	}

	public static void showLong(Context mContext, String info) {
		if (mToast == null)
			mToast = Toast.makeText(mContext, info, Toast.LENGTH_LONG);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setText(info);
		mToast.show();
	}

	public static void showLong(Context mContext, int num) {
		if (mToast == null)
			mToast = Toast.makeText(mContext, num + "", Toast.LENGTH_LONG);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setText(num + "");
		mToast.show();
	}

	/**
	 * The fixed messages all go through showShort with text.
	 */
	public static void netError(Context mContext) {
		showShort(mContext, "网络错误");
	}

	public static void systemError(Context mContext) {
		showShort(mContext, "系统错误");
	}

	public static void noData(Context mContext) {
		showShort(mContext, "没有数据了");
	}

	public static void noSystemMessage(Context mContext) {
		showShort(mContext, "暂无系统消息");
	}

}
