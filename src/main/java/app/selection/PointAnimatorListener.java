/*
 * Runs a zoom animation: each frame zooms the view to the animated value around the fixed point
 * (startX, startY). When the animation is cancelled or ends, pages are loaded and the
 * AnimationManager is told it finished. The cancelled flag links the two callbacks, so only an
 * animation that runs to its end snaps to a page.
 */
package app.selection;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import animation.AnimationManager;

public final class PointAnimatorListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

  public final AnimationManager owner;
  public final float startX;
  public final float startY;
  /**
   * Set in onAnimationCancel and never reset, so one instance serves a single run of the animator.
   */
  private boolean cancelled;

  public PointAnimatorListener(
    @NonNull final AnimationManager owner,
    final float startX,
    final float startY
  ) {
    this.owner = owner;
    this.startX = startX;
    this.startY = startY;
  }

  @Override
  public void onAnimationCancel(
    final Animator animator
  ) {
    cancelled = true;
    owner.view.loadPages();
    owner.finishAnimation();
  }

  /**
   * Only a finished animation snaps to a page. A cancel loads pages but leaves the position as it
   * is; the end that follows a cancel does nothing more.
   */
  @Override
  public void onAnimationEnd(
    final Animator animator
  ) {
    if (cancelled) return;
    owner.view.loadPages();
    owner.view.performPageSnap();
    owner.finishAnimation();
  }

  @Override
  public void onAnimationRepeat(
    final Animator animator
  ) {
  }

  @Override
  public void onAnimationStart(
    final Animator animator
  ) {
  }

  @Override
  public void onAnimationUpdate(
    @NonNull final ValueAnimator animation
  ) {
    // The cast requires float values, as built by ValueAnimator.ofFloat; any other value type
    // throws ClassCastException.
    float progress = (float) animation.getAnimatedValue();
    // A new PointF is made each frame from the same start coordinates.
    owner.view.zoomCenteredTo(progress, new PointF(startX, startY));
  }
}
