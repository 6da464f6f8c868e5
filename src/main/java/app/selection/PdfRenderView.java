package app.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import model.PagePartCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import animation.AnimationManager;
import app.executor.UiExecutor;
import selection.PdfLoadState;
import callbacks.LoadCallbacks;
import exception.PdfException;
import geometry.PageSize;
import host.FormHost;
import listener.LinkListener;
import ru.quavilio.common.SelectionInfo;
import listener.OpenErrorListener;
import listener.PageChangeListener;
import listener.QuoteSelectListener;
import listener.TextSelectionListener;
import listener.ViewControllerListener;
import model.PagePart;
import ru.quavilio.common.DocumentMeta;
import ru.quavilio.common.OutlineItem;
import ru.quavilio.common.PdfEngine;
import ru.quavilio.common.TextChar;
import ru.quavilio.common.WordMatch;
import ru.quavilio.pdf.PdfCore;
import selection.RenderListener;
import source.FileSource;
import state.ViewState;

/**
 * Shows a PDF document as a strip of pages (vertical or horizontal) that scrolls, flings and
 * zooms. Pages are rendered in tiles on a background thread and drawn from the cache. Text can be
 * selected with a long press, saved quotes and the current search hit are drawn over the pages.
 */
public class PdfRenderView extends RelativeLayout {
    /** Load states: 0 nothing, 1 opening, 2 laid out, 3 first part drawn, 4 failed. */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_SHOWN = 3;
    public static final int STATE_ERROR = 4;

    /**
     * Pinches keep the zoom between MIN_ZOOM and MAX_ZOOM. A double tap steps MIN, MID, MAX and
     * then back to MIN.
     */
    public static final float MIN_ZOOM = 1f;
    public static final float MID_ZOOM = 1.75f;
    public static final float MAX_ZOOM = 3f;

    /** Scrolling is locked and drags select text (the reader's lock button). */
    public static boolean selectionMode = false;

    /**
     * Null in the layout editor. The methods that draw or lay out return early there.
     */
    public final PdfEngine engine;
    public PageIndexMapper pageIndexMapper;
    public int state = STATE_NONE;
    /**
     * True until onDocumentReady, and true again after recycle.
     */
    public boolean closed = true;

    public boolean vertical = true;
    public int pageFitPolicy = PageIndexMapper.FIT_WIDTH;
    public int spacingPx = 0;
    public boolean autoSpacing = false;
    public boolean fitEachPage = false;
    public boolean annotations = true;
    public boolean pageSnap = true;
    public boolean nightMode = false;
    public int defaultPage = 0;

    public int viewWidth, viewHeight;
    /**
     * Where the document's origin lies in the view. Zero or negative once the content is larger
     * than the view (see clamp).
     */
    public float currentXOffset = 0, currentYOffset = 0;
    public float currentZoom = 1f;
    /**
     * onDocumentReady sets this to -1, so the next page lookup reports whichever page it finds.
     */
    public int currentPage = 0;

    public HandlerThread renderingThread;
    public RenderHandler renderingHandler;
    public final PagePartCache pipeline = new PagePartCache();
    public TileManager tileManager;
    public final AnimationManager animationManager;
    public final TouchManager touchManager;
    public final Paint paint = new Paint();
    private final UiExecutor mainPoster = new UiExecutor();
    private PdfLoadState loadState;
    /** Listeners: callbacks.loadCompleteListener is told when a document is loaded. */
    public final LoadCallbacks callbacks = new LoadCallbacks();

    public PageChangeListener onPageChangeListener;
    public RenderListener onRenderListener;
    public OpenErrorListener openErrorListener;
        public ViewControllerListener viewControllerListener;
    public TextSelectionListener textSelectionListener;
    public QuoteSelectListener quoteSelectListener;
    public LinkListener linkListener;

    public boolean scrollLocked = false;
    public boolean textSelectionEnabled = true;
    /** The text selection being made, or null. */
    public TextSelectionView selector;
    /** Highlights of the saved quotes, and the one that was tapped last. */
    public final ArrayList<TextSelectionView> quoteSelections = new ArrayList<>();
    /** The same list under the name the reader's menu uses. */
    public final ArrayList<TextSelectionView> selectionViews = quoteSelections;
    public TextSelectionView activeSelection;
    /** Highlight of the current search hit, and the word searched for last. */
    public TextSelectionView searchSelection;
    public String searchQuery;

    public PdfRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        engine = isInEditMode() ? null : new PdfCore(context);
        renderingThread = new HandlerThread("PDF renderer");
        animationManager = new AnimationManager(this);
        touchManager = new TouchManager(this);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    // ---- loading ----

    /** Opens the document on a worker thread; PdfLoadTask then hands the result to this view. */
    public void load(FileSource source, String password, int[] userPages) {
        // A second load closes the first document. recycle leaves the state at STATE_NONE before
        // it becomes STATE_LOADING.
        if (state != STATE_NONE) recycle();
        state = STATE_LOADING;
        PdfLoadState task = new PdfLoadState();
        // Held weakly so the loader thread does not keep a closed view reachable.
        task.viewRef = new WeakReference<>(this);
        task.mainPoster = mainPoster;
        task.engine = engine;
        task.password = password;
        task.source = source;
        task.userPages = userPages;
        // Kept so that recycle can mark this load as cancelled.
        loadState = task;
        Thread worker = new Thread(new PdfLoadTask(task, 0), "PDF loader");
        // A daemon thread does not keep the process alive when it is the only thread left.
        worker.setDaemon(true);
        worker.start();
    }

    /** The document is set: touch and tiles can start. */
    public void onDocumentReady() {
        closed = false;
        tileManager = new TileManager(this);
        currentZoom = MIN_ZOOM;
        // -1 matches no page, so the first lookup after this reports a page change.
        currentPage = -1;
        moveTo(0, 0);
    }

    public void loadError(Throwable error) {
        state = STATE_ERROR;
        recycle();
        // recycle ends by setting STATE_NONE, so the error state has to be set again afterwards.
        state = STATE_ERROR;
        invalidate();
        if (openErrorListener != null) openErrorListener.onError(error);
        else Log.e("PdfRenderView", "load pdf error", error);
    }

    /** Closes the document and forgets everything shown. */
    public void recycle() {
        if (loadState != null) loadState.cancelled = true;
        loadState = null;
        animationManager.stopAll();
        if (renderingHandler != null) {
            // The render handler stops posting results, and its queued messages are cleared.
            renderingHandler.postResults = false;
            renderingHandler.removeMessages(1);
        }
        pipeline.recycle();
        // false: the popup listener is not called while the document closes.
        clearSelection(false);
        for (TextSelectionView quote : quoteSelections) removeView(quote);
        quoteSelections.clear();
        activeSelection = null;
        clearSearchHighlights();
        if (pageIndexMapper != null) {
            // The field is cleared before dispose, so anything reached from dispose sees no
            // document.
            PageIndexMapper mapper = pageIndexMapper;
            pageIndexMapper = null;
            mapper.dispose();
        }
        // Touches are ignored until a new document turns them on again.
        touchManager.enabled = false;
        closed = true;
        state = STATE_NONE;
        currentXOffset = currentYOffset = 0;
        currentZoom = 1f;
        currentPage = 0;
    }

    /** Lays the open document out again, e.g. after the scroll axis changed. */
    public void recreate() {
        if (pageIndexMapper == null) return;
        pageIndexMapper.vertical = vertical;
        pageIndexMapper.recalculate(new ru.quavilio.util.Size(getWidth(), getHeight()));
        // The cached parts were drawn for the old layout.
        pipeline.recycle();
        // Zoom and position restart at the document start, so the place shown before is lost.
        currentZoom = MIN_ZOOM;
        moveTo(0, 0);
        loadPages();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow drops the thread, so a view attached again gets a new one.
        if (renderingThread == null) renderingThread = new HandlerThread("PDF renderer");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing first stops new render work before the thread quits.
        recycle();
        if (renderingThread != null) {
            // quitSafely lets messages that are already due run before the looper ends.
            renderingThread.quitSafely();
            renderingThread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Before a document is laid out, only the size is kept.
        if (isInEditMode() || pageIndexMapper == null || state < STATE_LOADED) return;
        // Keeps the same relative position in the document after the resize.
        float relative = vertical ? -currentYOffset / Math.max(1, pageIndexMapper.getDocLen(currentZoom))
                : -currentXOffset / Math.max(1, pageIndexMapper.getDocLen(currentZoom));
        // A running animation would keep moving by the old layout.
        animationManager.stopAll();
        pageIndexMapper.recalculate(new ru.quavilio.util.Size(w, h));
        // For example, offset -500 in a 2000 px document gives 0.25, which becomes -1000 once the
        // document is 4000 px. Math.max above keeps an empty document from dividing by zero.
        float offset = -relative * pageIndexMapper.getDocLen(currentZoom);
        if (vertical) moveTo(currentXOffset, offset);
        else moveTo(offset, currentYOffset);
        loadPageByOffset();
    }

    // ---- rendering ----

    /** Starts a new rendering pass for what is visible now. */
    public void loadPages() {
        if (pageIndexMapper == null || renderingHandler == null || tileManager == null) return;
        // Requests still queued for the previous position are dropped before the new pass.
        renderingHandler.removeMessages(1);
        pipeline.makeANewSet();
        tileManager.computeTiles();
        redraw();
    }

    /** Finds the page at the middle of the view; a new page is reported, otherwise pages load. */
    public void loadPageByOffset() {
        if (pageIndexMapper == null || pageIndexMapper.pageCount == 0) return;
        float offset = vertical ? currentYOffset : currentXOffset;
        float center = vertical ? viewHeight / 2f : viewWidth / 2f;
        // The document coordinate at the middle of the view. For example, offset -1000 and a view
        // 800 high give 1400.
        int page = pageIndexMapper.pageAt(-(offset - center), currentZoom);
        // showPage also calls loadPages, so rendering starts on both branches.
        if (page >= 0 && page < pageIndexMapper.pageCount && page != currentPage) showPage(page);
        else loadPages();
    }

    public void showPage(int page) {
        if (pageIndexMapper == null) return;
        currentPage = page;
        loadPages();
        if (onPageChangeListener != null) onPageChangeListener.onPageChanged(page, pageIndexMapper.pageCount);
    }

    /** A part has been rendered: the first one tells the render listener, every one is drawn. */
    public void onBitmapRendered(PagePart part) {
        // Only the first part moves STATE_LOADED to STATE_SHOWN, so onInitiallyRendered fires once
        // per load.
        if (state == STATE_LOADED) {
            state = STATE_SHOWN;
            if (onRenderListener != null) onRenderListener.onInitiallyRendered(pageIndexMapper.pageCount);
        }
        if (part.kind == 1) pipeline.cacheThumbnail(part);
        else pipeline.cachePart(part);
        redraw();
    }

    public void onPageError(PdfException error) {
        Log.e("PdfRenderView", "Cannot render page", error);
    }

    /** Draws again; form overlays are brought up to date first. */
    public void redraw() {
        // Subclasses that host forms refresh their field bitmaps before each redraw.
        if (this instanceof FormHost && pageIndexMapper != null) ((FormHost) this).updateFormBitmaps();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || pageIndexMapper == null || state < STATE_LOADED) return;
        // Part positions are in document coordinates. The translate puts them under the current
        // scroll.
        canvas.translate(currentXOffset, currentYOffset);
        // Thumbnails go first so the sharper parts are drawn over them.
        for (PagePart part : pipeline.getThumbnails()) drawPart(canvas, part);
        for (PagePart part : pipeline.getPageParts()) drawPart(canvas, part);
        // The overlay is drawn in view coordinates.
        canvas.translate(-currentXOffset, -currentYOffset);
        drawOverlay(canvas);
    }

    /** Draws what lies over the pages (the form fields in PdfView). */
    protected void drawOverlay(Canvas canvas) {
    }

    private void drawPart(Canvas canvas, PagePart part) {
        Bitmap bitmap = part.bitmap;
        // Drawing a recycled bitmap throws, so it is skipped.
        if (bitmap == null || bitmap.isRecycled()) return;
        PageSize size = pageIndexMapper.pageSize(part.page);
        // When vertical, the strip runs along y: x is the page's cross offset (pageGap) and y its
        // place in the strip. Horizontal swaps them.
        float pageX = vertical ? pageIndexMapper.pageGap(currentZoom, part.page) : pageIndexMapper.pageOffset(currentZoom, part.page);
        float pageY = vertical ? pageIndexMapper.pageOffset(currentZoom, part.page) : pageIndexMapper.pageGap(currentZoom, part.page);
        RectF bounds = part.bounds;
        // part.bounds is a fraction of the page. For example, left 0.5 on a 600 wide page at zoom
        // 2 starts 600 px right of the page edge.
        float left = pageX + bounds.left * size.width * currentZoom;
        float top = pageY + bounds.top * size.height * currentZoom;
        // The corners are truncated to whole pixels.
        RectF dst = new RectF((int) left, (int) top,
                (int) (left + bounds.width() * size.width * currentZoom), (int) (top + bounds.height() * size.height * currentZoom));
        // Parts wholly outside the view are skipped.
        if (currentXOffset + dst.left >= viewWidth || currentXOffset + dst.right <= 0
                || currentYOffset + dst.top >= viewHeight || currentYOffset + dst.bottom <= 0) return;
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The fling moves the offsets here, once per frame.
        if (!isInEditMode()) animationManager.computeFling();
    }

    // ---- position and zoom ----

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    public float getZoom() {
        return currentZoom;
    }

    public int getPageFitPolicy() {
        return pageFitPolicy;
    }

    public int getSpacingPx() {
        return spacingPx;
    }

    public int getPageCount() {
        return pageIndexMapper == null ? 0 : pageIndexMapper.pageCount;
    }

    public ViewState getState() {
        return new ViewState(currentXOffset, currentYOffset, currentZoom);
    }

    /** Moves the pages to the given offsets, kept inside the document (centred when smaller). */
    public void moveTo(float offsetX, float offsetY) {
        if (pageIndexMapper == null) return;
        PageSize max = pageIndexMapper.getMaxPageSize();
        float docLen = pageIndexMapper.getDocLen(currentZoom);
        // Across the strip, the widest (or tallest) page sets the extent.
        float across = (vertical ? max.width : max.height) * currentZoom;
        if (vertical) {
            offsetX = clamp(offsetX, across, viewWidth);
            offsetY = clamp(offsetY, docLen, viewHeight);
        } else {
            offsetX = clamp(offsetX, docLen, viewWidth);
            offsetY = clamp(offsetY, across, viewHeight);
        }
        currentXOffset = offsetX;
        currentYOffset = offsetY;
        // This only redraws. Callers that need new tiles call loadPages or loadPageByOffset.
        redraw();
    }

    private static float clamp(float offset, float content, int view) {
        // Content smaller than the view is centred: 600 in a 1000 view gives 200. Otherwise the
        // offset stays in [view - content, 0], e.g. [-2000, 0] for 3000 in 1000.
        if (content < view) return (view - content) / 2;
        if (offset > 0) return 0;
        if (offset + content < view) return view - content;
        return offset;
    }

    public void moveRelativeTo(float dx, float dy) {
        moveTo(currentXOffset + dx, currentYOffset + dy);
    }

    public void scrollToOffset(float offsetX, float offsetY) {
        moveTo(offsetX, offsetY);
        loadPageByOffset();
    }

    /** Zooms to the given level keeping the pivot (view coordinates) in place. */
    public void zoomCenteredTo(float zoom, PointF pivot) {
        // The zoom is set before moveTo so clamping uses the new document length. For example,
        // zoom 1 to 2 with pivot x 100 and offset 0 gives -100, and content point 100, now at 200,
        // stays at view x 100.
        float ratio = zoom / currentZoom;
        currentZoom = zoom;
        float x = currentXOffset * ratio + (pivot.x - pivot.x * ratio);
        float y = currentYOffset * ratio + (pivot.y - pivot.y * ratio);
        moveTo(x, y);
    }

    public void zoomWithAnimation(float centerX, float centerY, float zoom) {
        animationManager.startZoomAnimation(centerX, centerY, currentZoom, zoom);
    }

    public void jumpTo(int page, boolean withAnimation) {
        if (pageIndexMapper == null || pageIndexMapper.pageCount == 0) return;
        // Pages out of range go to the first or last page.
        page = Math.max(0, Math.min(page, pageIndexMapper.pageCount - 1));
        // Page 0 goes to the very start of the strip.
        float offset = page == 0 ? 0 : -pageIndexMapper.pageOffset(currentZoom, page);
        if (vertical) {
            if (withAnimation) animationManager.startYAnimation(currentYOffset, offset);
            else moveTo(currentXOffset, offset);
        } else {
            if (withAnimation) animationManager.startXAnimation(currentXOffset, offset);
            else moveTo(offset, currentYOffset);
        }
        // The page is reported at once, even while the animation still runs.
        showPage(page);
    }

    /** The name the reader (PdfViewer) uses for jumpTo. */
    public void gotoPage(int page, boolean withAnimation) {
        jumpTo(page, withAnimation);
    }

    public void jumpTo(int page) {
        jumpTo(page, false);
    }

    /**
     * After a move ends, the page at the middle of the view is brought wholly into view when it
     * fits in it.
     */
    public void performPageSnap() {
        // No snap is done while a fling runs.
        if (!pageSnap || pageIndexMapper == null || pageIndexMapper.pageCount == 0 || animationManager.flinging) return;
        float offset = vertical ? currentYOffset : currentXOffset;
        int viewLen = vertical ? viewHeight : viewWidth;
        int page = pageIndexMapper.pageAt(-(offset - viewLen / 2f), currentZoom);
        PageSize size = pageIndexMapper.scaledSize(currentZoom, page);
        float pageLen = vertical ? size.height : size.width;
        // A page longer than the view is left where the user put it.
        if (pageLen > viewLen) return;
        // The target centres the page. For example, view 1000 and a page 800 long starting at 3000
        // give -2900, placing the page at 100 to 900.
        float start = pageIndexMapper.pageOffset(currentZoom, page);
        // The page's top (or left) goes where it is centred in the view.
        float target = -(start - (viewLen - pageLen) / 2);
        // Moves of under a pixel are not animated.
        if (Math.abs(target - offset) < 1) return;
        if (vertical) animationManager.startYAnimation(currentYOffset, target);
        else animationManager.startXAnimation(currentXOffset, target);
    }

    public void setSwipeVertical(boolean vertical) {
        // Only the flag changes. recreate lays the pages out for the new axis.
        this.vertical = vertical;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (nightMode) {
            // Inverts the colours of the pages.
            ColorMatrix matrix = new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
            // Each colour channel becomes 255 minus itself, and alpha is kept.
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            paint.setColorFilter(null);
        }
        invalidate();
    }

    // ---- coordinates ----

    /**
     * The page at a point of the view along the scroll direction (a point in a gap or past the
     * ends counts for the nearest page, as the view's edges do for the form overlay), or -1 when no
     * document is loaded.
     */
    public int getPageAtPoint(float x, float y) {
        if (pageIndexMapper == null) return -1;
        // Only the coordinate along the strip decides. The other one is ignored.
        float along = vertical ? y - currentYOffset : x - currentXOffset;
        return pageIndexMapper.pageAt(along, currentZoom);
    }

    /** Where the page lies in the view. */
    public RectF pageBounds(int page) {
        // Needs a loaded document, since pageIndexMapper is read without a null check.
        PageSize size = pageIndexMapper.scaledSize(currentZoom, page);
        float x = currentXOffset + (vertical ? pageIndexMapper.pageGap(currentZoom, page) : pageIndexMapper.pageOffset(currentZoom, page));
        float y = currentYOffset + (vertical ? pageIndexMapper.pageOffset(currentZoom, page) : pageIndexMapper.pageGap(currentZoom, page));
        return new RectF(x, y, x + size.width, y + size.height);
    }

    /** Maps a rectangle in page coordinates (as the engine gives letters and hits) into the view. */
    public RectF getCharBounds(int page, RectF rect) {
        RectF box = pageBounds(page);
        int docPage = pageIndexMapper.toDocumentPage(page);
        // Both corners are mapped by the engine inside the page box, which is truncated to whole
        // pixels.
        Point p1 = engine.mapPageCoordsToDevice(pageIndexMapper.pdfDocument, docPage, (int) box.left, (int) box.top,
                (int) box.width(), (int) box.height(), 0, rect.left, rect.top);
        Point p2 = engine.mapPageCoordsToDevice(pageIndexMapper.pdfDocument, docPage, (int) box.left, (int) box.top,
                (int) box.width(), (int) box.height(), 0, rect.right, rect.bottom);
        RectF result = new RectF(p1.x, p1.y, p2.x, p2.y);
        // PDF page space has y growing upward, so the mapped corners may be swapped. sort makes
        // left < right and top < bottom.
        result.sort();
        return result;
    }

    // ---- document data ----

    public DocumentMeta getDocumentMeta() {
        // Needs a loaded document.
        return engine.getDocumentMeta(pageIndexMapper.pdfDocument);
    }

    public List<OutlineItem> getTableOfContents() {
        return pageIndexMapper == null ? new ArrayList<>() : engine.getTableOfContents(pageIndexMapper.pdfDocument);
    }

    public List<String> getMetaAllKeys() {
        return pageIndexMapper == null ? new ArrayList<>() : engine.getMetaAllKeys(pageIndexMapper.pdfDocument);
    }

    // ---- search ----

    /** The hits of the word on one page (runs on the search worker). */
    public List<WordMatch> searchPage(int page, String query) {
        // Read once, since recycle on the UI thread can clear the field meanwhile.
        PageIndexMapper mapper = pageIndexMapper;
        // Kept so setFindIndex knows how many letters the hit spans.
        searchQuery = query;
        return engine.findWord(query, mapper.pdfDocument, mapper.toDocumentPage(page), 0, 0);
    }

    /** Highlights the hit that starts at the given letter of the current page. */
    public void setFindIndex(int index) {
        // The old hit goes even when no new one is drawn.
        clearSearchHighlights();
        if (pageIndexMapper == null || searchQuery == null || index < 0) return;
        try {
            // A page that cannot be opened leaves no highlight.
            pageIndexMapper.openPage(currentPage);
        } catch (PdfException e) {
            return;
        }
        TextSelectionView view = new TextSelectionView(this);
        PageLetters letters = view.loadPageLetters(currentPage);
        if (letters == null || index >= letters.letters.size()) return;
        // The last letter of the hit, clipped to the page. For example, index 10 and a 4-letter
        // query give 13.
        int end = Math.min(letters.letters.size(), index + searchQuery.length()) - 1;
        for (int i = index; i <= end; i++) letters.letters.get(i).selected = true;
        view.letters.put(currentPage, letters);
        view.beginSelect.page = view.endSelect.page = currentPage;
        view.beginSelect.index = index;
        view.endSelect.index = end;
        // Drawn like a quote that is not chosen: no handles, no touch.
        view.setQuote(true);
        searchSelection = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void clearSearchHighlights() {
        if (searchSelection != null) removeView(searchSelection);
        searchSelection = null;
    }

    // ---- text selection ----

    public TextSelectionView getSelector() {
        return selector;
    }

    public void setOpenErrorListener(OpenErrorListener listener) {
        openErrorListener = listener;
    }

    public void setOnTextSelectionListener(TextSelectionListener listener) {
        textSelectionListener = listener;
    }

    public void setOnViewControllerListener(ViewControllerListener listener) {
        viewControllerListener = listener;
    }

    public void setOnQuoteSelectListener(QuoteSelectListener listener) {
        quoteSelectListener = listener;
    }

    public void setTextSelectionMode(boolean enabled) {
        selectionMode = enabled;
        if (!enabled) clearSelection();
    }

    /**
     * Selects the word under the point (long press). Returns false when no letter is there.
     */
    public boolean startSelection(float x, float y) {
        int page = getPageAtPoint(x, y);
        // getPageAtPoint gives -1 when no document is open.
        if (page < 0 || !textSelectionEnabled) return false;
        try {
            pageIndexMapper.openPage(page);
        } catch (PdfException e) {
            return false;
        }
        TextSelectionView view = new TextSelectionView(this);
        PageLetters letters = view.loadPageLetters(page);
        if (letters == null) return false;
        List<TextChar> chars = letters.letters;
        int hit = -1;
        // The first letter whose box holds the point wins. Letters without a box are skipped.
        for (int i = 0; i < chars.size() && hit < 0; i++) {
            if (chars.get(i).bounds != null && getCharBounds(page, chars.get(i).bounds).contains(x, y)) hit = i;
        }
        if (hit < 0) return false;
        int begin = hit, end = hit;
        // A non-word letter is selected on its own. A word letter grows to the whole word.
        if (chars.get(hit).isWordChar()) {
            while (begin > 0 && chars.get(begin - 1).isWordChar()) begin--;
            while (end < chars.size() - 1 && chars.get(end + 1).isWordChar()) end++;
        }
        for (int i = begin; i <= end; i++) chars.get(i).selected = true;
        // The old selection is dropped without hiding the popup, since setSelecting shows it again
        // below.
        clearSelection(false);
        view.letters.put(page, letters);
        view.beginSelect.page = view.endSelect.page = page;
        view.beginSelect.index = begin;
        view.endSelect.index = end;
        selector = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setSelecting(true);
        return true;
    }

    /**
     * True when no handle is being dragged: the popup for the selection is shown; false hides it
     * while a handle moves.
     */
    public void setSelecting(boolean selecting) {
        if (textSelectionListener == null) return;
        // With no selection, or while a handle moves, the popup is hidden.
        if (!selecting || selector == null) {
            textSelectionListener.showSelectionPopup(false, null, null, 0, 0);
            return;
        }
        // Handles are laid out first so the popup offsets are current.
        selector.updateHandles();
        SelectionHandles handles = selector.handles;
        textSelectionListener.showSelectionPopup(handles.hasSelection, selector.getBeginHandle(), selector.getEndHandle(),
                handles.beginOffset, handles.endOffset + 2 * handles.handleRadius);
    }

    public void clearSelection() {
        clearSelection(true);
    }

    /** Removes the text selection; with notify the popup (of a selection or a saved quote) is told to go. */
    public void clearSelection(boolean notify) {
        if (selector != null) {
            removeView(selector);
            selector = null;
        }
        if (notify && textSelectionListener != null) textSelectionListener.showSelectionPopup(false, null, null, 0, 0);
    }

    /** Marks the active quote as chosen and the others as not; with show its popup is asked for. */
    public void refreshSelection(boolean show) {
        for (TextSelectionView quote : quoteSelections) {
            // Exactly the active quote is marked. When it is null, none is.
            quote.selected = quote == activeSelection;
            quote.invalidate();
        }
        if (show && activeSelection != null && quoteSelectListener != null) {
            activeSelection.updateHandles();
            SelectionHandles handles = activeSelection.handles;
            quoteSelectListener.onQuoteSelected(activeSelection, activeSelection.getBeginHandle(), activeSelection.getEndHandle(),
                    handles.beginOffset, handles.endOffset + 2 * handles.handleRadius);
        }
    }

    /** The link of the page under the point, as the engine gives it, or null. */
    public SelectionInfo linkAt(float x, float y) {
        int page = getPageAtPoint(x, y);
        if (page < 0) return null;
        // The engine gives links as plain objects, and each is cast to SelectionInfo.
        for (Object item : engine.getPageLinks(pageIndexMapper.pdfDocument, pageIndexMapper.toDocumentPage(page))) {
            SelectionInfo link = (SelectionInfo) item;
            // The first link in the engine's order whose box holds the point wins.
            if (getCharBounds(page, link.bounds).contains(x, y)) return link;
        }
        return null;
    }

    /** The quote highlight that has a letter under the point, or null. */
    public TextSelectionView quoteAt(float x, float y) {
        // Quotes are tried in list order. The first with a selected letter under the point wins.
        for (TextSelectionView quote : quoteSelections) {
            for (java.util.Map.Entry<Integer, PageLetters> entry : quote.letters.entrySet()) {
                for (TextChar c : entry.getValue().letters) {
                    if (c.selected && getCharBounds(entry.getKey(), c.bounds).contains(x, y)) return quote;
                }
            }
        }
        return null;
    }
}
