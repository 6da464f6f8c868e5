/*
 * Bridges the app's document interface to a native PDF library. It opens a document from a file
 * descriptor, keeps a native handle for each loaded page in the document's nativePagesPtr map, and
 * uses those handles for rendering, text, links, search, outline, metadata, stamps, saving and
 * form editing. Most native calls run inside synchronized blocks on one static lock, so they are
 * serialized across threads, instances and documents. Page-based calls such as letters, links,
 * bitmap rendering and coordinate mapping only see pages already loaded through openPage, and
 * return empty or default results otherwise. Form editing starts with createFormBitmap, which
 * registers a form handle and bitmap per page that the touch, key and save paths reuse.
 */
package ru.quavilio.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.quavilio.common.DocumentHandle;
import ru.quavilio.common.DocumentMeta;
import ru.quavilio.common.OutlineItem;
import ru.quavilio.common.SaveResult;
import ru.quavilio.common.SelectionInfo;
import ru.quavilio.common.TextChar;
import ru.quavilio.common.WordMatch;
import ru.quavilio.util.Size;

public class PdfCore implements IPdfCore {
    private final static String TAG = PdfCore.class.getName();

    static {
        // If the library fails to load, the error is only logged and the class still initializes;
        // any later native method call then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("atpdf");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Native libraries failed to load - " + e);
        }
    }

    /**
     * Static, so every PdfCore instance shares this one monitor and no two native calls made under
     * it overlap, even for different documents.
     */
    private final static Object lock = new Object();
    private Object Letter;
    /**
     * Screen density taken once at construction; it is the dpi passed to native pixel sizes and
     * rendering, so page pixel sizes follow the device density.
     */
    private final int mCurrentDpi;

    public PdfCore(Context context) {
        mCurrentDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Accepts a key only if the whole string is one or more ASCII letters or underscores followed
     * by word characters: "Title" and "_x1" pass, while "1abc", "My Key" and the empty string
     * fail.
     */
    private boolean checkTag(String tag) {
        return tag.matches("[A-Za-z_]+\\w*");
    }

    /*
     * These methods are native methods
     */
    private native long nativeOpenDocument(int fd, String password);
    private native int nativeGetPageWidthPixel(long page, int dpi);
    private native int nativeGetPageHeightPixel(long page, int dpi);
    private native int nativeGetPageWidthPoint(long page);
    private native int nativeGetPageHeightPoint(long page);
    private native Size nativeGetPageSizeByIndex(long doc, int index, int dpi);
    private native long nativeLoadPage(long doc, int page);
    private native long[] nativeLoadPages(long doc, int fromPage, int toPage);
    private native long nativeReloadPage(long doc, long oldPage, int page);
    private native long[] nativeGetPageLinks(long page);
    private native RectF nativeGetLinkRect(long linkHandle);
    private native Integer nativeGetDestPageIndex(long doc, long linkHandle);
    private native String nativeGetLinkURI(long doc, long linkHandle);
    private native long nativeGetBookmarkDestIndex(long doc, long bookmarkHandle);
    private native void nativeRenderPage(long pageHandle, Surface surface,
                                         int dpi, int startX, int startY,
                                         int drawSizeXPixel, int drawSizeYPixel, boolean annot);
    private native void nativeRenderPageBitmap(long pageHandle, Bitmap bitmap,
                                               int dpi, int startX, int startY,
                                               int drawSizeXPixel, int drawSizeYPixel, boolean annot, byte[] buffer);
    private native void nativeClosePage(long page);
    private native void nativeClosePages(long[] pages);
    private native void nativeCloseDocument(long doc);
    private native int nativeGetPageCount(long doc);
    private native long nativeOpenLetters(long page);
    private native int nativeCountLetters(long letters);
    private native int nativeTextGroup(long letters, int index);
    private native long nativeTextSymbol(long letters, int index);
    private native RectF nativeTextRect(long letters, int index);
    private native void nativeCloseLetters(long letters);
    private native Long nativeGetFirstChildBookmark(long doc, Long parent);
    private native Long nativeGetSiblingBookmark(long doc, long bookmark);
    private native String nativeGetBookmarkTitle(long bookmarkHandle);

    private native long nativeOpenFindWord(long page, byte[] word, int tab, int matchCase);
    private native int nativeCountFindWord(long findWordHandle);
    private native int nativeIndexFindWord(long findWordHandle, int index);
    private native RectF nativeRectFindWord(long findWordHandle, int index);
    private native String nativeBeforeFindWord(long findWordHandle, int index);
    private native String nativeAfterFindWord(long findWordHandle, int index);
    private native void nativeCloseFindWord(long findWordHandle);
    private native String nativeCurrentWord();
    private native int nativeCurrentLimitChar();
    private native int nativeCurrentCursorPosition();

    private native long nativeBeginFormBitmap(long doc, long page, int width, int height);
    private native void nativeEndFormBitmap(long formHandle);
    private native int nativeUpdateFormBitmap(long formHandle, Bitmap bitmap, int firstX, int firstY, int lastX, int lastY);
    private native int nativeOnTouch(long formHandle, int keyCode, float x, float y, Bitmap bitmap);
    private native int nativeOnDoubleTouch(long formHandle, float x, float y, Bitmap bitmap);
    private native void nativeBeforeClosePage(long formHandle);
    private native void nativeAfterOpenPage(long formHandle, Bitmap bitmap);
    private native void nativeShowCursor(long formHandle, int keyCode, Bitmap bitmap);
    private native int nativeOnEnterChar(long formHandle, int charCode, Bitmap bitmap);
    private native int nativeComboBoxSetIndex(long formHandle, int index, Bitmap bitmap);
    private native int nativeComboBoxWordsCount();
    private native String nativeComboBoxWordsWord(int index);
    private native int nativePutStamp(long doc, int page, Bitmap bitmap, float left, float top, float right, float bottom);
    private native int nativeClearStamps(long doc, int page);

    private native int nativeSaveFile(long doc, String filename);
    private native int nativeIsFileExist(String filename);

    private native int nativeMetaGetKeysCount(long doc);
    private native String nativeMetaGetKey(long doc, int index);
    private native int nativeMetaSetText(long doc, String key, byte[] text);
    private native String nativeGetDocumentMetaText(long doc, String tag);
    private native int nativeMetaRemoveKey(long doc, String tag);
    private native int nativeIsMetaKeyExist(long doc, String tag);
    private native int nativeDeletePage(long doc, int index);

    private native Point nativePageCoordsToDevice(long page, int startX, int startY,
                                                  int sizeX, int sizeY, int rotate, double pdfX, double pdfY);

    private native boolean nativePageIsVertical(long page);

    private long[] openPage(PdfDocument document, int startIndex, int endIndex) {
        synchronized (lock) {
            long[] pagesPointers = nativeLoadPages(document.nativeDocPtr, startIndex, endIndex);
            for (long pointers : pagesPointers)
                if (startIndex <= endIndex)
                    document.nativePagesPtr.put(startIndex++, pointers);
                else break;
            return pagesPointers;
        }
    }

    private long openPageInternal(DocumentHandle document, int index) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) document;
            long ret;
            try {
                ret = nativeLoadPage(doc.nativeDocPtr, index);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return 0;
            }
            doc.nativePagesPtr.put(index, ret);
            return ret;
        }
    }

    /**
     * Walks the outline depth first: it adds the node, then its whole child subtree into the
     * node's own list, then its next sibling into the same list. Siblings are reached by a loop and
     * children by recursion, so only a deep outline deepens the stack; on StackOverflowError the
     * entries collected so far are kept and the walk stops.
     */
    private void recursiveGetBookmark(List<OutlineItem> result, PdfDocument doc, long bookmarkPtr) {
        synchronized (lock) {
            try {
                // The update step reads bookmarkPtr, which the loop body has already set to the
                // current node, so each pass moves to the current node's sibling and the loop ends
                // when the native call returns null.
                for (Long next = bookmarkPtr; next != null; next = nativeGetSiblingBookmark(doc.nativeDocPtr, bookmarkPtr)) {
                    bookmarkPtr = next;
                    String title = nativeGetBookmarkTitle(bookmarkPtr);
                    long pageIdx = nativeGetBookmarkDestIndex(doc.nativeDocPtr, bookmarkPtr);
                    OutlineItem bookmark = new DocBookmarkPdf(title, pageIdx, bookmarkPtr);

                    result.add(bookmark);

                    Long child = nativeGetFirstChildBookmark(doc.nativeDocPtr, bookmarkPtr);
                    if (child != null)
                        recursiveGetBookmark(bookmark.getChildren(), doc, child);
                }

            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a page that is already cached is reloaded, and its new handle replaces the old one
     * under the same index, so later renders show the changed content; an unloaded page is left
     * alone.
     */
    private void reloadPage(PdfDocument document, int index) {
        Long nativePagePtr = document.nativePagesPtr.get(index);
        if (nativePagePtr != null) {
            long ptr = nativeReloadPage(document.nativeDocPtr, nativePagePtr, index);
            document.nativePagesPtr.put(index, ptr);
        }
    }


    private void renderPage(PdfDocument doc, Surface surface, int pageNo,
                            int startX, int startY, int finishX, int finishY) {
        this.renderPage(doc, surface, pageNo, startX, startY, finishX, finishY, false);
    }

    @SuppressWarnings("SpellCheckingInspection")
    private void renderPage(PdfDocument doc, Surface surface, int pageNo,
                    int startX, int startY, int finishX, int finishY, boolean annot) {
        synchronized (lock) {
            try {
                this.nativeRenderPage(doc.nativePagesPtr.get(pageNo), surface,
                        mCurrentDpi, startX, startY,
                        finishX, finishY, annot);
            } catch (NullPointerException e) {
                Log.e(TAG, "mContext may be null");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception throw from native");
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps native form codes to results: 1 is TOUCH, 2 is KEYBOARD, 3 is COMBOBOX, and any other
     * value, including 0, is UNKNOWN.
     */
    private IPdfCore.TouchFormResult result(int code) {
        if (code == keyboard) return IPdfCore.TouchFormResult.KEYBOARD;
        else if (code == touch) return IPdfCore.TouchFormResult.TOUCH;
        else if (code == combobox) return IPdfCore.TouchFormResult.COMBOBOX;
        else return IPdfCore.TouchFormResult.UNKNOWN;
    }

    private final int normal = 0;
    private final int touch = 1;
    private final int keyboard = 2;
    private final int combobox = 3;

    /**
     * Reads the int inside the descriptor's private field by reflection, caching the Field in a
     * static on first use; if the field is missing or cannot be accessed, it returns -1 and that
     * value goes on to the native open call.
     */
    private static int getNumFd(ParcelFileDescriptor pfd) {
        try {
            if (mFdField == null) {
                mFdField = FD_CLASS.getDeclaredField(FD_FIELD_NAME);
                mFdField.setAccessible(true);
            }
            return mFdField.getInt(pfd.getFileDescriptor());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static Field mFdField = null;
    private static final String FD_FIELD_NAME = "descriptor";
    private final static Class FD_CLASS = FileDescriptor.class;

    private int getPageHeight(PdfDocument document, int index) {
        synchronized (lock) {
            Long pagePtr = document.nativePagesPtr.get(index);
            if (pagePtr == null) return 0;
            return nativeGetPageHeightPixel(pagePtr, mCurrentDpi);
        }
    }

    private int getPageHeightPoint(PdfDocument document, int index) {
        synchronized (lock) {
            Long pagePtr = document.nativePagesPtr.get(index);
            if (pagePtr == null) return 0;
            return nativeGetPageHeightPoint(pagePtr);
        }
    }

    private int getPageWidth(PdfDocument document, int index) {
        synchronized (lock) {
            Long pagePtr = document.nativePagesPtr.get(index);
            if (pagePtr == null) return 0;
            return nativeGetPageWidthPixel(pagePtr, mCurrentDpi);
        }
    }

    private int getPageWidthPoint(PdfDocument document, int index) {
        synchronized (lock) {
            Long pagePtr = document.nativePagesPtr.get(index);
            if (pagePtr == null) return 0;
            return nativeGetPageWidthPoint(pagePtr);
        }
    }



    /**
     * Removes the page's stamps in the document, then reloads the cached page handle so renders
     * reflect the removal.
     */
    @Override
    public void clearStamps(IPdfDocument document, int page) {
        PdfDocument pdfDocument = (PdfDocument) document;
        synchronized (lock) {
            nativeClearStamps(pdfDocument.nativeDocPtr, page);
            reloadPage(pdfDocument, page);
        }
    }

    /**
     * Releases in order: every form handle, then every cached page, then the native document, and
     * only after that the Java-side document state.
     */
    @Override
    public void closeDocument(DocumentHandle document) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) document;

            for (Map.Entry<Integer, PdfForm> integerFormHandleEntry : doc.forms.entrySet())
                nativeEndFormBitmap(integerFormHandleEntry.getValue().getFormHandle());
            for (Integer page : doc.nativePagesPtr.keySet())
                nativeClosePage(doc.nativePagesPtr.get(page));
            nativeCloseDocument(doc.nativeDocPtr);
            doc.close();
        }
    }

    /**
     * Applies the chosen index to the page's combo box and redraws into the form bitmap; the page
     * must already have a form from createFormBitmap.
     */
    @Override
    public IPdfCore.TouchFormResult comboBoxSetIndex(PdfFormData data) {
        synchronized (lock) {
            PdfForm form = ((PdfDocument) data.getDocument()).forms.get(data.getPage());
            return result(nativeComboBoxSetIndex(form.getFormHandle(),
                    data.getData(), form.getBitmap()));
        }
    }

    /**
     * Reads the word list held on the native side; no document argument is involved, so it
     * reflects whatever combo box state the native library currently holds.
     */
    @Override
    public List<String> comboBoxWords() {
        ArrayList<String> result = new ArrayList<>();
        synchronized (lock) {
            for (int i = 0, n = nativeComboBoxWordsCount(); i < n; i++)
                result.add(nativeComboBoxWordsWord(i));
        }
        return result;
    }

    @Override
    public void copy(IPdfDocument document, int fromPage, String path, List<Integer> pages) throws DocumentOutOfPages {
        throw new DocumentOutOfPages("not realized copy method");
    }

    /**
     * Creates the off-screen form layer for a page: the page is loaded if not cached, a native
     * form handle is begun at the given size, and an ARGB_8888 bitmap of that size is stored with
     * it in forms, replacing any earlier entry for the page.
     */
    @Override
    public Bitmap createFormBitmap(IPdfDocument document, int page, Size size) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) document;
            // Records whether this call loaded the page, so each failure path below closes and
            // uncaches only a page it opened itself and leaves a caller's page alone.
            boolean pageOpenedHere = false;
            Long pagePtr = doc.nativePagesPtr.get(page);
            if (pagePtr == null) {
                pagePtr = openPageInternal(document, page);
                // openPageInternal returns 0 on failure.
                if (pagePtr == 0) return null;
                pageOpenedHere = true;
            }
            long formHandle = nativeBeginFormBitmap(doc.nativeDocPtr, pagePtr,
                    size.width, size.height);
            // A form handle of -1 means the native side could not begin the form.
            if (formHandle == -1) {
                if (pageOpenedHere) {
                    nativeClosePage(pagePtr);
                    doc.nativePagesPtr.remove(Integer.valueOf(page));
                }
                return null;
            }

            try {
                Bitmap result = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                doc.forms.put(page, new PdfForm(formHandle, result));
                return result;
            } catch (OutOfMemoryError e) {
                nativeEndFormBitmap(formHandle);
                if (pageOpenedHere) {
                    nativeClosePage(pagePtr);
                    doc.nativePagesPtr.remove(Integer.valueOf(page));
                }
                return null;
            }
        }
    }

    @Override
    public int currentCursorPosition() {
        synchronized (lock) {
            return nativeCurrentCursorPosition();
        }
    }

    @Override
    public int currentLimitChar() {
        synchronized (lock) {
            return nativeCurrentLimitChar();
        }
    }

    @Override
    public String currentWord() {
        synchronized (lock) {
            return nativeCurrentWord();
        }
    }

    /**
     * Deleting shifts the indices of later pages, so every cached handle is closed, the page is
     * deleted, and the previously open indices that still exist are reloaded. Example: with pages
     * 3 and 4 open in a 5-page document, deleting page 1 leaves 4 pages, so index 3 is reloaded
     * with what was page 4 and index 4 is dropped.
     */
    @Override
    public void deletePage(IPdfDocument document, int page) throws DocumentOutOfPages {
        synchronized (lock) {
            int all = getPageCount(document);

            // Valid indices run from 0 to count - 1; for a 5-page document, page 5 or -1 throws.
            if (page < 0 || page >= all) throw new DocumentOutOfPages(String.format("Out of pages %d all %d", page, all));
            PdfDocument doc = (PdfDocument) document;

            // Keys are copied first because the map is cleared before the reload loop walks them.
            ArrayList<Integer> openPages = new ArrayList();
            for (Map.Entry<Integer, Long> entry : doc.nativePagesPtr.entrySet())
                openPages.add(entry.getKey());

            for (Integer index : openPages)
                nativeClosePage(doc.nativePagesPtr.get(index));
            doc.nativePagesPtr.clear();
            nativeDeletePage(doc.nativeDocPtr, page);

            all = getPageCount(document);
            for (Integer index : openPages)
                if (index < all) doc.nativePagesPtr.put(index, nativeLoadPage(doc.nativeDocPtr, index));
        }
    }

    /**
     * Returns every match on one page with its index, sorted rectangle and surrounding text; a
     * null document gives an empty list.
     */
    @Override
    public List<WordMatch> findWord(String forFind, DocumentHandle handle, int page, int direction, int caseSensitive) {
        synchronized (lock) {
            PdfDocument document = (PdfDocument) handle;
            final ArrayList<WordMatch> result = new ArrayList<>();
            if (document != null) {
                boolean flagLoad = false;
                Long pointer = document.nativePagesPtr.get(page);
                // An uncached page is loaded only for this search, is not put into the cache, and
                // is closed at the end.
                if (pointer == null) {
                    pointer = nativeLoadPage(document.nativeDocPtr, page);
                    flagLoad = true;
                }

                // The search text goes to the native side as UTF-16LE bytes, two bytes per BMP
                // character, so "ab" becomes 4 bytes.
                byte[] forFindByte = forFind.getBytes(StandardCharsets.UTF_16LE);
                long findHandle = nativeOpenFindWord(pointer, forFindByte, direction, caseSensitive);
                for (int i = 0, n = nativeCountFindWord(findHandle); i < n; i++) {
                    int index = nativeIndexFindWord(findHandle, i);
                    RectF rect = nativeRectFindWord(findHandle, i);
                    String before = nativeBeforeFindWord(findHandle, i);
                    String after = nativeAfterFindWord(findHandle, i);
                    WordMatch match = new WordMatch();
                    match.index = index;
                    // sort() swaps coordinates as needed so that left <= right and top <= bottom,
                    // whatever order the native rectangle used.
                    if (rect != null) rect.sort();
                    match.rect = rect;
                    match.prefix = before;
                    match.suffix = after;
                    result.add(match);
                }
                nativeCloseFindWord(findHandle);
                if (flagLoad) {
                    nativeClosePage(pointer);
                }
            }
            return result;
        }
    }

    /**
     * Reads the standard document information keys one by one; each value is whatever text the
     * native call returns for that key.
     */
    @Override
    public DocumentMeta getDocumentMeta(DocumentHandle handle) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            String title = nativeGetDocumentMetaText(doc.nativeDocPtr, "Title");
            String author = nativeGetDocumentMetaText(doc.nativeDocPtr, "Author");

            DocMetaPdf metaPDF = new DocMetaPdf(title, author);
            metaPDF.setSubject(nativeGetDocumentMetaText(doc.nativeDocPtr, "Subject"));
            metaPDF.setKeywords(nativeGetDocumentMetaText(doc.nativeDocPtr, "Keywords"));
            metaPDF.setCreator(nativeGetDocumentMetaText(doc.nativeDocPtr, "Creator"));
            metaPDF.setProducer(nativeGetDocumentMetaText(doc.nativeDocPtr, "Producer"));
            metaPDF.setCreationDate(nativeGetDocumentMetaText(doc.nativeDocPtr, "CreationDate"));
            metaPDF.setModDate(nativeGetDocumentMetaText(doc.nativeDocPtr, "ModDate"));
            return metaPDF;
        }
    }

    /**
     * Keys are fetched by position from 0 up to the native count, so the list follows the native
     * order.
     */
    @Override
    public List<String> getMetaAllKeys(DocumentHandle handle) {
        ArrayList<String> list = new ArrayList<>();
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            for (int i = 0, n = nativeMetaGetKeysCount(doc.nativeDocPtr); i < n; i++)
                list.add(nativeMetaGetKey(doc.nativeDocPtr, i));
        }
        return list;
    }

    @Override
    public String getMetaText(DocumentHandle handle, String key) {
        // Keys that fail checkTag return null before the lock is taken or any native call is made.
        if (!checkTag(key)) return null;
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            return nativeGetDocumentMetaText(doc.nativeDocPtr, key);
        }
    }

    @Override
    public int getPageCount(DocumentHandle handle) {
        synchronized (lock) {
            try {
                PdfDocument doc = (PdfDocument) handle;
                return nativeGetPageCount(doc.nativeDocPtr);
            } catch (RuntimeException e) {
                ErrorReporter.handler.report(handle, e.getMessage(), false);
                return 1;
            }
        }
    }

    /**
     * Only a page already in the cache is read; otherwise the list is empty. Each entry keeps the
     * character, its rectangle and the native group number.
     */
    @Override
    public List<TextChar> getPageLetters(DocumentHandle handle, int numPage) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            List<TextChar> result = new ArrayList<>();
            Long nativePage = doc.nativePagesPtr.get(numPage);
            if (nativePage != null) {
                long letters = nativeOpenLetters(nativePage);
                for (int i = 0, n = nativeCountLetters(letters); i < n; i++) {
                    // The native symbol is a long and the cast keeps its low 16 bits as a single
                    // UTF-16 unit.
                    char symbol = (char) nativeTextSymbol(letters, i);
                    RectF rect = nativeTextRect(letters, i);
                    int group = nativeTextGroup(letters, i);
                    result.add(new TextChar(symbol, rect, group));
                }
                nativeCloseLetters(letters);
            }
            return result;
        }
    }

    /**
     * Collects links from a cached page only; a link is kept if it has a rectangle and at least
     * one of a destination page index or a URI, and both may be set.
     */
    @Override
    public List<SelectionInfo> getPageLinks(DocumentHandle handle, int numPage) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            List<SelectionInfo> links = new ArrayList<>();
            Long nativePage = doc.nativePagesPtr.get(numPage);
            if (nativePage != null)
                for (long nativeLink : nativeGetPageLinks(nativePage)) {
                    Integer index = nativeGetDestPageIndex(doc.nativeDocPtr, nativeLink);
                    String url = nativeGetLinkURI(doc.nativeDocPtr, nativeLink);
                    RectF rect = nativeGetLinkRect(nativeLink);
                    if (rect != null && (index != null || url != null)) {
                        SelectionInfo info = new SelectionInfo();
                        info.bounds = rect;
                        info.pageIndex = index;
                        info.text = url;
                        links.add(info);
                    }
                }
            return links;
        }
    }

    /**
     * Works by page index on the document handle, so the page need not be cached; a failure is
     * reported and yields a 0 by 0 size.
     */
    @Override
    public Size getPageSize(DocumentHandle handle, int index) {
        synchronized (lock) {
            try {
                PdfDocument doc = (PdfDocument) handle;
                return nativeGetPageSizeByIndex(doc.nativeDocPtr, index, mCurrentDpi);
            } catch (RuntimeException e) {
                ErrorReporter.handler.report(handle, e.getMessage(), true);
                return new Size(0, 0);
            }
        }
    }

    /**
     * A null parent asks the native side for the first top-level bookmark; with no outline the
     * list stays empty.
     */
    @Override
    public List<OutlineItem> getTableOfContents(DocumentHandle handle) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            List<OutlineItem> result = new ArrayList<>();
            Long ptr = nativeGetFirstChildBookmark(doc.nativeDocPtr, null);
            if (ptr != null) recursiveGetBookmark(result, doc, ptr);
            return result;
        }
    }

    @Override
    public boolean isCanHaveMeta(DocumentHandle handle) {
        return true;
    }

    /**
     * Only a native result of exactly 1 counts as present; any other value gives false.
     */
    @Override
    public boolean isMetaKeyExist(DocumentHandle handle, String key) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            return nativeIsMetaKeyExist(doc.nativeDocPtr, key) == 1;
        }
    }

    /**
     * An uncached page reports false.
     */
    @Override
    public boolean isPageVertical(DocumentHandle handle, int index) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            Long nativePtr = doc.nativePagesPtr.get(index);
            if (nativePtr != null) return nativePageIsVertical(nativePtr);
            return false;
        }
    }

    /**
     * If the page is not cached, get returns null and unboxing it for the native call throws
     * NullPointerException, which is caught and turned into a Point at (0, 0).
     */
    @Override
    public Point mapPageCoordsToDevice(DocumentHandle handle, int page, int startX, int startY, int sizeX, int sizeY, int rotate, double pdfX, double pdfY) {
        synchronized (lock) {
            try {
                PdfDocument pdf = (PdfDocument) handle;
                return nativePageCoordsToDevice(pdf.nativePagesPtr.get(page), startX, startY, sizeX, sizeY, rotate,
                        pdfX, pdfY);
            } catch (NullPointerException e) {
                return new Point();
            }
        }
    }

    /**
     * Maps the two corners separately through mapPageCoordsToDevice and builds the rectangle from
     * them as mapped, without sorting. The nested call takes the same lock again, which Java
     * monitors allow.
     */
    @Override
    public RectF mapRectToDevice(DocumentHandle handle, int page, int startX, int startY, int sizeX, int sizeY, int rotate, RectF rect) {
        synchronized (lock) {
            Point leftTop = mapPageCoordsToDevice(handle, page, startX, startY, sizeX, sizeY, rotate,
                    rect.left, rect.top);
            Point rightBottom = mapPageCoordsToDevice(handle, page, startX, startY, sizeX, sizeY, rotate,
                    rect.right, rect.bottom);
            return new RectF(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
        }
    }

    /**
     * Clears earlier errors so the reporter holds only this open's failures. The descriptor object
     * is stored on the document while the native side receives only its raw int; a native
     * RuntimeException is reported and yields null.
     */
    @Override
    public DocumentHandle newDocument(String prefixFileName, Uri filename, ParcelFileDescriptor file, String password) {
        ErrorReporter.handler.errors.clear();
        PdfDocument doc = new PdfDocument(filename);
        doc.setFilename(prefixFileName);
        doc.parcelFileDescriptor = file;
        synchronized (lock) {
            try {
                long ptr = this.nativeOpenDocument(getNumFd(file), password);
                doc.nativeDocPtr = ptr;
            } catch (RuntimeException e) {
                ErrorReporter.handler.report(doc, e.getMessage(), true);
                return null;
            }
            return doc;
        }
    }

    /**
     * Returns UNKNOWN when the page has no form, that is when createFormBitmap was not called for
     * it.
     */
    @Override
    public IPdfCore.TouchFormResult onDoubleTouch(PdfFormDataPointF data) {
        synchronized (lock) {
            PdfDocument document = (PdfDocument) data.getDocument();
            PdfForm form = document.forms.get(data.getPage());
            if (form == null) return IPdfCore.TouchFormResult.UNKNOWN;
            return result(nativeOnDoubleTouch(form.getFormHandle(), data.getX(), data.getY(), form.getBitmap()));
        }
    }

    /**
     * True when the native side returns any nonzero value.
     */
    @Override
    public boolean onEnterChar(PdfFormData data) {
        synchronized (lock) {
            PdfDocument document = (PdfDocument) data.getDocument();
            PdfForm form = document.forms.get(data.getPage());
            if (form == null) return false;
            return nativeOnEnterChar(form.getFormHandle(), data.getData(), form.getBitmap()) != 0;
        }
    }

    /**
     * The event's data value is passed as the native key code together with the touch point; a
     * page without a form yields UNKNOWN.
     */
    @Override
    public IPdfCore.TouchFormResult onTouch(PdfFormDataPointF data) {
        synchronized (lock) {
            final PdfDocument document = (PdfDocument) data.getDocument();
            final PdfForm form = document.forms.get(data.getPage());
            if (form == null) return IPdfCore.TouchFormResult.UNKNOWN;
            return result(nativeOnTouch(form.getFormHandle(), data.getData(), data.getX(), data.getY(), form.getBitmap()));
        }
    }

    /**
     * Loads the page and caches its handle; the return is 0 when the native load throws
     * IllegalStateException.
     */
    @Override
    public long openPage(DocumentHandle handle, int page) {
        return openPageInternal(handle, page);
    }

    /**
     * Draws the bitmap into the given page rectangle, then reloads the cached page so renders
     * include the stamp.
     */
    @Override
    public void putStamp(IPdfDocument document, Bitmap bitmap, int page, RectF rect) {
        PdfDocument pdfDocument = (PdfDocument) document;
        synchronized (lock) {
            nativePutStamp(pdfDocument.nativeDocPtr, page, bitmap, rect.left, rect.top, rect.right, rect.bottom);
            reloadPage(pdfDocument, page);
        }
    }

    /**
     * The tag goes to the native side without the checkTag test used by setMetaText and
     * getMetaText.
     */
    @Override
    public int removeMetaText(DocumentHandle handle, String tag) {
        synchronized (lock) {
            return nativeMetaRemoveKey(((PdfDocument) handle).nativeDocPtr, tag);
        }
    }

    /**
     * Renders a cached page into the bitmap; an uncached page makes the handle lookup throw
     * NullPointerException, which is only logged.
     */
    @Override
    public void renderPageBitmap(DocumentHandle handle, Bitmap bitmap, int numPage, int startX, int startY, int sizeX, int sizeY, boolean annot, byte[] buffer) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            try {
                // For an RGB_565 bitmap with no buffer supplied, a scratch buffer of three bytes
                // per pixel is allocated: 100 by 50 pixels gives 15000 bytes. Other configs pass a
                // null buffer on.
                if (buffer == null)
                    if (bitmap.getConfig() == Bitmap.Config.RGB_565)
                        buffer = new byte[bitmap.getWidth() * bitmap.getHeight() * 3];

                this.nativeRenderPageBitmap(doc.nativePagesPtr.get(numPage), bitmap,
                        mCurrentDpi, startX, startY,
                        sizeX, sizeY, annot, buffer);
            } catch (NullPointerException e) {
                Log.e(TAG, "mContext may be null");
                e.printStackTrace();
            } catch (OutOfMemoryError oom) {
                Log.e(TAG, "Out of memory");
            } catch (Exception e) {
                Log.e(TAG, "Exception throw from native");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the full overload with annot set to false.
     */
    @Override
    public void renderPageBitmap(DocumentHandle handle, Bitmap bitmap, int numPage, int startX, int startY, int sizeX, int sizeY, byte[] buffer) {
        renderPageBitmap(handle, bitmap, numPage, startX, startY, sizeX, sizeY, false, buffer);
    }

    /**
     * With a null filename the document's own path is used with no existence check. A bare name
     * without '/' gets ".pdf" appended unless it already ends that way (case-insensitive) and is
     * placed in the directory of the current file, so "b" next to "/x/y/a.pdf" becomes
     * "/x/y/b.pdf". Names containing '/' are used as given.
     */
    @Override
    public SaveResult save(DocumentHandle handle, String filename) {
        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            if (filename == null) filename = doc.getFilename();
            else {
                String[] parts = filename.split("/");
                if (parts.length == 1) {
                    if (!filename.toLowerCase().endsWith(".pdf")) filename += ".pdf";

                    String[] fullPath = doc.getFilename().split("/");
                    fullPath[fullPath.length - 1] = filename;
                    filename = TextUtils.join("/", fullPath);

                    // The native check returns 1 when the file exists and -1 when it cannot tell;
                    // both stop the save before anything is written.
                    int exists = nativeIsFileExist(filename);
                    if (exists == 1) return SaveResult.FILE_EXIST;
                    else if (exists == -1) return SaveResult.FILE_UNKNOWN;
                }
            }

            // Form state is flushed into the document before writing, and the forms are reattached
            // afterwards so editing goes on.
            for (Map.Entry<Integer, PdfForm> integerFormHandleEntry : doc.forms.entrySet())
                nativeBeforeClosePage(integerFormHandleEntry.getValue().getFormHandle());
            int saved = nativeSaveFile(doc.nativeDocPtr, filename);
            for (Map.Entry<Integer, PdfForm> integerFormHandleEntry : doc.forms.entrySet()) {
                PdfForm form = integerFormHandleEntry.getValue();
                nativeAfterOpenPage(form.getFormHandle(), form.getBitmap());
            }
            // Only a native result of 1 counts as success.
            return saved == 1 ? SaveResult.OK : SaveResult.FILE_ERROR;
        }
    }

    /**
     * Returns -1 for a tag rejected by checkTag; otherwise the value is sent as UTF-16LE bytes and
     * the native result code is returned.
     */
    @Override
    public int setMetaText(DocumentHandle handle, String tag, String value) {
        if (!checkTag(tag)) return -1;

        synchronized (lock) {
            PdfDocument doc = (PdfDocument) handle;
            byte[] valueBytes = value.getBytes(StandardCharsets.UTF_16LE);
            return nativeMetaSetText(doc.nativeDocPtr, tag, valueBytes);
        }
    }

    /**
     * The data value is passed as the native key code; the page must have a form from
     * createFormBitmap.
     */
    @Override
    public void showCursor(PdfFormData data) {
        synchronized (lock) {
            PdfForm form = ((PdfDocument) data.getDocument()).forms.get(data.getPage());
            nativeShowCursor(form.getFormHandle(), data.getData(), form.getBitmap());
        }
    }

    /**
     * Returns null when the page has no form or bitmap. If screenSize differs from the bitmap's
     * size, a new ARGB_8888 bitmap of screenSize replaces it, and the old one is kept if that
     * allocation fails.
     */
    @Override
    public Bitmap updateFormBitmap(IPdfDocument document, int page, Size screenSize, Rect rect) {
        synchronized (lock) {
            PdfForm form = ((PdfDocument) document).forms.get(page);
            if (form == null || form.getBitmap() == null) return null;
            if (screenSize != null)
                if (form.getBitmap().getWidth() != screenSize.width || form.getBitmap().getHeight() != screenSize.height)
                    try {
                        form.setBitmap(Bitmap.createBitmap(screenSize.width, screenSize.height, Bitmap.Config.ARGB_8888));
                    } catch (OutOfMemoryError e) {
                        return null;
                    }
            // The rectangle's left, top, right and bottom are passed as the first and last X and
            // Y; a native result of 0 returns the updated bitmap and any other value returns null.
            return nativeUpdateFormBitmap(form.getFormHandle(), form.getBitmap(), rect.left, rect.top, rect.right, rect.bottom) != 0 ? null : form.getBitmap();
        }
    }
}
