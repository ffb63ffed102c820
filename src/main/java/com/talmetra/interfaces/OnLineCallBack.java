/*
 * Callback taking a URL either to play it online or to download it.
 */
package com.talmetra.interfaces;

public interface OnLineCallBack {
	void onlinePlay(String url);
	void download(String url);
}
