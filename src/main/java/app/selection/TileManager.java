/*
 * Decides which page tiles and thumbnails the render view needs for the area on screen, and queues
 * render requests for those not already cached. computeTiles turns the view's scroll offsets and
 * size into a window along the scroll axis and finds the pages it spans. For each page it works
 * out a grid of roughly 256-pixel cells and the range of cells in view. It then requests one
 * whole-page thumbnail per page and walks each range with renderTiles, which consults the view's
 * PagePartCache and shares renderOrder and the tile size fields set before each call.
 */
package app.selection;

import android.graphics.RectF;
import android.util.TypedValue;

import model.PagePartCache;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import config.RenderLimits;
import geometry.PageSize;
import model.PagePart;
import util.TileCount;

public final class TileManager {
    public final PdfRenderView view;
    public final int margin;

    /**
     * Priority stamped on each tile request or cache hit. computeTiles resets it to 1 and
     * renderTiles raises it by one per tile, so earlier tiles get lower values.
     */
    public int renderOrder;
    public float visibleLeft;
    public float visibleTop;
    /**
     * Shared with renderTiles and set per page just before each call.
     */
    public float tileW;
    public float tileH;
    public float bmpW;
    public float bmpH;
    /**
     * Whole-page bounds used for thumbnail requests.
     */
    public final RectF unitRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    public TileManager(PdfRenderView view) {
        this.view = view;
        // 20 dp in pixels. It widens the window on every side so tiles just off screen are
        // prepared too.
        this.margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, view.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Visits the cells from rowStart to rowEnd and colStart to colEnd inclusive, row by row.
     * Returns how many non-empty tiles it handled, stopping once that count reaches budget.
     * Because the check follows each cell, a budget of zero or less returns after the first cell.
     */
    public final int renderTiles(int page, int rowStart, int rowEnd, int colStart, int colEnd, int budget) {
        int count = 0;
        for (int row = rowStart; row <= rowEnd; row++) {
            for (int col = colStart; col <= colEnd; col++) {
                float tileLeft = col * tileW;
                float tileTop = row * tileH;

                float width = tileW;
                float height = tileH;
                // Cells on the last row or column are cut at the page edge: with tileW 0.4, column
                // 2 starts at 0.8 and gets width 0.2. A cell starting at or past 1 gets zero or
                // negative size and is skipped below.
                if (width + tileLeft > 1.0f) {
                    width = 1.0f - tileLeft;
                }
                if (height + tileTop > 1.0f) {
                    height = 1.0f - tileTop;
                }

                float pixelW = width * bmpW;
                float pixelH = height * bmpH;
                RectF tileBounds = new RectF(tileLeft, tileTop, width + tileLeft, height + tileTop);

                if (pixelW > 0 && pixelH > 0) {
                    PagePartCache pipeline = view.pipeline;
                    int order = renderOrder;
                    boolean exists;
                    // The lookup key is a non-thumbnail part for this page and bounds with no
                    // bitmap, and matches go through PagePart.equals.
                    PagePart requestKey = new PagePart(page, null, tileBounds, 2, 0);
                    synchronized (pipeline.lock) {
                        Iterator<PagePart> iterator = pipeline.previousParts.iterator();
                        PagePart match = null;
                        while (iterator.hasNext()) {
                            PagePart part = iterator.next();
                            if (part.equals(requestKey)) {
                                match = part;
                                break;
                            }
                        }
                        // A hit in previousParts is moved to activeParts with the current order, so it is kept and
                        // reordered instead of rendered again.
                        if (match != null) {
                            pipeline.previousParts.remove(match);
                            match.cacheOrder = order;
                            pipeline.activeParts.offer(match);
                            exists = true;
                        } else {
                            // A part that is already active counts as existing and keeps its old
                            // order.
                            Iterator<PagePart> tiles = pipeline.activeParts.iterator();
                            match = null;
                            while (tiles.hasNext()) {
                                PagePart part = tiles.next();
                                if (part.equals(requestKey)) {
                                    match = part;
                                    break;
                                }
                            }
                            exists = match != null;
                        }
                    }
                    // The request is queued outside the lock, and existing tiles still use up an
                    // order value and budget.
                    if (!exists) {
                        view.renderingHandler.requestRender(page, pixelW, pixelH, tileBounds, false, renderOrder, view.annotations);
                    }
                    renderOrder++;
                    count++;
                }

                if (count >= budget) {
                    return count;
                }
            }
        }
        return count;
    }

    public final void computeTiles() {
        // Tiles are numbered from 1, while the thumbnail requests below use 0.
        renderOrder = 1;
        float offsetX = view.getCurrentXOffset();
        // Only a negative offset counts as scroll: an offset of -500 gives visibleLeft 500, and
        // any positive offset gives 0.
        visibleLeft = -(offsetX > 0.0f ? 0.0f : offsetX);
        float offsetY = view.getCurrentYOffset();
        visibleTop = -(offsetY > 0.0f ? 0.0f : offsetY);

        // Widens the window by margin and clamps it at 0. With visibleLeft 500, a width of 1080
        // and a margin of 55, leftActual is max(500 - 55, 0) = 445 and rightActual is 500 + 1080 +
        // 55 = 1635. Top and bottom follow the same way.
        float left = -visibleLeft + (float) margin;
        float right = -visibleLeft - (float) view.getWidth() - (float) margin;
        float top = -visibleTop + (float) margin;
        float bottom = -visibleTop - (float) view.getHeight() - (float) margin;

        float leftActual = -(left > 0.0f ? 0.0f : left);
        float topActual = -(top > 0.0f ? 0.0f : top);
        float rightActual = -(right > 0.0f ? 0.0f : right);
        float bottomActual = -(bottom > 0.0f ? 0.0f : bottom);

        // Only the scroll axis picks pages: top and bottom when the view is vertical, left and
        // right otherwise.
        float visibleStart = view.vertical ? topActual : leftActual;
        float visibleEnd = view.vertical ? bottomActual : rightActual;

        PageIndexMapper mapper = view.pageIndexMapper;
        int startPage = mapper.pageAt(visibleStart, view.getZoom());
        int endPage = mapper.pageAt(visibleEnd, view.getZoom());
        List<TileSpec> pageSpecs = new LinkedList<>();
        float zoom = view.getZoom();
        int page = startPage;
        while (page <= endPage) {
            TileSpec spec = new TileSpec();
            TileRange scale = new TileRange(0);
            spec.scale = scale;
            TileRange cols = new TileRange(1);
            spec.cols = cols;
            TileRange rows = new TileRange(1);
            spec.rows = rows;
            spec.page = page;

            // visible area clipped to the bounds of this page along the scroll axis
            float pageTop = topActual;
            float pageLeft = leftActual;
            float pageRight = rightActual;
            float pageBottom = bottomActual;
            // A single visible page keeps the whole window. Otherwise the first page is cut at its
            // far edge, the last page at its near edge, and pages in between span their full
            // scaled extent.
            if (page == startPage) {
                if (endPage != startPage) {
                    float pageOffset = mapper.pageOffset(view.getZoom(), page);
                    PageSize scaledSize = mapper.scaledSize(zoom, page);
                    if (view.vertical) {
                        pageBottom = pageOffset + scaledSize.height;
                    } else {
                        pageRight = pageOffset + scaledSize.width;
                    }
                }
            } else if (page == endPage) {
                float pageOffset = mapper.pageOffset(view.getZoom(), page);
                if (view.vertical) {
                    pageTop = pageOffset;
                } else {
                    pageLeft = pageOffset;
                }
            } else {
                float pageOffset = mapper.pageOffset(view.getZoom(), page);
                PageSize scaledSize = mapper.scaledSize(zoom, page);
                if (view.vertical) {
                    pageBottom = scaledSize.height + pageOffset;
                    pageTop = pageOffset;
                } else {
                    pageRight = scaledSize.width + pageOffset;
                    pageLeft = pageOffset;
                }
            }

            PageSize pageSize = mapper.pageSize(spec.page);
            float widthRatio = 1.0f / pageSize.width;
            // 1 / maxRegion is the page height times zoom over 256, so scale.first counts the
            // 256-pixel rows needed: a height of 792 at zoom 1 gives 3.09, rounded up to 4.
            // scale.second does the same with the width. The rounding trick holds for values above
            // -16384.
            float maxRegion = 1.0f / pageSize.height * 256.0f / view.getZoom();
            float maxRegion2 = widthRatio * 256.0f / view.getZoom();
            // rounds up to a whole number of tiles
            scale.first = (int) (1.0f / maxRegion + 16384.999999999996) - 16384;
            scale.second = (int) (1.0f / maxRegion2 + 16384.999999999996) - 16384;
            PageSize cropSize = mapper.scaledSize(zoom, spec.page);
            // Scaled page extent of one row and one column of the grid, used to turn positions
            // into cell indices.
            float cropRatioW = cropSize.height / (float) scale.first;
            float cropRatioH = cropSize.width / (float) scale.second;
            float pageGap = mapper.pageGap(zoom, page);

            // Along the scroll axis, the window's distance from the page start is divided by the
            // cell extent. Across it, the edge minus the page gap, floored at 0, is divided the
            // same way. Each quotient becomes a cell index.
            if (view.vertical) {
                cols.first = TileCount.toCount(Math.abs(pageTop - mapper.pageOffset(view.getZoom(), spec.page)) / cropRatioW);
                float colSecondEdge = pageLeft - pageGap;
                if (colSecondEdge < 0.0f) {
                    colSecondEdge = 0.0f;
                }
                cols.second = TileCount.toCount(colSecondEdge / cropRatioH);
                // This uses the same rounding up as scale: a distance of 900 over a cell extent of
                // 198 gives 4.55, which becomes 5.
                rows.first = (int) (Math.abs(pageBottom - mapper.pageOffset(view.getZoom(), spec.page)) / cropRatioW + 16384.999999999996) - 16384;
                float rowSecond = pageRight - pageGap;
                if (rowSecond < 0.0f) {
                    rowSecond = 0.0f;
                }
                rows.second = TileCount.toCount(rowSecond / cropRatioH);
            } else {
                cols.second = TileCount.toCount(Math.abs(pageLeft - mapper.pageOffset(view.getZoom(), spec.page)) / cropRatioH);
                float colFirstEdge = pageTop - pageGap;
                if (colFirstEdge < 0.0f) {
                    colFirstEdge = 0.0f;
                }
                cols.first = TileCount.toCount(colFirstEdge / cropRatioW);
                rows.second = TileCount.toCount(Math.abs(pageRight - mapper.pageOffset(view.getZoom(), spec.page)) / cropRatioH);
                float rowFirstEdge = pageBottom - pageGap;
                if (rowFirstEdge < 0.0f) {
                    rowFirstEdge = 0.0f;
                }
                rows.first = TileCount.toCount(rowFirstEdge / cropRatioW);
            }
            pageSpecs.add(spec);
            page++;
        }

        for (TileSpec pageSpec : pageSpecs) {
            int specPage = pageSpec.page;
            PageSize pageSize = view.pageIndexMapper.pageSize(specPage);
            // Thumbnails are rendered at 0.3 of the page size, covering the whole page with order
            // 0.
            float pageWidth = pageSize.width * 0.3f;
            float pageHeight = pageSize.height * 0.3f;

            PagePartCache pipeline = view.pipeline;
            boolean alreadyRequested;
            // A thumbnail is requested only if no equal part is listed in thumbnails. The check holds its
            // lock, but the request is sent after the lock is released.
            PagePart request = new PagePart(specPage, null, unitRect, 1, 0);
            List<PagePart> thumbnails = pipeline.thumbnails;
            synchronized (thumbnails) {
                alreadyRequested = false;
                Iterator<PagePart> iterator = thumbnails.iterator();
                while (iterator.hasNext()) {
                    PagePart part = iterator.next();
                    if (part.equals(request)) {
                        alreadyRequested = true;
                        break;
                    }
                }
            }
            if (!alreadyRequested) {
                view.renderingHandler.requestRender(specPage, pageWidth, pageHeight, unitRect, true, 0, view.annotations);
            }
        }

        int rendered = 0;
        for (TileSpec grid : pageSpecs) {
            // tileW and tileH are the page fractions per cell, and bmpW and bmpH the full-page
            // pixel size at which each cell is 256 pixels: with scale.second 3, tileW is 1/3 and
            // bmpW is 768.
            tileW = 1.0f / (float) grid.scale.second;
            tileH = 1.0f / (float) grid.scale.first;
            bmpW = 256.0f / tileW;
            bmpH = 256.0f / tileH;

            // The budget is what is left of RenderLimits.maxParts(false) across all pages, so
            // later pages get fewer tiles once earlier ones have used it up.
            rendered += renderTiles(grid.page, grid.cols.first, grid.rows.first, grid.cols.second, grid.rows.second, RenderLimits.maxParts(false) - rendered);
            if (rendered >= RenderLimits.maxParts(false)) {
                break;
            }
        }
    }
}
