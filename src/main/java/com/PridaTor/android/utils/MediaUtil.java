/*
 * Wraps a MediaPlayer loaded with the raw ok_2 sound. playing() starts it and does nothing if no
 * player was created.
 */
package com.PridaTor.android.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.PridaTor.android.R;
import com.PridaTor.android.log.Logger;

public class MediaUtil {
	public static String TAG = MediaUtil.class.getSimpleName();

	private MediaPlayer mediaPlayer = null;
	private boolean hasMediaInit = false;

	public MediaUtil(Context ctx) {
		// hasMediaInit is false in every new instance, so each constructor call creates its own
		// player.
		if (!hasMediaInit) {
			initMedia(ctx);
			hasMediaInit = true;
		}
	}

	private void initMedia(Context ctx) {
		mediaPlayer = MediaPlayer.create(ctx, R.raw.ok_2);
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logger.i(TAG, "mediaPlayer is error!");
				// Returning false marks the error as not handled, after logging it.
				return false;
			}
		});
	}

	public void playing() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
}
