package app.state;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

import app.ui.AnimationStateListener;

import ru.quavilio.professionalpdfreader.R;

/**
 * Process-wide holder for the inflated click animation, reused by every caller so the animator set
 * is inflated once.
 */
public final class ClickAnimator {

    public static volatile ClickAnimator instance;
    public final AnimatorSet animator;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public WeakReference<View> viewRef;
    public WeakReference<Runnable> actionRef;

    public ClickAnimator(Context context) {
        animator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.click_button);
    }

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * other threads. Later calls ignore their context.
     */
    public static ClickAnimator getInstance(Context context) {
        if (instance == null) {
            synchronized (ClickAnimator.class) {
                if (instance == null) instance = new ClickAnimator(context);
            }
        }
        return instance;
    }

    /**
     * Plays the click animation on the specified view, keeping weak references to the view and
     * the action for the animation listener. Does nothing while both earlier references are still held.
     *
     * @param view           the view to animate
     * @param actionListener the action handed to the animation listener
     */
    public final void playClickAnimation(View view, Runnable actionListener) {
        // A new click starts only once the previous view or action has been collected, so repeated
        // taps while both are alive are dropped.
        if (viewRef == null || viewRef.get() == null || actionRef == null || actionRef.get() == null) {
            viewRef = new WeakReference<>(view);
            actionRef = new WeakReference<>(actionListener);
            // A listener is added on every start and none is removed here, so listeners accumulate
            // on the shared animator set.
            animator.addListener(new AnimationStateListener(1, this));
            animator.setTarget(viewRef.get());
            animator.start();
        }
    }
}
