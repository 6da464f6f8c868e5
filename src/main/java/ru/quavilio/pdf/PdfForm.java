/*
 * Pairs a form handle, fixed at construction, with a bitmap that setBitmap can swap later.
 */
package ru.quavilio.pdf;

import android.graphics.Bitmap;

public class PdfForm {

    private long formHandle;

    private Bitmap bitmap;

    public PdfForm(long formHandle, Bitmap bitmap){
       this.formHandle = formHandle;
       this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getFormHandle() {
        return formHandle;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
