package androidx.appcompat.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import config.RenderLimits;
import model.PagePart;

/**
 * The tile cache of PdfRenderView (under its R8 name). Rendered page parts: c holds the tiles of the previous pass (reused or evicted first), d the
 * tiles of the current pass, e the page thumbnails; f guards c and d.
 */
public final class y_2 {
    public final PriorityQueue<PagePart> c = new PriorityQueue<>(RenderLimits.maxParts(false), (a, b) -> Integer.compare(a.cacheOrder, b.cacheOrder));
    public final PriorityQueue<PagePart> d = new PriorityQueue<>(RenderLimits.maxParts(false), (a, b) -> Integer.compare(a.cacheOrder, b.cacheOrder));
    public final List<PagePart> e = new ArrayList<>();
    public final Object f = new Object();

    /** Starts a new pass: the tiles shown so far become candidates for reuse or eviction. */
    public void makeANewSet() {
        synchronized (f) {
            c.addAll(d);
            d.clear();
        }
    }

    public void cachePart(PagePart part) {
        synchronized (f) {
            int max = RenderLimits.maxParts(false);
            while (c.size() + d.size() >= max && !c.isEmpty()) c.poll().bitmap.recycle();
            while (c.size() + d.size() >= max && !d.isEmpty()) d.poll().bitmap.recycle();
            d.offer(part);
        }
    }

    /** A thumbnail already cached is dropped; the oldest goes when the list is full. */
    public void cacheThumbnail(PagePart part) {
        synchronized (e) {
            while (e.size() >= RenderLimits.maxParts(true)) e.remove(0).bitmap.recycle();
            if (e.contains(part)) part.bitmap.recycle();
            else e.add(part);
        }
    }

    public List<PagePart> getPageParts() {
        synchronized (f) {
            List<PagePart> parts = new ArrayList<>(c);
            parts.addAll(d);
            return parts;
        }
    }

    public List<PagePart> getThumbnails() {
        synchronized (e) {
            return new ArrayList<>(e);
        }
    }

    public void recycle() {
        synchronized (f) {
            for (PagePart part : c) part.bitmap.recycle();
            for (PagePart part : d) part.bitmap.recycle();
            c.clear();
            d.clear();
        }
        synchronized (e) {
            for (PagePart part : e) part.bitmap.recycle();
            e.clear();
        }
    }
}
