/*
 * Shows push messages from the push database in a two-page ViewPager backed by PushAdapter, which
 * loads rows of the current type. Turning the page switches the type and reloads the adapter.
 * Deletion runs through managed dialog 1. A caller shows that dialog with a Bundle holding the row
 * id under PushConst.Tab.ID. onPrepareDialog copies the id into deleteId, and the positive button
 * deletes that row.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cm.nate.ilesson.db.PushDBUtils;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.push.PushAdapter;
import cm.nate.ilesson.push.PushConst;
import cm.nate.ilesson.utils.Tools;

/**
 * The stored push messages (side menu "消息"): page 0 the outer, page 1 the inner messages, newest
 * first; a message's text shows over the list, a long press asks and deletes it.
 */
public class PushMessage extends Activity implements ViewPager.OnPageChangeListener {

	public TextView content_show;
	public View content_show_container;
	private PushAdapter adapter;
	/**
	 * Starts at OUTER to match page 0, the page the pager opens on.
	 */
	private int type = PushConst.Type.OUTER;
	private int deleteId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_message);
		content_show = (TextView) findViewById(R.id.content_show);
		content_show_container = findViewById(R.id.content_show_container);
		ViewPager pager = (ViewPager) findViewById(R.id.push_pager);
		adapter = new PushAdapter(this, type);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		// Any page other than 0 maps to INNER.
		type = position == 0 ? PushConst.Type.OUTER : PushConst.Type.INNER;
		adapter.update(type);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		// Back first hides an open message text; only a second press leaves the screen.
		if (content_show_container.getVisibility() == View.VISIBLE) {
			content_show_container.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 1) {
			return super.onCreateDialog(id);
		}
		return new AlertDialog.Builder(this).setMessage("确定删除这条消息吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a successful delete lowers counter 11 in the "config" preferences
						// and broadcasts item 11; the list reloads either way.
						if (new PushDBUtils(PushMessage.this).delete(deleteId)) {
							Tools.minus(getSharedPreferences("config", MODE_PRIVATE), 11);
							MainNew.broadcast(11);
						}
						adapter.update(type);
					}
				}).setNegativeButton("取消", null).create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (id == 1) {
			// Runs on every showing, so a reused dialog deletes the id of the latest request.
			deleteId = args.getInt(PushConst.Tab.ID);
		}
		super.onPrepareDialog(id, dialog, args);
	}
}
