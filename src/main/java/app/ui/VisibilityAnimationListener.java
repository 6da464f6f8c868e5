/*
 * Toggles title views around an animation. Mode 0 makes the real title visible as the animation
 * starts, and any other mode hides the fake title once the animation ends.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
	public final int mode;
	public final MainActivity activity;

	public VisibilityAnimationListener(MainActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		switch (mode) {
		case 0:
			break;
		default:
			// INVISIBLE keeps the fake title's layout space, so the views around it do not shift.
			this.activity.titleTextViewFake.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		switch (mode) {
		case 0:
			this.activity.titleTextView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
