package com.talmetra.game.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.talmetra.game.R;

/**
 * Plays the games' short res/raw tones through one SoundPool.
 */
public class SoundPlayer {

	private static final int[] SOUNDS = { R.raw.click, R.raw.failure,
			R.raw.game_match_ok, R.raw.get_achievement,
			R.raw.result_wrong_random_2 };

	private static SoundPool soundPool;
	private static SparseIntArray soundIds = new SparseIntArray();

	/** Loads the tones; call before playsound. */
	public static void init(Context context) {
		Releasesoundplayer();
		soundPool = new SoundPool(SOUNDS.length, AudioManager.STREAM_MUSIC, 0);
		for (int res : SOUNDS)
			soundIds.put(res, soundPool.load(context, res, 1));
	}

	/** Plays the tone of the raw resource res. */
	public static void playsound(int res) {
		if (soundPool != null && soundIds.get(res) != 0)
			soundPool.play(soundIds.get(res), 1, 1, 0, 0, 1);
	}

	public static void Releasesoundplayer() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		soundIds.clear();
	}
}
