/*
 * Outline item with a title and page index, plus a native pointer stored at construction.
 */
package ru.quavilio.pdf;

import ru.quavilio.common.OutlineItem;

public class DocBookmarkPdf extends OutlineItem {

    private long nativePtr;

    public DocBookmarkPdf(String title, long pageIdx, long nativePtr) {
        super(title, pageIdx);
        this.nativePtr = nativePtr;
    }

}
