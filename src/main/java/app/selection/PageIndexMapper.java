package app.selection;

import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

import exception.PdfException;
import geometry.PageSize;
import ru.quavilio.common.DocumentHandle;
import ru.quavilio.common.PdfEngine;
import ru.quavilio.util.Size;

/**
 * An open document laid out for the view: page sizes fitted to the view, page offsets along the
 * scroll axis, and which pages the engine has opened. Pages are the view's pages; userPages (when
 * given) map them to document pages.
 */
public class PageIndexMapper {
    /** Fit policies: the widest page fills the width, the tallest the height, or both fit. */
    public static final int FIT_WIDTH = 0;
    public static final int FIT_HEIGHT = 1;
    public static final int FIT_BOTH = 2;

    public final PdfEngine pdfCore;
    public final DocumentHandle pdfDocument;
    public PdfRenderView renderView;
    /**
     * Number of view pages: the length of userPages when it is given, otherwise the document's
     * page count.
     */
    public int pageCount;
    /** Document pages the engine has opened (true) or failed to open (false). */
    public final SparseBooleanArray loaded = new SparseBooleanArray();

    /**
     * The scroll axis. After it changes, recalculate must run before offsets and gaps are read
     * again.
     */
    public boolean vertical;
    public final int pageFitPolicy;
    /**
     * The smallest gap between pages at zoom 1; autoSpacing can only widen it.
     */
    public final int spacingPx;
    public final boolean autoSpacing;
    public final boolean fitEachPage;
    public final int[] userPages;

    private final List<Size> originalSizes = new ArrayList<>();
    private final List<PageSize> pageSizes = new ArrayList<>();
    private final List<Float> pageSpacing = new ArrayList<>();
    private final List<Float> pageOffsets = new ArrayList<>();
    /**
     * The widest and the tallest page in document units. Unless fitEachPage is set, all pages are
     * fitted against these.
     */
    private Size originalMaxWidth = new Size(0, 0);
    private Size originalMaxHeight = new Size(0, 0);
    private PageSize maxPageSize = new PageSize(0, 0);
    private float documentLength;

    /**
     * Reads every page size once and lays the pages out for viewSize at once.
     */
    public PageIndexMapper(PdfEngine pdfCore, DocumentHandle pdfDocument, int pageFitPolicy, Size viewSize, int[] userPages,
                           boolean vertical, int spacingPx, boolean autoSpacing, boolean fitEachPage) {
        this.pdfCore = pdfCore;
        this.pdfDocument = pdfDocument;
        this.pageFitPolicy = pageFitPolicy;
        this.userPages = userPages;
        this.vertical = vertical;
        this.spacingPx = spacingPx;
        this.autoSpacing = autoSpacing;
        this.fitEachPage = fitEachPage;
        // The engine answers no document for a file it can't open; the load then ends in its error step.
        if (pdfDocument == null) throw new IllegalStateException("the document could not be opened");
        // An empty userPages gives zero pages: length 0, and pageAt answers 0.
        pageCount = userPages != null ? userPages.length : pdfCore.getPageCount(pdfDocument);
        for (int i = 0; i < pageCount; i++) {
            Size size = pdfCore.getPageSize(pdfDocument, toDocumentPage(i));
            // The strict comparison keeps the first of several equally wide (or tall) pages.
            if (size.width > originalMaxWidth.width) originalMaxWidth = size;
            if (size.height > originalMaxHeight.height) originalMaxHeight = size;
            originalSizes.add(size);
        }
        recalculate(viewSize);
    }

    /** Lays the pages out again for a view of the given size (also after the scroll axis changed). */
    public void recalculate(Size viewSize) {
        pageSizes.clear();
        float maxWidth = 0, maxHeight = 0;
        for (Size size : originalSizes) {
            // A page without a positive size is fitted as 0×0 and takes no length.
            PageSize fitted = fit(size, viewSize);
            pageSizes.add(fitted);
            maxWidth = Math.max(maxWidth, fitted.width);
            maxHeight = Math.max(maxHeight, fitted.height);
        }
        maxPageSize = new PageSize(maxWidth, maxHeight);

        pageSpacing.clear();
        for (int i = 0; i < pageCount; i++) {
            float spacing = spacingPx;
            if (autoSpacing) {
                // The gap fills the rest of the view, so one page is shown at a time.
                PageSize size = pageSizes.get(i);
                // Example: a view 2000 high and a page 1400 high give a gap of 600 when spacingPx
                // is smaller.
                spacing = Math.max(spacingPx, vertical ? viewSize.height - size.height : viewSize.width - size.width);
            }
            // No gap after the last page.
            pageSpacing.add(i < pageCount - 1 ? spacing : 0f);
        }

        pageOffsets.clear();
        float offset = 0;
        for (int i = 0; i < pageCount; i++) {
            pageOffsets.add(offset);
            PageSize size = pageSizes.get(i);
            // Example: heights 1000 and 1000 with spacing 20 give offsets 0 and 1020, and a length
            // of 2020.
            offset += (vertical ? size.height : size.width) + pageSpacing.get(i);
        }
        documentLength = offset;
    }

    private PageSize fit(Size size, Size viewSize) {
        if (size.width <= 0 || size.height <= 0) return new PageSize(0, 0);
        // Without fitEachPage, all pages share one ratio and keep their sizes relative to each
        // other. With it, each page fills the view on its own.
        float refWidth = fitEachPage ? size.width : originalMaxWidth.width;
        float refHeight = fitEachPage ? size.height : originalMaxHeight.height;
        float ratio;
        switch (pageFitPolicy) {
            case FIT_HEIGHT:
                // The reference is at least this page's height, which is positive, so the division
                // is never by zero.
                ratio = viewSize.height / refHeight;
                break;
            case FIT_BOTH:
                ratio = Math.min(viewSize.width / refWidth, viewSize.height / refHeight);
                break;
            default:
                ratio = viewSize.width / refWidth;
                break;
        }
        // Sizes are floored. Example: a 612×792 page in a 1080 wide view with FIT_WIDTH gives
        // ratio 1.7647 and size 1080×1397.
        return new PageSize((float) Math.floor(size.width * ratio), (float) Math.floor(size.height * ratio));
    }

    public int toDocumentPage(int page) {
        if (userPages == null) return page;
        // A page outside userPages maps to -1, which openPage skips.
        return page >= 0 && page < userPages.length ? userPages[page] : -1;
    }

    /** Size of the page at zoom 1. */
    public PageSize pageSize(int page) {
        // An out-of-range page answers 0×0 instead of throwing.
        if (page < 0 || page >= pageCount) return new PageSize(0, 0);
        return pageSizes.get(page);
    }

    public PageSize scaledSize(float zoom, int page) {
        PageSize size = pageSize(page);
        return new PageSize(size.width * zoom, size.height * zoom);
    }

    /** The widest page's width and the tallest page's height, at zoom 1. */
    public PageSize getMaxPageSize() {
        return maxPageSize;
    }

    /**
     * Includes every gap except after the last page, which has none.
     */
    public float getDocLen(float zoom) {
        return documentLength * zoom;
    }

    /** Start of the page along the scroll axis. */
    public float pageOffset(float zoom, int page) {
        if (page < 0 || page >= pageCount) return 0;
        return pageOffsets.get(page) * zoom;
    }

    /** Offset across the scroll axis that centres a page narrower than the widest one. */
    public float pageGap(float zoom, int page) {
        PageSize size = pageSize(page);
        // Example: vertical, widest page 1080, this page 900, zoom 2 gives 2 × 180 / 2 = 180.
        return vertical ? zoom * (maxPageSize.width - size.width) / 2 : zoom * (maxPageSize.height - size.height) / 2;
    }

    /** The page at the given distance along the scroll axis (the gap after a page counts to it). */
    public int pageAt(float offset, float zoom) {
        int page = 0;
        for (int i = 0; i < pageCount; i++) {
            // A page begins half the preceding gap before its offset. With offsets 0 and 1020 and
            // spacing 20, page 1 starts at 1010. A negative offset answers page 0.
            if (pageOffsets.get(i) * zoom - pageSpacing.get(Math.max(0, i - 1)) * zoom / 2f > offset) break;
            page = i;
        }
        return page;
    }

    /** Opens the page in the engine once; returns true when it was opened now. */
    public boolean openPage(int page) throws PdfException {
        // loaded is keyed by document page, so view pages that map to the same document page open
        // it only once.
        int docPage = toDocumentPage(page);
        if (docPage < 0) return false;
        // Locked, so two threads cannot open the same page together.
        synchronized (loaded) {
            // A page already tried, even one that failed, is not opened again.
            if (loaded.indexOfKey(docPage) >= 0) return false;
            try {
                long handle = pdfCore.openPage(pdfDocument, docPage);
                // A zero handle is stored as false; the page still counts as tried.
                loaded.put(docPage, handle != 0);
            } catch (Exception e) {
                // The failure is recorded before the throw, so the next call answers false without
                // trying again.
                loaded.put(docPage, false);
                throw new PdfException("Cannot open page " + page, e);
            }
            return true;
        }
    }

    public void dispose() {
        // Closes the engine's document; the record of opened pages is cleared with it.
        if (pdfCore != null && pdfDocument != null) pdfCore.closeDocument(pdfDocument);
        loaded.clear();
    }
}
