package cm.nate.ilesson.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.DownloadTool;
import cm.nate.ilesson.view.DownloadItemView;

import java.util.HashMap;

/**
 * The downloads: a DownloadItemView for each stored resource not yet extracted.
 */
public class DownloadManager extends Activity {

	/** Running downloads by row id, kept while this screen is closed. */
	public static HashMap<Integer, DownloadTool> downloadTools = new HashMap<Integer, DownloadTool>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_manager);
		LinearLayout list = (LinearLayout) findViewById(R.id.downloads);
		for (LocalResource res : new DBUtils(this).queryShowing(0, 0)) {
			list.addView(new DownloadItemView(this, res));
		}
	}
}
