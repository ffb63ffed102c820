package com.talmetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cm.nate.ilesson.gx.R;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.activity.Player;
import com.talmetra.cache.ACache;
import com.talmetra.entry.UpdateEntry;
import com.talmetra.entry.VideoEntry;
import com.talmetra.json.IlessonJsonUtil;
import com.talmetra.net.BaseHttp;
import com.talmetra.utils.Constant;
import com.talmetra.utils.FileUtils;
import com.talmetra.utils.StringUtils;
import com.talmetra.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线课堂: the online videos. The list is fetched again only when the update list reports a new
 * video update (or none is kept yet); otherwise the kept copy is shown. A video plays in Player.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView list;
	private ACache mCache;
	private File local;
	private ArrayList<VideoEntry> videos;
	/** The update list that the videos being fetched belong to. */
	private String update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_main);
		list = (ListView) findViewById(R.id.online_list);
		list.setOnItemClickListener(this);
		mCache = ACache.get(this);
		local = new File(FileUtils.getLocalDir(), Constant.UPDATE_JSONFILE_NAME);
		BaseHttp.client().get(Constant.ONLINE_VIDEO_URL_UPDATE, updateHandler);
	}

	/** The handlers are kept here: loopj holds a handler only weakly until its answer is delivered. */
	private AsyncHttpResponseHandler updateHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			List<UpdateEntry> remote = IlessonJsonUtil.parseUpateEntry(mCache, content);
			if (remote != null && (IlessonJsonUtil.hasnewVideoUpdate(mCache, remote, content) || !local.exists())) {
				loadVideos(content);
			} else {
				show(FileUtils.getFileToString(local));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			show(FileUtils.getFileToString(local));
		}
	};

	/** Fetches the video list and keeps it, with the update list it belongs to. */
	private void loadVideos(String update) {
		this.update = update;
		BaseHttp.client().get(Constant.ONLINE_VIDEO_URL, videosHandler);
	}

	private AsyncHttpResponseHandler videosHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			local.getParentFile().mkdirs();
			new FileUtils().writeJsonData2Local(content, Constant.UPDATE_JSONFILE_NAME);
			IlessonJsonUtil.saveUpateEntry(mCache, update);
			show(content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			show(FileUtils.getFileToString(local));
		}
	};

	private void show(String json) {
		videos = "".equals(json) ? null : IlessonJsonUtil.parseOnlineJson(mCache, json);
		if (videos == null) {
			ToastUtil.showShort(this, "暂无在线视频");
			return;
		}
		list.setAdapter(new ArrayAdapter<VideoEntry>(this, android.R.layout.simple_list_item_1, videos));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, Player.class);
		intent.putExtra("path", StringUtils.replaceAllBlackspace(videos.get(position).url));
		startActivity(intent);
		overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}
}
