package com.talmetra.game;

import android.app.Activity;

import com.talmetra.game.utils.SoundPlayer;

/**
 * Base of the game screens: the game tones are released when the screen closes.
 */
public class GameBaseActivity extends Activity {

	@Override
	protected void onDestroy() {
		SoundPlayer.Releasesoundplayer();
		super.onDestroy();
	}
}
