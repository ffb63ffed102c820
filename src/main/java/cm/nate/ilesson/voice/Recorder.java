package cm.nate.ilesson.voice;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * The one voice recorder the screens share: records the microphone into a file.
 */
public class Recorder {

	private static Recorder instance;
	private MediaRecorder mediaRecorder;

	public static synchronized Recorder newInstance() {
		if (instance == null)
			instance = new Recorder();
		return instance;
	}

	/** Ends any take in progress and starts recording into path. */
	public synchronized void start(String path) {
		release();
		MediaRecorder mr = new MediaRecorder();
		try {
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mr.setOutputFile(path);
			mr.prepare();
			mr.start();
			mediaRecorder = mr;
		} catch (Exception e) {
			Log.e("Recorder", "cannot record " + path, e);
			mr.release();
		}
	}

	/** Stops recording, closing the file. */
	public synchronized void release() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				Log.e("Recorder", "no take recorded", e);
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
}
