/*
 * Plays a lesson in a WebView, chosen by the "path" extra. A path ending in .swf is embedded
 * through the bundled index.html template. Any other path is treated as a folder whose client.html
 * is opened. The WebView gets JavaScript, plugins and file access before loading, and it is
 * destroyed with the activity.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;

import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.StreamUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

public class SwfPlayer extends Activity {

   private WebView web;
   private String path;
   private String html;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.act_player);
      path = getIntent().getStringExtra("path");

      web = (WebView) findViewById(R.id.player_web);
      WebSettings set = web.getSettings();
      set.setJavaScriptEnabled(true);
      web.setWebChromeClient(new WebChromeClient());
      set.setPluginsEnabled(true);
      set.setPluginState(PluginState.ON);
      set.setAllowFileAccess(true);
      set.setDefaultTextEncodingName("UTF-8");
      set.setBuiltInZoomControls(false);
      web.setBackgroundColor(Color.WHITE);

      if (path.endsWith(".swf")) {
         web.loadDataWithBaseURL(null, getHtml(), "text/html", "UTF-8", null);
      }
      else {
         web.loadUrl("file://" + path + "client.html");
      }
      stopService(new Intent(this, MainNew.class));
   }

   /**
    * Reads assets/index.html into html and returns it with each "swf_src" placeholder replaced by
    * a file URL for path. If the asset cannot be read, the error is printed and null is returned.
    */
   private String getHtml() {
      if (html == null) {
         try {
            InputStream ips = getAssets().open("index.html");
            html = StreamUtils.readTextFile(ips);
            return html.replace("swf_src", "file://" + path);
         }
         catch (IOException e) {
            e.printStackTrace();
         }
      }
      return html;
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
   
   @Override
   protected void onDestroy() {
      web.destroy();
      super.onDestroy();
   }
}
