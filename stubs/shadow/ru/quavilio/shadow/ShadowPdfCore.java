/*
 * Stand-in for the native PDF engine "atpdf" (libatpdf.so), which ru.quavilio.pdf.PdfCore loads and
 * whose `native` methods this project cannot have. It is a Robolectric shadow of PdfCore
 * (registered in src/test/resources/robolectric.properties) that answers the natives the app
 * reaches by handing on to Apache PDFBox 3. Handles (document, page, letters, find, outline item,
 * link, form) are numbers that map to PDFBox objects kept here. Coordinates follow the engine's
 * convention: rectangles are in PDF user space as (left, top, right, bottom) with top the larger
 * y; form touch points are fractions (0..1) of the displayed page, from its top left corner.
 * Natives that nothing in the app reaches (page sizes by handle, loadPages, reloadPage,
 * renderPage to a Surface, closePages, onDoubleTouch, afterOpenPage, stamps, meta key removal and
 * existence, deletePage) are not answered.
 */
package ru.quavilio.shadow;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import ru.quavilio.pdf.PdfCore;
import ru.quavilio.pdf.PdfPasswordException;
import ru.quavilio.util.Size;

@Implements(PdfCore.class)
public class ShadowPdfCore {

    /** Characters of context given before and after a search hit. */
    private static final int CONTEXT = 30;

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();

    /** The form field that has the focus (the natives for it take no handle). */
    private static Doc focusDoc;
    private static PDTerminalField focusField;
    private static int cursor = -1;

    private static final class Doc {
        final PDDocument pd;
        /** The password the document was opened with; a protected document is saved under it again. */
        final String password;
        final PDFRenderer renderer;
        final Map<Integer, PageText> text = new ConcurrentHashMap<>();

        Doc(PDDocument pd, String password) {
            this.pd = pd;
            this.password = password;
            this.renderer = new PDFRenderer(pd);
        }
    }

    /** A handle that belongs to a document: a page, a form, an outline item or a link. */
    private static final class Ref {
        final Doc doc;
        final int page;
        final Object item;

        Ref(Doc doc, int page, Object item) {
            this.doc = doc;
            this.page = page;
            this.item = item;
        }
    }

    /** Letters of a page in reading order, with a line number each and their boxes. */
    private static final class PageText {
        final StringBuilder chars = new StringBuilder();
        final List<RectF> rects = new ArrayList<>();
        final List<Integer> lines = new ArrayList<>();
        int verticalChars;
    }

    private static final class Hit {
        final int index;
        final RectF rect;
        final String before;
        final String after;

        Hit(int index, RectF rect, String before, String after) {
            this.index = index;
            this.rect = rect;
            this.before = before;
            this.after = after;
        }
    }

    private static long put(Object item) {
        long handle = nextHandle.getAndIncrement();
        handles.put(handle, item);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle) {
        return (T) handles.get(handle);
    }

    /**
     * PdfCore reads the descriptor number from Android's FileDescriptor.descriptor field, which
     * the JVM's FileDescriptor lacks; on the JVM the number comes from ParcelFileDescriptor.getFd().
     */
    @Implementation
    protected static int getNumFd(ParcelFileDescriptor pfd) {
        return pfd.getFd();
    }

    @Implementation
    protected long nativeOpenDocument(int fd, String password) throws PdfPasswordException {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get("/proc/self/fd/" + fd));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read descriptor " + fd, e);
        }
        try {
            String given = password == null ? "" : password;
            return put(new Doc(Loader.loadPDF(bytes, given), given));
        } catch (InvalidPasswordException e) {
            throw new PdfPasswordException(e.getMessage());
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Implementation
    protected void nativeCloseDocument(long doc) {
        Doc document = get(doc);
        if (document == null) return;
        handles.values().removeIf(item -> item instanceof Ref && ((Ref) item).doc == document);
        handles.remove(doc);
        if (focusDoc == document) clearFocus();
        try {
            document.pd.close();
        } catch (IOException ignored) {
        }
    }

    @Implementation
    protected int nativeGetPageCount(long doc) {
        return ((Doc) get(doc)).pd.getNumberOfPages();
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long doc, int index, int dpi) {
        PDPage page = ((Doc) get(doc)).pd.getPage(index);
        PDRectangle box = page.getCropBox();
        boolean turned = page.getRotation() % 180 != 0;
        float w = turned ? box.getHeight() : box.getWidth();
        float h = turned ? box.getWidth() : box.getHeight();
        return new Size(Math.round(w * dpi / 72f), Math.round(h * dpi / 72f));
    }

    @Implementation
    protected long nativeLoadPage(long doc, int page) {
        Doc document = get(doc);
        if (page < 0 || page >= document.pd.getNumberOfPages()) throw new IllegalStateException("no page " + page);
        return put(new Ref(document, page, null));
    }

    @Implementation
    protected void nativeClosePage(long page) {
        handles.remove(page);
    }

    @Implementation
    protected void nativeRenderPageBitmap(long pageHandle, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeX, int drawSizeY, boolean annot, byte[] buffer) throws IOException {
        Ref pageRef = get(pageHandle);
        // As in the engine, the fields of a form are left to the form bitmap, which shows their values.
        boolean form = acroForm(pageRef.doc) != null;
        pageRef.doc.renderer.setAnnotationsFilter(a -> annot && !(form && a instanceof PDAnnotationWidget));
        draw(pageRef.doc.renderer, pageRef.doc.pd.getPage(pageRef.page), pageRef.page, bitmap, startX, startY, drawSizeX, drawSizeY, Color.WHITE);
    }

    /** Draws the page over the bitmap's pixels, scaled into (x, y, w, h); bg fills the page first. */
    private static void draw(PDFRenderer renderer, PDPage page, int index, Bitmap bitmap, int x, int y, int w, int h,
                             Color bg) throws IOException {
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        int[] pixels = new int[bw * bh];
        bitmap.getPixels(pixels, 0, bw, 0, 0, bw, bh);
        BufferedImage image = new BufferedImage(bw, bh, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, bw, bh, pixels, 0, bw);
        Graphics2D g = image.createGraphics();
        try {
            g.setBackground(bg);
            g.translate(x, y);
            PDRectangle box = page.getCropBox();
            boolean turned = page.getRotation() % 180 != 0;
            float pw = turned ? box.getHeight() : box.getWidth();
            float ph = turned ? box.getWidth() : box.getHeight();
            renderer.renderPageToGraphics(index, g, w / pw, h / ph);
        } finally {
            g.dispose();
        }
        image.getRGB(0, 0, bw, bh, pixels, 0, bw);
        bitmap.setPixels(pixels, 0, bw, 0, 0, bw, bh);
    }

    // ---- text ----

    private static PageText pageText(Doc document, int index) {
        PageText cached = document.text.get(index);
        if (cached != null) return cached;
        PageText letters = new PageText();
        PDFTextStripper stripper = new PDFTextStripper() {
            int line;
            char pending;

            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                for (TextPosition tp : positions) {
                    RectF box = charBox(tp);
                    if (pending != 0) {
                        RectF last = letters.rects.get(letters.rects.size() - 1);
                        boolean space = pending == ' ';
                        add(letters, pending, space ? new RectF(last.right, box.top, box.left, box.bottom)
                                : new RectF(last.right, last.top, last.right, last.bottom), space ? line : line - 1);
                        pending = 0;
                    }
                    if (tp.getDir() == 90 || tp.getDir() == 270) letters.verticalChars++;
                    for (char c : tp.getUnicode().toCharArray()) add(letters, c, box, line);
                }
            }

            @Override
            protected void writeWordSeparator() {
                if (!letters.rects.isEmpty()) pending = ' ';
            }

            @Override
            protected void writeLineSeparator() {
                if (!letters.rects.isEmpty()) {
                    pending = '\n';
                    line++;
                }
            }
        };
        stripper.setSortByPosition(true);
        stripper.setStartPage(index + 1);
        stripper.setEndPage(index + 1);
        try {
            stripper.writeText(document.pd, new StringWriter());
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        document.text.put(index, letters);
        return letters;
    }

    private static void add(PageText letters, char c, RectF rect, int line) {
        letters.chars.append(c);
        letters.rects.add(rect);
        letters.lines.add(line);
    }

    /** The glyph's box in user space: its advance along the text direction by its height. */
    private static RectF charBox(TextPosition tp) {
        Matrix m = tp.getTextMatrix();
        float dx = m.getValue(0, 0), dy = m.getValue(0, 1);
        float len = (float) Math.hypot(dx, dy);
        if (len == 0) len = 1;
        dx /= len;
        dy /= len;
        float w = tp.getWidthDirAdj(), h = tp.getHeightDir();
        float ox = m.getTranslateX(), oy = m.getTranslateY();
        float[] xs = {ox, ox + dx * w, ox - dy * h, ox + dx * w - dy * h};
        float[] ys = {oy, oy + dy * w, oy + dx * h, oy + dy * w + dx * h};
        float left = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
        float right = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
        float bottom = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
        float top = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
        return new RectF(left, top, right, bottom);
    }

    @Implementation
    protected long nativeOpenLetters(long page) {
        Ref pageRef = get(page);
        return put(pageText(pageRef.doc, pageRef.page));
    }

    @Implementation
    protected int nativeCountLetters(long letters) {
        return ((PageText) get(letters)).chars.length();
    }

    @Implementation
    protected int nativeTextGroup(long letters, int index) {
        return ((PageText) get(letters)).lines.get(index);
    }

    @Implementation
    protected long nativeTextSymbol(long letters, int index) {
        return ((PageText) get(letters)).chars.charAt(index);
    }

    @Implementation
    protected RectF nativeTextRect(long letters, int index) {
        return new RectF(((PageText) get(letters)).rects.get(index));
    }

    @Implementation
    protected void nativeCloseLetters(long letters) {
        handles.remove(letters);
    }

    @Implementation
    protected boolean nativePageIsVertical(long page) {
        Ref pageRef = get(page);
        PageText letters = pageText(pageRef.doc, pageRef.page);
        return letters.verticalChars * 2 > letters.chars.length();
    }

    /** Finds every occurrence of the word on the page; tab is not used. */
    @Implementation
    protected long nativeOpenFindWord(long page, byte[] word, int tab, int matchCase) {
        Ref pageRef = get(page);
        PageText letters = pageText(pageRef.doc, pageRef.page);
        String needle = new String(word, StandardCharsets.UTF_16LE);
        String text = letters.chars.toString();
        List<Hit> hits = new ArrayList<>();
        int n = needle.length();
        for (int i = 0; n > 0 && i + n <= text.length(); i++) {
            if (!text.regionMatches(matchCase == 0, i, needle, 0, n)) continue;
            RectF rect = new RectF(letters.rects.get(i));
            for (int k = i + 1; k < i + n; k++) {
                RectF charRect = letters.rects.get(k);
                rect.set(Math.min(rect.left, charRect.left), Math.max(rect.top, charRect.top),
                        Math.max(rect.right, charRect.right), Math.min(rect.bottom, charRect.bottom));
            }
            String before = text.substring(Math.max(0, i - CONTEXT), i).replace('\n', ' ');
            String after = text.substring(i + n, Math.min(text.length(), i + n + CONTEXT)).replace('\n', ' ');
            hits.add(new Hit(i, rect, before, after));
            i += n - 1;
        }
        return put(hits);
    }

    @Implementation
    protected int nativeCountFindWord(long find) {
        return ((List<?>) get(find)).size();
    }

    private static Hit hit(long find, int index) {
        return (Hit) ((List<?>) get(find)).get(index);
    }

    @Implementation
    protected int nativeIndexFindWord(long find, int index) {
        return hit(find, index).index;
    }

    @Implementation
    protected RectF nativeRectFindWord(long find, int index) {
        return new RectF(hit(find, index).rect);
    }

    @Implementation
    protected String nativeBeforeFindWord(long find, int index) {
        return hit(find, index).before;
    }

    @Implementation
    protected String nativeAfterFindWord(long find, int index) {
        return hit(find, index).after;
    }

    @Implementation
    protected void nativeCloseFindWord(long find) {
        handles.remove(find);
    }

    // ---- outline and links ----

    private static List<PDAnnotation> annotations(Doc document, int page) {
        try {
            return document.pd.getPage(page).getAnnotations();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Implementation
    protected Long nativeGetFirstChildBookmark(long doc, Long parent) {
        Doc document = get(doc);
        PDOutlineItem first;
        if (parent == null) {
            PDDocumentOutline outline = document.pd.getDocumentCatalog().getDocumentOutline();
            first = outline == null ? null : outline.getFirstChild();
        } else {
            first = ((PDOutlineItem) ((Ref) get(parent)).item).getFirstChild();
        }
        return first == null ? null : put(new Ref(document, -1, first));
    }

    @Implementation
    protected Long nativeGetSiblingBookmark(long doc, long bookmark) {
        Ref bookmarkRef = get(bookmark);
        PDOutlineItem next = ((PDOutlineItem) bookmarkRef.item).getNextSibling();
        return next == null ? null : put(new Ref(bookmarkRef.doc, -1, next));
    }

    @Implementation
    protected String nativeGetBookmarkTitle(long bookmark) {
        return ((PDOutlineItem) ((Ref) get(bookmark)).item).getTitle();
    }

    @Implementation
    protected long nativeGetBookmarkDestIndex(long doc, long bookmark) {
        Doc document = get(doc);
        try {
            PDPage page = ((PDOutlineItem) ((Ref) get(bookmark)).item).findDestinationPage(document.pd);
            return page == null ? -1 : document.pd.getPages().indexOf(page);
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected long[] nativeGetPageLinks(long page) {
        Ref pageRef = get(page);
        List<Long> links = new ArrayList<>();
        for (PDAnnotation annotation : annotations(pageRef.doc, pageRef.page))
            if (annotation instanceof PDAnnotationLink) links.add(put(new Ref(pageRef.doc, pageRef.page, annotation)));
        long[] result = new long[links.size()];
        for (int i = 0; i < result.length; i++) result[i] = links.get(i);
        return result;
    }

    @Implementation
    protected RectF nativeGetLinkRect(long link) {
        PDRectangle rect = ((PDAnnotation) ((Ref) get(link)).item).getRectangle();
        return rect == null ? null : new RectF(rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(), rect.getLowerLeftY());
    }

    @Implementation
    protected Integer nativeGetDestPageIndex(long doc, long link) {
        Doc document = get(doc);
        PDAnnotationLink annotation = (PDAnnotationLink) ((Ref) get(link)).item;
        PDDestination dest;
        try {
            dest = annotation.getDestination();
            PDAction action = annotation.getAction();
            if (dest == null && action instanceof PDActionGoTo) dest = ((PDActionGoTo) action).getDestination();
            if (dest instanceof PDNamedDestination)
                dest = document.pd.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
        } catch (IOException e) {
            return null;
        }
        if (!(dest instanceof PDPageDestination)) return null;
        int index = ((PDPageDestination) dest).retrievePageNumber();
        return index < 0 ? null : index;
    }

    @Implementation
    protected String nativeGetLinkURI(long doc, long link) {
        PDAction action = ((PDAnnotationLink) ((Ref) get(link)).item).getAction();
        return action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
    }

    /** pdfium's page-to-device mapping; rotate (0..3, clockwise quarters) adds to the page's own. */
    @Implementation
    protected Point nativePageCoordsToDevice(long page, int startX, int startY, int sizeX, int sizeY, int rotate,
                                             double pdfX, double pdfY) {
        Ref pageRef = get(page);
        PDPage pg = pageRef.doc.pd.getPage(pageRef.page);
        PDRectangle box = pg.getCropBox();
        double u = (pdfX - box.getLowerLeftX()) / box.getWidth();
        double v = (box.getUpperRightY() - pdfY) / box.getHeight();
        double x, y;
        switch (((pg.getRotation() / 90 + rotate) % 4 + 4) % 4) {
            case 1: x = 1 - v; y = u; break;
            case 2: x = 1 - u; y = 1 - v; break;
            case 3: x = v; y = 1 - u; break;
            default: x = u; y = v;
        }
        return new Point((int) Math.round(startX + x * sizeX), (int) Math.round(startY + y * sizeY));
    }

    // ---- document information and saving ----

    private static COSDictionary info(long doc) {
        return ((Doc) get(doc)).pd.getDocumentInformation().getCOSObject();
    }

    private static List<String> keys(long doc) {
        List<String> keys = new ArrayList<>();
        for (COSName key : info(doc).keySet()) keys.add(key.getName());
        return keys;
    }

    @Implementation
    protected int nativeMetaGetKeysCount(long doc) {
        return keys(doc).size();
    }

    @Implementation
    protected String nativeMetaGetKey(long doc, int index) {
        return keys(doc).get(index);
    }

    @Implementation
    protected String nativeGetDocumentMetaText(long doc, String tag) {
        COSBase value = info(doc).getDictionaryObject(tag);
        if (value instanceof COSString) return ((COSString) value).getString();
        if (value instanceof COSName) return ((COSName) value).getName();
        return value == null ? null : value.toString();
    }

    @Implementation
    protected int nativeMetaSetText(long doc, String key, byte[] text) {
        info(doc).setItem(COSName.getPDFName(key), new COSString(new String(text, StandardCharsets.UTF_16LE)));
        return 1;
    }

    @Implementation
    protected int nativeSaveFile(long doc, String filename) {
        Doc document = get(doc);
        try {
            if (document.pd.isEncrypted()) {
                // Protected again with the password it was opened with; the owner password stays
                // unknown unless that was it.
                AccessPermission permission = document.pd.getCurrentAccessPermission();
                StandardProtectionPolicy policy = new StandardProtectionPolicy(
                        permission.isOwnerPermission() ? document.password : UUID.randomUUID().toString(), document.password, permission);
                policy.setEncryptionKeyLength(document.pd.getEncryption().getLength());
                document.pd.protect(policy);
            }
            // Written whole only once the document has been saved, so a failed save leaves the file as it was.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.pd.save(out);
            Files.write(Paths.get(filename), out.toByteArray());
            return 1;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    @Implementation
    protected int nativeIsFileExist(String filename) {
        return new File(filename).exists() ? 1 : 0;
    }

    // ---- forms ----

    private static PDAcroForm acroForm(Doc document) {
        return document.pd.getDocumentCatalog().getAcroForm();
    }

    /** A form handle for the page, or -1 when the document has no form or the page no field. */
    @Implementation
    protected long nativeBeginFormBitmap(long doc, long page, int width, int height) {
        Doc document = get(doc);
        Ref pageRef = get(page);
        if (acroForm(document) == null) return -1;
        for (PDAnnotation annotation : annotations(document, pageRef.page))
            if (annotation instanceof PDAnnotationWidget) return put(new Ref(document, pageRef.page, "form"));
        return -1;
    }

    @Implementation
    protected void nativeEndFormBitmap(long form) {
        Ref formRef = (Ref) handles.remove(form);
        if (formRef != null && focusDoc == formRef.doc) clearFocus();
    }

    /** Draws the page's fields (only) into the bitmap, the page placed at (x, y) with size (w, h). */
    @Implementation
    protected int nativeUpdateFormBitmap(long form, Bitmap bitmap, int x, int y, int w, int h) {
        Ref formRef = get(form);
        PDPage page = formRef.doc.pd.getPage(formRef.page);
        COSDictionary dict = new COSDictionary(page.getCOSObject());
        dict.removeItem(COSName.CONTENTS);
        dict.removeItem(COSName.PARENT);
        PDPage fields = new PDPage(dict);
        fields.setMediaBox(page.getMediaBox());
        fields.setCropBox(page.getCropBox());
        fields.setRotation(page.getRotation());
        fields.setResources(page.getResources());
        PDDocument scratch = new PDDocument();
        scratch.addPage(fields);
        PDFRenderer renderer = new PDFRenderer(scratch);
        renderer.setAnnotationsFilter(a -> a instanceof PDAnnotationWidget);
        bitmap.eraseColor(0);
        try {
            draw(renderer, fields, 0, bitmap, x, y, w, h, new Color(0, 0, 0, 0));
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    /**
     * A tap (event type 0) focuses the field under the point: 2 = text (keyboard), 3 = choice,
     * 1 = check box toggled, 0 = no field. Other events (1 = finger up) change nothing and give 0.
     */
    @Implementation
    protected int nativeOnTouch(long form, int eventType, float x, float y, Bitmap bitmap) {
        if (eventType != 0) return 0;
        Ref formRef = get(form);
        PDPage page = formRef.doc.pd.getPage(formRef.page);
        PDRectangle box = page.getCropBox();
        float u, v;
        switch (page.getRotation() / 90 % 4) {
            case 1: u = y; v = 1 - x; break;
            case 2: u = 1 - x; v = 1 - y; break;
            case 3: u = 1 - y; v = x; break;
            default: u = x; v = y;
        }
        float px = box.getLowerLeftX() + u * box.getWidth();
        float py = box.getUpperRightY() - v * box.getHeight();
        clearFocus();
        PDAcroForm acroForm = acroForm(formRef.doc);
        for (PDField field : acroForm.getFieldTree()) {
            if (!(field instanceof PDTerminalField) || field.isReadOnly()) continue;
            for (PDAnnotationWidget widget : ((PDTerminalField) field).getWidgets()) {
                PDRectangle rect = widget.getRectangle();
                if (rect == null || !rect.contains(px, py)) continue;
                if (field instanceof PDCheckBox) {
                    PDCheckBox check = (PDCheckBox) field;
                    try {
                        if (check.isChecked()) check.unCheck();
                        else check.check();
                    } catch (IOException e) {
                        return 0;
                    }
                    return 1;
                }
                if (field instanceof PDRadioButton) {
                    // The option is the widget's on state, the name of its appearance that is not Off;
                    // a group with an /Opt array takes the widget's export value instead.
                    PDRadioButton radio = (PDRadioButton) field;
                    List<String> options = radio.getExportValues();
                    try {
                        for (COSName state : widget.getAppearance().getNormalAppearance().getSubDictionary().keySet()) {
                            if (!COSName.Off.equals(state)) {
                                radio.setValue(options.isEmpty() ? state.getName() : options.get(radio.getWidgets().indexOf(widget)));
                            }
                        }
                    } catch (IOException e) {
                        return 0;
                    }
                    return 1;
                }
                if (!(field instanceof PDTextField) && !(field instanceof PDChoice)) return 0;
                focusDoc = formRef.doc;
                focusField = (PDTerminalField) field;
                if (field instanceof PDChoice) return 3;
                cursor = field.getValueAsString().length();
                return 2;
            }
        }
        return 0;
    }

    private static void clearFocus() {
        focusDoc = null;
        focusField = null;
        cursor = -1;
    }

    @Implementation
    protected String nativeCurrentWord() {
        return focusField instanceof PDTextField ? focusField.getValueAsString() : "";
    }

    @Implementation
    protected int nativeCurrentLimitChar() {
        return focusField instanceof PDTextField ? ((PDTextField) focusField).getMaxLen() : -1;
    }

    @Implementation
    protected int nativeCurrentCursorPosition() {
        return focusField instanceof PDTextField ? cursor : -1;
    }

    /** Applies a key to the focused text field at the cursor: 8 deletes backwards, others insert. */
    @Implementation
    protected int nativeOnEnterChar(long form, int charCode, Bitmap bitmap) {
        if (!(focusField instanceof PDTextField)) return 0;
        PDTextField field = (PDTextField) focusField;
        StringBuilder value = new StringBuilder(field.getValueAsString());
        int at = Math.max(0, Math.min(cursor, value.length()));
        if (charCode == 8) {
            if (at == 0) return 0;
            value.deleteCharAt(--at);
        } else if (charCode >= ' ' && charCode != 127) {
            if (field.getMaxLen() > 0 && value.length() >= field.getMaxLen()) return 0;
            value.insert(at++, (char) charCode);
        } else {
            return 0;
        }
        try {
            field.setValue(value.toString());
        } catch (IOException | IllegalArgumentException e) {
            return 0;
        }
        cursor = at;
        return 1;
    }

    /** The stand-in draws no caret; the field's text is redrawn by nativeUpdateFormBitmap. */
    @Implementation
    protected void nativeShowCursor(long form, int keyCode, Bitmap bitmap) {
    }

    /** Field values go into the document at each edit, so there is nothing left to commit. */
    @Implementation
    protected void nativeBeforeClosePage(long form) {
    }

    private static List<String> options() {
        return focusField instanceof PDChoice ? ((PDChoice) focusField).getOptionsDisplayValues() : new ArrayList<>();
    }

    @Implementation
    protected int nativeComboBoxWordsCount() {
        return options().size();
    }

    @Implementation
    protected String nativeComboBoxWordsWord(int index) {
        return options().get(index);
    }

    @Implementation
    protected int nativeComboBoxSetIndex(long form, int index, Bitmap bitmap) {
        if (!(focusField instanceof PDChoice)) return 0;
        PDChoice choice = (PDChoice) focusField;
        try {
            choice.setValue(choice.getOptionsExportValues().get(index));
        } catch (IOException | RuntimeException e) {
            return 0;
        }
        return 1;
    }
}
