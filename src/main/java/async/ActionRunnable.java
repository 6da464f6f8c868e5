package async;

import app.selection.RenderHandler;
import exception.PdfException;
import model.PagePart;

/**
 * The Runnables that RenderHandler posts to the view's thread, built as
 * new ActionRunnable(handler, kind, arg). Kind 4: a part was rendered; kind 5: a page failed.
 */
public final class ActionRunnable implements Runnable {
    public final RenderHandler handler;
    public final int kind;
    public final Object arg;

    public ActionRunnable(RenderHandler handler, int kind, Object arg) {
        this.handler = handler;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        // arg must be a PagePart for kind 4 and a PdfException for kind 5; any other type throws
        // ClassCastException here.
        switch (kind) {
            case 4:
                handler.view.onBitmapRendered((PagePart) arg);
                break;
            case 5:
                handler.view.onPageError((PdfException) arg);
                break;
            // Other kinds fail only when run, not when built.
            default:
                throw new IllegalStateException("ActionRunnable kind " + kind + " has no body");
        }
    }
}
