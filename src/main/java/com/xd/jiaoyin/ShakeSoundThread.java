package com.xd.jiaoyin;

import android.media.MediaPlayer;

/**
 * Plays the shake sound once at the given volume (0 to 1), off the sensor callback. The player is
 * released when the sound ends.
 */
class ShakeSoundThread extends Thread implements MediaPlayer.OnCompletionListener {

	final TouchAddActivity activity;
	final float volume;

	ShakeSoundThread(TouchAddActivity activity, float volume) {
		this.activity = activity;
		this.volume = volume;
	}

	@Override
	public void run() {
		MediaPlayer player = MediaPlayer.create(activity, R.raw.shake_effect);
		// null when the sound cannot be opened; the shake then stays silent
		if (player != null) {
			player.setVolume(volume, volume);
			player.setOnCompletionListener(this);
			player.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		player.release();
	}
}
