/*
 * Engine contract for PDF documents that adds form editing, page deletion and copying, and image
 * stamps to PdfEngine. A form interaction starts with onTouch. Its TouchFormResult tells PdfView
 * whether to redraw, open keyboard input or show a combobox popup. currentCursorPosition,
 * currentLimitChar and currentWord take no document or field, so they report on whatever field the
 * engine currently holds. PdfView reads them right after a KEYBOARD result. Form overlays are
 * built per page with createFormBitmap and refreshed with updateFormBitmap.
 */
package ru.quavilio.pdf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.util.List;

import ru.quavilio.common.DocumentMeta;
import ru.quavilio.common.DocumentHandle;
import ru.quavilio.common.PdfEngine;
import ru.quavilio.common.SaveResult;
import ru.quavilio.util.Size;

public interface IPdfCore extends PdfEngine {

    @Override
    DocumentHandle newDocument(String filename, Uri sourceUri, ParcelFileDescriptor fd, String password);

    @Override
    int getPageCount(DocumentHandle docHandler);

    @Override
    List getTableOfContents(DocumentHandle docHandler);

    boolean isCanHaveMeta(DocumentHandle docHandler);

    boolean isMetaKeyExist(DocumentHandle docHandler, String key);

    @Override
    DocumentMeta getDocumentMeta(DocumentHandle docHandler);

    @Override
    List getMetaAllKeys(DocumentHandle docHandler);

    @Override
    String getMetaText(DocumentHandle docHandler, String tag);

    @Override
    List findWord(String word, DocumentHandle docHandler, int pageIndex, int matchCase, int wholeWord);

    @Override
    List getPageLinks(DocumentHandle docHandler, int pageIdx);

    @Override
    int setMetaText(DocumentHandle docHandler, String tag, String value);

    int removeMetaText(DocumentHandle docHandler, String tag);

    @Override
    void closeDocument(DocumentHandle docHandler);

    @Override
    Size getPageSize(DocumentHandle docHandler, int pageIdx);

    @Override
    List getPageLetters(DocumentHandle docHandler, int pageIndex);

    @Override
    boolean isPageVertical(DocumentHandle docHandler, int pageIndex);

    @Override
    void renderPageBitmap(DocumentHandle docHandler, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY, boolean annotate, byte[] reuseBuffer);

    @Override
    void renderPageBitmap(DocumentHandle docHandler, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY, byte[] reuseBuffer);

    @Override
    SaveResult save(DocumentHandle docHandler, String path);

    @Override
    long openPage(DocumentHandle docHandler, int pageIndex);

    @Override
    Point mapPageCoordsToDevice(DocumentHandle docHandler, int pageIndex, int startX, int startY, int sizeX, int sizeY, int rotate, double pageX, double pageY);

    RectF mapRectToDevice(DocumentHandle docHandler, int pageIndex, int startX, int startY, int sizeX, int sizeY, int rotate, RectF rect);

    void showCursor(PdfFormData data);

    boolean onEnterChar(PdfFormData data);

    /**
     * PdfView passes the point as fractions of the page width and height (see
     * PdfFormDataPointF.setCoords), with the document already set; UNKNOWN means nothing was
     * handled.
     */
    IPdfCore.TouchFormResult onTouch(PdfFormDataPointF data);

    IPdfCore.TouchFormResult onDoubleTouch(PdfFormDataPointF data);

    Bitmap createFormBitmap(IPdfDocument doc, int page, Size size);

    /**
     * PdfView passes the view size and PdfFormDataPointF.renderRect, then draws the returned
     * bitmap unscaled at the view origin, so the bitmap must cover the whole view.
     */
    Bitmap updateFormBitmap(IPdfDocument doc, int page, Size screenSize, Rect renderRect);

    /**
     * A negative value makes PdfView leave its hidden input field empty; otherwise it is the caret
     * index into currentWord.
     */
    int currentCursorPosition();

    /**
     * Only a positive value limits input length in PdfView; zero or less applies no limit.
     */
    int currentLimitChar();

    String currentWord();

    List<String> comboBoxWords();

    TouchFormResult comboBoxSetIndex(PdfFormData data);



    void deletePage(IPdfDocument doc, int page) throws DocumentOutOfPages;

    void copy(IPdfDocument doc, int page, String name, List<Integer> indexes) throws DocumentOutOfPages;

    void clearStamps(IPdfDocument doc, int page);

    void putStamp(IPdfDocument doc, Bitmap bitmap, int page, RectF rect);

    /**
     * KEYBOARD and COMBOBOX make PdfView open text input or a popup; TOUCH only redraws and closes
     * any open text input.
     */
    enum TouchFormResult {
        UNKNOWN,
        TOUCH,
        KEYBOARD,
        COMBOBOX;
    }

}
