package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

import com.umeng.analytics.MobclickAgent;

public class MyWebView extends Activity implements View.OnClickListener {

	WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Titles longer than 16 characters are cut to their first 16 plus "..."; a
			// 20-character title shows 16 characters and the dots.
			if (title.length() > 16) {
				webview_title.setText(title.substring(0, 16) + "...");
			} else {
				webview_title.setText(title);
			}
			super.onReceivedTitle(view, title);
		}
	};

	WebViewClient client = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			Animation anim = AnimationUtils.loadAnimation(MyWebView.this, R.anim.rotate);
			LinearInterpolator li = new LinearInterpolator();
			anim.setInterpolator(li);
			webview_refresh.startAnimation(anim);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this same view and returns true so the system does not hand it to
			// another application.
			webview.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Stops the rotation started in onPageStarted, including after a reload from the
			// refresh icon.
			webview_refresh.clearAnimation();
			super.onPageFinished(view, url);
		}
	};
	private WebView webview;
	private TextView webview_title;
	private ImageView webview_refresh;
	private boolean flag_click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		setupView();
		String url = getIntent().getStringExtra("url");
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		// Defaults to false, in which case leaving the screen with no history opens MainNew.
		flag_click = getIntent().getBooleanExtra("flag_click", false);
		webview.loadUrl(url);

	}

	public void setupView() {
		findViewById(R.id.webview_back).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		webview_refresh = (ImageView) findViewById(R.id.webview_refresh);
		webview_refresh.setOnClickListener(this);
		webview_title = (TextView) findViewById(R.id.webview_title);
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);
		webview.setWebChromeClient(chromeClient);
		webview.setWebViewClient(client);
		set.setPluginsEnabled(true);
		set.setPluginState(WebSettings.PluginState.ON);
		// Pages may run scripts, but file access is turned off for this view.
		set.setAllowFileAccess(false);
		set.setDefaultTextEncodingName("UTF-8");
		set.setBuiltInZoomControls(true);
		webview.setBackgroundColor(Color.WHITE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
				if (!flag_click) {
					startActivity(new Intent(this, MainNew.class));
				}
			}

			break;

		default:
			break;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back:
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
				if (!flag_click) {
					startActivity(new Intent(this, MainNew.class));
				}
			}
			break;

		case R.id.webview_refresh:
			// A reload fires onPageStarted again, so the icon spins until the page is done.
			webview.reload();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
