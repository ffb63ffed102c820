/*
 * Lists the .mp3 files of one folder, sorted by path, and plays them through the shared Player.
 * The playing field is the one piece of state. onItemClick and onCompletion change it, then
 * notifyDataSetChanged makes getView redraw each row's start or pause icon from it. onDestroy
 * stops playback, so the sound does not outlive the screen.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.voice.Player;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * A listening resource (extras path, name): the folder's .mp3 files by name; a click plays a file,
 * a second click on it stops it.
 */
public class MusicPlayerNew extends Activity implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener {

	/**
	 * Filled once in onCreate before the list receives the adapter, since getCount and getView
	 * read it.
	 */
	private File[] files;
	/** Row of the file playing, -1 for none. */
	private int playing = -1;

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return files.length;
		}

		@Override
		public Object getItem(int position) {
			return files[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = (TextView) convertView;
			if (text == null) {
				text = new TextView(MusicPlayerNew.this);
				text.setTextSize(18);
				text.setPadding(20, 20, 20, 20);
			}
			String name = files[position].getName();
			// Drops the last four characters, the ".mp3" that the filter requires: "lesson1.mp3"
			// shows as "lesson1".
			text.setText(name.substring(0, name.length() - 4));
			text.setCompoundDrawablesWithIntrinsicBounds(position == playing ? R.drawable.listen_toggle_pause : R.drawable.listen_toggle_start, 0, 0, 0);
			return text;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_music_player_new);
		((TextView) findViewById(R.id.music_name)).setText(getIntent().getStringExtra("name"));
		files = new File(getIntent().getStringExtra("path")).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".mp3");
			}
		});
		Arrays.sort(files);
		ListView list = (ListView) findViewById(R.id.music_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicking the playing row stops it. Any other row registers this activity for completion
		// and starts that row's file.
		if (position == playing) {
			Player.newInstance().finish();
			playing = -1;
		} else {
			Player player = Player.newInstance();
			player.registerListener(this);
			player.play(files[position].getAbsolutePath());
			playing = position;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clears the mark when a track ends by itself, so its row's icon goes back to start.
		playing = -1;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		Player.newInstance().finish();
		super.onDestroy();
	}
}
