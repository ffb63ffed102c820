/*
 * Stand-in for FBReader (org.geometerplus.android.fbreader.FBReader), a separate e-book reader
 * program: this activity only shows the text file whose path the intent's data gives.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FBReader extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		try {
			text.setText(new String(Files.readAllBytes(new File(getIntent().getData().getPath()).toPath()), "UTF-8"));
		} catch (IOException e) {
			text.setText(e.toString());
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
