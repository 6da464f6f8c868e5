/*
 * Contract for a PDF backend. newDocument opens a file and returns the DocumentHandle that every
 * other method takes, and closeDocument ends its use. Between those calls the engine renders page
 * areas into bitmaps, maps page coordinates to device points, reads links, letters, metadata and
 * the table of contents, searches words and saves to a path.
 */
package ru.quavilio.common;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.util.List;

import ru.quavilio.util.Size;

public interface PdfEngine {
    /**
     * Takes a directory, a Uri, a file descriptor and a password for opening an encrypted file.
     */
    DocumentHandle newDocument(String dir, Uri uri, ParcelFileDescriptor pfd, String password);
    int getPageCount(DocumentHandle docHandle);
    long openPage(DocumentHandle docHandle, int pageIdx);
    void closeDocument(DocumentHandle docHandle);
    Size getPageSize(DocumentHandle docHandle, int pageIdx);
    void renderPageBitmap(
            DocumentHandle docHandle,
            Bitmap bitmap,
            int pageIdx,
            int startX,
            int startY,
            int drawSizeX,
            int drawSizeY,
            byte[] reuseBuffer);
    /**
     * Same as the overload above, with a flag for whether form fields are drawn.
     */
    void renderPageBitmap(
      DocumentHandle docHandle,
      Bitmap bitmap,
      int pageIdx,
      int startX,
      int startY,
      int drawSizeX,
      int drawSizeY,
      boolean drawFormFields,
      byte[] reuseBuffer);
    /**
     * The outcome is one of the SaveResult values.
     */
    SaveResult save(DocumentHandle docHandle, String filePath);

	boolean isPageVertical(DocumentHandle docHandle, int pageIdx);
	Point mapPageCoordsToDevice(
		DocumentHandle docHandle,
		int pageIdx,
		int startX, 
		int startY, 
		int drawSizeX,
		int drawSizeY, 
		int rotation, 
		double pageX, 
		double pageY);
	List getPageLinks(DocumentHandle docHandle, int pageIdx);
	List getPageLetters(DocumentHandle docHandle, int pageIdx);
	int setMetaText(DocumentHandle docHandle, String tag, String text);
	String getMetaText(DocumentHandle docHandle, String tag);
	List getMetaAllKeys(DocumentHandle docHandle);
	DocumentMeta getDocumentMeta(DocumentHandle docHandle);
	List findWord(String word, DocumentHandle docHandle, int index, int matchCase, int wholeWord);
	List getTableOfContents(DocumentHandle docHandle);
}
