/*
 * Holds the reader toolbar's views: the outer frame with its background image, seven image
 * buttons, the primary bar and the sub-toolbar, the title, subtitle and contents texts, and the
 * nested search bar binding. All references are final and set once, so the binding keeps no state
 * beyond the views.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import bindings.SearchBarBinding;

/** Views of the reader toolbar (R.id.toolbar). */
public final class ReaderToolbarBinding {
    public final FrameLayout root;
    public final AppCompatImageView background;
    public final AppCompatImageView backButton;
    public final AppCompatImageView infoButton;
    public final AppCompatImageView menuButton;
    public final AppCompatImageView saveButton;
    public final AppCompatImageView scrollTypeButton;
    public final AppCompatImageView searchButton;
    public final AppCompatImageView selectPageButton;
    public final LinearLayout subtoolbar;
    /**
     * Two FrameLayouts are kept, root and readerToolbar; they are separate fields, so a change of
     * visibility or size has to target the intended one.
     */
    public final FrameLayout readerToolbar;
    /**
     * The search bar is a nested binding rather than flat fields; its text field and icons are
     * reached through searchBar.
     */
    public final SearchBarBinding searchBar;
    public final LinearLayout toolbarButtons;
    public final LinearLayout toolbarPrimary;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;
    public final AppCompatTextView tocText;

    /**
     * Seventeen arguments, eight of them image views, are assigned by position, so the call site's
     * order must match the field order.
     */
    public ReaderToolbarBinding(FrameLayout root, AppCompatImageView background, AppCompatImageView backButton, AppCompatImageView infoButton, AppCompatImageView menuButton,
            AppCompatImageView saveButton, AppCompatImageView scrollTypeButton, AppCompatImageView searchButton, AppCompatImageView selectPageButton, LinearLayout subtoolbar,
            FrameLayout readerToolbar, SearchBarBinding searchBar, LinearLayout toolbarButtons, LinearLayout toolbarPrimary, AppCompatTextView subtitleText,
            AppCompatTextView titleText, AppCompatTextView tocText) {
        this.root = root;
        this.background = background;
        this.backButton = backButton;
        this.infoButton = infoButton;
        this.menuButton = menuButton;
        this.saveButton = saveButton;
        this.scrollTypeButton = scrollTypeButton;
        this.searchButton = searchButton;
        this.selectPageButton = selectPageButton;
        this.subtoolbar = subtoolbar;
        this.readerToolbar = readerToolbar;
        this.searchBar = searchBar;
        this.toolbarButtons = toolbarButtons;
        this.toolbarPrimary = toolbarPrimary;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.tocText = tocText;
    }
}
