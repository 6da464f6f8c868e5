package app.selection;

import android.graphics.Bitmap;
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

/**
 * Renders page regions into bitmaps on this handler's looper. matrix, pixelRect and scratchRect
 * are reused on every call, so calls must not overlap.
 */
public final class RenderHandler extends Handler {
    public boolean postResults;
    public PdfRenderView view;
    public Matrix matrix;
    public Rect pixelRect;
    public RectF scratchRect;

    /**
     * Queued as message 1. argb is always false here, so bitmaps are RGB_565.
     */
    public final void requestRender(int page, float width, float height, RectF bounds, boolean thumbnail, int order, boolean annotations) {
        RenderRequest request = new RenderRequest();
        request.pageIndex = page;
        request.width = width;
        request.height = height;
        request.bounds = bounds;
        request.thumbnail = thumbnail;
        request.order = order;
        request.argb = false;
        request.annotations = annotations;
        sendMessage(obtainMessage(1, request));
    }

    /**
     * Returns null when there is no mapper, a rounded size is 0, the page slot is not loaded, or
     * the bitmap cannot be created.
     */
    public final PagePart renderPage(RenderRequest request) throws PdfException {
        PageIndexMapper mapper = view.pageIndexMapper;
        if (mapper == null) {
            return null;
        }
        Matrix pdfView2 = matrix;
        mapper.openPage(request.pageIndex);
        int width = Math.round(request.width);
        int height = Math.round(request.height);
        if (width != 0 && height != 0) {
            int page = request.pageIndex;
            int i2 = mapper.toDocumentPage(page);
            if (mapper.loaded.get(i2, false)) {
                Bitmap bitmap;
                try {
                    bitmap = Bitmap.createBitmap(width, height, request.argb ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                } catch (IllegalArgumentException e) {
                    Log.e("d9.o", "Cannot create bitmap", e);
                    return null;
                }

                pdfView2.reset();
                RectF i3 = request.bounds;
                float f = -i3.left;
                float f1 = width;
                float f2 = -i3.top;
                float f3 = height;
                // Places the whole page so the requested region lands at the bitmap origin. Bounds
                // left 0.5 and width 0.25 on a 256 px bitmap give a 1024 px page starting at -512.
                pdfView2.postTranslate(f * f1, f2 * f3);
                pdfView2.postScale(1.0f / i3.width(), 1.0f / i3.height());
                RectF rectF = scratchRect;
                rectF.set(0.0f, 0.0f, f1, f3);
                pdfView2.mapRect(rectF);
                Rect a2 = pixelRect;
                rectF.round(a2);
                // Starts from opaque white (-1).
                bitmap.eraseColor(-1);
                boolean annotations = request.annotations;
                int i4 = mapper.toDocumentPage(page);
                mapper.pdfCore.renderPageBitmap(mapper.pdfDocument, bitmap, i4, a2.left, a2.top, a2.width(), a2.height(), annotations, null);
                return new PagePart(request.pageIndex, bitmap, request.bounds, request.thumbnail ? 1 : 2, request.order);
            }
            return null;
        }
        return null;
    }

    @Override
    public final void handleMessage(Message message) {
        PdfRenderView rect = view;
        RenderRequest tv = (RenderRequest) message.obj;
        try {
            PagePart a2 = renderPage(tv);
            if (a2 != null) {
                // When results are not posted, the bitmap is recycled at once.
                if (postResults) {
                    rect.post(new ActionRunnable(this, 4, a2));
                } else {
                    a2.bitmap.recycle();
                }
            }
        } catch (PdfException tv2) {
            rect.post(new ActionRunnable(this, 5, tv2));
        }
    }

    public RenderHandler(Looper looper) {
        super(looper);
    }
}
