/*
 * Keeps at most one motion running for a PdfRenderView: every start method first calls stopAll, so
 * a new scroll, zoom or fling cancels the one before. Scroll and zoom steps are applied by
 * listeners made for each animation, while fling steps are pulled by the view's computeScroll
 * through computeFling, which at rest reloads pages and asks for a page snap.
 */
package animation;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import app.selection.PdfRenderView;
import app.selection.PointAnimatorListener;
import app.selection.ScrollAnimatorListener;

/** Runs the scroll, zoom and fling animations of a PdfRenderView. */
public final class AnimationManager {
    public final PdfRenderView view;
    public final OverScroller scroller;
    /**
     * The scroll or zoom animator last started; stopAll cancels it and sets it to null.
     */
    public ValueAnimator animation;
    public boolean flinging = false;
    /** A scroll animation (page jump or snap) is running. */
    public boolean scrolling = false;

    public AnimationManager(PdfRenderView view) {
        this.view = view;
        scroller = new OverScroller(view.getContext());
    }

    public void startXAnimation(float xFrom, float xTo) {
        startScroll(xFrom, xTo, 0);
    }

    public void startYAnimation(float yFrom, float yTo) {
        startScroll(yFrom, yTo, 1);
    }

    /**
     * Axis 0 drives the x offset and 1 the y offset, through the ScrollAnimatorListener given that
     * axis.
     */
    private void startScroll(float from, float to, int axis) {
        stopAll();
        scrolling = true;
        animation = ValueAnimator.ofFloat(from, to);
        ScrollAnimatorListener listener = new ScrollAnimatorListener(this, axis);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addUpdateListener(listener);
        animation.addListener(listener);
        animation.setDuration(400);
        animation.start();
    }

    public void startZoomAnimation(float centerX, float centerY, float zoomFrom, float zoomTo) {
        stopAll();
        animation = ValueAnimator.ofFloat(zoomFrom, zoomTo);
        animation.setInterpolator(new DecelerateInterpolator());
        PointAnimatorListener listener = new PointAnimatorListener(this, centerX, centerY);
        animation.addUpdateListener(listener);
        animation.addListener(listener);
        animation.setDuration(400);
        animation.start();
    }

    public void startFlingAnimation(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        stopAll();
        flinging = true;
        // fling only records the start, velocity and bounds; the view moves when computeFling
        // polls the scroller.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    /** Called from the view's computeScroll: moves one fling step, or finishes the fling. */
    public void computeFling() {
        if (scroller.computeScrollOffset()) {
            view.moveTo(scroller.getCurrX(), scroller.getCurrY());
            view.loadPageByOffset();
        } else if (flinging) {
            // Cleared before performPageSnap, which returns at once while flinging is true.
            flinging = false;
            view.loadPages();
            finishAnimation();
            view.performPageSnap();
        }
    }

    public void stopAll() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        stopFling();
    }

    public void stopFling() {
        flinging = false;
        // After forceFinished, computeScrollOffset answers false, so computeFling does nothing
        // more.
        scroller.forceFinished(true);
    }

    /** A move has come to rest: the view is drawn once more at its final place. */
    public void finishAnimation() {
        view.redraw();
    }
}
