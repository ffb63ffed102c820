/*
 * Shows one resource as a row with its name, size, progress, state and one button, and drives its
 * DownloadTool from that button. DownloadTool reports back only through the handler's numbered
 * messages, which update the texts and end in stopped or extracted. The static
 * DownloadManager.downloadTools map, keyed by resource id, lets a row built later pick up a tool
 * that is still running. Both stopped and extracted drop the tool from that map. Paused and
 * finished states are written back through DBUtils.modify.
 */
package cm.nate.ilesson.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.act.DownloadManager;
import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.DownloadTool;
import cm.nate.ilesson.utils.Tools;

/**
 * One row of DownloadManager: a resource not yet extracted, its progress and a button that
 * starts, pauses and resumes its DownloadTool.
 */
public class DownloadItemView extends LinearLayout implements View.OnClickListener {

	private Activity cx;
	private LocalResource res;
	private DownloadTool tool;
	private boolean running;
	private ProgressBar progress;
	private TextView size, state, button;

	/**
	 * DownloadTool's messages: 1 progress (percent), 2 extracted, 3 size, 4 failed, 5 failed with
	 * a text, 6 stopped (arg1 0 paused, 1 after an error), 7 unzipping.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is a boxed Double, so it is unboxed and then truncated: 42.7 shows as 42
				// and 42%.
				progress.setProgress((int) (double) (Double) msg.obj);
				state.setText("下载中 " + (int) (double) (Double) msg.obj + "%");
				break;
			case 2:
				extracted();
				break;
			case 3:
				size.setText(Formatter.formatFileSize(cx, (Long) msg.obj));
				break;
			case 4:
				state.setText("下载失败！");
				break;
			case 5:
				Tools.showToastShort(cx, (String) msg.obj);
				break;
			case 6:
				stopped(msg.arg1 == 0);
				break;
			case 7:
				state.setText("正在解压...");
				break;
			}
		}
	};

	public DownloadItemView(Activity cx, LocalResource res) {
		super(cx);
		this.cx = cx;
		LayoutInflater.from(cx).inflate(R.layout.download_item, this);
		progress = (ProgressBar) findViewById(R.id.progress);
		size = (TextView) findViewById(R.id.size);
		state = (TextView) findViewById(R.id.state);
		button = (TextView) findViewById(R.id.download);
		button.setOnClickListener(this);

		// A hit means the tool outlived an earlier row; its own LocalResource is used so both
		// share the same download counters.
		tool = DownloadManager.downloadTools.get(res.get_id());
		if (tool != null) {
			// still downloading from an earlier visit: this row takes over its messages
			res = tool.localResource;
			tool.setDownloadItemView(this, res);
			running = true;
			state.setText("下载中");
			button.setText("暂停");
		} else {
			state.setText(res.isPause() ? "已暂停" : "未下载");
			button.setText(res.isPause() ? "继续" : "下载");
		}
		// Assigned after the swap above so the row shows and later saves the tool's copy, not the
		// one passed in.
		this.res = res;
		((TextView) findViewById(R.id.name)).setText(res.getName());
		if (res.getSize() > 0) {
			// Percent done from the saved bytes, for example 30 of 120 gives 25; the size check
			// avoids dividing by zero for a resource whose size is not yet known.
			progress.setProgress((int) (res.getDownload_size() * 100 / res.getSize()));
			size.setText(Formatter.formatFileSize(cx, res.getSize()));
		}
	}

	public void onClick(View v) {
		// While running, a click only raises the pause flag; button and state change when message
		// 6 arrives and stopped runs.
		if (running) {
			res.setPause(true);
			return;
		}
		// An existing tool is reused, so resuming after a pause or an error goes through the same
		// DownloadTool.
		if (tool == null) {
			tool = new DownloadTool(this, res);
		}
		res.setPause(false);
		running = true;
		state.setText("下载中");
		button.setText("暂停");
		tool.download();
	}

	private void stopped(boolean paused) {
		running = false;
		// Removed so a row built later does not attach to a tool that has stopped.
		DownloadManager.downloadTools.remove(res.get_id());
		if (paused) {
			state.setText("已暂停");
			// Only a pause is saved, keeping the pause flag and downloaded size so a later row
			// offers 继续 at the right progress.
			new DBUtils(cx).modify(res.get_id(), res);
		}
		button.setText(paused ? "继续" : "重试");
	}

	private void extracted() {
		running = false;
		DownloadManager.downloadTools.remove(res.get_id());
		progress.setProgress(100);
		state.setText("已完成");
		button.setVisibility(View.GONE);
		res.setDownloaded(true);
		new DBUtils(cx).modify(res.get_id(), res);
		Tools.plus(cx.getSharedPreferences("config", Context.MODE_PRIVATE), res.getItem());
		MainNew.broadcast(res.getItem());
	}
}
