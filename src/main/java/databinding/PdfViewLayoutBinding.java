/*
 * Groups the views of the reader screen into one holder: the root constraint layout, nested
 * bindings for the reading area, the toolbar and two panels, the brightness controls, and the
 * search history and result views. Every reference is passed in ready-made and stored unchanged,
 * so the views must already exist when the holder is built.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.materialswitch.MaterialSwitch;

import layouts.SearchResultBinding;
import ru.quavilio.professionalpdfreader.customview.PdfSearchHistoryView;

/** Views of the reader layout (R.layout.pdf_viewer). */
public final class PdfViewLayoutBinding {
    public final ConstraintLayout rootLayout;
    /**
     * Both information and loading use ReaderPanelBinding, so the same first and second child
     * slots hold different views in each.
     */
    public final ReaderPanelBinding information;
    public final AppCompatImageView brightnessAutoIcon;
    public final AppCompatImageView expandIcon;
    public final ReaderPanelBinding loading;
    public final ReaderLayoutBinding main;
    /**
     * The brightness controls are spread over separate fields (panel, more panel, popup, seek bar,
     * switch, percent text), and nothing here keeps them consistent.
     */
    public final LinearLayout brightnessPanel;
    public final LinearLayout brightnessMorePanel;
    public final LinearLayout brightnessPopup;
    public final AppCompatSeekBar brightnessSeekBar;
    public final PdfSearchHistoryView searchHistory;
    public final SearchResultBinding searchResult;
    public final MaterialSwitch brightnessSwitch;
    public final ReaderToolbarBinding toolbar;
    public final TextView brightnessPercentText;

    /**
     * Arguments are assigned by position in field order, so swapping two of the same type, such as
     * the two ReaderPanelBinding arguments or the three LinearLayouts, still compiles.
     */
    public PdfViewLayoutBinding(ConstraintLayout rootLayout, ReaderPanelBinding information,
            AppCompatImageView brightnessAutoIcon, AppCompatImageView expandIcon, ReaderPanelBinding loading,
            ReaderLayoutBinding main, LinearLayout brightnessPanel, LinearLayout brightnessMorePanel,
            LinearLayout brightnessPopup, AppCompatSeekBar brightnessSeekBar, PdfSearchHistoryView searchHistory,
            SearchResultBinding searchResult, MaterialSwitch brightnessSwitch, ReaderToolbarBinding toolbar,
            TextView brightnessPercentText) {
        this.rootLayout = rootLayout;
        this.information = information;
        this.brightnessAutoIcon = brightnessAutoIcon;
        this.expandIcon = expandIcon;
        this.loading = loading;
        this.main = main;
        this.brightnessPanel = brightnessPanel;
        this.brightnessMorePanel = brightnessMorePanel;
        this.brightnessPopup = brightnessPopup;
        this.brightnessSeekBar = brightnessSeekBar;
        this.searchHistory = searchHistory;
        this.searchResult = searchResult;
        this.brightnessSwitch = brightnessSwitch;
        this.toolbar = toolbar;
        this.brightnessPercentText = brightnessPercentText;
    }
}
