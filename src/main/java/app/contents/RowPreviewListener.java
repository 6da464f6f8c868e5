package app.contents;

import android.graphics.Bitmap;

import app.importer.PreviewListener;

/**
 * Receives the thumbnail of one file row (BasePdfViewHolder.loadPreview); the row keeps its PDF
 * icon until the bitmap arrives.
 */
public final class RowPreviewListener implements PreviewListener {
    public final BasePdfViewHolder holder;

    public RowPreviewListener(BasePdfViewHolder holder) {
        this.holder = holder;
    }

    /**
     * A start or a missing preview leaves the row showing its PDF icon.
     */
    @Override
    public void onWorkStarted() {
    }

    @Override
    public void onNoPreview() {
    }

    /**
     * The cast holds only when holder is a PdfFileViewHolder; any other BasePdfViewHolder throws
     * ClassCastException.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ((PdfFileViewHolder) holder).setPreview(new ThumbnailPayload(bitmap));
    }
}
