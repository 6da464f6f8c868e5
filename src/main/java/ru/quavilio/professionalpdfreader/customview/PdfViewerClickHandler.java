/*
 * Turns a click on one of the PdfViewer's controls into the matching viewer action, picked by the
 * integer fixed when the listener is built, so one class serves every button it is attached to.
 * Each branch reads and changes state on the shared viewer, such as the search and
 * table-of-contents cursors, bookmark and quote indices, screen mode, reader type and its view
 * binding, or hands work to PdfDataStore, DialogHelper and AppPreferences. Popup menus are
 * inflated and anchored to a toolbar button, and each menu item gets a PdfViewerMenuClickListener
 * that holds the same PopupWindow and its own menu action number. Text-selection actions first
 * build the selected text, use it, and then clear the selection.
 */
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
    /**
     * Picks the branch in onClick. Zero toggles selection mode, 1 to 25 each have their own case,
     * and any other value, negative ones included, falls into the default branch that saves the
     * selection as a quote.
     */
    public final int action;

    /**
     * The viewer whose fields, binding and methods every branch works on.
     */
    public final PdfViewer viewer;

    /**
     * Each button needs its own instance, because the action is final and cannot be changed after
     * construction.
     */
    public PdfViewerClickHandler(PdfViewer pdfViewer, int actionId) {
        action = actionId;
        viewer = pdfViewer;
    }

    /**
     * Moves to the next search result and wraps to the first one; action 7 uses it. A searchIndex
     * of -1 means no result is current, so it starts at 0. For example, with 3 results and index
     * 2, 2+1 is not below 3, so it goes to 0. An empty list does nothing.
     */
    private final void selectNextSearchResult() {
        // Holds the list's monitor, so any other code that locks the same list cannot change it
        // between the emptiness check, the size check and the jump.
        synchronized (viewer.searchResults) {
            if (!viewer.searchResults.isEmpty()) {
                if (viewer.searchIndex == -1) {
                    viewer.goToSearchResult(0);
                } else if (viewer.searchIndex + 1 < viewer.searchResults.size()) {
                    viewer.goToSearchResult(viewer.searchIndex + 1);
                } else {
                    viewer.goToSearchResult(0);
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        String selectedText;
        // Action 0 is handled before the switch. It flips a static flag, so the new mode applies
        // through PdfRenderView as a class, not through one view instance.
        if (action == 0) {

            // Переключает общий режим выделения и отражает его состояние на кнопке
            boolean enabled = !PdfRenderView.selectionMode;

            if (enabled != PdfRenderView.selectionMode) {

                PdfRenderView.selectionMode = enabled;
            }

            ReaderLayoutBinding content = viewer.binding.main;
            View selectionButton = content.lockScrollButton;

            // The selected state of the lock-scroll button is set from the flag after the flip, so
            // the button always shows the current mode.
            selectionButton.setSelected(PdfRenderView.selectionMode);

        }  else switch (action) {
            case 1: {

                // Actions 1 and 13 open the same page-selection dialog.
                DialogHelper.getInstance().showSelectPageDialog(viewer.getContext());

                break;
            }
            case 2: {
                // A bookmarkIndex of -1 means the document has no bookmark record in the store, so
                // the click does nothing.
                if (viewer.bookmarkIndex != -1) {
                    Bookmark.BookmarkData updateBookmarkData = null;
                    Bookmark.BookmarkData newBookmarkData = null;
                    // The entry at bookmarkIndex is cast to Bookmark, so bookmarkList must hold
                    // Bookmark objects at that index.
                    Bookmark bookmark = (Bookmark) PdfDataStore.getInstance().bookmarkList.get(viewer.bookmarkIndex);
                    Iterator<Bookmark.BookmarkData> it = bookmark.getBookmarkData().iterator();
                    // Scans the bookmark entries in order and stops at the first one on the
                    // current page. Duplicate entries for one page are never reached.
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Bookmark.BookmarkData next = it.next();
                        if (next.getPageNum() == viewer.currentPage) {
                            updateBookmarkData = next;
                            break;
                        }
                    }
                    // If the page already has an entry, the update dialog opens and
                    // newBookmarkData stays null, so the list and adapter code below is skipped.
                    if (updateBookmarkData != null) {
                        DialogHelper.getInstance().showUpdateBookmarkDialog(viewer.getContext(), updateBookmarkData);
                    } else {
                        // addBookmarkData can return null. In that case no snackbar is shown and
                        // the adapters are not changed.
                        newBookmarkData = bookmark.addBookmarkData(viewer.getContext(), viewer.currentPage);
                    }
                    if (newBookmarkData != null) {
                        Snackbar.make(viewer, R.string.bookmark_saved, Snackbar.LENGTH_LONG).show();
                        viewer.binding.main.bookmarkIcon.setVisibility(View.VISIBLE);
                        PagerAdapter pagerAdapter = viewer.pagerAdapter;
                        BookmarkAdapter bookmarkAdapter = pagerAdapter.bookmarksAdapter;
                        // The new entry is appended to the adapter's own list first. Its position
                        // is then looked up with indexOf, so the insert notice points at the row
                        // the entry now has.
                        ArrayList items = bookmarkAdapter.items;
                        items.add(newBookmarkData);
                        bookmarkAdapter.notifyItemInserted(items.indexOf(newBookmarkData));
                        // Position 1 of the pager is the bookmarks page, matching the tab order in
                        // PdfViewerTabListener. The payload string is passed along with the change
                        // notice.
                        pagerAdapter.notifyItemChanged(1, "CHECK_PLACEHOLDER");
                   }
                }
                break;
            }
            // Goes to the next table-of-contents entry and wraps to the first. A tocIndex of -1
            // starts at entry 0, and an empty table does nothing.
            case 3: {
                if (!viewer.tableOfContents.isEmpty()) {
                    if (viewer.tocIndex == -1) {
                        viewer.goToTocEntry(0);
                    } else if (viewer.tocIndex + 1 < viewer.tableOfContents.size()) {
                        viewer.goToTocEntry(viewer.tocIndex + 1);
                    } else {
                        viewer.goToTocEntry(0);
                    }
                }
                break;
            }
            // Goes to the previous entry and wraps to the last. For example, with 5 entries and
            // tocIndex 0, 0-1 is below 0, so it goes to entry 4. A tocIndex of -1 still starts at
            // entry 0.
            case 4: {
                if (!viewer.tableOfContents.isEmpty()) {
                    if (viewer.tocIndex == -1) {
                        viewer.goToTocEntry(0);
                    } else if (viewer.tocIndex - 1 >= 0) {
                        viewer.goToTocEntry(viewer.tocIndex - 1);
                    } else {
                        viewer.goToTocEntry(viewer.tableOfContents.size() - 1);
                    }
                }
                break;
            }
            case 5: {
                // Action 5 only hides the contents panel and clears its flag. Action 6 also
                // switches to the information screen.
                viewer.tocActive = false;
                viewer.binding.main.tocPanel.setVisibility(View.GONE);
                break;
            }
            case 6: {
                viewer.tocActive = false;
                viewer.binding.main.tocPanel.setVisibility(View.GONE);
                viewer.setScreen(PdfViewer.Screen.INFORMATION);
                ((ViewPager2) viewer.binding.information.pager).setCurrentItem(0);

                break;
            }
            case 7:
                selectNextSearchResult();

                break;
            // Goes to the previous search result and wraps to the last, under the same lock as
            // selectNextSearchResult. For example, with 4 results and index 0, it goes to result
            // 3.
            case 8: {
                synchronized (viewer.searchResults) {
                    if (!viewer.searchResults.isEmpty()) {

                        if (viewer.searchIndex == -1) {
                            viewer.goToSearchResult(0);
                        } else if (viewer.searchIndex - 1 >= 0) {
                            viewer.goToSearchResult(viewer.searchIndex - 1);
                        } else {
                            viewer.goToSearchResult(viewer.searchResults.size() - 1);
                        }
                    }
                }

                break;
            }
            case 9:
                this.viewer.closeSearch();

                break;
            case 10: {
                // No popup is built or shown once the hosting activity is finishing. The context
                // must be an Activity, or the cast fails.
                if (!((Activity) viewer.getContext()).isFinishing()) {
                    LayoutInflater inflater = LayoutInflater.from(viewer.getContext());

                    View menuView = inflater.inflate(R.layout.popup_save_menu, null, false);
                    // missingId always holds the id that is about to be looked up, so the
                    // exception names the first required view that is absent.
                    int missingId = R.id.btn_popup_save;
                    LinearLayout saveButton = (LinearLayout) util.UiUtils.findView(menuView, R.id.btn_popup_save);
                    if (saveButton != null) {
                        missingId = R.id.btn_popup_save_as;
                        LinearLayout saveAsButton = (LinearLayout) util.UiUtils.findView(menuView, R.id.btn_popup_save_as);
                        if (saveAsButton != null) {
                            // The inflated root is cast to ScrollView, so each popup layout used
                            // here must have a ScrollView as its root view.
                            PopupWindow popupWindow = AppUtils.showPopup((AppCompatImageView) viewer.binding.toolbar.saveButton, (ScrollView) menuView);

                            // Menu action 3 is Save and menu action 4 is Save As. Both listeners
                            // share the one PopupWindow.
                            saveButton.setOnClickListener(new PdfViewerMenuClickListener(viewer, popupWindow, 3));
                            saveAsButton.setOnClickListener(new PdfViewerMenuClickListener(viewer, popupWindow, 4));
                        } else {
                            throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
                        }
                    } else {
                        throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
                    }
                }

                break;
            }
            case 11: {
                // Action 11 picks a menu by screen and tab. On the information screen, tab 0 gets
                // the contents menu and tabs 1 and 2 get a delete-all menu. Any other screen gets
                // the reader menu.
                if (viewer.screenMode == PdfViewer.Screen.INFORMATION) {
                    // getSelectedTabPosition returns -1 when no tab is selected. That value, and
                    // any tab past 2, shows no popup at all.
                    int selectedTabPosition = ((TabLayout) viewer.binding.information.tabs).getSelectedTabPosition();
                    if (selectedTabPosition != 0) {
                        if ((selectedTabPosition == 1 || selectedTabPosition == 2) && !((Activity) viewer.getContext()).isFinishing()) {
                            LayoutInflater inflater = LayoutInflater.from(viewer.getContext());

                            View menuView = inflater.inflate(R.layout.popup_pdf_info_menu, null, false);
                            View deleteAllButton = util.UiUtils.findView(menuView, R.id.btn_popup_info_delete_all);
                            if (deleteAllButton != null) {
                                PopupWindow popupWindow = AppUtils.showPopup((AppCompatImageView) viewer.binding.toolbar.menuButton, (ScrollView) menuView);

                                // Menu action 0 deletes all entries on the bookmarks or quotes
                                // tab.
                                deleteAllButton.setOnClickListener(new PdfViewerMenuClickListener(viewer, popupWindow, 0));
                            } else {
                                throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(R.id.btn_popup_info_delete_all)));
                            }
                        }
                    } else if (!((Activity) viewer.getContext()).isFinishing()) {
                        LayoutInflater inflater = LayoutInflater.from(viewer.getContext());

                        View menuView = inflater.inflate(R.layout.popup_contents_menu, null, false);
                        int missingId = R.id.btn_popup_contents_collapse_all;
                        LinearLayout collapseAllButton = (LinearLayout) util.UiUtils.findView(menuView, R.id.btn_popup_contents_collapse_all);
                        if (collapseAllButton != null) {
                            missingId = R.id.btn_popup_contents_expand_all;
                            LinearLayout expandAllButton = (LinearLayout) util.UiUtils.findView(menuView, R.id.btn_popup_contents_expand_all);
                            if (expandAllButton != null) {
                                PopupWindow popupWindow = AppUtils.showPopup((AppCompatImageView) viewer.binding.toolbar.menuButton, (ScrollView) menuView);

                                // Expand all is menu action 1 and collapse all is menu action 2.
                                expandAllButton.setOnClickListener(new PdfViewerMenuClickListener(viewer, popupWindow, 1));
                                collapseAllButton.setOnClickListener(new PdfViewerMenuClickListener(viewer, popupWindow, 2));
                            } else {
                                throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
                            }
                        } else {
                            throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
                        }
                    }
                } else if (!((Activity) viewer.getContext()).isFinishing()) {
                    LayoutInflater inflater = LayoutInflater.from(viewer.getContext());

                    View menuView = inflater.inflate(R.layout.popup_reader_menu, null, false);
                    int missingId = R.id.btn_popup_daynight;
                    LinearLayout daynightButton = (LinearLayout) util.UiUtils.findView(menuView, R.id.btn_popup_daynight);
                    if (daynightButton != null) {
                        missingId = R.id.btn_popup_print;
                        LinearLayout printButton = (LinearLayout) util.UiUtils.findView(menuView, R.id.btn_popup_print);
                        if (printButton != null) {
                            missingId = R.id.btn_popup_share;
                            LinearLayout shareButton = (LinearLayout) util.UiUtils.findView(menuView, R.id.btn_popup_share);
                            if (shareButton != null) {
                                missingId = R.id.iv_popup_daynight;
                                AppCompatImageView daynightIcon = (AppCompatImageView) util.UiUtils.findView(menuView, R.id.iv_popup_daynight);
                                if (daynightIcon != null) {
                                    missingId = R.id.tv_popup_daynight;
                                    AppCompatTextView daynightText = (AppCompatTextView) util.UiUtils.findView(menuView, R.id.tv_popup_daynight);
                                    if (daynightText != null) {
                                        ScrollView popupView = (ScrollView) menuView;

                                        // Print is hidden while the document has a password. Its
                                        // listener is still attached below, but a gone view cannot
                                        // be clicked.
                                        printButton.setVisibility(viewer.passwordSet ? View.GONE : View.VISIBLE);
                                        // The label and icon name the mode the button will switch
                                        // to, so day mode is offered while night mode is on.
                                        daynightText.setText(AppPreferences.getInstance().nightMode ? R.string.day_mode : R.string.night_mode);
                                        daynightIcon.setImageDrawable(AppPreferences.getInstance().nightMode ? DrawableLoader.load(viewer.getResources(), R.drawable.ic_day_mode, viewer.getContext().getTheme()) : DrawableLoader.load(viewer.getResources(), R.drawable.ic_night_mode, viewer.getContext().getTheme()));
                                        PopupWindow popupWindow = AppUtils.showPopup((AppCompatImageView) viewer.binding.toolbar.menuButton, popupView);

                                        shareButton.setOnClickListener(new PdfViewerMenuClickListener(viewer, popupWindow, 6));
                                        printButton.setOnClickListener(new PdfViewerMenuClickListener(viewer, popupWindow, 7));
                                        daynightButton.setOnClickListener(new PdfViewerMenuClickListener(viewer, popupWindow, 8));
                                    } else {
                                        throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
                                    }
                                } else {
                                    throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
                                }
                            } else {
                                throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
                            }
                        } else {
                            throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
                        }
                    } else {
                        throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
                    }
                }

                break;
            }
            case 12: {
                if (!((Activity) viewer.getContext()).isFinishing()) {
                    LayoutInflater inflater = LayoutInflater.from(viewer.getContext());

                    View menuView = inflater.inflate(R.layout.popup_search_menu, null, false);
                    // Action 12 shows the search menu anchored to the search bar's menu icon. Its
                    // only item, clear, is menu action 5.
                    int missingId = R.id.btn_popup_search_clear;
                    View clearButton = util.UiUtils.findView(menuView, R.id.btn_popup_search_clear);
                    if (clearButton != null) {
                        PopupWindow popupWindow = AppUtils.showPopup((AppCompatImageView) viewer.binding.toolbar.searchBar.searchMenu, (ScrollView) menuView);

                        clearButton.setOnClickListener(new PdfViewerMenuClickListener(viewer, popupWindow, 5));
                    } else {
                        throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
                    }
                }

                break;
            }
            case 13: {

                DialogHelper.getInstance().showSelectPageDialog(viewer.getContext());

                break;
            }
            case 14: {
                // Flips between vertical and horizontal reading, saves the choice, and updates the
                // toolbar icon and swipe direction before the view is recreated.
                if (viewer.readerType == PdfViewer.ScrollType.VERTICAL) {
                    viewer.readerType = PdfViewer.ScrollType.HORIZONTAL;
                } else {
                    viewer.readerType = PdfViewer.ScrollType.VERTICAL;
                }
                AppPreferences.getInstance().saveInt(viewer.readerType, "PREF_READER_TYPE");
                ((AppCompatImageView) viewer.binding.toolbar.scrollTypeButton).setImageDrawable(DrawableLoader.load(viewer.getResources(), viewer.readerType == PdfViewer.ScrollType.VERTICAL ? R.drawable.ic_view_vertical : R.drawable.ic_view_horizontal, viewer.getContext().getTheme()));
                viewer.binding.main.pdfView.setSwipeVertical(viewer.readerType == PdfViewer.ScrollType.VERTICAL);
                // The PdfView is rebuilt for the new direction. The posted load task with action 1
                // then runs after this click returns and jumps back to currentPage, so the reader
                // stays on the same page.
                viewer.binding.main.pdfView.recreate();
                viewer.binding.main.pdfView.post(new PdfViewerLoadTask(viewer, 1));

                break;
            }
            case 15: {
                viewer.setScreen(PdfViewer.Screen.INFORMATION);
                ((TabLayout) viewer.binding.information.tabs).selectTab(((TabLayout) viewer.binding.information.tabs).getTabAt(0), true);

                break;
            }
            case 16:
                this.viewer.showSearchHistory();

                break;
            case 17: {
                // The first press on a non-empty query only empties the field. A press on an empty
                // field closes the search, clears its history and goes back to the main screen.
                if (TextUtils.isEmpty(((AppCompatEditText) viewer.binding.toolbar.searchBar.searchText).getText())) {
                    viewer.hideSearchBar();
                    viewer.closeSearch();
                    viewer.clearSearchHistory();
                    viewer.setScreen(PdfViewer.Screen.MAIN);
                } else {
                    ((AppCompatEditText) viewer.binding.toolbar.searchBar.searchText).setText("");
                }

                break;
            }
            case 18:
                this.viewer.handleBack();

                break;
            case 19: {
                // Toggles the extra brightness panel. The expand icon shows "less" while the panel
                // is open.
                if (viewer.binding.brightnessMorePanel.getVisibility() == View.VISIBLE) {
                    viewer.binding.brightnessMorePanel.setVisibility(View.GONE);
                    viewer.binding.expandIcon.setImageDrawable(DrawableLoader.load(viewer.getResources(), R.drawable.ic_expand_more, viewer.getContext().getTheme()));
                } else {
                    viewer.binding.brightnessMorePanel.setVisibility(View.VISIBLE);
                    viewer.binding.expandIcon.setImageDrawable(DrawableLoader.load(viewer.getResources(), R.drawable.ic_expand_less, viewer.getContext().getTheme()));
                }

                break;
            }
            case 20: {
                // Uses the switch's checked state as the new value. It is stored in the viewer and
                // in preferences, and it shows or hides the swipe panel.
                boolean checked = viewer.binding.brightnessSwitch.isChecked();

                viewer.brightnessSwipe = checked;
                AppPreferences.getInstance().saveBoolean("PREF_BRIGHTNESS_BY_SWIPE", checked);
                viewer.binding.main.brightSwipePanel.setVisibility(viewer.brightnessSwipe ? View.VISIBLE : View.GONE);

                break;
            }
            case 21: {
                // When the key has never been saved it reads as true, so the first press turns
                // automatic brightness off and shows the manual icon.
                if (AppPreferences.getInstance().preferences.getBoolean("PREF_BRIGHTNESS_AUTO", true)) {
                    AppPreferences.getInstance().saveBoolean("PREF_BRIGHTNESS_AUTO", false);
                    viewer.binding.brightnessAutoIcon.setImageDrawable(DrawableLoader.load(viewer.getResources(), R.drawable.ic_brightness, viewer.getContext().getTheme()));
                } else {
                    AppPreferences.getInstance().saveBoolean("PREF_BRIGHTNESS_AUTO", true);
                    viewer.binding.brightnessAutoIcon.setImageDrawable(DrawableLoader.load(viewer.getResources(), R.drawable.ic_brightness_auto, viewer.getContext().getTheme()));
                }
                // Runs after the preference is written, so the brightness is applied with the new
                // setting.
                viewer.applyBrightness();

                break;
            }
            case 22: {
                // Actions 22 to 25 share one pattern. Without a selector the text is an empty
                // string, which is still passed on, and the selection is then cleared.
                TextSelectionView selector = viewer.binding.main.pdfView.selector;

                if (selector != null) {
                    selectedText = selector.buildSelectedText();
                } else {
                    selectedText = "";
                }
                util.UiUtils.copyToClipboard(viewer.getContext(), selectedText);
                viewer.binding.main.pdfView.clearSelection();

                break;
            }
            case 23: {
                TextSelectionView selector = viewer.binding.main.pdfView.selector;

                if (selector != null) {
                    selectedText = selector.buildSelectedText();
                } else {
                    selectedText = "";
                }
                // Sends the selected text to a web search query.
                util.UiUtils.openWebQuery(viewer.getContext(), "https://www.google.com/search?q=", selectedText);
                viewer.binding.main.pdfView.clearSelection();

                break;
            }
            case 24: {
                TextSelectionView selector = viewer.binding.main.pdfView.selector;

                if (selector != null) {
                    selectedText = selector.buildSelectedText();
                } else {
                    selectedText = "";
                }
                // Sends the selected text to a web translation query.
                util.UiUtils.openWebQuery(viewer.getContext(), "https://translate.google.com/?text=", selectedText);
                viewer.binding.main.pdfView.clearSelection();

                break;
            }
            case 25: {
                TextSelectionView selector = viewer.binding.main.pdfView.selector;

                if (selector != null) {
                    selectedText = selector.buildSelectedText();
                } else {
                    selectedText = "";
                }
                util.UiUtils.shareText(viewer.getContext(), selectedText);
                viewer.binding.main.pdfView.clearSelection();

                break;
            }
            default: {
                // The default branch saves the selection as a quote. It needs non-empty text and a
                // quote record for the document (quoteIndex not -1). The selection is cleared
                // whether or not a quote is saved.
                TextSelectionView selector = viewer.binding.main.pdfView.selector;
                if (selector != null) {
                    selectedText = selector.buildSelectedText();
                } else {
                    selectedText = "";
                }
                if (!TextUtils.isEmpty(selectedText) && viewer.quoteIndex != -1) {
                    TextSelectionView currentSelector = viewer.binding.main.pdfView.getSelector();
                    // addQuoteData gets the current selector, the text and the page. A null result
                    // skips the snackbar, the adapter updates and the highlight.
                    Quote.QuoteData quoteData = ((Quote) PdfDataStore.getInstance().quoteList.get(viewer.quoteIndex)).addQuoteData(currentSelector, selectedText, viewer.currentPage);
                    if (quoteData != null) {
                        Snackbar.make(viewer, R.string.quote_saved, Snackbar.LENGTH_LONG).show();
                        PagerAdapter pagerAdapter = viewer.pagerAdapter;
                        QuoteAdapter quoteAdapter = pagerAdapter.quotesAdapter;
                        ArrayList items = quoteAdapter.quotes;
                        items.add(quoteData);
                        quoteAdapter.notifyItemInserted(items.indexOf(quoteData));
                        // Position 2 of the pager is the quotes page, matching the tab order in
                        // PdfViewerTabListener. The new quote is then highlighted on the page.
                        pagerAdapter.notifyItemChanged(2, "CHECK_PLACEHOLDER");
                        viewer.addQuoteHighlight(quoteData);
                    }
                }
                viewer.binding.main.pdfView.clearSelection();
                break;
            }
        }
    }
}
