/*
 * Fills the act_content_show layout once, in onCreate, from the launching intent's "title" and
 * "content" string extras; there is no other state and no interaction.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

/**
 * Shows the extras title and content.
 */
public class ContentShow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_content_show);
		((TextView) findViewById(R.id.content_show_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.content_show_text)).setText(getIntent().getStringExtra("content"));
	}
}
