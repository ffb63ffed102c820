package cm.nate.ilesson.voice;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

/**
 * The one voice player the screens share: plays a file path or URL, one at a time.
 */
public class Player implements OnCompletionListener {

	private static Player instance;
	private MediaPlayer mediaPlayer;
	private OnCompletionListener listener;

	public static synchronized Player newInstance() {
		if (instance == null)
			instance = new Player();
		return instance;
	}

	/** Stops what is playing and plays path; the registered listener hears its end. */
	public synchronized void play(String path) {
		stop();
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.setOnCompletionListener(this);
			mp.prepare();
			mp.start();
			mediaPlayer = mp;
		} catch (Exception e) {
			Log.e("Player", "cannot play " + path, e);
			mp.release();
		}
	}

	public synchronized void registerListener(OnCompletionListener listener) {
		this.listener = listener;
	}

	/** Stops playing and forgets the listener. */
	public synchronized void finish() {
		stop();
		listener = null;
	}

	private void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		OnCompletionListener l;
		synchronized (this) {
			l = listener;
		}
		if (l != null)
			l.onCompletion(mp);
	}
}
