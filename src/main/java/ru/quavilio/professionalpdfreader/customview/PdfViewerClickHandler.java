package ru.quavilio.professionalpdfreader.customview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;

import app.contents.BookmarkAdapter;
import app.contents.PagerAdapter;
import app.contents.QuoteAdapter;
import app.selection.PdfRenderView;
import app.selection.TextSelectionView;
import app.state.DialogHelper;
import app.state.PdfDataStore;

import databinding.ReaderLayoutBinding;


import reporting.AppUtils;

import prefs.AppPreferences;

import drawables.DrawableLoader;

import com.google.android.material.snackbar.Snackbar;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.Bookmark;
import ru.quavilio.professionalpdfreader.model.Quote;

/**
 * Обрабатывает нажатия кнопок интерфейса PdfViewer.
 */
public final class PdfViewerClickHandler implements View.OnClickListener {
    public final int action;

    public final PdfViewer viewer;

    public PdfViewerClickHandler(PdfViewer pdfViewer, int actionId) {
        action = actionId;
        viewer = pdfViewer;
    }

    /**
     * Steps forward through the search results and wraps from the last one back to the first. A
     * searchIndex of -1 means no result is selected yet, so the first result is chosen. Both the
     * size and the index are read while holding the lock on searchResults, so the list cannot
     * change between the bounds check and the jump.
     */
    private final void selectNextSearchResult() {
        PdfViewer pdfViewer = viewer;
        synchronized (pdfViewer.searchResults) {
            if (!pdfViewer.searchResults.isEmpty()) {
                if (pdfViewer.searchIndex == -1) {
                    pdfViewer.goToSearchResult(0);
                } else if (pdfViewer.searchIndex + 1 < pdfViewer.searchResults.size()) {
                    pdfViewer.goToSearchResult(pdfViewer.searchIndex + 1);
                } else {
                    pdfViewer.goToSearchResult(0);
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        String selectedText;
        // Each action id is a fixed button binding set up by PdfViewer. Any id above 25 falls
        // through to the default branch, which saves the current text selection as a quote.
        int action = this.action;
        if (action == 0) {
            PdfViewer pdfViewer = this.viewer;

            // Переключает общий режим выделения и отражает его состояние на кнопке
            boolean enabled = !PdfRenderView.selectionMode;

            // selectionMode is a static flag, so this toggle affects every PdfRenderView, not only
            // this viewer's one.
            if (enabled != PdfRenderView.selectionMode) {

                PdfRenderView.selectionMode = enabled;
            }

            ReaderLayoutBinding content = pdfViewer.binding.main;
            View selectionButton = content.lockScrollButton;

            // The button is set from the flag after it is written, so the button state always
            // matches the mode.
            selectionButton.setSelected(PdfRenderView.selectionMode);

        }  else switch (action) {
            case 1: {
                PdfViewer pdfViewer = this.viewer;

                DialogHelper.getInstance().showSelectPageDialog(pdfViewer.getContext());

                break;
            }
            case 2: {
                PdfViewer pdfViewer = this.viewer;
                // A bookmarkIndex of -1 means the document has no bookmark record in PdfDataStore.
                // In that case the click does nothing.
                if (pdfViewer.bookmarkIndex != -1) {
                    Bookmark.BookmarkData updateBookmarkData = null;
                    Bookmark.BookmarkData newBookmarkData = null;
                    Bookmark bookmarkObject = (Bookmark) PdfDataStore.getInstance().bookmarks.get(pdfViewer.bookmarkIndex);
                    Iterator<Bookmark.BookmarkData> it = bookmarkObject.getBookmarkData().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Bookmark.BookmarkData next = it.next();
                        if (next.getPageNum() == pdfViewer.currentPage) {
                            updateBookmarkData = next;
                            break;
                        }
                    }
                    // If the current page is already bookmarked, the update dialog opens instead.
                    // newBookmarkData then stays null, so the "saved" message and the adapter
                    // insert below are skipped.
                    if (updateBookmarkData != null) {
                        DialogHelper.getInstance().showUpdateBookmarkDialog(pdfViewer.getContext(), updateBookmarkData);
                    } else {
                        // addBookmarkData may return null. In that case nothing is shown and the
                        // adapters are left untouched.
                        newBookmarkData = bookmarkObject.addBookmarkData(pdfViewer.getContext(), pdfViewer.currentPage);
                    }
                    if (newBookmarkData != null) {
                        Snackbar.make(pdfViewer, R.string.bookmark_saved, 0).show();
                        pdfViewer.binding.main.bookmarkIcon.setVisibility(View.VISIBLE);
                        PagerAdapter pagerAdapter = pdfViewer.pagerAdapter;
                        BookmarkAdapter bookmarkAdapter = pagerAdapter.bookmarkAdapter;
                        ArrayList items = bookmarkAdapter.items;
                        items.add(newBookmarkData);
                        // The position comes from indexOf after the add. That is the last slot
                        // unless an equal item already sits earlier in the list.
                        bookmarkAdapter.notifyItemInserted(items.indexOf(newBookmarkData));
                        // Page 1 of the pager is the bookmarks tab. The payload asks that page to
                        // re-check whether its empty placeholder should still show.
                        pagerAdapter.notifyItemChanged(1, "CHECK_PLACEHOLDER");
                   }
                }
                break;
            }
            case 3: {
                PdfViewer pdfViewer = this.viewer;
                if (!pdfViewer.tableOfContents.isEmpty()) {
                    // Moves to the next table-of-contents entry and wraps to the first after the
                    // last one. An index of -1 means no entry has been visited yet, so the first
                    // is chosen.
                    if (pdfViewer.tocIndex == -1) {
                        pdfViewer.goToTocEntry(0);
                    } else if (pdfViewer.tocIndex + 1 < pdfViewer.tableOfContents.size()) {
                        pdfViewer.goToTocEntry(pdfViewer.tocIndex + 1);
                    } else {
                        pdfViewer.goToTocEntry(0);
                    }
                }
                break;
            }
            case 4: {
                PdfViewer pdfViewer = this.viewer;
                if (!pdfViewer.tableOfContents.isEmpty()) {
                    // Moves to the previous entry and wraps to the last one. For example, with 5
                    // entries and tocIndex 0 it jumps to entry 4.
                    if (pdfViewer.tocIndex == -1) {
                        pdfViewer.goToTocEntry(0);
                    } else if (pdfViewer.tocIndex - 1 >= 0) {
                        pdfViewer.goToTocEntry(pdfViewer.tocIndex - 1);
                    } else {
                        pdfViewer.goToTocEntry(pdfViewer.tableOfContents.size() - 1);
                    }
                }
                break;
            }
            case 5: {
                PdfViewer pdfViewer = this.viewer;
                // Clearing tocActive together with hiding the panel keeps the flag and the view in
                // agreement.
                pdfViewer.tocActive = false;
                pdfViewer.binding.main.tocPanel.setVisibility(View.GONE);
                break;
            }
            case 6: {
                PdfViewer pdfViewer = this.viewer;
                pdfViewer.tocActive = false;
                pdfViewer.binding.main.tocPanel.setVisibility(View.GONE);
                // The info screen must be shown before its pager is moved to item 0, the contents
                // page.
                pdfViewer.setScreen(3);
                ((ViewPager2) pdfViewer.binding.information.pager).setCurrentItem(0);

                break;
            }
            case 7:
                selectNextSearchResult();

                break;
            case 8: {
                PdfViewer pdfViewer = this.viewer;
                synchronized (pdfViewer.searchResults) {
                    if (!pdfViewer.searchResults.isEmpty()) {

                        // Moves backward through the search results and wraps from the first to
                        // the last. A searchIndex of -1 selects the first result.
                        if (pdfViewer.searchIndex == -1) {
                            pdfViewer.goToSearchResult(0);
                        } else if (pdfViewer.searchIndex - 1 >= 0) {
                            pdfViewer.goToSearchResult(pdfViewer.searchIndex - 1);
                        } else {
                            pdfViewer.goToSearchResult(pdfViewer.searchResults.size() - 1);
                        }
                    }
                }

                break;
            }
            case 9:
                this.viewer.closeSearch();

                break;
            case 10: {
                PdfViewer pdfViewer = this.viewer;
                // Popups are not shown while the activity is finishing, because the window they
                // attach to is going away.
                if (!((Activity) pdfViewer.getContext()).isFinishing()) {
                    LayoutInflater from = LayoutInflater.from(pdfViewer.getContext());

                    View inflate = from.inflate(R.layout.popup_save_menu, null, false);
                    // missingId records which required view is being looked up. If the lookup
                    // returns null, the exception names that id.
                    int missingId = R.id.btn_popup_save;
                    LinearLayout saveButton = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_save);
                    if (saveButton != null) {
                        missingId = R.id.btn_popup_save_as;
                        LinearLayout saveAsButton = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_save_as);
                        if (saveAsButton != null) {
                            // The popup is anchored to the toolbar save button. Both menu
                            // listeners receive the popup so they can close it.
                            PopupWindow popupWindow = AppUtils.showPopup((AppCompatImageView) pdfViewer.binding.toolbar.saveButton, (ScrollView) inflate);

                            saveButton.setOnClickListener(new PdfViewerMenuClickListener(pdfViewer, popupWindow, 3));
                            saveAsButton.setOnClickListener(new PdfViewerMenuClickListener(pdfViewer, popupWindow, 4));
                        } else {
                            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                        }
                    } else {
                        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                    }
                }

                break;
            }
            case 11: {
                PdfViewer pdfViewer = this.viewer;
                // Screen mode 3 is the info screen. There, tab 0 gets the contents menu (expand or
                // collapse all), and tabs 1 and 2 get the delete-all menu. Any other tab opens
                // nothing. On every other screen the reader menu is shown instead.
                if (pdfViewer.screenMode == 3) {
                    int selectedTabPosition = ((TabLayout) pdfViewer.binding.information.tabs).getSelectedTabPosition();
                    if (selectedTabPosition != 0) {
                        if ((selectedTabPosition == 1 || selectedTabPosition == 2) && !((Activity) pdfViewer.getContext()).isFinishing()) {
                            LayoutInflater from = LayoutInflater.from(pdfViewer.getContext());

                            View inflate = from.inflate(R.layout.popup_pdf_info_menu, null, false);
                            View deleteAllButton = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_info_delete_all);
                            if (deleteAllButton != null) {
                                PopupWindow popupWindow = AppUtils.showPopup((AppCompatImageView) pdfViewer.binding.toolbar.menuButton, (ScrollView) inflate);

                                deleteAllButton.setOnClickListener(new PdfViewerMenuClickListener(pdfViewer, popupWindow, 0));
                            } else {
                                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(R.id.btn_popup_info_delete_all)));
                            }
                        }
                    } else if (!((Activity) pdfViewer.getContext()).isFinishing()) {
                        LayoutInflater from = LayoutInflater.from(pdfViewer.getContext());

                        View inflate = from.inflate(R.layout.popup_contents_menu, null, false);
                        int missingId = R.id.btn_popup_contents_collapse_all;
                        LinearLayout collapseAllButton = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_contents_collapse_all);
                        if (collapseAllButton != null) {
                            missingId = R.id.btn_popup_contents_expand_all;
                            LinearLayout expandAllButton = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_contents_expand_all);
                            if (expandAllButton != null) {
                                PopupWindow popupWindow = AppUtils.showPopup((AppCompatImageView) pdfViewer.binding.toolbar.menuButton, (ScrollView) inflate);

                                expandAllButton.setOnClickListener(new PdfViewerMenuClickListener(pdfViewer, popupWindow, 1));
                                collapseAllButton.setOnClickListener(new PdfViewerMenuClickListener(pdfViewer, popupWindow, 2));
                            } else {
                                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                            }
                        } else {
                            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                        }
                    }
                } else if (!((Activity) pdfViewer.getContext()).isFinishing()) {
                    LayoutInflater from = LayoutInflater.from(pdfViewer.getContext());

                    View inflate = from.inflate(R.layout.popup_reader_menu, null, false);
                    int missingId = R.id.btn_popup_daynight;
                    LinearLayout daynightButton = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_daynight);
                    if (daynightButton != null) {
                        missingId = R.id.btn_popup_print;
                        LinearLayout printButton = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_print);
                        if (printButton != null) {
                            missingId = R.id.btn_popup_share;
                            LinearLayout shareButton = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_share);
                            if (shareButton != null) {
                                missingId = R.id.iv_popup_daynight;
                                AppCompatImageView daynightIcon = (AppCompatImageView) util.UiUtils.findView(inflate, R.id.iv_popup_daynight);
                                if (daynightIcon != null) {
                                    missingId = R.id.tv_popup_daynight;
                                    AppCompatTextView daynightText = (AppCompatTextView) util.UiUtils.findView(inflate, R.id.tv_popup_daynight);
                                    if (daynightText != null) {
                                        ScrollView popupView = (ScrollView) inflate;

                                        // Printing is offered only when the document has no
                                        // password set.
                                        printButton.setVisibility(pdfViewer.passwordSet ? View.GONE : View.VISIBLE);
                                        // The label and icon name the mode the user would switch
                                        // to, so night mode shows "day mode".
                                        daynightText.setText(AppPreferences.getInstance().nightMode ? R.string.day_mode : R.string.night_mode);
                                        daynightIcon.setImageDrawable(AppPreferences.getInstance().nightMode ? DrawableLoader.load(pdfViewer.getResources(), R.drawable.ic_day_mode, pdfViewer.getContext().getTheme()) : DrawableLoader.load(pdfViewer.getResources(), R.drawable.ic_night_mode, pdfViewer.getContext().getTheme()));
                                        PopupWindow popupWindow = AppUtils.showPopup((AppCompatImageView) pdfViewer.binding.toolbar.menuButton, popupView);

                                        shareButton.setOnClickListener(new PdfViewerMenuClickListener(pdfViewer, popupWindow, 6));
                                        printButton.setOnClickListener(new PdfViewerMenuClickListener(pdfViewer, popupWindow, 7));
                                        daynightButton.setOnClickListener(new PdfViewerMenuClickListener(pdfViewer, popupWindow, 8));
                                    } else {
                                        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                                    }
                                } else {
                                    throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                                }
                            } else {
                                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                            }
                        } else {
                            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                        }
                    } else {
                        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                    }
                }

                break;
            }
            case 12: {
                PdfViewer pdfViewer = this.viewer;
                if (!((Activity) pdfViewer.getContext()).isFinishing()) {
                    LayoutInflater from = LayoutInflater.from(pdfViewer.getContext());

                    View inflate = from.inflate(R.layout.popup_search_menu, null, false);
                    int missingId = R.id.btn_popup_search_clear;
                    View clearButton = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_search_clear);
                    if (clearButton != null) {
                        // This popup is anchored to the menu button inside the search bar, not to
                        // the toolbar menu button.
                        PopupWindow popupWindow = AppUtils.showPopup((AppCompatImageView) pdfViewer.binding.toolbar.searchBar.searchMenu, (ScrollView) inflate);

                        clearButton.setOnClickListener(new PdfViewerMenuClickListener(pdfViewer, popupWindow, 5));
                    } else {
                        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                    }
                }

                break;
            }
            case 13: {
                PdfViewer pdfViewer = this.viewer;

                DialogHelper.getInstance().showSelectPageDialog(pdfViewer.getContext());

                break;
            }
            case 14: {
                PdfViewer pdfViewer = this.viewer;
                // readerType 0 is vertical swiping and 1 is horizontal. The value is toggled and
                // then saved, so it survives a restart.
                if (pdfViewer.readerType == 0) {
                    pdfViewer.readerType = 1;
                } else {
                    pdfViewer.readerType = 0;
                }
                AppPreferences.getInstance().saveInt(pdfViewer.readerType, "PREF_READER_TYPE");
                ((AppCompatImageView) pdfViewer.binding.toolbar.scrollTypeButton).setImageDrawable(DrawableLoader.load(pdfViewer.getResources(), pdfViewer.readerType == 0 ? R.drawable.ic_view_vertical : R.drawable.ic_view_horizontal, pdfViewer.getContext().getTheme()));
                pdfViewer.binding.main.pdfView.setSwipeVertical(pdfViewer.readerType == 0);
                // The view is recreated so the new swipe direction takes effect. The jump back to
                // currentPage is posted, so it runs only after the view has been rebuilt.
                pdfViewer.binding.main.pdfView.recreate();
                pdfViewer.binding.main.pdfView.post(new PdfViewerLoadTask(pdfViewer, 1));

                break;
            }
            case 15: {
                PdfViewer pdfViewer = this.viewer;
                pdfViewer.setScreen(3);
                ((TabLayout) pdfViewer.binding.information.tabs).selectTab(((TabLayout) pdfViewer.binding.information.tabs).getTabAt(0), true);

                break;
            }
            case 16:
                this.viewer.showSearchHistory();

                break;
            case 17: {
                PdfViewer pdfViewer = this.viewer;
                // When the search field already holds text, a press only clears it. A press with
                // an empty field closes the search, clears its history and returns to screen 0.
                if (TextUtils.isEmpty(((AppCompatEditText) pdfViewer.binding.toolbar.searchBar.searchText).getText())) {
                    pdfViewer.hideSearchBar();
                    pdfViewer.closeSearch();
                    pdfViewer.clearSearchHistory();
                    pdfViewer.setScreen(0);
                } else {
                    ((AppCompatEditText) pdfViewer.binding.toolbar.searchBar.searchText).setText("");
                }

                break;
            }
            case 18:
                this.viewer.handleBack();

                break;
            case 19: {
                PdfViewer pdfViewer = this.viewer;
                if (pdfViewer.binding.brightnessMorePanel.getVisibility() == View.VISIBLE) {
                    pdfViewer.binding.brightnessMorePanel.setVisibility(View.GONE);
                    pdfViewer.binding.expandIcon.setImageDrawable(DrawableLoader.load(pdfViewer.getResources(), R.drawable.ic_expand_more, pdfViewer.getContext().getTheme()));
                } else {
                    pdfViewer.binding.brightnessMorePanel.setVisibility(View.VISIBLE);
                    pdfViewer.binding.expandIcon.setImageDrawable(DrawableLoader.load(pdfViewer.getResources(), R.drawable.ic_expand_less, pdfViewer.getContext().getTheme()));
                }

                break;
            }
            case 20: {
                PdfViewer pdfViewer = this.viewer;
                boolean checked = pdfViewer.binding.brightnessSwitch.isChecked();

                pdfViewer.brightnessSwipe = checked;
                AppPreferences.getInstance().saveBoolean("PREF_BRIGHTNESS_BY_SWIPE", checked);
                // The side brightness panel is shown only while swipe brightness is enabled.
                pdfViewer.binding.main.brightSwipePanel.setVisibility(pdfViewer.brightnessSwipe ? View.VISIBLE : View.GONE);

                break;
            }
            case 21: {
                PdfViewer pdfViewer = this.viewer;
                // The auto-brightness preference defaults to true when it has never been saved.
                // applyBrightness runs after the flag is saved, so it sees the new value.
                if (AppPreferences.getInstance().preferences.getBoolean("PREF_BRIGHTNESS_AUTO", true)) {
                    AppPreferences.getInstance().saveBoolean("PREF_BRIGHTNESS_AUTO", false);
                    pdfViewer.binding.brightnessAutoIcon.setImageDrawable(DrawableLoader.load(pdfViewer.getResources(), R.drawable.ic_brightness, pdfViewer.getContext().getTheme()));
                } else {
                    AppPreferences.getInstance().saveBoolean("PREF_BRIGHTNESS_AUTO", true);
                    pdfViewer.binding.brightnessAutoIcon.setImageDrawable(DrawableLoader.load(pdfViewer.getResources(), R.drawable.ic_brightness_auto, pdfViewer.getContext().getTheme()));
                }
                pdfViewer.applyBrightness();

                break;
            }
            case 22: {
                PdfViewer pdfViewer = this.viewer;
                // When there is no selector, an empty string is passed on. The selection is
                // cleared afterwards in every case.
                TextSelectionView selector = pdfViewer.binding.main.pdfView.selector;

                if (selector != null) {
                    selectedText = selector.buildSelectedText();
                } else {
                    selectedText = "";
                }
                util.UiUtils.copyToClipboard(pdfViewer.getContext(), selectedText);
                pdfViewer.binding.main.pdfView.clearSelection();

                break;
            }
            case 23: {
                PdfViewer pdfViewer = this.viewer;
                TextSelectionView selector = pdfViewer.binding.main.pdfView.selector;

                if (selector != null) {
                    selectedText = selector.buildSelectedText();
                } else {
                    selectedText = "";
                }
                // The selected text is handed over together with a search URL prefix.
                util.UiUtils.openWebQuery(pdfViewer.getContext(), "https://www.google.com/search?q=", selectedText);
                pdfViewer.binding.main.pdfView.clearSelection();

                break;
            }
            case 24: {
                PdfViewer pdfViewer = this.viewer;
                TextSelectionView selector = pdfViewer.binding.main.pdfView.selector;

                if (selector != null) {
                    selectedText = selector.buildSelectedText();
                } else {
                    selectedText = "";
                }
                // Same pattern as the search action, but with a translation URL prefix.
                util.UiUtils.openWebQuery(pdfViewer.getContext(), "https://translate.google.com/?text=", selectedText);
                pdfViewer.binding.main.pdfView.clearSelection();

                break;
            }
            case 25: {
                PdfViewer pdfViewer = this.viewer;
                TextSelectionView selector = pdfViewer.binding.main.pdfView.selector;

                if (selector != null) {
                    selectedText = selector.buildSelectedText();
                } else {
                    selectedText = "";
                }
                util.UiUtils.shareText(pdfViewer.getContext(), selectedText);
                pdfViewer.binding.main.pdfView.clearSelection();

                break;
            }
            default: {
                PdfViewer pdfViewer = this.viewer;
                TextSelectionView selector = pdfViewer.binding.main.pdfView.selector;
                if (selector != null) {
                    selectedText = selector.buildSelectedText();
                } else {
                    selectedText = "";
                }
                // A quote is saved only when some text is selected and the document has a quote
                // record (quoteIndex is not -1). The selection is cleared either way.
                if (!TextUtils.isEmpty(selectedText) && pdfViewer.quoteIndex != -1) {
                    TextSelectionView currentSelector = pdfViewer.binding.main.pdfView.getSelector();
                    Quote.QuoteData quoteData = ((Quote) PdfDataStore.getInstance().quotes.get(pdfViewer.quoteIndex)).addQuoteData(currentSelector, selectedText, pdfViewer.currentPage);
                    if (quoteData != null) {
                        Snackbar.make(pdfViewer, R.string.quote_saved, 0).show();
                        PagerAdapter pagerAdapter = pdfViewer.pagerAdapter;
                        QuoteAdapter quoteAdapter = pagerAdapter.quoteAdapter;
                        ArrayList items = quoteAdapter.items;
                        items.add(quoteData);
                        quoteAdapter.notifyItemInserted(items.indexOf(quoteData));
                        // Page 2 of the pager is the quotes tab. The new quote is also highlighted
                        // on the page right away.
                        pagerAdapter.notifyItemChanged(2, "CHECK_PLACEHOLDER");
                        pdfViewer.addQuoteHighlight(quoteData);
                    }
                }
                pdfViewer.binding.main.pdfView.clearSelection();
                break;
            }
        }
    }
}
