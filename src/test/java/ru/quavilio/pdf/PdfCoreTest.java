/*
 * Builds small PDFs with PDFBox, writes them to a temporary folder and opens them through
 * PdfCore.newDocument, as the app does. make lays lines out on A4 pages, save writes and closes
 * the PDDocument, and open wraps the file in a read-only descriptor; each test goes through them
 * in that order. The tests then check page count and pixel size, rendering, per-letter text, word
 * search, the outline, info values surviving a save, password handling, and form input by touch
 * and keys. Page indexes passed to PdfCore count from 0.
 */
package ru.quavilio.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.List;

import geometry.PageSize;
import ru.quavilio.common.DocumentHandle;
import ru.quavilio.common.OutlineItem;
import ru.quavilio.common.SaveResult;
import ru.quavilio.common.TextChar;
import ru.quavilio.common.WordMatch;
import ru.quavilio.util.Size;

/**
 * PdfCore as the app calls it, over PDFs made here; the native engine is the PDFBox stand-in. The
 * engine needs only a context, so a plain Application stands in for the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdfCoreTest {

    /**
     * TemporaryFolder gives each test method its own directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance of the class for each test method, so every test gets its own
     * core.
     */
    private final PdfCore core = new PdfCore(context);

    /** A document whose pages hold the given lines of text (one array per page). */
    private static PDDocument make(String[]... pages) throws IOException {
        // Each line is Helvetica 24 pt with a leading of 30, starting at (72, 760) in points from
        // the page's bottom left, so a second line sits at baseline 730.
        PDDocument doc = new PDDocument();
        for (String[] lines : pages) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                cs.setLeading(30);
                cs.newLineAtOffset(72, 760);
                for (String line : lines) {
                    cs.showText(line);
                    cs.newLine();
                }
                cs.endText();
            }
        }
        return doc;
    }

    private File save(PDDocument doc) throws IOException {
        File f = tmp.newFile();
        doc.save(f);
        // Closing here leaves the saved file as the only copy the tests use; PdfCore opens it
        // afresh.
        doc.close();
        return f;
    }

    private DocumentHandle open(File f, String password) throws IOException {
        // The path, the file Uri and the descriptor all name the same file; the password is handed
        // on as given.
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        return core.newDocument(f.getAbsolutePath(), Uri.fromFile(f), fd, password);
    }

    @Test
    public void opensWithPageCountAndPixelSize() throws IOException {
        DocumentHandle doc = open(save(make(new String[]{"one"}, new String[]{"two"})), "");
        assertEquals(2, core.getPageCount(doc));
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        Size size = core.getPageSize(doc, 1);
        // PDF points are 1/72 inch, so pixels are points × dpi / 72, rounded; at 160 dpi, for
        // example, A4's 595.28 × 841.89 points give 1323 × 1871 pixels.
        assertEquals(Math.round(PDRectangle.A4.getWidth() * dpi / 72f), size.width);
        assertEquals(Math.round(PDRectangle.A4.getHeight() * dpi / 72f), size.height);
        core.closeDocument(doc);
    }

    @Test
    public void rendersPageWithText() throws IOException {
        DocumentHandle doc = open(save(make(new String[]{"Hello world"})), "");
        Size size = core.getPageSize(doc, 0);
        // White stays exactly Color.WHITE in RGB_565, since all-ones 5-6-5 channels expand to
        // 0xFFFFFFFF, so the equality test below works.
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.RGB_565);
        core.openPage(doc, 0);
        core.renderPageBitmap(doc, bitmap, 0, 0, 0, size.width, size.height, null);
        int[] px = new int[size.width * size.height];
        bitmap.getPixels(px, 0, size.width, 0, 0, size.width, size.height);
        int dark = 0, white = 0;
        // Pure white counts as background and a red channel below 128 as text; anti-aliased pale
        // edges count as neither.
        for (int p : px) {
            if (p == Color.WHITE) white++;
            else if (Color.red(p) < 128) dark++;
        }
        assertTrue("text drawn: " + dark, dark > 100);
        // More than half white shows that the background was painted and that the text covers only
        // a small part of it.
        assertTrue("white page: " + white, white > px.length / 2);
    }

    @Test
    public void lettersGiveThePageText() throws IOException {
        DocumentHandle doc = open(save(make(new String[]{"Hello world", "Second line"})), "");
        core.openPage(doc, 0);
        List<TextChar> letters = core.getPageLetters(doc, 0);
        StringBuilder text = new StringBuilder();
        for (TextChar c : letters) text.append(c.character);
        // The two lines come back joined by one newline letter, with none after the last line.
        assertEquals("Hello world\nSecond line", text.toString());
        // Differing indexes show that each letter carries its own position in the page text, not a
        // shared one.
        assertTrue(letters.get(0).index != letters.get(letters.size() - 1).index);
        assertTrue(letters.get(0).bounds.width() > 0);
    }

    @Test
    public void findWordGivesEachHitWithContext() throws IOException {
        DocumentHandle doc = open(save(make(new String[]{"the cat sat", "a Cat ran"})), "");
        // Matching ignores case, so "Cat" is found too. In the search text the two lines are
        // joined by a space, "the cat sat a Cat ran", which puts the first hit at offset 4 and the
        // second at 14.
        List<WordMatch> hits = core.findWord("cat", doc, 0, 0, 0);
        assertEquals(2, hits.size());
        assertEquals(4, hits.get(0).index);
        assertEquals("the ", hits.get(0).prefix);
        assertEquals(" sat a Cat ran", hits.get(0).suffix);
        assertEquals("the cat sat a ", hits.get(1).prefix);
        assertEquals(" ran", hits.get(1).suffix);
        assertNotNull(hits.get(1).rect);
    }

    @Test
    public void outlineGivesTitlesAndPages() throws IOException {
        PDDocument pd = make(new String[]{"a"}, new String[]{"b"}, new String[]{"c"});
        PDDocumentOutline outline = new PDDocumentOutline();
        pd.getDocumentCatalog().setDocumentOutline(outline);
        PDOutlineItem first = item("Intro", pd.getPage(0));
        PDOutlineItem second = item("Part two", pd.getPage(1));
        // "Detail" hangs under "Part two", so the returned list has two top-level entries and the
        // third appears only among the children.
        second.addLast(item("Detail", pd.getPage(2)));
        outline.addLast(first);
        outline.addLast(second);
        DocumentHandle doc = open(save(pd), "");

        List<OutlineItem> toc = core.getTableOfContents(doc);
        assertEquals(2, toc.size());
        assertEquals("Intro", toc.get(0).getTitle());
        assertEquals(0, toc.get(0).getPageIdx());
        assertEquals("Part two", toc.get(1).getTitle());
        assertEquals(1, toc.get(1).getPageIdx());
        assertEquals("Detail", toc.get(1).getChildren().get(0).getTitle());
        assertEquals(2, toc.get(1).getChildren().get(0).getPageIdx());
    }

    private static PDOutlineItem item(String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        // A page destination is enough for getPageIdx to return that page's 0-based index.
        item.setDestination(page);
        return item;
    }

    @Test
    public void infoValueSetAndSavedIsReadAfterReopening() throws IOException {
        File f = save(make(new String[]{"x"}));
        DocumentHandle doc = open(f, "");
        // "Title" is a standard info key and "Custom_key" is not, so both kinds of key are
        // checked; the non-Latin value checks that such text survives save and reopen.
        assertEquals(1, core.setMetaText(doc, "Title", "Новый title"));
        core.setMetaText(doc, "Custom_key", "v1");
        // A null path writes back to the opened file, as reopening f below shows.
        assertEquals(SaveResult.OK, core.save(doc, null));
        core.closeDocument(doc);

        doc = open(f, "");
        assertEquals("Новый title", core.getMetaText(doc, "Title"));
        assertEquals("Новый title", ((DocMetaPdf) core.getDocumentMeta(doc)).getTitle());
        assertTrue(core.getMetaAllKeys(doc).contains("Custom_key"));
        assertEquals("v1", core.getMetaText(doc, "Custom_key"));
    }

    @Test
    public void wrongPasswordThrowsPdfPasswordException() throws IOException {
        PDDocument pd = make(new String[]{"secret"});
        StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "user", new AccessPermission());
        policy.setEncryptionKeyLength(128);
        // With a user password set, neither a wrong password nor an empty one opens the file; only
        // "user" does, as the three calls below check.
        pd.protect(policy);
        File f = save(pd);
        assertThrows(PdfPasswordException.class, () -> open(f, "wrong"));
        assertThrows(PdfPasswordException.class, () -> open(f, ""));
        assertEquals(1, core.getPageCount(open(f, "user")));
    }

    @Test
    public void textFieldFilledThroughFormCallsIsInSavedFile() throws IOException {
        PDDocument pd = make(new String[]{"Name:"});
        PDAcroForm form = new PDAcroForm(pd);
        pd.getDocumentCatalog().setAcroForm(form);
        PDResources resources = new PDResources();
        resources.put(COSName.HELV, new PDType1Font(Standard14Fonts.FontName.HELVETICA));
        form.setDefaultResources(resources);
        // Default resources and a default appearance give the field a font to draw its value with
        // when it is filled.
        form.setDefaultAppearance("/Helv 12 Tf 0 g");
        PDTextField field = new PDTextField(form);
        field.setPartialName("name");
        form.getFields().add(field);
        PDAnnotationWidget widget = field.getWidgets().get(0);
        // The widget spans x 200–400 and y 600–630 in points, so its centre is (300, 615).
        widget.setRectangle(new PDRectangle(200, 600, 200, 30));
        widget.setPage(pd.getPage(0));
        pd.getPage(0).getAnnotations().add(widget);
        DocumentHandle doc = open(save(pd), "");

        Size size = core.getPageSize(doc, 0);
        assertNotNull(core.createFormBitmap((IPdfDocument) doc, 0, size));
        PdfFormDataPointF touch = new PdfFormDataPointF(0, 0, 0, 0, 1, size.width, size.height,
                new PageSize(size.width, size.height));
        // The centre of the field, in view pixels from the page's top left corner.
        float scale = size.width / PDRectangle.A4.getWidth();
        touch.setCoords(300 * scale, (PDRectangle.A4.getHeight() - 615) * scale);
        touch.setDocument((IPdfDocument) doc);
        // A touch on a text field asks for the keyboard, and the empty field gives an empty
        // current word.
        assertEquals(IPdfCore.TouchFormResult.KEYBOARD, core.onTouch(touch));
        assertEquals("", core.currentWord());
        for (char c : "Ann".toCharArray()) assertTrue(core.onEnterChar(new PdfFormData((IPdfDocument) doc, 0, c)));
        // Char 8 is ASCII backspace, which takes the last "n" off "Ann", leaving "An" with the
        // cursor at 2.
        assertTrue(core.onEnterChar(new PdfFormData((IPdfDocument) doc, 0, 8)));
        assertEquals(2, core.currentCursorPosition());

        File out = new File(tmp.getRoot(), "filled.pdf");
        // Saving to a new path and reading it back with plain PDFBox checks that the value is
        // really in the file, not only in PdfCore's memory.
        assertEquals(SaveResult.OK, core.save(doc, out.getAbsolutePath()));
        try (PDDocument saved = Loader.loadPDF(out)) {
            assertEquals("An", saved.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
        }
    }
}
