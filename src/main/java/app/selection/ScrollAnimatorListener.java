/*
 * Moves the view along one axis while a scroll animation runs. With axis 0, each animated value
 * becomes the X offset; with any other axis it becomes the Y offset, and the other coordinate is
 * kept from the view's current offset. After every move, the pages at the new offset are loaded.
 * Cancel and end act alike for both axes: they load pages, clear the manager's scrolling flag and
 * finish the animation.
 */
package app.selection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import animation.AnimationManager;

public final class ScrollAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

  public final AnimationManager owner;

  /**
   * 0 animates the X offset; any other value animates the Y offset.
   */
  public final int axis;

  public ScrollAnimatorListener(
    @NonNull AnimationManager manager,
    final int axisIndex
  ) {
    axis = axisIndex;
    owner = manager;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    // Both branches run the same steps, so the axis makes no difference on cancel or end.
    switch (axis) {
      case 0:
        owner.view.loadPages();
        // scrolling is cleared before finishAnimation, so the manager no longer counts as
        // scrolling when it finishes.
        owner.scrolling = false;
        owner.finishAnimation();
        break;
      default:
        owner.view.loadPages();
        owner.scrolling = false;
        owner.finishAnimation();
        break;
    }
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    switch (axis) {
      case 0:
        owner.view.loadPages();
        owner.scrolling = false;
        owner.finishAnimation();
        break;
      default:
        owner.view.loadPages();
        owner.scrolling = false;
        owner.finishAnimation();
        break;
    }
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    switch (axis) {
      case 0: {
        // Горизонтальное смещение
        float currentXOffset =
          (float) valueAnimator.getAnimatedValue();
        final PdfRenderView view = owner.view;
        view.moveTo(currentXOffset,
                                               view.getCurrentYOffset()
        );
        // Pages are loaded on every frame, not only at the end, so the newly visible area fills in
        // while moving.
        view.loadPageByOffset();
        break;
      }
      default: {
        // Вертикальное смещение
        float currentYOffset =
          (float) valueAnimator.getAnimatedValue();
        final PdfRenderView view = owner.view;
        view.moveTo(view.getCurrentXOffset(),
                                               currentYOffset
        );
        // Same per-frame load as the horizontal branch.
        view.loadPageByOffset();
        break;
      }
    }
  }
}
