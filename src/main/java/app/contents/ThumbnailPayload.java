/*
 * Holds a thumbnail bitmap that PdfFileViewHolder.bind picks out of its payload list and hands to
 * setPreview; equality and hashing follow the bitmap alone.
 */
package app.contents;

import android.graphics.Bitmap;

import java.util.Arrays;

public final class ThumbnailPayload {

    public final Bitmap bitmap;

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (ThumbnailPayload.class != o.getClass()) {
            return false;
        }
        final ThumbnailPayload that = (ThumbnailPayload) o;
        final Object[] thisFields = new Object[]{this.bitmap};
        final Object[] thatFields = new Object[]{that.bitmap};
        // Arrays.equals compares element by element with equals, so two payloads whose bitmaps are
        // both null are equal.
        return Arrays.equals(thisFields, thatFields);
    }

    @Override
    public final int hashCode() {
        // A one-element Arrays.hashCode is 31 plus the bitmap's hash, or just 31 for null, and
        // that is then mixed with the class hash.
        return Arrays.hashCode(new Object[]{this.bitmap}) * 31 + this.getClass().hashCode();
    }

    @Override
    public final String toString() {
        final Object[] objects = new Object[]{this.bitmap};
        // The single name "a" labels the one field, so the result reads
        // ThumbnailPayload[a=<bitmap>].
        final String[] split = "a".length() == 0 ? new String[0] : "a".split(";");
        final StringBuilder append = new StringBuilder().append(this.getClass().getSimpleName()).append("[");
        for (int i = 0; i < split.length; ++i) {
            append.append(split[i]).append("=").append(objects[i]);
            if (i != split.length - 1) {
                append.append(", ");
            }
        }
        return append.append("]").toString();
    }

    public ThumbnailPayload(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
