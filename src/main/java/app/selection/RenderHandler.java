/*
 * Renders page regions into bitmaps on the handler's looper thread. requestRender packs its
 * arguments into a RenderRequest and queues it. handleMessage runs renderPage, which has the
 * mapper's PDF core draw the requested fraction of the page into a new bitmap and wraps it in a
 * PagePart. The part, or a caught PdfException, is then posted back through the view. view,
 * matrix, pixelRect and scratchRect must be assigned before the first message is handled.
 */
package app.selection;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import async.ActionRunnable;
import exception.PdfException;
import model.PagePart;

public final class RenderHandler extends Handler {
    /**
     * When false, each finished bitmap is recycled at once instead of being handed back.
     */
    public boolean postResults;
    public PdfRenderView view;
    public Matrix matrix;
    public Rect pixelRect;
    public RectF scratchRect;

    public final void requestRender(int page, float width, float height, RectF bounds, boolean thumbnail, int order, boolean annotations) {
        RenderRequest request = new RenderRequest();
        request.pageIndex = page;
        request.width = width;
        request.height = height;
        request.bounds = bounds;
        request.thumbnail = thumbnail;
        request.order = order;
        // Requests queued here always get RGB_565 bitmaps, which have no alpha channel.
        request.argb = false;
        request.annotations = annotations;
        sendMessage(obtainMessage(1, request));
    }

    public final PagePart renderPage(RenderRequest request) throws PdfException {
        PageIndexMapper mapper = view.pageIndexMapper;
        if (mapper == null) {
            return null;
        }
        // The page is opened before the size and loaded checks, so it is opened even when null is
        // returned.
        mapper.openPage(request.pageIndex);
        int width = Math.round(request.width);
        int height = Math.round(request.height);
        if (width != 0 && height != 0) {
            int page = request.pageIndex;
            int docPage = mapper.toDocumentPage(page);
            if (mapper.loaded.get(docPage, false)) {
                Bitmap bitmap;
                try {
                    bitmap = Bitmap.createBitmap(width, height, request.argb ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                } catch (IllegalArgumentException e) {
                    Log.e("RenderHandler", "Cannot create bitmap", e);
                    return null;
                }

                // Maps the full page to pixels so that the requested fraction lands at the bitmap
                // origin. For bounds (0.5, 0, 1, 0.5) and a 256x256 bitmap, the rect (0, 0, 256,
                // 256) is shifted by (-128, 0) and then scaled by 2 to (-256, 0, 256, 512). The
                // page is drawn 512 pixels wide starting 256 pixels left of the bitmap, so only
                // its top-right quarter is kept.
                matrix.reset();
                RectF bounds = request.bounds;
                matrix.postTranslate(-bounds.left * width, -bounds.top * height);
                matrix.postScale(1.0f / bounds.width(), 1.0f / bounds.height());
                scratchRect.set(0.0f, 0.0f, width, height);
                matrix.mapRect(scratchRect);
                scratchRect.round(pixelRect);
                // Starts from opaque white.
                bitmap.eraseColor(Color.WHITE);
                mapper.pdfCore.renderPageBitmap(mapper.pdfDocument, bitmap, docPage, pixelRect.left, pixelRect.top, pixelRect.width(), pixelRect.height(), request.annotations, null);
                return new PagePart(request.pageIndex, bitmap, request.bounds, request.thumbnail ? 1 : 2, request.order);
            }
            return null;
        }
        return null;
    }

    @Override
    public final void handleMessage(Message message) {
        RenderRequest request = (RenderRequest) message.obj;
        try {
            PagePart part = renderPage(request);
            if (part != null) {
                if (postResults) {
                    view.post(new ActionRunnable(this, 4, part));
                } else {
                    part.bitmap.recycle();
                }
            }
        } catch (PdfException e) {
            view.post(new ActionRunnable(this, 5, e));
        }
    }

    public RenderHandler(Looper looper) {
        super(looper);
    }
}
