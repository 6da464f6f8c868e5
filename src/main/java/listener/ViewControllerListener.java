package listener;

import android.view.MotionEvent;

/** Receives single taps on the document that hit no link, selection or form field. */
public interface ViewControllerListener {
    boolean onTap(MotionEvent event);
}
