/*
 * Drives UI state from an Animator's callbacks for one of two targets, chosen by mode. In mode 0
 * the only effect is hiding the activity's downloadSnackBar once the animation ends. In every
 * other mode the listener works on a ClickAnimator's view and action references. Start marks the
 * view pressed. End unpresses it and posts the action to mainHandler. Cancel unpresses it and
 * drops the action without posting it. Each reference is cleared and nulled after use, so a later
 * end or cancel finds nothing to act on.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;

import app.state.ClickAnimator;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Listener shared by two kinds of target, picked by mode; target must be a MainActivity when mode is
 * 0 and a ClickAnimator otherwise, or the casts throw ClassCastException.
 */
public final class AnimationStateListener implements Animator.AnimatorListener {

    public final int mode;
    public final Object target;

    // mode:
    //  0 hides the activity's snackbar view when the animation ends
    //  otherwise drives the pressed state and pending action of a ClickAnimator
    public AnimationStateListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(final Animator ignorableAnimator) {
        switch (mode) {
            case 0: {
                ((MainActivity) target).downloadSnackBar.setVisibility(View.GONE);
                break;
            }
            default: {
                ClickAnimator animator = (ClickAnimator) target;
                // Both checks are needed: the field is nulled after an earlier end or cancel, and
                // get() may still return null.
                if (animator.viewRef != null && animator.viewRef.get() != null) {
                    animator.viewRef.get().setPressed(false);
                    animator.viewRef.clear();
                    animator.viewRef = null;
                }
                if (animator.actionRef != null && animator.actionRef.get() != null) {
                    // The action is handed to mainHandler.post rather than called directly, and
                    // clearing and nulling actionRef afterwards means it is posted at most once.
                    animator.mainHandler.post(animator.actionRef.get());
                    animator.actionRef.clear();
                    animator.actionRef = null;
                }
                break;
            }
        }
    }

    @Override
    public final void onAnimationStart(final Animator ignorableAnimator) {
        switch (mode) {
            case 0: {
                break;
            }
            default: {
                // Only the pressed flag changes here; the references are kept so that end or
                // cancel can undo it.
                ClickAnimator animator = (ClickAnimator) target;
                if (animator.viewRef != null && animator.viewRef.get() != null) {
                    animator.viewRef.get().setPressed(true);
                }
                break;
            }
        }
    }

    @Override
    public final void onAnimationCancel(final Animator ignorableAnimator) {
        switch (mode) {
            case 0: {
                break;
            }
            default: {
                ClickAnimator animator = (ClickAnimator) target;
                if (animator.viewRef != null && animator.viewRef.get() != null) {
                    animator.viewRef.get().setPressed(false);
                    animator.viewRef.clear();
                    animator.viewRef = null;
                }
                // Unlike onAnimationEnd, a cancelled animation discards the action without posting
                // it, so the click never fires.
                if (animator.actionRef != null && animator.actionRef.get() != null) {
                    animator.actionRef.clear();
                    animator.actionRef = null;
                }
                break;
            }
        }
    }

    /**
     * Repeats change nothing, and the view stays pressed until end or cancel.
     */
    @Override
    public final void onAnimationRepeat(final Animator ignorableAnimator) {
    }
}
