/*
 * Holds the views of the reading area: the PdfView, the page seek bar and page text, the
 * scroll-lock and bookmark buttons, the brightness swipe strip, and two navigation panels. One
 * panel is for search and one is for the table of contents, and each has prev/next icons and a
 * progress text. All twenty references are final and stored exactly as passed, so the class only
 * looks views up and has no behaviour.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import ru.quavilio.pdfviewer.PdfView;

/** Views of the reading area of the reader layout (R.id.main). */
public final class ReaderLayoutBinding {
    public final RelativeLayout mainRoot;
    public final LinearLayout lockScrollButton;
    public final LinearLayout addBookmarkButton;
    public final AppCompatImageView bookmarkIcon;
    /**
     * The search and contents icons come in parallel sets, except that search has a clear icon
     * where the contents panel has both open and close icons.
     */
    public final AppCompatImageView searchClearIcon;
    public final AppCompatImageView searchNextIcon;
    public final AppCompatImageView searchPrevIcon;
    public final AppCompatImageView tocCloseIcon;
    public final AppCompatImageView tocNextIcon;
    public final AppCompatImageView tocOpenIcon;
    public final AppCompatImageView tocPrevIcon;
    public final PdfView pdfView;
    /**
     * brightSwipePanel is typed only as View, so a caller that needs a specific subclass has to
     * cast it.
     */
    public final View brightSwipePanel;
    public final LinearLayout readerPanel;
    public final AppCompatSeekBar pageSeekBar;
    public final LinearLayout searchPanel;
    public final LinearLayout tocPanel;
    public final TextView currentPageText;
    public final TextView searchProgressText;
    public final TextView tocProgressText;

    /**
     * Eight image views, five linear layouts and three text views are passed by position in field
     * order, so swapping two of the same type compiles without error.
     */
    public ReaderLayoutBinding(RelativeLayout mainRoot, LinearLayout lockScrollButton, LinearLayout addBookmarkButton,
            AppCompatImageView bookmarkIcon, AppCompatImageView searchClearIcon, AppCompatImageView searchNextIcon,
            AppCompatImageView searchPrevIcon, AppCompatImageView tocCloseIcon, AppCompatImageView tocNextIcon,
            AppCompatImageView tocOpenIcon, AppCompatImageView tocPrevIcon, PdfView pdfView, View brightSwipePanel,
            LinearLayout readerPanel, AppCompatSeekBar pageSeekBar, LinearLayout searchPanel, LinearLayout tocPanel,
            TextView currentPageText, TextView searchProgressText, TextView tocProgressText) {
        this.mainRoot = mainRoot;
        this.lockScrollButton = lockScrollButton;
        this.addBookmarkButton = addBookmarkButton;
        this.bookmarkIcon = bookmarkIcon;
        this.searchClearIcon = searchClearIcon;
        this.searchNextIcon = searchNextIcon;
        this.searchPrevIcon = searchPrevIcon;
        this.tocCloseIcon = tocCloseIcon;
        this.tocNextIcon = tocNextIcon;
        this.tocOpenIcon = tocOpenIcon;
        this.tocPrevIcon = tocPrevIcon;
        this.pdfView = pdfView;
        this.brightSwipePanel = brightSwipePanel;
        this.readerPanel = readerPanel;
        this.pageSeekBar = pageSeekBar;
        this.searchPanel = searchPanel;
        this.tocPanel = tocPanel;
        this.currentPageText = currentPageText;
        this.searchProgressText = searchProgressText;
        this.tocProgressText = tocProgressText;
    }
}
