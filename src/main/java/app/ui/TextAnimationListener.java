/*
 * Swaps the ad counter's text in step with an animation. The new text is written on every repeat,
 * so it changes at a repeat boundary; nothing happens at the start or end.
 */
package app.ui;

import android.view.animation.Animation;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

public final class TextAnimationListener implements Animation.AnimationListener {
	public final String text;
	public final MainActivity activity;

	public TextAnimationListener(MainActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		this.activity.adViewCounterTextView.setText(this.text);
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
