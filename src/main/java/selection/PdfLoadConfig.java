/*
 * Gathers load options in public fields that callers set before calling load. load recycles the
 * view first, then copies the listeners, the paint flags, the default page and the spacing onto
 * it. Only after that does it start view.load with the source and password, so the copied settings
 * are already in place when loading begins.
 */
package selection;

import android.util.TypedValue;

import callbacks.OnLoadCompleteListener;
import listener.LinkListener;
import listener.OpenErrorListener;
import listener.PageChangeListener;
import listener.ViewControllerListener;
import ru.quavilio.pdfviewer.PdfView;
import source.FileSource;

/** What to load into a PdfView and whom to tell; load() starts it. */
public final class PdfLoadConfig {
    public final PdfView view;
    public final FileSource source;
    public String password;
    public int defaultPage;
    public PageChangeListener onPageChangeListener;
    public RenderListener onRenderListener;
    public OpenErrorListener onErrorListener;
    public OnLoadCompleteListener onLoadCompleteListener;
    public ViewControllerListener onTapListener;
    public LinkListener linkListener;
    public boolean enableAntialiasing;
    /** Gap between pages, in dp. */
    public int spacing;

    public PdfLoadConfig(PdfView view, FileSource source) {
        this.view = view;
        this.source = source;
    }

    public void load() {
        view.recycle();
        view.onPageChangeListener = onPageChangeListener;
        view.onRenderListener = onRenderListener;
        view.openErrorListener = onErrorListener;
        view.callbacks.loadCompleteListener = onLoadCompleteListener;
        view.viewControllerListener = onTapListener;
        view.linkListener = linkListener;
        // One flag drives both edge smoothing and bitmap filtering on the view's shared paint.
        view.paint.setAntiAlias(enableAntialiasing);
        view.paint.setFilterBitmap(enableAntialiasing);
        view.defaultPage = defaultPage;
        // Converts dp to pixels with the view's density, and the cast truncates the result. For
        // example, 10 dp at density 2.625 gives 26.25, which is stored as 26.
        view.spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, view.getResources().getDisplayMetrics());
        view.load(source, password, null);
    }
}
