package model;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import config.RenderLimits;

/**
 * The tile cache of PdfRenderView. Rendered page parts: previousParts holds the tiles of the
 * previous pass (reused or evicted first), activeParts the tiles of the current pass, thumbnails
 * the page thumbnails; lock guards previousParts and activeParts.
 */
public final class PagePartCache {
    /**
     * maxParts(false) is only the initial capacity here; cachePart keeps the limit.
     */
    public final PriorityQueue<PagePart> previousParts = new PriorityQueue<>(RenderLimits.maxParts(false), (a, b) -> Integer.compare(a.cacheOrder, b.cacheOrder));
    public final PriorityQueue<PagePart> activeParts = new PriorityQueue<>(RenderLimits.maxParts(false), (a, b) -> Integer.compare(a.cacheOrder, b.cacheOrder));
    public final List<PagePart> thumbnails = new ArrayList<>();
    public final Object lock = new Object();

    /** Starts a new pass: the tiles shown so far become candidates for reuse or eviction. */
    public void makeANewSet() {
        synchronized (lock) {
            // Tiles are moved, not freed; only cachePart and recycle free them.
            previousParts.addAll(activeParts);
            activeParts.clear();
        }
    }

    public void cachePart(PagePart part) {
        synchronized (lock) {
            // Makes room for the new tile: previous-pass tiles go first, current-pass tiles only
            // once none are left, lowest cacheOrder first. With a max of 4 and 2 previous plus 2
            // active tiles, one previous tile is recycled, leaving 1 + 3 after the add.
            int max = RenderLimits.maxParts(false);
            while (previousParts.size() + activeParts.size() >= max && !previousParts.isEmpty()) previousParts.poll().bitmap.recycle();
            while (previousParts.size() + activeParts.size() >= max && !activeParts.isEmpty()) activeParts.poll().bitmap.recycle();
            activeParts.offer(part);
        }
    }

    /** A thumbnail already cached is dropped; the oldest goes when the list is full. */
    public void cacheThumbnail(PagePart part) {
        // Thumbnails have their own lock, so they can be cached while tiles are being evicted.
        synchronized (thumbnails) {
            while (thumbnails.size() >= RenderLimits.maxParts(true)) thumbnails.remove(0).bitmap.recycle();
            // The oldest thumbnail is evicted before the duplicate check, so a duplicate can still
            // push one out. Its own bitmap is recycled at once, and the caller must not draw it
            // afterwards.
            if (thumbnails.contains(part)) part.bitmap.recycle();
            else thumbnails.add(part);
        }
    }

    /**
     * Returns a copy, so callers iterate without the lock; a later cachePart may still recycle
     * bitmaps in it.
     */
    public List<PagePart> getPageParts() {
        synchronized (lock) {
            List<PagePart> parts = new ArrayList<>(previousParts);
            parts.addAll(activeParts);
            return parts;
        }
    }

    public List<PagePart> getThumbnails() {
        synchronized (thumbnails) {
            return new ArrayList<>(thumbnails);
        }
    }

    /**
     * Frees every bitmap. Parts handed out earlier by getPageParts or getThumbnails must not be
     * drawn after this.
     */
    public void recycle() {
        synchronized (lock) {
            for (PagePart part : previousParts) part.bitmap.recycle();
            for (PagePart part : activeParts) part.bitmap.recycle();
            previousParts.clear();
            activeParts.clear();
        }
        synchronized (thumbnails) {
            for (PagePart part : thumbnails) part.bitmap.recycle();
            thumbnails.clear();
        }
    }
}
