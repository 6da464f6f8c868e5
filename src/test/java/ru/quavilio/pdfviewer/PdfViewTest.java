/*
 * Builds PDFs with one line of text per A4 page, then open puts a PdfView of 300 × 400 pixels into
 * a bare Activity and loads the file through PdfLoadConfig. The config's listeners record the page
 * count, the first render and each page change in fields of the test. waitFor polls those fields
 * while idling the main looper and sleeping, so posted callbacks get to run. Tests then jump to
 * pages, search, long-press words, drag selection handles and tap links, checking the current
 * page, the selected text and the LinkEvents the view hands out.
 */
package ru.quavilio.pdfviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.selection.SelectionHandles;
import app.selection.TextSelectionView;
import ru.quavilio.common.WordMatch;
import selection.PdfLoadConfig;
import state.LinkEvent;
import source.FileSource;

/** PdfView loading a PDF made here, as the reader loads it (PdfLoadConfig), then used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PdfView view;
    /**
     * -1 means no load has completed yet; a finished load reports a count of 0 or more.
     */
    private int loadedPages = -1;
    private boolean rendered;
    private final List<Integer> pageChanges = new ArrayList<>();

    /** One line of text per page. */
    private File makePdf(String... pages) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so makePdf can be called only
        // once per test.
        File file = tmp.newFile("doc.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    // The text baseline is 700 points from the bottom of the page.
                    cs.newLineAtOffset(72, 700);
                    cs.showText(text);
                    cs.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    private void open(File file) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PdfView(activity, null);
        activity.setContentView(view);
        // A fixed 300 × 400 pixel size gives the page positions and hit tests in the tests a known
        // frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 400);

        PdfLoadConfig config = new PdfLoadConfig(view, new FileSource(file));
        config.onLoadCompleteListener = count -> loadedPages = count;
        config.onRenderListener = count -> rendered = true;
        config.onPageChangeListener = (page, count) -> pageChanges.add(page);
        config.spacing = 8;
        config.load();
        waitFor(() -> loadedPages >= 0 && rendered);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The wait is limited to 20 seconds; after that the final assert fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void loadsDocumentAndReportsItsPageCount() throws Exception {
        open(makePdf("one", "two", "three", "four", "five"));

        assertEquals(5, loadedPages);
        assertEquals(5, view.getPageCount());
        // The load opens at the default page, which is reported as the current one.
        assertEquals(Integer.valueOf(0), pageChanges.get(pageChanges.size() - 1));
    }

    @Test
    public void jumpingToPageThreeMakesItCurrentAndShowsItAtTheTop() throws Exception {
        open(makePdf("one", "two", "three", "four", "five"));

        view.jumpTo(2);

        assertEquals(Integer.valueOf(2), pageChanges.get(pageChanges.size() - 1));
        // The point (150, 1) is mid-width, one pixel below the view's top, so page 2 there means
        // the jump put page 2's top edge at the top of the view.
        assertEquals(2, view.getPageAtPoint(150, 1));
    }

    @Test
    public void searchFindsWordOnItsPageAndHighlightsTheHit() throws Exception {
        open(makePdf("alpha", "bravo", "charlie target delta", "echo"));

        for (int page = 0; page < 4; page++) {
            // Exactly one hit on page 2 and none on the other pages.
            assertEquals("page " + page, page == 2 ? 1 : 0, view.searchPage(page, "target").size());
        }
        view.jumpTo(2);
        // The hit's index is its offset in that page's text: "target" starts at 8 in "charlie
        // target delta".
        view.setFindIndex(view.searchPage(2, "target").get(0).index);

        assertNotNull(view.searchSelection);
        assertEquals("target", view.searchSelection.buildSelectedText());
    }

    @Test
    public void longPressOnWordSelectsThatWord() throws Exception {
        open(makePdf("Hello selection world"));
        WordMatch hit = view.searchPage(0, "selection").get(0);
        // getCharBounds turns the hit's page rectangle into view coordinates, so its centre can be
        // touched.
        RectF box = view.getCharBounds(0, hit.rect);

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        // Idling one second outlasts the long-press timeout, so the press counts as long before
        // the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));

        assertNotNull(view.getSelector());
        assertEquals("selection", view.getSelector().buildSelectedText());
    }

    /**
     * Long-presses "beta" on the page, then drags the selection's end handle to the end of "epsilon" on the
     * next page.
     */
    private TextSelectionView selectOntoNextPage(int page) throws Exception {
        view.jumpTo(page);
        // Both pages opened, as drawing them opens them.
        view.pageIndexMapper.openPage(page);
        view.pageIndexMapper.openPage(page + 1);
        RectF word = view.getCharBounds(page, view.searchPage(page, "beta").get(0).rect);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, word.centerX(), word.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, word.centerX(), word.centerY(), 0));
        TextSelectionView selection = view.getSelector();
        // The handle positions are worked out before being read below.
        selection.updateHandles();

        SelectionHandles handles = selection.handles;
        // The drag starts at endPoint shifted by handleRadius on both axes, which is where it
        // lands on the end handle.
        float x = handles.endPoint.x + handles.handleRadius, y = handles.endPoint.y + handles.handleRadius;
        RectF target = view.getCharBounds(page + 1, view.searchPage(page + 1, "epsilon").get(0).rect);
        // The finger moves by the vector from endCenter to the target, so the handle's centre ends
        // 2 px inside epsilon's right edge, at the word's vertical middle.
        float toX = x + target.right - 2 - handles.endCenter.x, toY = y + target.centerY() - handles.endCenter.y;
        now = SystemClock.uptimeMillis();
        selection.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        selection.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        selection.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        return selection;
    }

    @Test
    public void handleDraggedOntoNextPageSelectsToTheEndOfTheFirstPage() throws Exception {
        open(makePdf("alpha beta gamma", "delta epsilon zeta"));
        TextSelectionView selection = selectOntoNextPage(0);
        // The page break adds no separator: "gamma" runs straight into "delta".
        assertEquals("beta gammadelta epsilon", selection.buildSelectedText());
    }

    @Test
    public void selectionFromPageFifteenOntoSixteenBeginsOnPageFifteen() throws Exception {
        // Seventeen pages put the selection on pages 15 and 16, the last two, with two-digit page
        // indexes.
        String[] pages = new String[17];
        Arrays.fill(pages, "filler");
        pages[15] = "alpha beta gamma";
        pages[16] = "delta epsilon zeta";
        open(makePdf(pages));
        TextSelectionView selection = selectOntoNextPage(15);
        assertEquals(15, selection.getBeginSelect().page);
        assertEquals("beta gammadelta epsilon", selection.buildSelectedText());
    }

    @Test
    public void tapOnLinkHandsItsTargetPageToTheLinkListener() throws Exception {
        File file = makePdf("go to three", "two", "three");
        try (PDDocument doc = Loader.loadPDF(file)) {
            PDAnnotationLink link = new PDAnnotationLink();
            // The link covers x 60–260 and y 690–730 in points, which includes the line at
            // baseline 700 starting at x 72, so "three" lies inside it.
            link.setRectangle(new PDRectangle(60, 690, 200, 40));
            PDPageFitDestination dest = new PDPageFitDestination();
            dest.setPage(doc.getPage(2));
            link.setDestination(dest);
            doc.getPage(0).getAnnotations().add(link);
            doc.save(file);
        }
        List<LinkEvent> links = new ArrayList<>();
        open(file);
        // The listener is set after loading, so only the tap below can add an event.
        view.linkListener = links::add;
        WordMatch hit = view.searchPage(0, "three").get(0);
        RectF box = view.getCharBounds(0, hit.rect);

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        // Down and up 50 ms apart make a short tap, not a long press; idling afterwards lets any
        // tap handling the view has delayed run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, links.size());
        // pageIndex 2 is the third page, which the link's destination names.
        assertEquals(Integer.valueOf(2), links.get(0).info.pageIndex);
    }
}
