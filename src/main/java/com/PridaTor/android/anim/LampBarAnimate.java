package com.PridaTor.android.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.PridaTor.android.view.HoloCircularProgressBar;

/**
 * Animates a lamp's ring from its current progress to a new one.
 */
public class LampBarAnimate {

	/**
	 * Runs on the UI thread; listener may be null.
	 */
	public static void animate(final HoloCircularProgressBar bar, Animator.AnimatorListener listener,
			final float progress, int duration) {
		// Drives the bar's "progress" property through its setProgress(float) setter, starting
		// from the current value.
		ObjectAnimator animator = ObjectAnimator.ofFloat(bar, "progress", bar.getProgress(), progress);
		animator.setDuration(duration);
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Runs on cancel too, so the bar always ends exactly on the target.
				bar.setProgress(progress);
			}
		});
		if (listener != null) {
			// Added after the internal listener, so its onAnimationEnd sees the final progress
			// already set.
			animator.addListener(listener);
		}
		animator.start();
	}
}
