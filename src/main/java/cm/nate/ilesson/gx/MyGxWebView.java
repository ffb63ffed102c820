/*
 * Shows one web page from the launching intent and, when it is a post, offers a button that opens
 * GxTalkList with the same id and title. The extras are read again at click time, so the talk
 * screen gets the values this activity was started with.
 */
package cm.nate.ilesson.gx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a GX page ("title", "url"). For a post ("is_bbs", "id") it leads on to the post's talk,
 * GxTalkList.
 */
public class MyGxWebView extends Activity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gx_webview);
		findViewById(R.id.gx_back).setOnClickListener(clicked);
		View talk = findViewById(R.id.gx_talk);
		talk.setOnClickListener(clicked);
		// The talk button is hidden unless is_bbs is true; a missing extra counts as false.
		talk.setVisibility(getIntent().getBooleanExtra("is_bbs", false) ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));

		webview = (WebView) findViewById(R.id.webview);
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDefaultTextEncodingName("UTF-8");
		webview.setBackgroundColor(Color.WHITE);
		// Loading each followed link in this same view keeps navigation inside the activity
		// instead of handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gx_back:
				finish();
				break;
			case R.id.gx_talk:
				Intent intent = new Intent(MyGxWebView.this, GxTalkList.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("title", getIntent().getStringExtra("title"));
				startActivity(intent);
				// The slide animation is set right after startActivity so it applies to this
				// transition.
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			}
		}
	};
}
