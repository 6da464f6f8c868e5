/*
 * Touch events go first to the scale detector and then to the gesture detector, and both call back
 * into this class, which drives the PdfRenderView's offset, zoom, selection, links and page
 * loading. Nothing happens while enabled is false. Two flags carry state between callbacks:
 * scrolling is set during a drag and handled when the finger lifts, and scaling is true during a
 * pinch, which stops each scroll step from loading pages.
 */
package app.selection;

import ru.quavilio.common.SelectionInfo;
import state.LinkEvent;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import document.PdfDocumentImpl;
import ru.quavilio.pdfviewer.PdfView;

/**
 * Turns touches on a PdfRenderView into scrolling, flinging, zooming, taps (form fields, quote
 * highlights, the reader's controls) and a long press that selects a word. Off until a document
 * is loaded.
 */
public final class TouchManager implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    public final PdfRenderView view;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public boolean enabled = false;
    /**
     * Set by onScroll; on ACTION_UP it triggers a page load, the end of the animation and possibly
     * a page snap, and is then cleared.
     */
    private boolean scrolling = false;
    /**
     * True between onScaleBegin and onScaleEnd.
     */
    private boolean scaling = false;

    public TouchManager(PdfRenderView view) {
        this.view = view;
        gestureDetector = new GestureDetector(view.getContext(), this);
        gestureDetector.setOnDoubleTapListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
        view.setOnTouchListener(this);
    }

    /**
     * True only for a PdfView whose mapper is a PdfDocumentImpl that reports itself editable.
     */
    private boolean formsEditable() {
        return view instanceof PdfView && view.pageIndexMapper instanceof PdfDocumentImpl
                && ((PdfDocumentImpl) view.pageIndexMapper).isEditable();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) return false;
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is on the left of the OR, so it still runs when the scale detector
        // already handled the event.
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // In editable mode every lift is also passed to the form layer with code 1, while a
            // confirmed tap uses code 0.
            if (formsEditable()) ((PdfView) view).dispatchTouch(event.getX(), event.getY(), 1);
            if (scrolling) {
                scrolling = false;
                view.loadPages();
                view.animationManager.finishAnimation();
                // The gesture detector has already handled this lift above, including any onFling
                // call, so a snap happens only when the animation manager reports no fling.
                if (!view.animationManager.flinging) view.performPageSnap();
            }
        }
        return handled;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (formsEditable()) {
            // A tap on a field schedules redraws; a tap that hits no field goes on as in read mode
            // and leaves the redraws an earlier touch scheduled.
            PdfView pdfView = (PdfView) view;
            int pending = pdfView.pendingRedraws;
            // Zeroing the counter lets a positive value after dispatch mean this tap hit a field.
            pdfView.pendingRedraws = 0;
            pdfView.dispatchTouch(e.getX(), e.getY(), 0);
            if (pdfView.pendingRedraws > 0) return true;
            pdfView.pendingRedraws = pending;
        }
        // Tap priority runs in this order: a quote highlight, then clearing an active selector,
        // then a link, then the controller listener.
        TextSelectionView quote = view.quoteAt(e.getX(), e.getY());
        if (quote != null) {
            view.activeSelection = quote;
            view.refreshSelection(true);
            return true;
        }
        if (view.selector != null) {
            view.clearSelection();
            return true;
        }
        if (view.activeSelection != null) {
            view.activeSelection = null;
            view.refreshSelection(false);
        }
        // Links are looked up only when there is a listener to open them.
        SelectionInfo link = view.linkListener == null ? null : view.linkAt(e.getX(), e.getY());
        if (link != null) {
            view.linkListener.openLink(new LinkEvent(link));
            return true;
        }
        return view.viewControllerListener != null && view.viewControllerListener.onTap(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Zoom steps: page fit, middle, maximum, then back.
        if (view.getZoom() < PdfRenderView.MID_ZOOM) view.zoomWithAnimation(e.getX(), e.getY(), PdfRenderView.MID_ZOOM);
        else if (view.getZoom() < PdfRenderView.MAX_ZOOM) view.zoomWithAnimation(e.getX(), e.getY(), PdfRenderView.MAX_ZOOM);
        else view.zoomWithAnimation(e.getX(), e.getY(), PdfRenderView.MIN_ZOOM);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops a running fling so the page halts under the finger.
        view.animationManager.stopFling();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The scroll is consumed without moving the page while scrolling is locked or selection
        // mode is active.
        if (view.scrollLocked || PdfRenderView.selectionMode) return true;
        scrolling = true;
        // distanceX and distanceY are the previous position minus the current one, so they are
        // negated to move the content with the finger.
        view.moveRelativeTo(-distanceX, -distanceY);
        if (!scaling) view.loadPageByOffset();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        view.startSelection(e.getX(), e.getY());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (view.scrollLocked || PdfRenderView.selectionMode || view.pageIndexMapper == null) return false;
        PageIndexMapper mapper = view.pageIndexMapper;
        float zoom = view.getZoom();
        float docLen = mapper.getDocLen(zoom);
        // The largest page's extent across the scroll axis, at the current zoom.
        float across = (view.vertical ? mapper.getMaxPageSize().width : mapper.getMaxPageSize().height) * zoom;
        int minX, minY;
        if (view.vertical) {
            // Offsets run from zero down to these negative limits. For example, vertical with
            // docLen 3000 and viewHeight 1000 gives minY of -2000. A page narrower than the view
            // gives a positive minX, which Math.min below turns into 0, so no sideways fling
            // happens.
            minX = (int) -(across - view.viewWidth);
            minY = (int) -(docLen - view.viewHeight);
        } else {
            minX = (int) -(docLen - view.viewWidth);
            minY = (int) -(across - view.viewHeight);
        }
        view.animationManager.startFlingAnimation((int) view.getCurrentXOffset(), (int) view.getCurrentYOffset(),
                (int) velocityX, (int) velocityY, Math.min(0, minX), 0, Math.min(0, minY), 0);
        view.invalidate();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        float wanted = view.getZoom() * factor;
        // Zoom 2 with factor 1.5 asks for 3, which is then limited to the range MIN_ZOOM to
        // MAX_ZOOM.
        wanted = Math.max(PdfRenderView.MIN_ZOOM, Math.min(PdfRenderView.MAX_ZOOM, wanted));
        view.zoomCenteredTo(wanted, new PointF(detector.getFocusX(), detector.getFocusY()));
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Pages load once when the pinch ends, because onScroll skipped loading while scaling was
        // true.
        view.loadPages();
        scaling = false;
    }
}
