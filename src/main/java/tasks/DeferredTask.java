package tasks;

import java.lang.ref.WeakReference;

import app.selection.PdfRenderView;
import com.google.android.gms.internal.ads.fl0;

/**
 * R8 group of the app's own deferred Runnables, built as new DeferredTask(target, kind, arg).
 * Kind 3: a document failed to open; the view (if still there and the load not cancelled) is told.
 */
public final class DeferredTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public DeferredTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                fl0 state = (fl0) target;
                PdfRenderView view = (PdfRenderView) ((WeakReference) state.c).get();
                if (view != null && !state.b) view.loadError((Throwable) arg);
                break;
            }
            default:
                throw new IllegalStateException("DeferredTask kind " + kind + " has no body");
        }
    }
}
