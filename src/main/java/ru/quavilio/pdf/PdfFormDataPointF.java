/*
 * Touch and render geometry for one page, built by PdfView from the current zoom, page translation
 * and view size. setCoords turns a screen point into page-relative fractions. The class also gives
 * IPdfCore the view size and render rectangle it needs for form bitmaps.
 */
package ru.quavilio.pdf;

import android.graphics.Rect;

import ru.quavilio.util.Size;

import geometry.PageSize;

public class PdfFormDataPointF extends PdfFormData {

    private float translationX;

    private float translationY;

    private float zoom;

    private int width;

    private int height;

    /**
     * -1 until setCoords runs.
     */
    private float x = -1;

    private float y = -1;

    private PageSize pageSize;

    public PdfFormDataPointF(int page, int data, float translationX, float translationY, float zoom, int width, int height, PageSize pageSize) {
        super(page, data);
        this.translationX = translationX;
        this.translationY = translationY;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
        this.pageSize = pageSize;
    }

    public int bitmapHeight(){
        return (int)(zoom * height);
    }

    public int getHeight() {
        return height;
    }

    public PageSize getPageSize() {
        return pageSize;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public int getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZoom() {
        return zoom;
    }

    public Rect renderRect(){
        // Left and top are the translation; right and bottom are the page width and height times
        // zoom.
        return new Rect((int) translationX, (int) translationY, (int) (zoom * pageSize.width), (int) (zoom * pageSize.height));
    }

    public Size screenSize(){
        return new Size(width, height);
    }

    public void setCoords(float x, float y){
        // Example: x 250, translationX 50, zoom 2 and page width 200 give (250 − 50) / 2 / 200 =
        // 0.5, halfway across; points off the page fall outside 0..1.
        this.x = (x - translationX) / zoom / pageSize.width;
        this.y = (y - translationY) / zoom / pageSize.height;
    }

    public void setDocument(IPdfDocument doc) {
        this.document = doc;
    }
}
