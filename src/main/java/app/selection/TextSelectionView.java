/*
 * Draws translucent highlights over the characters marked selected in a PDF rendering view, across
 * one or more pages, and lets the user reshape that selection by dragging its begin or end handle.
 * Per-page character lists live in the letters map keyed by page index. A drag loads the pages
 * between the fixed anchor and the finger, drops pages outside that range, and then recomputes
 * each character's selected flag and the begin and end positions. onDraw paints the marked
 * characters and calls updateHandles, which turns those positions into the handle geometry that
 * onTouchEvent reads on the next touch-down to decide which handle was grabbed.
 */
package app.selection;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import ru.quavilio.common.TextChar;
import ru.quavilio.pdfviewer.PdfView;

public final class TextSelectionView extends View
{
	/**
	 * Highlight paints: normalPaint is used outside quote mode, and in quote mode the selected
	 * flag picks selectedPaint or dimPaint. initPaints gives all three alpha 70, so the text stays
	 * visible underneath.
	 */
	public final Paint normalPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint dimPaint          = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint selectedPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Page and letter index of the first and last selected character. An index below zero means no
	 * selection, and updateHandles then hides the handles.
	 */
	public final SelectionPoint beginSelect;
	public final SelectionPoint endSelect;
	public final PdfRenderView pdfView;
	public String selectedText;
	public boolean quoteMode    = false;
	public boolean selected     = false;
	public final int quoteId;
	/**
	 * Character lists keyed by page index. With the TreeMap from the second constructor, pages are
	 * visited in ascending order, which buildSelectedText and the move handler use to keep text
	 * and the begin page in page order.
	 */
	public final Map<Integer, PageLetters> letters;
	public final SelectionHandles handles = new SelectionHandles(this);

	/**
	 * Restores a saved quote: begin and end positions are set directly and the given letter map is
	 * used, so updateHandles expects both endpoint pages to be present in that map.
	 */
	public TextSelectionView(int quoteId, PdfView pdfView, int beginPageIndex, int beginLetterIndex, int endPageIndex, int endLetterIndex, Map<Integer, PageLetters> letters)
	{
		super(pdfView.getContext());
		this.beginSelect = new SelectionPoint();
		this.endSelect = new SelectionPoint();
		this.quoteId = quoteId;
		this.pdfView = pdfView;
		initPaints();
		beginSelect.page = beginPageIndex;
		beginSelect.index = beginLetterIndex;
		endSelect.page = endPageIndex;
		endSelect.index = endLetterIndex;
		this.letters = letters;
	}

	/**
	 * Creates a selection not tied to a quote (quoteId -1) with an empty sorted page map; pages
	 * are loaded later as a drag covers them.
	 */
	public TextSelectionView(PdfRenderView pdfView)
	{
		super(pdfView.getContext());
		this.beginSelect = new SelectionPoint();
		this.endSelect = new SelectionPoint();
		this.quoteId = -1;
		this.pdfView = pdfView;
		initPaints();
		this.letters = new TreeMap<>();
	}

	/**
	 * Returns a new PointF holding the begin handle point, or null when updateHandles found no
	 * selection.
	 */
	public final PointF getBeginHandle()
	{
		if (handles.hasSelection)
			if (handles.beginLeft)
				return new PointF(handles.beginPoint.x, handles.beginPoint.y);
			else return new PointF(handles.beginPoint.x, handles.beginPoint.y);
		else return null;
	}

	public final PointF getEndHandle()
	{
		if (handles.hasSelection)
			if (handles.endLeft)
				return new PointF(handles.endPoint.x, handles.endPoint.y);
			else return new PointF(handles.endPoint.x, handles.endPoint.y);
		else return null;
	}

	/**
	 * Converts a character's stored bounds on the given page into view coordinates through the
	 * render view; every hit test and handle position uses these converted rectangles.
	 */
	public final RectF getCharRect(int pageIndex, TextChar c)
	{
		return pdfView.getCharBounds(pageIndex, c.bounds);
	}

	public final void initPaints()
	{
		normalPaint.setARGB(70, 11, 87, 207);
		dimPaint.setARGB(70, 99, 99, 99);
		selectedPaint.setARGB(70, 11, 89, 128);
	}

	/**
	 * Translates the view page index to a document page and fetches that page's characters from
	 * the PDF core. Returns null when no mapper exists yet or the page has no characters, so
	 * callers must skip that page. The vertical flag stored with the letters later picks the
	 * handle side and the comparison axis.
	 */
	public final PageLetters loadPageLetters(int pageIndex)
	{
		PageLetters letters                = null;
		PageIndexMapper         pdfMapper = pdfView.pageIndexMapper;
		if (pdfMapper == null) return null;
		int documentIndex = pdfMapper.toDocumentPage(pageIndex);
		List<TextChar> pdfLetters = pdfMapper.pdfCore.getPageLetters(pdfMapper.pdfDocument, documentIndex);
		if (!pdfLetters.isEmpty()) {
			boolean        verticalTextDetected    = pdfMapper.pdfCore.isPageVertical(pdfMapper.pdfDocument, documentIndex);
			letters = new PageLetters(pageIndex, pdfLetters, verticalTextDetected);
		}
		return letters;
	}

	/**
	 * Concatenates the selected characters page by page, keeping newlines and dropping other
	 * characters below space; the result is also cached in selectedText.
	 */
	public final String buildSelectedText()
	{
		selectedText = "";
		for (Map.Entry<Integer, PageLetters> page : letters.entrySet())
			for (TextChar c : page.getValue().letters)
				if (c.selected && (c.character == '\n' || c.character >= ' '))
					selectedText = selectedText + c.character;
		return selectedText;
	}

	/**
	 * Recomputes handle geometry from beginSelect and endSelect, and runs on every onDraw.
	 * Horizontal text places the begin handle at the first character's bottom-left and the end
	 * handle at the last character's bottom-right, with an offset of the character height.
	 * Vertical text uses top-right and bottom-left with an offset of zero.
	 */
	public final void updateHandles()
	{
		handles.hasSelection = false;
		// Either index negative means nothing is selected; hasSelection stays false, so the
		// handles are neither drawn nor hit-tested.
		if ((beginSelect.index < 0) || (endSelect.index < 0)) return;
		handles.hasSelection = true;
		PageLetters firstPage = letters.get(beginSelect.page);
		PageLetters lastPage = letters.get(endSelect.page);
		RectF firstRect = getCharRect(beginSelect.page, firstPage.letters.get(beginSelect.index));
		RectF lastRect = getCharRect(endSelect.page, lastPage.letters.get(endSelect.index));

		// These flags record vertical pages; onTouchEvent uses them to choose the sign of the
		// radius shift when hit-testing each handle.
		handles.beginLeft = firstPage.vertical;
		handles.endLeft = lastPage.vertical;

		handles.beginCenter.set(firstRect.centerX(), firstRect.centerY());
		handles.endCenter.set(lastRect.centerX(), lastRect.centerY());

		handles.beginSize.set(firstRect.width(), firstRect.height());
		handles.endSize.set(lastRect.width(), lastRect.height());

		if (firstPage.vertical) {
			handles.beginPoint.set(firstRect.right, firstRect.top);
			handles.beginOffset = 0;
		}
		else {
			handles.beginPoint.set(firstRect.left, firstRect.bottom);
			handles.beginOffset = firstRect.height();
		}
		if (lastPage.vertical) {
			handles.endPoint.set(lastRect.left, lastRect.bottom);
			handles.endOffset = 0;
		}
		else {
			handles.endPoint.set(lastRect.right, lastRect.bottom);
			handles.endOffset = lastRect.height();
		}
	}

	public SelectionPoint getBeginSelect()
	{
		return beginSelect;
	}

	public SelectionPoint getEndSelect()
	{
		return endSelect;
	}

	public Map<Integer, PageLetters> getLetters()
	{
		return this.letters;
	}

	public int getQuoteId()
	{
		return this.quoteId;
	}

	public boolean getSelected()
	{
		return selected;
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		// Skipped in the layout editor preview, where there is no render view data to draw.
		if (isInEditMode()) return;
		for (Map.Entry<Integer, PageLetters> page : letters.entrySet())
		{
			int pageIndex = page.getKey();
			for (TextChar c : page.getValue().letters)
			{
				if (c.selected)
				{
					RectF bounds = pdfView.getCharBounds(pageIndex, c.bounds);
					// Example: in quote mode with selected false the grey dimPaint is used;
					// outside quote mode normalPaint is always used.
					Paint paint = quoteMode ? (selected ? selectedPaint : dimPaint) : normalPaint;
					canvas.drawRect(bounds, paint);
				}
			}
		}
		// Handles are recomputed after highlighting so they follow the latest positions; in quote
		// mode they appear only for the selected quote.
		updateHandles();
		if (!quoteMode) handles.draw(canvas);
		else if (selected) handles.draw(canvas);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Quote highlights cannot be changed by dragging; the base View handles the touch.
		if (quoteMode) return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (handles.hasSelection)
			{
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Distance is measured from a point shifted one handle radius off the handle
				// point, and beginLeft picks the side. Example: horizontal begin point (100,200),
				// radius 10, touch at (95,215): sbx=95-100+10=5 and sby=215-200-10=5, so begin=50.
				float sbx = handles.beginLeft ? x - handles.beginPoint.x - handles.handleRadius : x - handles.beginPoint.x + handles.handleRadius;
				float sby = handles.beginLeft ? y - handles.beginPoint.y + handles.handleRadius  : y - handles.beginPoint.y - handles.handleRadius;
				float begin = sbx * sbx + sby * sby;

				float sex = handles.endLeft ? x - handles.endPoint.x + handles.handleRadius     : x - handles.endPoint.x - handles.handleRadius;
				float sey = y - handles.endPoint.y - handles.handleRadius;
				float end = sex * sex + sey * sey;
				// Squared distances are compared against (2r)², so a touch within two radii of the
				// shifted point grabs a handle. With r=10 the threshold is 400, so the example
				// above grabs the begin handle when it is the nearer one.
				float threshold = handles.handleRadius * handles.handleRadius * 4f;

				if (begin < end){
					if (begin < threshold) {
						// The finger's down position and the grabbed handle's character centre are
						// stored so that moves shift that centre by the finger's travel; the other
						// handle's centre becomes the fixed anchor.
						handles.touchOffset.set(x, y);
						handles.dragOrigin.set(handles.beginCenter.x, handles.beginCenter.y);
						// 2: the begin handle is being dragged
						handles.dragState = 2;
						handles.anchorPoint.set(handles.endCenter.x, handles.endCenter.y);
						// The render view is told selecting is off while a handle moves; ACTION_UP
						// turns it back on.
						pdfView.setSelecting(false);
						return true;
					}
				}
				else {
					if (end < threshold) {
						handles.touchOffset.set(x, y);
						handles.dragOrigin.set(handles.endCenter.x, handles.endCenter.y);
						// 3: the end handle is being dragged
						handles.dragState = 3;
						handles.anchorPoint.set(handles.beginCenter.x, handles.beginCenter.y);
						pdfView.setSelecting(false);
						return true;
					}
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (!handles.hasSelection) return super.onTouchEvent(event);

			// The dragged point is the grabbed character centre moved by the finger's travel since
			// ACTION_DOWN, so the edge follows that character rather than the fingertip.
			handles.dragPoint.x = handles.dragOrigin.x + (int) event.getX() - handles.touchOffset.x;
			handles.dragPoint.y = handles.dragOrigin.y + (int) event.getY() - handles.touchOffset.y;

			int beginPage = -1;
			int beginIndex = -1;
			int endPage = -1;
			int endIndex = -1;

			PointF anchor = handles.anchorPoint;
			PointF dragPoint = handles.dragPoint;

			int firstPage = pdfView.getPageAtPoint(anchor.x, anchor.y);
			int lastPage = pdfView.getPageAtPoint(dragPoint.x, dragPoint.y);

			// If either point lies off every page, the selection is left unchanged but the event
			// is still consumed.
			if ((firstPage == -1) || (lastPage == -1)) return true;

			int minPage = (firstPage < lastPage) ? firstPage : lastPage;
			int maxPage = (firstPage >= lastPage) ? firstPage : lastPage;

			// The key set is copied before removal so the map is not changed while its own view is
			// iterated. Pages outside [minPage, maxPage] are dropped and lose their selected
			// flags.
			Set<Integer> shownPages = letters.keySet();
			Iterator<Integer> pages = new HashSet<>(shownPages).iterator();
			while (pages.hasNext())
			{
				Integer page = pages.next();
				if ((page < minPage) || (page > maxPage)) letters.remove(page);
			}
			// Missing pages in range are loaded. A page without text stays absent, which is why
			// the next loop walks the map rather than the range.
			for (int page = minPage; page <= maxPage; page++)
			{
				PageLetters pdfLetters = letters.get(page);
				if (pdfLetters == null)
				{
					pdfLetters = loadPageLetters(page);
					if (pdfLetters != null) letters.put(page, pdfLetters);
				}
			}
			for (Map.Entry<Integer, PageLetters> entry : letters.entrySet())
			{
				int page = entry.getKey();
				PageLetters pdfLetters = entry.getValue();

				// Pages strictly between the two endpoints are selected completely. Example:
				// anchor on page 2 and drag on page 5 select all of pages 3 and 4, while pages 2
				// and 5 are worked out below.
				if ((page > minPage) && (page < maxPage))
				{
					for (int i = 0; i < pdfLetters.letters.size(); i++) pdfLetters.letters.get(i).selected = true;
					if (beginPage < 0)
					{
						beginPage = page;
						beginIndex = 0;
					}
					if (endPage < page)
					{
						endPage = page;
						endIndex = pdfLetters.letters.size() - 1;
					}
					continue;
				}

				// Points outside this page are moved to the page's start or end
				PointF pageAnchor = anchor;
				// On a page before the anchor's page the anchor counts as the page end, and on a
				// later page it counts as the page start. The drag point gets the same treatment
				// below.
				if (page < firstPage) pageAnchor = pdfLetters.getEndPoint(pdfView);
				else
					if (page > firstPage) pageAnchor = pdfLetters.getStartPoint(pdfView);

				PointF pageDrag = dragPoint;
				if (page < lastPage) pageDrag = pdfLetters.getEndPoint(pdfView);
				else
					if (page > lastPage) pageDrag = pdfLetters.getStartPoint(pdfView);

				// The scan walks characters in list order. The first box holding either point sets
				// firstCharIndex, and the next hit sets lastCharIndex, so both come out in list
				// order whatever the drag direction. If both points fall in one box, both indexes
				// point to it.
				int firstCharIndex = -1;
				int lastCharIndex = -1;
				int firstLine = -1;
				PointF firstPoint = null;
				PointF secondPoint = null;
				RectF firstRect = null;

				for (int i = 0; i < pdfLetters.letters.size(); i++)
				{
					TextChar pdfChar = pdfLetters.letters.get(i);
					RectF charBox = getCharRect(page, pdfChar);
					int charIndex = pdfChar.index;

					boolean inFirstBox = charBox.contains(pageAnchor.x, pageAnchor.y);

					if (inFirstBox)
						if (firstPoint == null)
						{
							firstPoint = pageAnchor;
							firstCharIndex = i;
							firstLine = charIndex;
							firstRect = charBox;
						}
						else if (secondPoint == null)
						{
							secondPoint = pageAnchor;
							lastCharIndex = i;
						}

					if (charBox.contains(pageDrag.x, pageDrag.y))
						if (firstPoint == null)
						{
							firstCharIndex = i;
							firstPoint = pageDrag;
							firstLine = charIndex;
							firstRect = charBox;
						}
						else if (secondPoint == null)
						{
							lastCharIndex = i;
							secondPoint = pageDrag;
						}
				}

				int pageIndex = pdfLetters.page;
				RectF edgeRect;
				int edgeLine;
				if (firstCharIndex < 0)
				{ // No point hit a character: try the first or last character of the page
					// A page here that is above minPage can only be maxPage, so any range on it
					// starts at its first character. Otherwise the page is minPage, and any range
					// ends at its last character.
					if (page > minPage)
					{
						TextChar firstChar = pdfLetters.letters.get(0);
						RectF rect = getCharRect(pageIndex, firstChar);
						int selectIndex = firstChar.index;

						// The first character becomes the range start only when it lies before the
						// endpoint held on this page; otherwise firstCharIndex stays -1.
						if ((page == firstPage) && pdfLetters.isRectBeforePoint(rect, pageAnchor))
						{
							firstPoint = new PointF(rect.centerX(), rect.centerY());
							secondPoint = pageAnchor;
							firstRect = rect;
							firstLine = selectIndex;
							firstCharIndex = 0;
						}
						else if ((page == lastPage) && pdfLetters.isRectBeforePoint(rect, pageDrag))
						{
							firstPoint = new PointF(rect.centerX(), rect.centerY());
							secondPoint = pageDrag;
							firstRect = rect;
							firstLine = selectIndex;
							firstCharIndex = 0;
						}
						edgeRect = firstRect;
						edgeLine = firstLine;
					}
					else
					{
						int lastIndex = pdfLetters.letters.size() - 1;
						TextChar lastChar = pdfLetters.letters.get(lastIndex);
						edgeRect = getCharRect(pageIndex, lastChar);
						edgeLine = lastChar.index;

						if ((page == firstPage) && pdfLetters.isRectAfterPoint(edgeRect, pageAnchor))
						{
							firstPoint = new PointF(edgeRect.centerX(), edgeRect.centerY());
							secondPoint = pageAnchor;
							firstCharIndex = lastIndex;
						}
						else if ((page == lastPage) && pdfLetters.isRectAfterPoint(edgeRect, pageDrag))
						{
							firstPoint = new PointF(edgeRect.centerX(), edgeRect.centerY());
							secondPoint = pageDrag;
							firstCharIndex = lastIndex;
						}
						else
						{
							// No endpoint lies after the last character, so firstCharIndex stays
							// -1, nothing on this page is selected and edgeRect is not used
							// further.
							edgeRect = firstRect;
							edgeLine = firstLine;
						}
					}
				} else
				{
					edgeRect = firstRect;
					edgeLine = firstLine;
				}

				int selStart;
				int selEnd;
				if ((firstCharIndex >= 0) && (lastCharIndex < 0))
				{
					// Only one point is on a character: extend towards the other point
					PointF target;
					if (secondPoint == null) target = (firstPoint == pageAnchor) ? pageDrag : pageAnchor;
					else target = secondPoint;

					// When the edge character lies after the target, the range grows backwards
					// over each preceding character also after it. When it lies before, the range
					// grows forwards over each following character before it.
					if (pdfLetters.isRectAfterPoint(edgeRect, target))
					{
						selStart = firstCharIndex;
						for (int i = firstCharIndex; (i >= 0) && pdfLetters.isRectAfterPoint(getCharRect(pageIndex, pdfLetters.letters.get(i)), target); i--) selStart = i;
						selEnd = firstCharIndex;
					}
					else if (pdfLetters.isRectBeforePoint(edgeRect, target))
					{
						selStart = firstCharIndex;
						selEnd = lastCharIndex;
						for (int i = firstCharIndex; (i < pdfLetters.letters.size()) && pdfLetters.isRectBeforePoint(getCharRect(pageIndex, pdfLetters.letters.get(i)), target); i++) selEnd = i;
					}
					else if (pdfLetters.vertical ? !(edgeRect.centerY() < target.y) : !(edgeRect.centerX() > target.x))
					{
						selStart = firstCharIndex;
						selEnd = lastCharIndex;
						for (int i = firstCharIndex; (i < pdfLetters.letters.size()) && (edgeLine == pdfLetters.letters.get(i).index); i++) selEnd = i;
					}
					else
					{
						selStart = firstCharIndex;
						for (int i = firstCharIndex; (i >= 0) && (edgeLine == pdfLetters.letters.get(i).index); i--) selStart = i;
						selEnd = firstCharIndex;
					}
				}
				else
				{
					selStart = firstCharIndex;
					selEnd = lastCharIndex;
				}
				// Pages are visited in map order, so the first page with a range sets the begin,
				// and the highest such page sets the end.
				if ((selStart >= 0) && (beginPage < 0))
				{
					beginPage = page;
					beginIndex = selStart;
				}
				if ((selEnd >= 0) && (endPage < page))
				{
					Log.d("SetEnd", String.format("page:%d index:%d", page, selEnd));
					endPage = page;
					endIndex = selEnd;
				}
				// Flags are rewritten for the whole page; with selStart and selEnd both -1, every
				// character on the page is cleared.
				for (int i = 0; i < pdfLetters.letters.size(); i++) pdfLetters.letters.get(i).selected = (i >= selStart) && (i <= selEnd);
			}
			beginSelect.page = beginPage;
			beginSelect.index = beginIndex;
			endSelect.page = endPage;
			endSelect.index = endIndex;
			// Redraw; onDraw recomputes the handles from the new begin and end.
			invalidate();
			return true;
		}
		else {
			// Lifting the finger after a handle drag resets dragState to 1 and turns selecting
			// back on, and only then is the event consumed.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (handles.hasSelection){
					// 1: no handle is being dragged
					if (handles.dragState != 1) {
							handles.dragState = 1;
							pdfView.setSelecting(true);
							return true;
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Keeps the handles' quoteMode in step with this view, which also turns off dragging in
	 * onTouchEvent.
	 */
	public void setQuote(boolean value)
	{
		quoteMode = value;
		handles.quoteMode = value;
	}

}
