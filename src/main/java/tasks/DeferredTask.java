package tasks;

import java.lang.ref.WeakReference;

import app.selection.PdfRenderView;
import selection.PdfLoadState;

/**
 * Deferred Runnables, built as new DeferredTask(target, kind, arg).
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
            // Both checks run when the task runs, not when it was posted; a collected view or a
            // cancelled load drops the error with no trace. arg must be a Throwable.
            case 3: {
                PdfLoadState state = (PdfLoadState) target;
                PdfRenderView view = (PdfRenderView) ((WeakReference) state.viewRef).get();
                if (view != null && !state.cancelled) view.loadError((Throwable) arg);
                break;
            }
            // A kind without a body fails only when run, not when built.
            default:
                throw new IllegalStateException("DeferredTask kind " + kind + " has no body");
        }
    }
}
