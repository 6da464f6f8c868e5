/*
 * Hosts a PDF reader screen: it inflates one layout, binds its views by hand into a
 * PdfViewLayoutBinding, and serves as the PdfView's listener for links, taps, text and quote
 * selection, page changes, open errors, load completion and search results. A document opens when
 * a host sets pdfFile and calls openDocument (or setPassword). That call resets the view, finds or
 * creates the document's PdfInfo in PdfDataStore by SHA-1, switches to the MAIN screen and posts a
 * PdfViewerLoadTask. loadComplete then hands off to onDocumentLoaded, which fills the seek bar,
 * titles, table of contents, preview thumbnail, metadata, bookmarks and quotes, and restores the
 * page, zoom and any saved screen. screenMode picks which of five containers setScreen shows, and
 * controlsHidden records whether showToolbars or hideToolbars ran last. The per-document indices
 * into the shared PdfDataStore lists, and the search results that a background SearchJob delivers,
 * are kept in fields that clearDocument resets.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import databinding.ReaderToolbarBinding;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import util.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.contents.BookmarkAdapter;
import app.contents.ContentsAdapter;
import app.contents.FileListPagerAdapter;
import app.contents.MixedListAdapter;
import app.contents.PagerAdapter;
import app.contents.QuoteAdapter;
import app.contents.SearchResultAdapter;
import bindings.SearchBarBinding;
import ads.TargetCallback;
import databinding.PdfViewLayoutBinding;
import databinding.ReaderLayoutBinding;
import document.PdfDocumentImpl;
import exception.PdfException;
import geometry.PageSize;
import app.importer.SearchCallback;
import util.Serializer;
import layouts.SearchResultBinding;
import callbacks.OnLoadCompleteListener;
import listener.LinkListener;
import listener.OpenErrorListener;
import listener.PageChangeListener;
import listener.QuoteSelectListener;
import listener.SearchResultListener;
import listener.TextSelectionListener;
import listener.ViewControllerListener;
import com.google.android.material.snackbar.Snackbar;
import prefs.AppPreferences;
import drawables.DrawableLoader;
import app.search.SearchJob;
import selection.RenderListener;
import state.LinkEvent;
import state.ViewState;
import app.state.DialogButtonClickListener;
import app.state.DialogHelper;
import app.state.PdfDataStore;
import com.google.android.material.tabs.TabLayoutMediator;
import tabs.TabSelectListener;
import app.importer.SearchTask;
import app.ui.FileOpenCallback;
import app.ui.PdfListViewModel;
import app.ui.SoftKeyboardFocusListener;
import reporting.AppUtils;
import app.selection.PageIndexMapper;
import app.selection.TextSelectionView;

import ru.quavilio.common.OutlineItem;
import ru.quavilio.common.SaveResult;
import ru.quavilio.common.SelectionInfo;
import ru.quavilio.pdf.DocMetaPdf;
import ru.quavilio.pdf.IPdfDocument;
import ru.quavilio.pdf.PdfPasswordException;
import ru.quavilio.pdfviewer.PdfView;
import ru.quavilio.professionalpdfreader.App;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.Bookmark;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfInfo;
import ru.quavilio.professionalpdfreader.model.PdfMetaData;
import ru.quavilio.professionalpdfreader.model.PdfSearchHistory;
import ru.quavilio.professionalpdfreader.model.PdfSearchPage;
import ru.quavilio.professionalpdfreader.model.Quote;
import ru.quavilio.professionalpdfreader.model.ScannedFile;

/**
 * Implements nine listener interfaces so that reader events arrive here. The constructor registers
 * this view with the PdfView only as its open-error, text-selection, view-controller and
 * quote-select listener.
 */
public class PdfViewer extends RelativeLayout implements
        LinkListener,
        ViewControllerListener,
        OpenErrorListener,
        TextSelectionListener,
        QuoteSelectListener,
        OnLoadCompleteListener,
        PageChangeListener,
        RenderListener,
        SearchResultListener {

    // Viewer Screen
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface Screen {
        /**
         * setScreen compares screenMode against these values, and onDocumentLoaded compares the
         * int saved under EXTRA_PDF_VIEWER_CURRENT against them, so renumbering them changes how a
         * saved bundle is read back. With SOURCE retention nothing checks at run time that a
         * passed int is one of them.
         */
        int MAIN = 0;
        int SEARCH_HISTORY = 1;
        int SEARCH_RESULT = 2;
        int INFORMATION = 3;
        int LOADING = 4;
    }

    /**
     * Equals MAIN, the same value screenMode starts with.
     */
    public static final int DEFAULT_SCREEN = Screen.MAIN;

    // Scroll type
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface ScrollType {
        /**
         * Only VERTICAL is tested, through readerType == ScrollType.VERTICAL, so any other stored
         * value gives horizontal swiping and the horizontal toolbar icon.
         */
        int VERTICAL = 0;
        int HORIZONTAL = 1;
    }

    /**
     * Holds the last value passed to setScreen and starts at 0, which is MAIN. handleBack,
     * updateSwipePanel and showToolbars all branch on it.
     */
    public int screenMode = 0;
    // Скролл вертикальный или горизонтальный
    public int readerType = ScrollType.VERTICAL;
    /**
     * Can be null. Every use in this class checks it before calling through to the host activity.
     */
    public FileOpenCallback host;

    /**
     * Built once in the constructor by bindViews. Every view access in the class goes through it.
     */
    public final PdfViewLayoutBinding binding;
    /**
     * At most one popup exists at a time. dismissPopup closes it and sets it to null, and
     * showPopupAt returns early when it is null, so the popup has to be created before that call.
     */
    public PopupWindow popupWindow;

    /**
     * Starts at 1 and clearDocument puts it back to 1. openDocument sets it from the saved
     * PdfInfo, and onDocumentLoaded replaces it with the real count. goToPage treats it as an
     * exclusive upper bound.
     */
    public int pageCount = 1;
    /**
     * Zero-based. The seek bar and gotoPage use it as it is, and only the page label adds 1.
     */
    public int currentPage = 0;
    /**
     * Each of these five indices uses -1 for "none". searchIndex points into searchResults and
     * tocIndex into tableOfContents. historyIndex, bookmarkIndex and quoteIndex point into the
     * PdfDataStore lists at this document's entry.
     */
    public int searchIndex = -1;
    public int historyIndex = -1;
    public int bookmarkIndex = -1;
    public int quoteIndex = -1;
    public int tocIndex = -1;

    // Жесты
    public final GestureDetector gestureDetector;

    /**
     * Passed to pdfFile.addMeta in onDocumentLoaded. Apart from its initializer, this class never
     * assigns it.
     */
    public int pageOffset = 0;

    // Для отслеживания файла и его данных
    public PdfFile pdfFile;
    public PdfInfo pdfInfo;

    /**
     * A window brightness fraction. The seek bar shows it multiplied by 255, so 0.5 appears as
     * 127.
     */
    public float brightness = 0.5f;

    /**
     * passwordSet only becomes true in openDocument when a password is stored, and only
     * clearDocument sets it back to false.
     */
    public boolean passwordSet = false;
    public boolean searchActive = false;
    public boolean controlsHidden = true;
    /**
     * When true and the screen is MAIN, updateSwipePanel shows brightSwipePanel, and that panel's
     * touches go to gestureDetector.
     */
    public boolean brightnessSwipe = false;
    public boolean tocActive = false;

    /**
     * setPassword stores it before reopening. openDocument() without an argument reuses it, so a
     * password stays in force until clearDocument clears it.
     */
    public String password = null;
    /**
     * A flat copy of the outline, built by UiUtils.flattenOutline. goToTocEntry indexes it, and
     * its size is the total shown in the table-of-contents progress text.
     */
    public final ArrayList<OutlineItem> tableOfContents = new ArrayList<>();
    /**
     * onSearchResult appends to it while holding its monitor, and updateSearchProgress reads its
     * size while holding the same monitor. It grows in step with searchAdapter.results.
     */
    public final ArrayList<PdfSearchPage> searchResults = new ArrayList<>();
    public final SearchResultAdapter searchAdapter;
    /**
     * The search in progress, or null. closeSearch drops its callback and clears its view
     * reference before letting go of it.
     */
    public SearchJob searchTask = null;

    public final PagerAdapter pagerAdapter;
    /**
     * Bound to the main looper, so the runnables posted to it run on the UI thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set through setRestoreState. While it is non-null, onDocumentLoaded skips the saved zoom and
     * offsets and reopens the saved screen, and afterwards it sets the field back to null.
     */
    public Bundle restoreBundle = null;

    /**
     * Field initializers run after super() and before the constructor body, so gestureListener
     * already exists when the constructor builds gestureDetector from it.
     */
    public final SearchCallback searchListener = new SearchCallback(this);
    public final ViewerGestureListener gestureListener = new ViewerGestureListener(this);
    public final tasks.ScreenAction pageChangeRunnable = new tasks.ScreenAction(23, this);
    // The handler and runnable under the names MainActivity uses.
    public final Handler handler = uiHandler;
    /**
     * These are the same objects as uiHandler and pageChangeRunnable. A
     * removeCallbacks(hideRunnable) on handler therefore also cancels what onPageChanged posted.
     */
    public final Runnable hideRunnable = pageChangeRunnable;

    /**
     * The order matters here: binding must exist before any listener is attached or any view is
     * read, and readerType is loaded before it chooses the swipe direction and the scroll-type
     * icon.
     */
    public PdfViewer(Context context, AttributeSet attrs) {
        super(context, attrs, -1);

        // Присваиваем внешний вид ссылке из binding
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pdf_viewer, this, false);
        // The layout is inflated with this view as the parent for layout parameters but without
        // attaching it, then added explicitly, and bindViews searches that root.
        addView(root);
        // bindViews throws if a required view is missing, so a broken layout fails here instead of
        // on a later null access.
        binding = bindViews(root);

        // A stored 0 (the default) means vertical, as ScrollType defines.
        readerType = AppPreferences.getInstance().prefs.getInt("PREF_READER_TYPE", 0);

        // Создаем Callback для обработки событий
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        // Обрабатываем ошибку при открытии
        binding.main.pdfView.setOpenErrorListener(this);

        // The lock button's selected state starts as a copy of the PdfView's scrollLocked flag.
        binding.main.lockScrollButton.setSelected(binding.main.pdfView.scrollLocked);
        // The integer tells PdfViewerClickHandler which action to run. The constructor wires codes
        // 0 to 21, and the selection-popup methods use 22 to 26, so a new button needs an unused
        // code.
        binding.main.lockScrollButton.setOnClickListener(new PdfViewerClickHandler(this, 0));

        // Отслеживаем изменение значения в полоске перемотки
        binding.main.pageSeekBar.setOnSeekBarChangeListener(new PageSeekListener(this));

        // Tapping the page label uses code 1. Codes 2 to 9 follow for the bookmark button, the
        // table-of-contents arrows and the search arrows.
        binding.main.currentPageText.setOnClickListener(new PdfViewerClickHandler(this, 1));

        binding.main.addBookmarkButton.setOnClickListener(new PdfViewerClickHandler(this, 2));
        binding.main.tocNextIcon.setOnClickListener(new PdfViewerClickHandler(this, 3));
        binding.main.tocPrevIcon.setOnClickListener(new PdfViewerClickHandler(this, 4));
        binding.main.tocCloseIcon.setOnClickListener(new PdfViewerClickHandler(this, 5));
        binding.main.tocOpenIcon.setOnClickListener(new PdfViewerClickHandler(this, 6));
        binding.main.searchNextIcon.setOnClickListener(new PdfViewerClickHandler(this, 7));
        binding.main.searchPrevIcon.setOnClickListener(new PdfViewerClickHandler(this, 8));
        binding.main.searchClearIcon.setOnClickListener(new PdfViewerClickHandler(this, 9));

        binding.main.pdfView.setOnTextSelectionListener(this);
        binding.main.pdfView.setOnViewControllerListener(this);
        binding.main.pdfView.setOnQuoteSelectListener(this);

        // Set Scroll Type Vertical or Horizontal
        binding.main.pdfView.setSwipeVertical(readerType == ScrollType.VERTICAL);
        // A light grey background shows around and between rendered pages.
        binding.main.pdfView.setBackgroundColor(Color.LTGRAY);

        // setOnClickListener makes a view clickable even when the listener is null, so taps on the
        // reader panel are consumed and do not reach the PdfView beneath.
        binding.main.readerPanel.setOnClickListener(null);

        // The expand icon, the swipe switch and the auto-brightness icon use codes 19 to 21.
        binding.expandIcon.setOnClickListener(new PdfViewerClickHandler(this, 19));
        binding.brightnessSwitch.setOnClickListener(new PdfViewerClickHandler(this, 20));

        // The brightness seek bar runs from 0 to 255, matching the scale the constructor uses when
        // it sets the bar's progress.
        binding.brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        // The panel's touches are handled only by the shared gestureDetector, and the panel
        // reports a touch as consumed exactly when the detector does.
        binding.main.brightSwipePanel.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        // Устанавливаем значок иконки яркости автоматической
        Drawable brightnessAutoIcon = DrawableLoader.load(getResources(),
                AppPreferences.getInstance().prefs.getBoolean("PREF_BRIGHTNESS_AUTO", true)
                        ? R.drawable.ic_brightness_auto
                        : R.drawable.ic_brightness,
                getContext().getTheme());
        // The icon follows PREF_BRIGHTNESS_AUTO, which defaults to true, the same default
        // applyBrightness uses.
        binding.brightnessAutoIcon.setImageDrawable(brightnessAutoIcon);
        // Включаем-выключаем яркость
        binding.brightnessAutoIcon.setOnClickListener(new PdfViewerClickHandler(this, 21));

        // searchAdapter is given a PdfViewerTabListener, and the tab mediator below is given a
        // separate instance of the same class.
        searchAdapter = new SearchResultAdapter(new PdfViewerTabListener(this));
        ((RecyclerView) binding.searchResult.resultList).setAdapter(searchAdapter);

        // Добавляем ViewPager
        pagerAdapter = new PagerAdapter(new ViewerBinding(this));
        ((ViewPager2) binding.information.pager).setAdapter(pagerAdapter);

        ((TabLayout) binding.information.tabs).addOnTabSelectedListener(new TabSelectListener(this, 1));
        // TabLayoutMediator.attach needs ViewPager2 to have an adapter already, so this call must
        // stay after the pager's setAdapter.
        new TabLayoutMediator((TabLayout) binding.information.tabs, (ViewPager2) binding.information.pager,
                new PdfViewerTabListener(this)).attach();

        // Настройка кнопок
        Context viewContext = getContext();
        ((FrameLayout) binding.toolbar.root).setOnClickListener(new PdfViewerNoOpClickListener());

        // The icon shows the current scroll direction.
        Drawable icon = DrawableLoader.load(getResources(), readerType == ScrollType.VERTICAL
                ? R.drawable.ic_view_vertical
                : R.drawable.ic_view_horizontal, viewContext.getTheme());
        ((AppCompatImageView) binding.toolbar.scrollTypeButton).setImageDrawable(icon);
        // Later code keeps reaching the search bar through binding.toolbar.searchBar. This local
        // only shortens the wiring below.
        SearchBarBinding searchBar = (SearchBarBinding) binding.toolbar.searchBar;
        ((AppCompatImageView) searchBar.searchMenu).setOnClickListener(new PdfViewerClickHandler(this, 12));
        ((AppCompatImageView) binding.toolbar.selectPageButton).setOnClickListener(new PdfViewerClickHandler(this, 13));
        ((AppCompatImageView) binding.toolbar.scrollTypeButton).setOnClickListener(new PdfViewerClickHandler(this, 14));
        ((AppCompatImageView) binding.toolbar.infoButton).setOnClickListener(new PdfViewerClickHandler(this, 15));

        ((AppCompatEditText) searchBar.searchText).setOnFocusChangeListener(new SoftKeyboardFocusListener(1));
        ((AppCompatEditText) searchBar.searchText).setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ((AppCompatEditText) searchBar.searchText).setOnEditorActionListener(new PdfViewerSearchActionListener(this));
        ((AppCompatImageView) binding.toolbar.searchButton).setOnClickListener(new PdfViewerClickHandler(this, 16));
        ((AppCompatImageView) searchBar.searchClose).setOnClickListener(new PdfViewerClickHandler(this, 17));
        ((AppCompatImageView) binding.toolbar.backButton).setOnClickListener(new PdfViewerClickHandler(this, 18));

        ((AppCompatImageView) binding.toolbar.saveButton).setOnClickListener(new PdfViewerClickHandler(this, 10));
        ((AppCompatImageView) binding.toolbar.menuButton).setOnClickListener(new PdfViewerClickHandler(this, 11));

        // Устанавливаем высоту элементов согласно высоте тулбара
        int toolbarHeight = AppUtils.getToolbarHeight();

        // The main toolbar and the subtoolbar both take the height from AppUtils.getToolbarHeight,
        // so their heights do not come from the layout file.
        ViewGroup.LayoutParams params = ((FrameLayout) binding.toolbar.readerToolbar).getLayoutParams();
        params.height = toolbarHeight;
        ((FrameLayout) binding.toolbar.readerToolbar).setLayoutParams(params);

        params = ((LinearLayout) binding.toolbar.subtoolbar).getLayoutParams();
        params.height = toolbarHeight;
        ((LinearLayout) binding.toolbar.subtoolbar).setLayoutParams(params);

        // Runs once all toolbar and panel views are bound, because it sets the visibility of the
        // bookmark button and the info button.
        updateToolbarButtons();
        // Устанавливаем текущую яркость экрана
        int systemBrightness = Settings.System.getInt(
                getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1
        );
        // Converts the system setting to a 0..1 fraction: 255 gives 1.0. When the setting cannot
        // be read, the -1 default gives about -0.0039.
        float brightnessValue = systemBrightness / 255f;
        // The system value is used only when PREF_CURRENT_BRIGHTNESS has never been stored.
        brightness = AppPreferences.getInstance().prefs.getFloat("PREF_CURRENT_BRIGHTNESS", brightnessValue);
        brightnessSwipe = AppPreferences.getInstance().prefs.getBoolean("PREF_BRIGHTNESS_BY_SWIPE", false);
        binding.brightnessSwitch.setChecked(brightnessSwipe);
        // The float is scaled back to 0..255 and truncated: 1.0 gives 255, and the -0.0039 case
        // truncates toward zero to 0.
        binding.brightnessSeekBar.setProgress((int) (brightness * 255f));
        // Runs last because it reads screenMode, controlsHidden and brightnessSwipe. At this point
        // those are MAIN, true and the stored preference, so the brightness panel starts hidden.
        updateSwipePanel();
    }

    // Связываем дочерние виды разметки; при отсутствии обязательного вида бросаем исключение
    private static PdfViewLayoutBinding bindViews(View root) {
        // Each nested view is looked up under its own container (information, loading, main,
        // search result, toolbar, search) rather than under root. Each sub-binding is built before
        // the top-level PdfViewLayoutBinding that holds it. A view of an unexpected class fails at
        // its cast with ClassCastException.
        View information = UiUtils.findView(root, R.id.information);
        if (information == null) throw missingView(root, R.id.information);
        ViewPager2 pagerInformation = (ViewPager2) UiUtils.findView(information, R.id.pager_information);
        if (pagerInformation == null) throw missingView(information, R.id.pager_information);
        TabLayout tabsInformation = (TabLayout) UiUtils.findView(information, R.id.tabs_information);
        if (tabsInformation == null) throw missingView(information, R.id.tabs_information);
        // The information container must be a LinearLayout, and its pager and tabs are passed
        // together with the constant arguments to ReaderPanelBinding.
        databinding.ReaderPanelBinding informationBinding = new databinding.ReaderPanelBinding((LinearLayout) information,
                pagerInformation, tabsInformation, 26, 0);

        AppCompatImageView brightnessAutoIcon = (AppCompatImageView) UiUtils.findView(root, R.id.iv_reader_brightness_auto);
        if (brightnessAutoIcon == null) throw missingView(root, R.id.iv_reader_brightness_auto);
        AppCompatImageView expandIcon = (AppCompatImageView) UiUtils.findView(root, R.id.iv_reader_brightness_more);
        if (expandIcon == null) throw missingView(root, R.id.iv_reader_brightness_more);

        // The loading screen gets the same ReaderPanelBinding type as the information screen, with
        // its progress bar and message text in the pager and tabs positions.
        View loading = UiUtils.findView(root, R.id.loading);
        if (loading == null) throw missingView(root, R.id.loading);
        LinearProgressIndicator progressLoading = (LinearProgressIndicator) UiUtils.findView(loading, R.id.progress_loading);
        if (progressLoading == null) throw missingView(loading, R.id.progress_loading);
        TextView messageText = (TextView) UiUtils.findView(loading, R.id.tv_message);
        if (messageText == null) throw missingView(loading, R.id.tv_message);
        databinding.ReaderPanelBinding loadingBinding = new databinding.ReaderPanelBinding((LinearLayout) loading,
                progressLoading, messageText, 27, 0);

        // The main reader area needs nineteen child views, and all of them go into one
        // ReaderLayoutBinding in the order of its constructor.
        View main = UiUtils.findView(root, R.id.main);
        if (main == null) throw missingView(root, R.id.main);
        LinearLayout lockScrollButton = (LinearLayout) UiUtils.findView(main, R.id.btn_pdf_lock_scroll);
        if (lockScrollButton == null) throw missingView(main, R.id.btn_pdf_lock_scroll);
        LinearLayout addBookmarkButton = (LinearLayout) UiUtils.findView(main, R.id.btn_reader_add_bookmark);
        if (addBookmarkButton == null) throw missingView(main, R.id.btn_reader_add_bookmark);
        AppCompatImageView bookmarkIcon = (AppCompatImageView) UiUtils.findView(main, R.id.iv_reader_bookmark);
        if (bookmarkIcon == null) throw missingView(main, R.id.iv_reader_bookmark);
        AppCompatImageView searchClearIcon = (AppCompatImageView) UiUtils.findView(main, R.id.iv_search_clear);
        if (searchClearIcon == null) throw missingView(main, R.id.iv_search_clear);
        AppCompatImageView searchNextIcon = (AppCompatImageView) UiUtils.findView(main, R.id.iv_search_next);
        if (searchNextIcon == null) throw missingView(main, R.id.iv_search_next);
        AppCompatImageView searchPrevIcon = (AppCompatImageView) UiUtils.findView(main, R.id.iv_search_prev);
        if (searchPrevIcon == null) throw missingView(main, R.id.iv_search_prev);
        AppCompatImageView tocCloseIcon = (AppCompatImageView) UiUtils.findView(main, R.id.iv_toc_panel_close);
        if (tocCloseIcon == null) throw missingView(main, R.id.iv_toc_panel_close);
        AppCompatImageView tocNextIcon = (AppCompatImageView) UiUtils.findView(main, R.id.iv_toc_panel_next);
        if (tocNextIcon == null) throw missingView(main, R.id.iv_toc_panel_next);
        AppCompatImageView tocOpenIcon = (AppCompatImageView) UiUtils.findView(main, R.id.iv_toc_panel_open);
        if (tocOpenIcon == null) throw missingView(main, R.id.iv_toc_panel_open);
        AppCompatImageView tocPrevIcon = (AppCompatImageView) UiUtils.findView(main, R.id.iv_toc_panel_prev);
        if (tocPrevIcon == null) throw missingView(main, R.id.iv_toc_panel_prev);
        PdfView pdfView = (PdfView) UiUtils.findView(main, R.id.pdfView);
        if (pdfView == null) throw missingView(main, R.id.pdfView);
        View brightSwipePanel = UiUtils.findView(main, R.id.reader_bright_swipe_panel);
        if (brightSwipePanel == null) throw missingView(main, R.id.reader_bright_swipe_panel);
        LinearLayout readerPanel = (LinearLayout) UiUtils.findView(main, R.id.reader_panel);
        if (readerPanel == null) throw missingView(main, R.id.reader_panel);
        AppCompatSeekBar pageSeekBar = (AppCompatSeekBar) UiUtils.findView(main, R.id.sb_panel_current_page);
        if (pageSeekBar == null) throw missingView(main, R.id.sb_panel_current_page);
        LinearLayout searchPanel = (LinearLayout) UiUtils.findView(main, R.id.search_panel);
        if (searchPanel == null) throw missingView(main, R.id.search_panel);
        LinearLayout tocPanel = (LinearLayout) UiUtils.findView(main, R.id.toc_panel);
        if (tocPanel == null) throw missingView(main, R.id.toc_panel);
        TextView currentPageText = (TextView) UiUtils.findView(main, R.id.tv_panel_current_page);
        if (currentPageText == null) throw missingView(main, R.id.tv_panel_current_page);
        TextView searchProgressText = (TextView) UiUtils.findView(main, R.id.tv_search_panel_progress);
        if (searchProgressText == null) throw missingView(main, R.id.tv_search_panel_progress);
        TextView tocProgressText = (TextView) UiUtils.findView(main, R.id.tv_toc_panel_progress);
        if (tocProgressText == null) throw missingView(main, R.id.tv_toc_panel_progress);
        // The arguments are positional, so their order has to match the ReaderLayoutBinding
        // constructor exactly.
        ReaderLayoutBinding mainBinding = new ReaderLayoutBinding((RelativeLayout) main, lockScrollButton,
                addBookmarkButton, bookmarkIcon, searchClearIcon, searchNextIcon, searchPrevIcon, tocCloseIcon,
                tocNextIcon, tocOpenIcon, tocPrevIcon, pdfView, brightSwipePanel, readerPanel, pageSeekBar,
                searchPanel, tocPanel, currentPageText, searchProgressText, tocProgressText);

        // The brightness panels, the seek bar, the history view and the switch are direct lookups
        // under root.
        LinearLayout brightnessPanel = (LinearLayout) UiUtils.findView(root, R.id.reader_brightness);
        if (brightnessPanel == null) throw missingView(root, R.id.reader_brightness);
        LinearLayout brightnessMorePanel = (LinearLayout) UiUtils.findView(root, R.id.reader_brightness_more);
        if (brightnessMorePanel == null) throw missingView(root, R.id.reader_brightness_more);
        LinearLayout brightnessPopup = (LinearLayout) UiUtils.findView(root, R.id.reader_brightness_popup);
        if (brightnessPopup == null) throw missingView(root, R.id.reader_brightness_popup);
        // The inflated root must itself be a ConstraintLayout, or this cast throws.
        ConstraintLayout rootLayout = (ConstraintLayout) root;
        AppCompatSeekBar brightnessSeekBar = (AppCompatSeekBar) UiUtils.findView(root, R.id.sb_reader_brightness);
        if (brightnessSeekBar == null) throw missingView(root, R.id.sb_reader_brightness);
        PdfSearchHistoryView searchHistory = (PdfSearchHistoryView) UiUtils.findView(root, R.id.search_history);
        if (searchHistory == null) throw missingView(root, R.id.search_history);

        // The search result container must be a FrameLayout that holds the RecyclerView.
        View searchResult = UiUtils.findView(root, R.id.search_result);
        if (searchResult == null) throw missingView(root, R.id.search_result);
        RecyclerView resultList = (RecyclerView) UiUtils.findView(searchResult, R.id.rv_search_result_list);
        if (resultList == null) throw missingView(searchResult, R.id.rv_search_result_list);
        SearchResultBinding searchResultBinding = new SearchResultBinding((FrameLayout) searchResult, 12, resultList);

        // The swipe switch must be a MaterialSwitch because the constructor calls setChecked on
        // it.
        MaterialSwitch brightnessSwitch = (MaterialSwitch) UiUtils.findView(root, R.id.switch_brightness_swipe);
        if (brightnessSwitch == null) throw missingView(root, R.id.switch_brightness_swipe);

        // The toolbar container holds seventeen views plus the nested search bar. The search bar
        // is bound first because ReaderToolbarBinding takes it as an argument.
        View toolbar = UiUtils.findView(root, R.id.toolbar);
        if (toolbar == null) throw missingView(root, R.id.toolbar);
        AppCompatImageView toolbarBackground = (AppCompatImageView) UiUtils.findView(toolbar, R.id.iv_toolbar_background);
        if (toolbarBackground == null) throw missingView(toolbar, R.id.iv_toolbar_background);
        AppCompatImageView backButton = (AppCompatImageView) UiUtils.findView(toolbar, R.id.iv_toolbar_reader_back);
        if (backButton == null) throw missingView(toolbar, R.id.iv_toolbar_reader_back);
        AppCompatImageView infoButton = (AppCompatImageView) UiUtils.findView(toolbar, R.id.iv_toolbar_reader_info);
        if (infoButton == null) throw missingView(toolbar, R.id.iv_toolbar_reader_info);
        AppCompatImageView menuButton = (AppCompatImageView) UiUtils.findView(toolbar, R.id.iv_toolbar_reader_menu);
        if (menuButton == null) throw missingView(toolbar, R.id.iv_toolbar_reader_menu);
        AppCompatImageView saveButton = (AppCompatImageView) UiUtils.findView(toolbar, R.id.iv_toolbar_reader_save);
        if (saveButton == null) throw missingView(toolbar, R.id.iv_toolbar_reader_save);
        AppCompatImageView scrollTypeButton = (AppCompatImageView) UiUtils.findView(toolbar, R.id.iv_toolbar_reader_scroll_type);
        if (scrollTypeButton == null) throw missingView(toolbar, R.id.iv_toolbar_reader_scroll_type);
        AppCompatImageView searchButton = (AppCompatImageView) UiUtils.findView(toolbar, R.id.iv_toolbar_reader_search);
        if (searchButton == null) throw missingView(toolbar, R.id.iv_toolbar_reader_search);
        AppCompatImageView selectPageButton = (AppCompatImageView) UiUtils.findView(toolbar, R.id.iv_toolbar_reader_select_page);
        if (selectPageButton == null) throw missingView(toolbar, R.id.iv_toolbar_reader_select_page);
        LinearLayout subtoolbar = (LinearLayout) UiUtils.findView(toolbar, R.id.reader_subtoolbar);
        if (subtoolbar == null) throw missingView(toolbar, R.id.reader_subtoolbar);
        FrameLayout readerToolbar = (FrameLayout) UiUtils.findView(toolbar, R.id.reader_toolbar);
        if (readerToolbar == null) throw missingView(toolbar, R.id.reader_toolbar);
        View search = UiUtils.findView(toolbar, R.id.search);
        if (search == null) throw missingView(toolbar, R.id.search);
        AppCompatEditText searchText = (AppCompatEditText) UiUtils.findView(search, R.id.et_search);
        if (searchText == null) throw missingView(search, R.id.et_search);
        AppCompatImageView searchClose = (AppCompatImageView) UiUtils.findView(search, R.id.iv_search_close);
        if (searchClose == null) throw missingView(search, R.id.iv_search_close);
        AppCompatImageView searchMenu = (AppCompatImageView) UiUtils.findView(search, R.id.iv_search_menu);
        if (searchMenu == null) throw missingView(search, R.id.iv_search_menu);
        // Binds the search row's edit text, close icon and menu icon.
        SearchBarBinding searchBarBinding = new SearchBarBinding((LinearLayout) search, searchText, searchClose,
                searchMenu, 13);
        LinearLayout toolbarButtons = (LinearLayout) UiUtils.findView(toolbar, R.id.toolbar_reader_buttons);
        if (toolbarButtons == null) throw missingView(toolbar, R.id.toolbar_reader_buttons);
        LinearLayout toolbarPrimary = (LinearLayout) UiUtils.findView(toolbar, R.id.toolbar_reader_primary);
        if (toolbarPrimary == null) throw missingView(toolbar, R.id.toolbar_reader_primary);
        AppCompatTextView subtitleText = (AppCompatTextView) UiUtils.findView(toolbar, R.id.tv_toolbar_reader_subtitle);
        if (subtitleText == null) throw missingView(toolbar, R.id.tv_toolbar_reader_subtitle);
        AppCompatTextView titleText = (AppCompatTextView) UiUtils.findView(toolbar, R.id.tv_toolbar_reader_title);
        if (titleText == null) throw missingView(toolbar, R.id.tv_toolbar_reader_title);
        AppCompatTextView tocText = (AppCompatTextView) UiUtils.findView(toolbar, R.id.tv_toolbar_reader_toc);
        if (tocText == null) throw missingView(toolbar, R.id.tv_toolbar_reader_toc);
        // The arguments are positional, so their order must match the ReaderToolbarBinding
        // constructor.
        ReaderToolbarBinding toolbarBinding = new ReaderToolbarBinding((FrameLayout) toolbar, toolbarBackground, backButton, infoButton, menuButton,
                saveButton, scrollTypeButton, searchButton, selectPageButton, subtoolbar, readerToolbar,
                searchBarBinding, toolbarButtons, toolbarPrimary, subtitleText, titleText, tocText);

        TextView brightnessPercentText = (TextView) UiUtils.findView(root, R.id.tv_brightness_popup_percent);
        if (brightnessPercentText == null) throw missingView(root, R.id.tv_brightness_popup_percent);

        // Binds the brightness percent label last, then gathers the sub-bindings and the remaining
        // root-level views into the one binding the class keeps.
        return new PdfViewLayoutBinding(rootLayout, informationBinding, brightnessAutoIcon, expandIcon,
                loadingBinding, mainBinding, brightnessPanel, brightnessMorePanel, brightnessPopup,
                brightnessSeekBar, searchHistory, searchResultBinding, brightnessSwitch, toolbarBinding,
                brightnessPercentText);
    }

    /**
     * Returns the exception instead of throwing it, so callers can write throw missingView(...).
     * The message carries the resource name in package:type/entry form, and getResourceName throws
     * Resources.NotFoundException for an id that has no resource.
     */
    private static NullPointerException missingView(View parent, int id) {
        String resourceName = parent.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Finds this document's Bookmark in the shared store, creating and saving one if needed, then
     * copies its entries into the bookmarks adapter. The adapter is appended to, not cleared, so
     * this relies on resetViewState in openDocument having emptied it. onDocumentLoaded calls it
     * only when pro is activated.
     */
    private void loadBookmarks() {
        // Without a document there is no SHA-1 to match, so nothing is loaded.
        if (pdfFile == null) return;
        PdfDataStore store = PdfDataStore.getInstance();
        // The SHA-1 is the key that ties a file to its Bookmark, Quote, PdfInfo and search history
        // entries.
        String id = pdfFile.getSha1();

        ArrayList<Bookmark> list = store.bookmarkList;
        // Reset before the search, so a document with no entry in the list is left at -1.
        bookmarkIndex = -1;

        // The first entry with a matching SHA-1 wins, and any later duplicates are ignored.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                Bookmark bookmark = list.get(i);
                if (id.equals(bookmark.getSha1())) {
                    bookmarkIndex = i;
                    break;
                }
            }
        }

        // A new entry is appended, so with three entries and no match it lands at index 3.
        if (bookmarkIndex == -1) {
            Bookmark bookmark = new Bookmark(id);
            list.add(bookmark);

            // The whole list is written back to preferences, but only when an entry was added.
            updateBookmarks(list);
            // indexOf looks the new entry up again, which gives the last position unless an equal
            // entry comes earlier.
            bookmarkIndex = list.indexOf(bookmark);
        }
        // indexOf returns -1 only if the new entry were not in the list.
        if (bookmarkIndex == -1) return;

        // The entry is read back from the store by index, so bookmarkIndex must still refer to the
        // same list.
        Bookmark bookmark = (Bookmark) PdfDataStore.getInstance().bookmarkList.get(bookmarkIndex);
        BookmarkAdapter bookmarkAdapter = pagerAdapter.bookmarksAdapter;
        for (Bookmark.BookmarkData data : bookmark.getBookmarkData()) {
            // Each bookmark's data is appended in the order getBookmarkData returns it, with one
            // insert notification per item.
            ArrayList items = bookmarkAdapter.items;
            items.add(data);
            bookmarkAdapter.notifyItemInserted(items.indexOf(data));
        }
        // Pager page 1 is the bookmark list: resetViewState notifies the same position after
        // clearing bookmarksAdapter. The CHECK_PLACEHOLDER payload makes the update partial
        // instead of a full rebind.
        pagerAdapter.notifyItemChanged(1, "CHECK_PLACEHOLDER");
    }

    /**
     * Mirrors loadBookmarks for quotes, using quoteIndex and pager page 2, and also draws each
     * saved quote on the page.
     */
    private void loadQuotes() {
        if (pdfFile == null) return;
        PdfDataStore store = PdfDataStore.getInstance();
        String id = pdfFile.getSha1();

        ArrayList<Quote> list = store.quoteList;
        quoteIndex = -1;

        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                Quote quote = list.get(i);
                if (id.equals(quote.getSha1())) {
                    quoteIndex = i;
                    break;
                }
            }
        }

        if (quoteIndex == -1) {
            Quote quote = new Quote(id);
            list.add(quote);

            updateQuotes(list);
            quoteIndex = list.indexOf(quote);
        }
        if (quoteIndex == -1) return;

        // The entry is read back by index, as loadBookmarks does.
        Quote quote = (Quote) PdfDataStore.getInstance().quoteList.get(quoteIndex);
        QuoteAdapter quoteAdapter = pagerAdapter.quotesAdapter;
        for (Quote.QuoteData data : quote.getQuoteData()) {
            ArrayList items = quoteAdapter.quotes;
            items.add(data);
            quoteAdapter.notifyItemInserted(items.indexOf(data));
        }
        pagerAdapter.notifyItemChanged(2, "CHECK_PLACEHOLDER");

        // Highlights are added after the adapter is filled and in the same order as getQuoteData.
        // removeQuote relies on that order, because it finds a highlight by its position in
        // pdfView.quoteSelections.
        for (Quote.QuoteData data : quote.getQuoteData()) {
            addQuoteHighlight(data);
        }
    }

    /**
     * Hides the toolbar, the reader panel, the lock button and the brightness panel, and records
     * the hidden state that onTap reads.
     */
    public final void hideToolbars() {
        controlsHidden = true;

        binding.main.lockScrollButton.setVisibility(GONE);
        binding.main.readerPanel.setVisibility(GONE);
        ((FrameLayout) binding.toolbar.root).setVisibility(GONE);
        binding.brightnessPanel.setVisibility(GONE);

        // While the chrome is hidden, an active search shows its panel in place of the toolbar.
        // Search takes priority, so the table-of-contents panel appears only when no search is
        // active.
        if (searchActive) {
            binding.main.searchPanel.setVisibility(VISIBLE);
        } else if (tocActive) {
            binding.main.tocPanel.setVisibility(VISIBLE);
        }
    }

    /**
     * For the five Screen values exactly one container is visible. Any other value hides all five.
     * The toolbar buttons follow too: the menu shows on MAIN and INFORMATION, the search button
     * hides only on INFORMATION, the info button needs both MAIN and pro, and the title is visible
     * only on INFORMATION.
     */
    public final void setScreen(@Screen int screen) {
        screenMode = screen;
        binding.main.mainRoot.setVisibility(screenMode == Screen.MAIN ? VISIBLE : GONE);
        ((FrameLayout) binding.searchResult.container).setVisibility(screenMode == Screen.SEARCH_RESULT ? VISIBLE : GONE);
        binding.searchHistory.setVisibility(screenMode == Screen.SEARCH_HISTORY ? VISIBLE : GONE);
        binding.information.getRoot().setVisibility(screenMode == Screen.INFORMATION ? VISIBLE : GONE);
        binding.loading.getRoot().setVisibility(screenMode == Screen.LOADING ? VISIBLE : GONE);
        // Must follow the assignment to screenMode because it reads that field.
        updateSwipePanel();

        ((LinearLayout) binding.toolbar.subtoolbar).setVisibility(screenMode == Screen.MAIN ? VISIBLE : GONE);
        ((AppCompatImageView) binding.toolbar.menuButton).setVisibility(screenMode == Screen.MAIN ? VISIBLE : screenMode == Screen.INFORMATION ? VISIBLE : GONE);
        ((AppCompatImageView) binding.toolbar.saveButton).setVisibility(screenMode == Screen.MAIN ? VISIBLE : GONE);
        ((AppCompatImageView) binding.toolbar.selectPageButton).setVisibility(screenMode == Screen.MAIN ? VISIBLE : GONE);
        ((AppCompatImageView) binding.toolbar.scrollTypeButton).setVisibility(screenMode == Screen.MAIN ? VISIBLE : GONE);
        ((AppCompatImageView) binding.toolbar.infoButton).setVisibility(screenMode == Screen.MAIN
                && AppPreferences.getInstance().proActivated
                ? VISIBLE : GONE);
        ((AppCompatImageView) binding.toolbar.searchButton).setVisibility(screenMode == Screen.INFORMATION ? GONE : VISIBLE);
        ((AppCompatTextView) binding.toolbar.titleText).setVisibility(screenMode == Screen.INFORMATION ? VISIBLE : INVISIBLE);
    }

    // Устанавливаем текущую яркость
    public final void applyBrightness() {
        // The context must be an Activity, or the cast throws ClassCastException. The change
        // affects only this window's attributes, not the system setting.
        if (AppPreferences.getInstance().prefs.getBoolean("PREF_BRIGHTNESS_AUTO", true)) {
            Window window = ((Activity) getContext()).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // BRIGHTNESS_OVERRIDE_NONE lets the window follow the system brightness again, which
            // undoes any earlier override.
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            window.setAttributes(layoutParams);
        } else {
            Window window = ((Activity) getContext()).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The stored fraction overrides the brightness for this window, for example 0.5 for
            // half brightness.
            layoutParams.screenBrightness = brightness;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * The brightness panel follows controlsHidden and the swipe panel follows brightnessSwipe, but
     * only on the MAIN screen. Every other screen hides both.
     */
    public final void updateSwipePanel() {
        if (screenMode == Screen.MAIN) {
            binding.brightnessPanel.setVisibility(controlsHidden ? GONE : VISIBLE);
            binding.main.brightSwipePanel.setVisibility(brightnessSwipe ? VISIBLE : GONE);
        } else {
            binding.brightnessPanel.setVisibility(GONE);
            binding.main.brightSwipePanel.setVisibility(GONE);
        }
    }

    public final void updateSearchProgress() {
        // Holds the same lock onSearchResult takes while appending, so the size is read while no
        // append is under way.
        synchronized (searchResults) {
            // Shows a one-based position over the total: searchIndex 2 with 5 results passes 3 and
            // 5, and the starting value -1 passes 0.
            String progress = getContext().getString(R.string.reader_search_progress, searchIndex + 1, searchResults.size());
            binding.main.searchProgressText.setText(progress);
        }
    }

    /**
     * A link with non-empty text is treated as a URI and opened with ACTION_VIEW. Otherwise a page
     * index, if present, jumps inside the document. If the link has neither, nothing happens.
     */
    @Override
    public final void openLink(LinkEvent linkEvent) {
        SelectionInfo info = linkEvent.info;
        String uri = info.text;
        Integer pageIdx = info.pageIndex;
        // A null or empty text falls through to the page-index branch.
        if (uri != null && !uri.isEmpty()) {
            Uri address = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, address);
            // The intent is started only when some activity resolves it. Otherwise the link is
            // ignored without any message.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                // From API 24 on, any exception thrown while starting the activity is caught and
                // ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        getContext().startActivity(intent);
                    } catch (Exception ignored) {
                        // no-op
                    }
                } else {
                    getContext().startActivity(intent);
                }
            }
        } else if (pageIdx != null) {
            // Jumps with the second argument false, the same value used when onDocumentLoaded
            // restores the saved page.
            binding.main.pdfView.gotoPage(pageIdx, false);
        }
    }

    // Метод для получения файла
    public PdfFile getPdfFile() {
        // Null when no document is set or after clearDocument.
        return pdfFile;
    }

    /**
     * saveDocumentState reads the offsets and zoom it stores from this state.
     */
    public ViewState getState() {
        return binding.main.pdfView.getState();
    }

    /**
     * Builds a TextSelectionView for a saved quote from its start and end page and character index
     * and its id, then marks it as a quote so it is drawn as a saved highlight.
     */
    public final void addQuoteHighlight(Quote.QuoteData data) {
        TextSelectionView selectionView = new TextSelectionView(
                data.getId(),
                binding.main.pdfView,
                data.getStartPage(),
                data.getStartIndex(),
                data.getEndPage(),
                data.getEndIndex(),
                data.getQuoteLetters()
        );
        selectionView.setQuote(true);
        PdfView pdfView = binding.main.pdfView;
        // Added both to the list and as a child view: the child view makes it visible, and the
        // list is where removeQuote looks for it.
        pdfView.quoteSelections.add(selectionView);
        pdfView.addView(selectionView);
    }

    /**
     * The bookmark button and the info button appear only when pro is activated.
     */
    public final void updateToolbarButtons() {
        binding.main.addBookmarkButton.setVisibility(AppPreferences.getInstance().proActivated ? VISIBLE : GONE);
        ((AppCompatImageView) binding.toolbar.infoButton).setVisibility(AppPreferences.getInstance().proActivated ? VISIBLE : GONE);
    }

    public final void updateEditButton() {
        // Кнопка ручного редактирования pdf
        boolean editable;
        // The page mapper has to be a PdfDocumentImpl to report whether it can be edited. A failed
        // cast or any other exception means not editable, and so does a null mapper.
        try {
            PdfDocumentImpl document = (PdfDocumentImpl) binding.main.pdfView.pageIndexMapper;
            editable = document != null && document.isEditable();
        } catch (Exception e) {
            editable = false;
        }
        // The save button appears only for an editable document.
        if (editable) {
            ((AppCompatImageView) binding.toolbar.saveButton).setVisibility(VISIBLE);
        } else {
            ((AppCompatImageView) binding.toolbar.saveButton).setVisibility(GONE);
        }
    }

    // Метод для сброса данных документа
    public final void clearDocument() {
        // The last-opened document is forgotten so that it is not reopened automatically.
        AppPreferences.getInstance().prefs.edit().remove("PREF_LAST_OPEN_DOC").apply();
        pdfFile = null;
        pdfInfo = null;
        passwordSet = false;
        password = null;
        historyIndex = -1;
        bookmarkIndex = -1;
        quoteIndex = -1;
        searchIndex = -1;
        tocIndex = -1;
        currentPage = 0;
        pageCount = 1;
        restoreBundle = null;
        // Every per-document field returns to its initial value before the views are reset.
        // readerType, brightness and host are left as they are.
        resetViewState();
    }

    /**
     * Stops tracking the running search and clears what it displayed: the result list, the
     * current-match view and the highlights.
     */
    public final void closeSearch() {
        // The job's callback is set to null and its weak view reference is cleared before the
        // field is dropped.
        if (searchTask != null) {
            searchTask.callback = null;
            ((WeakReference) searchTask.viewRef).clear();
            searchTask = null;
        }

        // Only the adapter's copy is cleared here. searchResults itself is cleared by search and
        // by resetViewState.
        searchAdapter.results.clear();
        searchAdapter.notifyDataSetChanged();

        // The selection view is removed from the PdfView and the field set to null, so a later
        // search starts without a current-match view.
        PdfView pdfView = binding.main.pdfView;
        pdfView.removeView(pdfView.searchSelection);
        pdfView.searchSelection = null;
        pdfView.clearSearchHighlights();

        // After this, hideToolbars no longer shows the search panel.
        searchActive = false;
        binding.main.searchPanel.setVisibility(GONE);
    }

    /**
     * Forgets which history entry is open and empties the list view without touching the stored
     * history.
     */
    public final void clearSearchHistory() {
        historyIndex = -1;
        PdfSearchHistoryView searchHistoryView = binding.searchHistory;
        // Removing the adapter empties the list, and updateEmptyState then updates the empty
        // display.
        searchHistoryView.historyList.setAdapter(null);
        searchHistoryView.updateEmptyState();
    }

    // Метод возвращения к исходному состоянию
    public final void resetViewState() {
        // Brings all views and adapters back to their state with no document open, and is called
        // both by clearDocument and before each open.
        PdfView pdfView = binding.main.pdfView;
        if (!pdfView.textSelectionEnabled) pdfView.setTextSelectionMode(false);
        // Очищаем данные
        showToolbars();
        // showToolbars runs first for its side effects, which collapse the extra brightness panel
        // and reset the expand icon. The visibility changes further down hide the chrome again,
        // leaving controlsHidden false until hideToolbars runs in onDocumentLoaded.
        closeSearch();
        clearSearchHistory();
        dismissPopup();

        // The contents, bookmark and quote adapters are cleared so that onDocumentLoaded,
        // loadBookmarks and loadQuotes can append to empty lists.
        ContentsAdapter contentsAdapter = pagerAdapter.contentsAdapter;
        contentsAdapter.expandStates.clear();
        contentsAdapter.items.clear();
        contentsAdapter.notifyDataSetChanged();
        BookmarkAdapter bookmarkAdapter = pagerAdapter.bookmarksAdapter;
        bookmarkAdapter.items.clear();
        bookmarkAdapter.notifyDataSetChanged();
        QuoteAdapter quoteAdapter = pagerAdapter.quotesAdapter;
        quoteAdapter.quotes.clear();
        quoteAdapter.notifyDataSetChanged();
        // Notifying pages 0 to 2 without a payload rebinds each information page in full.
        pagerAdapter.notifyItemChanged(0);
        pagerAdapter.notifyItemChanged(1);
        pagerAdapter.notifyItemChanged(2);

        ((AppCompatTextView) binding.toolbar.subtitleText).setText("");
        ((AppCompatTextView) binding.toolbar.titleText).setText("");
        ((AppCompatTextView) binding.toolbar.titleText).setVisibility(INVISIBLE);
        ((AppCompatTextView) binding.toolbar.tocText).setText("");

        // These views are hidden directly, without hideToolbars, so controlsHidden is not changed
        // here.
        binding.main.searchPanel.setVisibility(GONE);
        binding.main.readerPanel.setVisibility(GONE);
        binding.main.lockScrollButton.setVisibility(GONE);
        ((FrameLayout) binding.toolbar.root).setVisibility(GONE);

        // Clears the adapter again and also searchResults, which closeSearch leaves untouched.
        searchAdapter.results.clear();
        searchAdapter.notifyDataSetChanged();
        searchResults.clear();

        // Both flags are cleared, so hideToolbars will show neither the search panel nor the
        // table-of-contents panel.
        searchActive = false;
        tocActive = false;
        tableOfContents.clear();
    }

    /**
     * Clears the query and its focus, hides the search row and shows the primary toolbar buttons
     * again.
     */
    public final void hideSearchBar() {
        SearchBarBinding searchBar = (SearchBarBinding) binding.toolbar.searchBar;
        ((AppCompatEditText) searchBar.searchText).setText("");
        ((AppCompatEditText) searchBar.searchText).clearFocus();
        searchBar.getRoot().setVisibility(GONE);
        ((LinearLayout) binding.toolbar.toolbarPrimary).setVisibility(VISIBLE);
    }

    /**
     * The field is always null on return, whether or not the popup was showing.
     */
    public final void dismissPopup() {
        if (popupWindow == null) return;
        if (popupWindow.isShowing()) popupWindow.dismiss();
        popupWindow = null;
    }

    /**
     * Does nothing when no bookmark entry was loaded for this document. The data is removed from
     * the store entry, and the page's bookmark mark is hidden unconditionally.
     */
    public final void removeBookmark(int id) {
        if (bookmarkIndex == -1) return;
        Bookmark bookmark = (Bookmark) PdfDataStore.getInstance().bookmarkList.get(bookmarkIndex);
        bookmark.removeBookmarkData(id);
        binding.main.bookmarkIcon.setVisibility(GONE);
        Snackbar.make(this, R.string.bookmark_removed, Snackbar.LENGTH_LONG).show();

        // Remove bookmark from adapter
        BookmarkAdapter bookmarkAdapter = pagerAdapter.bookmarksAdapter;
        // The loop removes every adapter item with this id, not just the first.
        ArrayList items = bookmarkAdapter.items;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Bookmark.BookmarkData data = (Bookmark.BookmarkData) iterator.next();
            if (data.getId() == id) {
                // The position is read before the removal, as notifyItemRemoved expects: with
                // items whose ids are 4, 7 and 9, removing 7 notifies position 1.
                int indexOf = items.indexOf(data);
                iterator.remove();
                bookmarkAdapter.notifyItemRemoved(indexOf);
            }
        }
        // Refreshes pager page 1 with the same partial payload loadBookmarks uses.
        pagerAdapter.notifyItemChanged(1, "CHECK_PLACEHOLDER");
    }

    /**
     * Removes a quote from the store entry and the adapter, then removes the highlight at the
     * position removeQuoteData returns.
     */
    public final void removeQuote(int id) {
        if (quoteIndex == -1) return;
        Quote quote = (Quote) PdfDataStore.getInstance().quoteList.get(quoteIndex);
        // The returned int is later compared with positions in pdfView.quoteSelections, so that
        // list has to be in the same order as the quote's data, as loadQuotes builds it.
        int index = quote.removeQuoteData(id);
        Snackbar.make(this, R.string.quote_removed, Snackbar.LENGTH_LONG).show();

        // Удалить цитат из адаптера
        QuoteAdapter quoteAdapter = pagerAdapter.quotesAdapter;
        ArrayList items = quoteAdapter.quotes;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Quote.QuoteData data = (Quote.QuoteData) iterator.next();
            if (data.getId() == id) {
                int indexOf = items.indexOf(data);
                iterator.remove();
                quoteAdapter.notifyItemRemoved(indexOf);
            }
        }
        pagerAdapter.notifyItemChanged(2, "CHECK_PLACEHOLDER");

        // Stops at the first highlight at that position. A position that matches no element, such
        // as -1, removes nothing.
        PdfView pdfView = binding.main.pdfView;
        ArrayList selections = pdfView.quoteSelections;
        Iterator selectionIterator = selections.iterator();
        while (selectionIterator.hasNext()) {
            TextSelectionView selection = (TextSelectionView) selectionIterator.next();
            // indexOf returns the first equal element, so the position is taken from the list as
            // it is before any removal.
            if (selections.indexOf(selection) != index) {
                continue;
            }
            pdfView.removeView(selection);
            selectionIterator.remove();
            pdfView.activeSelection = null;
            pdfView.refreshSelection(false);
            break;
        }
    }

    /**
     * Starts a new search for query and shows the results screen. addHistory is false when a saved
     * search is replayed from restoreBundle, so replaying does not add it to the history again.
     */
    public final void search(String query, boolean addHistory) {
        // The search bar is hidden and any earlier search stopped before the screen switches, so
        // results from two queries never mix.
        hideSearchBar();
        closeSearch();
        setScreen(Screen.SEARCH_RESULT);

        // The query is recorded only when showSearchHistory has found or created this document's
        // history entry.
        if (addHistory && historyIndex != -1) {
            PdfDataStore store = PdfDataStore.getInstance();
            PdfSearchHistory pdfHistory = (PdfSearchHistory) store.searchHistoryList.get(historyIndex);
            pdfHistory.addToHistory(query);
        }

        searchActive = true;

        // The progress text starts at 0 of 0, and the first result raises the total through
        // updateSearchProgress.
        searchIndex = -1;
        String progress = getContext().getString(R.string.reader_search_progress, 0, 0);
        binding.main.searchProgressText.setText(progress);
        binding.main.searchPanel.setVisibility(VISIBLE);
        searchAdapter.query = query;
        // searchResults is emptied here because closeSearch cleared only the adapter.
        searchResults.clear();
        // Runs on App.executor and reports through App.mainHandler. Results reach onSearchResult
        // through searchListener.
        searchTask = new SearchJob(binding.main.pdfView, App.executor, App.mainHandler);
        searchTask.callback = searchListener;
        searchTask.query = query;
        // SearchTask is submitted with a starting argument of 0.
        searchTask.backgroundExecutor.execute(new SearchTask(searchTask, 0));
    }

    // Показать всплывающее окно в определенных координатах
    public final void showPopupAt(View contentView, PointF point1, PointF point2, float offsetAbove, float offsetBelow) {
        // Nothing is shown while the activity is finishing or before a popup has been created.
        if (((Activity) getContext()).isFinishing()) return;
        if (popupWindow == null) return;

        // Sets the popup's elevation to 4 dp, converted to pixels.
        popupWindow.setElevation(AppUtils.dpToPx(4));

        // Измеряем окно
        int yPos = -1, xPos = -1;
        // These sizes are valid only after contentView has been measured. onQuoteSelected measures
        // it with UNSPECIFIED specs before calling here.
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();

        // The first point is used when it lies on screen, and the second point only otherwise. The
        // popup is centred horizontally on the chosen x, so x 500 with a popup 300 wide gives xPos
        // 350.
        if (point1.x >= 0 && point1.x <= AppUtils.getScreenWidth() && point1.y >= 0 && point1.y <= AppUtils.getScreenHeight()) {
            // Вычисляем позицию для окна
            xPos = (int) point1.x - popupWidth / 2;
            // Проверяем, если позиция меньше нуля
            boolean isBelowTop = point1.y - popupHeight - offsetAbove < 0 || point1.y > AppUtils.getScreenHeight();
            // The popup goes above the point by its height plus the offset, unless that would
            // start above the top edge. Example: y 100, height 120, offset 40 gives 100 - 120 - 40
            // = -60, so it goes below at 100 + 40 + 60 = 200.
            yPos = (int) (isBelowTop ? point1.y + offsetAbove + popupHeight / 2 : point1.y - popupHeight - offsetAbove);
        } else if (point2.x >= 0 && point2.x <= AppUtils.getScreenWidth() && point2.y >= 0 && point2.y <= AppUtils.getScreenHeight()) {
            // Same placement for the second point, using offsetBelow.
            xPos = (int) point2.x - popupWidth / 2;
            boolean isBelowTop = point2.y - popupHeight - offsetBelow < 0 || point2.y > AppUtils.getScreenHeight();
            yPos = (int) (isBelowTop ? point2.y + offsetBelow + popupHeight / 2 : point2.y - popupHeight - offsetBelow);
        }

        // Показываем окно, если нашли позицию для него
        if (xPos != -1 && yPos != -1) {
            // When both points are off screen the positions stay -1 and nothing is shown.
            // Otherwise the positions are passed as offsets with the PdfView as anchor.
            popupWindow.showAsDropDown(binding.main.pdfView, xPos, yPos);
        }
    }

    /**
     * Enables the six toolbar buttons, whatever their current visibility.
     */
    public final void enableToolbarButtons() {
        ((AppCompatImageView) binding.toolbar.infoButton).setEnabled(true);
        ((AppCompatImageView) binding.toolbar.menuButton).setEnabled(true);
        ((AppCompatImageView) binding.toolbar.saveButton).setEnabled(true);
        ((AppCompatImageView) binding.toolbar.scrollTypeButton).setEnabled(true);
        ((AppCompatImageView) binding.toolbar.searchButton).setEnabled(true);
        ((AppCompatImageView) binding.toolbar.selectPageButton).setEnabled(true);
    }

    /**
     * Chrome shows on every screen, while the brightness panel reset happens only on MAIN.
     */
    public final void showToolbars() {
        // This is the reverse of hideToolbars. The chrome is shown, and the search or TOC panel is
        // hidden while the toolbar is up.
        controlsHidden = false;

        if (searchActive) {
            binding.main.searchPanel.setVisibility(GONE);
        } else if (tocActive) {
            binding.main.tocPanel.setVisibility(GONE);
        }

        // On MAIN the extra brightness panel starts collapsed each time, and the expand icon is
        // reset to match.
        if (screenMode == Screen.MAIN) {
            updateSwipePanel();
            binding.brightnessMorePanel.setVisibility(GONE);
            Drawable icon = DrawableLoader.load(getResources(), R.drawable.ic_expand_more, getContext().getTheme());
            binding.expandIcon.setImageDrawable(icon);
        }
        binding.main.lockScrollButton.setVisibility(VISIBLE);
        binding.main.readerPanel.setVisibility(VISIBLE);
        ((FrameLayout) binding.toolbar.root).setVisibility(VISIBLE);
    }

    // The names MainActivity and AdsManager use for saveDocumentState and openDocument.
    public final void saveLastPage() {
        // Delegates unchanged, so both names share the same PdfInfo write.
        saveDocumentState();
    }

    /**
     * Reopens pdfFile with whatever password is already stored.
     */
    public final void restoreDocument() {
        openDocument();
    }

    /**
     * Both of these entry points store the password and reopen the document through setPassword.
     */
    public final void openDocument(String password) {
        setPassword(password);
    }

    public final void loadDocument(String password) {
        setPassword(password);
    }

    /**
     * Passing null opens the document without a password and does not set passwordSet.
     */
    public final void setPassword(String password) {
        this.password = password;
        openDocument();
    }

    /**
     * Opens pdfFile, which has to be set beforehand. Without it the host shows its open error, if
     * there is a host.
     */
    public final void openDocument() {
        if (pdfFile == null) {
            if (host != null) host.showOpenError();
            return;
        }

        // Устанавливаем исходное состояние
        resetViewState();

        // Получаем процент считывания и последнюю страницу для документа
        PdfDataStore store = PdfDataStore.getInstance();
        // Looks up the saved reading state by SHA-1, keeping the first match. If there is none, a
        // new PdfInfo is added and saved straight away.
        String id = pdfFile.getSha1();
        PdfInfo pdfInfo = null;

        // The local pdfInfo shadows the field until it is assigned to this.pdfInfo.
        ArrayList<PdfInfo> list = store.pdfInfoList;

        if (!list.isEmpty()) {
            for (PdfInfo info : list) {
                // Если находим файл с соответствующим id
                if (id.equals(info.getSha1())) {
                    pdfInfo = info;
                    break;
                }
            }
        }

        if (pdfInfo == null) {
            pdfInfo = new PdfInfo(id);
            list.add(pdfInfo);

            // The whole list is written to preferences, so the new entry survives even if
            // saveDocumentState never runs.
            updatePdfInfoList(list);
        }
        // currentPage and pageCount come from the saved state first. onDocumentLoaded later uses
        // currentPage to restore the page and replaces pageCount with the real count.
        this.pdfInfo = pdfInfo;
        currentPage = this.pdfInfo.getPage();
        pageCount = this.pdfInfo.getMaxPages();

        // Only sets the flag and never clears it. Clearing is left to clearDocument.
        if (password != null) passwordSet = true;

        // The scroll direction and brightness are applied again because they may have changed
        // since the last open.
        binding.main.pdfView.setSwipeVertical(readerType == ScrollType.VERTICAL);
        applyBrightness();
        setScreen(Screen.MAIN);

        // View.post queues the task on the UI thread, and holds it until the view is attached if
        // it is not attached yet.
        binding.main.pdfView.post(new PdfViewerLoadTask(this, 0));
    }

    /**
     * Back steps from search history to MAIN, from results to history, and from information to
     * MAIN. On MAIN or LOADING it either asks to save unsaved edits or calls into the host's ads
     * manager.
     */
    public final void handleBack() {
        switch (screenMode) {
            // Leaving the history screen clears the query, any search and the history list.
            case Screen.SEARCH_HISTORY:
                hideSearchBar();
                closeSearch();
                clearSearchHistory();
                setScreen(Screen.MAIN);
                break;
            // Returns to history with the search row open and focused. search has already emptied
            // the query text through hideSearchBar.
            case Screen.SEARCH_RESULT:
                setScreen(Screen.SEARCH_HISTORY);
                ((LinearLayout) binding.toolbar.toolbarPrimary).setVisibility(GONE);
                ((SearchBarBinding) binding.toolbar.searchBar).getRoot().setVisibility(VISIBLE);
                ((AppCompatEditText) ((SearchBarBinding) binding.toolbar.searchBar).searchText).requestFocus();
                break;
            case Screen.INFORMATION:
                setScreen(Screen.MAIN);
                break;
            // LOADING and MAIN both end up here.
            default:
                // Any open dialog is dismissed first, so only the save-changes dialog remains. Its
                // buttons use DialogButtonClickListener codes 1 and 2.
                if (binding.main.pdfView.hasChanges) {
                    DialogHelper dialog = DialogHelper.getInstance();
                    Context context = getContext();
                    Activity activity = (Activity) context;
                    dialog.dismissDialog(activity);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_pdf_save_changes, null, false);
                    alertDialog.setView(view);
                    TextView no = view.findViewById(R.id.tv_negative);
                    TextView yes = view.findViewById(R.id.tv_positive);
                    no.setOnClickListener(new DialogButtonClickListener(dialog, 1));
                    yes.setOnClickListener(new DialogButtonClickListener(dialog, 2));
                    dialog.showDialog(activity, alertDialog);
                } else {
                    // Without a host nothing happens on back.
                    if (host != null) {
                        host.activity.adsManager.showAd(1, false);
                    }
                }
                break;
        }
    }

    /**
     * Must be called before loading finishes, because onDocumentLoaded reads the bundle once and
     * then discards it.
     */
    public void setRestoreState(Bundle bundle) {
        restoreBundle = bundle;
    }

    // Коллбэк метод для загрузки документа
    public final void onDocumentLoaded(int totalPages) {
        // If the document was cleared while it was loading, the result is ignored.
        if (pdfFile == null) return;

        // The real page count replaces the saved one.
        pageCount = totalPages;

        binding.main.pageSeekBar.setEnabled(true);
        // The seek bar is zero-based: a 12-page file gives a range of 0 to 11.
        binding.main.pageSeekBar.setMax(pageCount - 1);
        binding.main.pageSeekBar.setProgress(currentPage);

        // The chrome starts hidden once a document is shown, and hideToolbars sets controlsHidden
        // to true again after resetViewState left it false.
        enableToolbarButtons();
        hideToolbars();
        setScreen(Screen.MAIN);

        binding.main.addBookmarkButton.setVisibility(AppPreferences.getInstance().proActivated ? VISIBLE : GONE);

        ((AppCompatTextView) binding.toolbar.subtitleText).setText(pdfFile.getTitle());
        ((AppCompatTextView) binding.toolbar.titleText).setText(pdfFile.getTitle());

        // The document metadata is cast to DocMetaPdf, and its title is used below when available.
        DocMetaPdf meta = (DocMetaPdf) binding.main.pdfView.getDocumentMeta();
        // Получаем список Контент
        List<OutlineItem> content = binding.main.pdfView.getTableOfContents();
        // The flat list feeds the previous and next arrows of the table of contents, while the
        // nested content feeds the contents adapter below.
        tableOfContents.clear();
        UiUtils.flattenOutline(tableOfContents, content);
        UiUtils.logOutline("-", content);

        // The metadata title is used unless it is empty or exactly "untitled", in which case the
        // file name is shown.
        String title;
        if (!TextUtils.isEmpty(meta.getTitle()) && (meta.getTitle() == null || !meta.getTitle().equals("untitled"))) {
            title = meta.getTitle();
        } else {
            title = pdfFile.getFilename();
        }
        ((AppCompatTextView) binding.toolbar.subtitleText).setText(title);
        ((AppCompatTextView) binding.toolbar.titleText).setText(title);

        // Night mode comes from the app preferences each time a document loads.
        binding.main.pdfView.setNightMode(AppPreferences.getInstance().nightMode);

        // Создаем файл для предпросмотра и выводим список файла
        if (pdfFile != null) {
            // A JPEG preview of page 0 is written once to files/previews/<sha1>. If that file
            // exists, the whole step is skipped.
            File previewFileRoot = new File(getContext().getFilesDir(), "previews");
            if (previewFileRoot.exists() || previewFileRoot.mkdirs()) {
                File previewFile = new File(previewFileRoot, pdfFile.getSha1());
                if (!previewFile.exists()) {
                    // Определяем высоту и ширину страниц
                    float pageHeight = 0;
                    float pageWidth = 0;
                    // Without a mapper the size stays 0 by 0, and the size check below skips the
                    // preview.
                    PageIndexMapper mapper = binding.main.pdfView.pageIndexMapper;
                    PageSize pageSize = mapper == null
                            ? new PageSize(pageWidth, pageHeight)
                            : mapper.pageSize(0);
                    pageHeight = pageSize.height;
                    pageWidth = pageSize.width;
                    if (pageHeight > 0 && pageWidth > 0) {
                        // Each side of 1024 or more is halved on its own, so a 1240 by 1754 page
                        // gives a 620 by 877 bitmap.
                        if (pageWidth >= 1024) pageWidth /= 2;
                        if (pageHeight >= 1024) pageHeight /= 2;
                        int bitmapWidth = (int) pageWidth;
                        int bitmapHeight = (int) pageHeight;
                        Bitmap pdfPreviewBitmap = null;
                        try {
                            PdfView pdfView = binding.main.pdfView;
                            if (pdfView.pageIndexMapper.pageCount > 0 && bitmapWidth > 0 && bitmapHeight > 0) {
                                Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                                // RGB_565 uses two bytes per pixel. If allocation runs out of
                                // memory, the catch below leaves no preview.
                                Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
                                try {
                                    // If page 0 fails to open, the bitmap is dropped and no file
                                    // is written.
                                    pdfView.pageIndexMapper.openPage(0);
                                } catch (PdfException e) {
                                    bitmap = null;
                                }
                                if (bitmap != null) {
                                    PageIndexMapper renderMapper = pdfView.pageIndexMapper;
                                    // The view's page 0 is mapped to a document page before
                                    // rendering the whole bitmap.
                                    int documentPage = renderMapper.toDocumentPage(0);
                                    renderMapper.pdfCore.renderPageBitmap(renderMapper.pdfDocument, bitmap, documentPage,
                                            rect.left, rect.top, rect.width(), rect.height(), true, null);
                                    pdfPreviewBitmap = bitmap;
                                }
                            }
                        } catch (OutOfMemoryError out) {
                            // Running out of memory here only costs the thumbnail, and the
                            // document stays open.
                            pdfPreviewBitmap = null;
                        }
                        if (pdfPreviewBitmap != null) {
                            // The preview is compressed as JPEG at quality 90, and the stream is
                            // closed by try-with-resources. An IOException is ignored, so no
                            // thumbnail update follows.
                            try (FileOutputStream fileOutputStream = new FileOutputStream(previewFile)) {
                                pdfPreviewBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

                                // The new thumbnail is pushed to three file list pages and the
                                // folder adapter, keyed by SHA-1.
                                if (host != null) {
                                    String docId = pdfFile.getSha1();
                                    MainActivity activity = host.activity;
                                    FileListPagerAdapter filePages = activity.fileListPagerAdapter;
                                    filePages.allAdapter.updateThumbnail(docId, pdfPreviewBitmap);
                                    filePages.filesAdapter.updateThumbnail(docId, pdfPreviewBitmap);
                                    filePages.bookmarksAdapter.updateThumbnail(docId, pdfPreviewBitmap);
                                    activity.pdfFolderAdapter.updateThumbnail(docId, pdfPreviewBitmap);
                                }
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        }

        // Получаем страницы
        if (pdfInfo != null) {
            // The saved page count is filled in only once, when it has not been stored before.
            if (pdfInfo.getMaxPages() <= 0) pdfInfo.setMaxPages(pageCount);
        }

        if (pdfFile != null) {
            // Получаем метаданные
            ArrayList<PdfMetaData> metaDataList = new ArrayList<>();
            // Keys are sorted so the metadata list always comes out in the same order.
            ArrayList<String> keys = new ArrayList<>(binding.main.pdfView.getMetaAllKeys());
            Collections.sort(keys);
            for (String key: keys) {
                // If there is no page mapper, each key is stored with a null value.
                PageIndexMapper mapper = binding.main.pdfView.pageIndexMapper;
                String value = mapper == null
                        ? null
                        : mapper.pdfCore.getMetaText(mapper.pdfDocument, key);
                metaDataList.add(new PdfMetaData(key, value));
            }
            // Stores the metadata list on pdfFile together with pageOffset.
            pdfFile.addMeta(pageOffset, metaDataList);

            // After the metadata is stored, the host's view model refreshes the file in lists 0, 1
            // and 2, and the file list is saved.
            if (host != null) {
                PdfFile file = pdfFile;
                PdfListViewModel viewModel = host.activity.viewModel;
                viewModel.refreshFile(0, file);
                viewModel.refreshFile(1, file);
                viewModel.refreshFile(2, file);
                AppUtils.updateFiles(viewModel.files);
            }
        }

        // Получаем закладки и цитаты
        if (AppPreferences.getInstance().proActivated) {
            // Bookmarks and quotes load only for pro users, so for others their adapters stay
            // empty.
            loadBookmarks();
            loadQuotes();
        }
        // Добавляем список источнков в адаптер или добавляем заполнитель, если он пустой
        ContentsAdapter contentsAdapter = pagerAdapter.contentsAdapter;
        // Only top-level outline items go into the adapter, one insert notification each, followed
        // by a refresh.
        for (OutlineItem item : content) {
            ArrayList items = contentsAdapter.items;
            items.add(item);
            contentsAdapter.notifyItemInserted(items.size() - 1);
        }
        contentsAdapter.refresh();
        // Page 0 of the pager is the contents list, refreshed with the same partial payload the
        // other pages use.
        pagerAdapter.notifyItemChanged(0, "CHECK_PLACEHOLDER");

        // Обновляем счетчик открытых книг
        int openCount = AppPreferences.getInstance().prefs.getInt("PREF_BOOKS_OPEN_COUNT", 0) + 1;
        // The open counter goes up by one per completed load, starting from 0.
        AppPreferences.getInstance().putInt(openCount, "PREF_BOOKS_OPEN_COUNT");
        // Сохраняем последнюю открытую книгу
        AppPreferences.getInstance().putString("PREF_LATEST_BOOK_TITLE", pdfFile.getFilename());

        // Восстанавливаем страницу и положение документа
        if (pdfInfo != null) {
            // The page is always restored. Saved zoom and offsets are applied only when no restore
            // bundle is present.
            binding.main.pdfView.gotoPage(currentPage, false);
            if (restoreBundle == null) {
                // Zoom is set before scrolling, so the offsets are applied at the saved zoom.
                binding.main.pdfView.currentZoom = pdfInfo.getZoom();
                binding.main.pdfView.scrollToOffset(pdfInfo.getOffsetX(), pdfInfo.getOffsetY());
            }
            // The reading date is set in memory here and is written out the next time the PdfInfo
            // list is saved.
            pdfInfo.setReadingDate(System.currentTimeMillis());
        }

        // Editing is switched off at every load.
        binding.main.pdfView.setEditable(false);

        // Если файл pdf содержит форму
        boolean hasForm;
        try {
            // The form check needs a PdfDocumentImpl whose pdfDocument is an IPdfDocument. A
            // failed cast or a null mapper counts as no form.
            PageIndexMapper formMapper = (PdfDocumentImpl) binding.main.pdfView.pageIndexMapper;
            hasForm = formMapper != null && ((IPdfDocument) formMapper.pdfDocument).isHasForm();
        } catch (Exception e) {
            hasForm = false;
        }
        // A document with a form gets a dialog that replaces any open one, with button codes 4 and
        // 5.
        if (hasForm) {
            DialogHelper dialog = DialogHelper.getInstance();
            Context context = getContext();
            Activity activity = (Activity) context;
            dialog.dismissDialog(activity);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_pdf_editable, null, false);
            alertDialog.setView(view);
            TextView no = view.findViewById(R.id.tv_negative);
            TextView ok = view.findViewById(R.id.tv_positive);
            no.setOnClickListener(new DialogButtonClickListener(dialog, 4));
            ok.setOnClickListener(new DialogButtonClickListener(dialog, 5));
            dialog.showDialog(activity, alertDialog);
        }

        updateEditButton();

        // Указываем данные сохраненного состояния
        if (restoreBundle != null) {
            // MAIN, LOADING and unknown values fall through and leave the MAIN screen as it is.
            switch (restoreBundle.getInt("EXTRA_PDF_VIEWER_CURRENT", 0)) {
                case Screen.SEARCH_HISTORY:
                    showSearchHistory();
                    break;
                // The saved query is searched again without adding it to the history.
                case Screen.SEARCH_RESULT:
                    String searchText = restoreBundle.getString("EXTRA_PDF_VIEWER_SEARCH_TEXT", null);
                    if (searchText != null) search(searchText, false);
                    break;
                // The pager is moved to 0 first, then the saved tab is selected, which the tab
                // mediator also reflects in the pager.
                case Screen.INFORMATION:
                    setScreen(Screen.INFORMATION);
                    ((ViewPager2) binding.information.pager).setCurrentItem(0);
                    int pos = restoreBundle.getInt("EXTRA_PDF_VIEWER_INFORMATION_POS", 0);
                    TabLayout tabs = (TabLayout) binding.information.tabs;
                    tabs.selectTab(tabs.getTabAt(pos), true);
                    break;
            }
            // The bundle is dropped after use, so the saved screen is restored only once and a later
            // load applies the saved zoom and offsets again.
            restoreBundle = null;
        }
    }

    /**
     * The load-complete callback does all of its work in onDocumentLoaded.
     */
    @Override
    public final void loadComplete(int totalPages) {
        onDocumentLoaded(totalPages);
    }

    /**
     * This render callback is left empty.
     */
    @Override
    public final void onInitiallyRendered(int totalPages) {
        // Nothing to do: the reader is set up in onDocumentLoaded.
    }

    /**
     * page is zero-based. The label shows it plus 1, so page 0 of 10 reads "1 / 10".
     */
    @Override
    public final void onPageChanged(int page, int totalPages) {
        // Keeping pdfInfo's page up to date means saveDocumentState has the latest page without
        // asking the view.
        currentPage = page;
        if (pdfInfo != null) pdfInfo.setPage(page);
        binding.main.pageSeekBar.setProgress(page);
        binding.main.currentPageText.setText((page + 1) + " / " + totalPages);
        // The bookmark mark shows whether the new page has a bookmark.
        boolean bookmarked = false;
        // Every bookmark entry is checked, so the mark shows if any of them is on this page.
        if (bookmarkIndex != -1) {
            Bookmark bookmark = (Bookmark) PdfDataStore.getInstance().bookmarkList.get(bookmarkIndex);
            for (Bookmark.BookmarkData data : bookmark.getBookmarkData()) {
                if (data.getPageNum() == page) bookmarked = true;
            }
        }
        binding.main.bookmarkIcon.setVisibility(bookmarked ? VISIBLE : GONE);
        // Turning the page hides the reader controls.
        uiHandler.removeCallbacks(pageChangeRunnable);
        // Removing before posting leaves at most one copy waiting in the queue.
        uiHandler.post(pageChangeRunnable);
    }

    /**
     * Without a host, errors are ignored.
     */
    @Override
    public final void onError(Throwable error) {
        if (host == null) return;
        // A protected file (or a wrong password) asks for the password, which setPassword then
        // uses to open the file again. Any other failure is reported as an open error.
        if (error instanceof PdfPasswordException) {
            // pendingEditorState is reset to 0 before the password dialog opens.
            host.activity.pendingEditorState = 0;
            DialogHelper.getInstance().showPasswordDialog(host.activity);
        } else {
            host.showOpenError();
        }
    }

    /**
     * Returning true consumes the tap.
     */
    @Override
    public final boolean onTap(MotionEvent event) {
        // A tap shows the hidden reader controls, or hides them when they are shown.
        if (controlsHidden) {
            showToolbars();
        } else {
            hideToolbars();
        }
        return true;
    }

    /**
     * Any previous popup is dismissed first, and nothing is shown while the activity is finishing.
     */
    @Override
    public final void onQuoteSelected(TextSelectionView quote, PointF startPoint, PointF endPoint, float topOffset, float bottomOffset) {
        dismissPopup();
        if (((Activity) getContext()).isFinishing()) return;
        // The selection popup serves a saved quote too; its quote item edits the quote's note.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.popup_reader_selection, null);
        // Measuring with UNSPECIFIED specs gives the layout its natural size, which showPopupAt
        // reads to centre the popup and keep it on screen.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(spec, spec);
        // Creates the popup with the focusable flag set to true.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout layoutMain = layout.findViewById(R.id.popupReaderMain);
        LinearLayout layoutSecond = layout.findViewById(R.id.popupReaderSecondary);
        // The more and back icons get SwitchVisibilityListener with the main and secondary rows
        // passed in opposite order.
        layout.findViewById(R.id.ivPopupMore).setOnClickListener(new SwitchVisibilityListener(layoutMain, layoutSecond, 2));
        layout.findViewById(R.id.ivPopupBack).setOnClickListener(new SwitchVisibilityListener(layoutSecond, layoutMain, 3));
        ((TextView) layout.findViewById(R.id.tvPopupQuote)).setText(R.string.edit_note);
        // Each action gets the selected quote and its own code from 0 to 4.
        layout.findViewById(R.id.tvPopupQuote).setOnClickListener(new QuoteActionListener(this, quote, 0));
        layout.findViewById(R.id.tvPopupCopy).setOnClickListener(new QuoteActionListener(this, quote, 1));
        layout.findViewById(R.id.tvPopupFind).setOnClickListener(new QuoteActionListener(this, quote, 2));
        layout.findViewById(R.id.tvPopupTranslate).setOnClickListener(new QuoteActionListener(this, quote, 3));
        layout.findViewById(R.id.tvPopupShare).setOnClickListener(new QuoteActionListener(this, quote, 4));
        // Positions the popup next to the start point, or next to the end point when the start is
        // off screen.
        showPopupAt(layout, startPoint, endPoint, topOffset, bottomOffset);
    }

    /**
     * Adds each result to searchResults and to the adapter in the same order, so a position in the
     * list is the same index in searchResults.
     */
    @Override
    public final void onSearchResult(PdfSearchPage result) {
        // The append holds the lock that updateSearchProgress also takes.
        synchronized (searchResults) {
            searchResults.add(result);
        }
        // The adapter is notified of the single inserted position, the last one.
        searchAdapter.results.add(result);
        searchAdapter.notifyItemInserted(searchAdapter.results.size() - 1);
        updateSearchProgress();
    }

    // Called on the UI thread when SaveFileThread has finished; leave is set when the save was
    // asked for on leaving the reader.
    public final void onOneFileSaved(SaveResult result, ScannedFile file, boolean leave) {
        // The MAIN screen comes back whatever the result.
        setScreen(Screen.MAIN);
        // On success the scanned file is added to the all-files list. When the save happened on
        // leaving, the host's ads call follows.
        if (result == SaveResult.OK) {
            if (host != null && file != null) host.activity.viewModel.addScannedFileToAll(file);
            if (leave && host != null) host.activity.adsManager.showAd(1, false);
        } else {
            // An existing file gets its own message, and every other failure gets a generic save
            // error.
            Toast.makeText(getContext().getApplicationContext(), result == SaveResult.FILE_EXIST
                    ? R.string.file_already_exists : R.string.err_save_file, Toast.LENGTH_LONG).show();
        }
    }

    // Actions of the text selection popup (see PdfViewerClickHandler 22 to 25 and its default).
    public final void handleCopyClick(View view) {
        // Each of these five methods creates a fresh handler with its code from 22 to 26 and runs
        // it on the clicked view.
        new PdfViewerClickHandler(this, 22).onClick(view);
    }

    public final void handleFindClick(View view) {
        new PdfViewerClickHandler(this, 23).onClick(view);
    }

    public final void handleTranslateClick(View view) {
        new PdfViewerClickHandler(this, 24).onClick(view);
    }

    public final void handleShareClick(View view) {
        new PdfViewerClickHandler(this, 25).onClick(view);
    }

    public final void handleQuoteClick(View view) {
        new PdfViewerClickHandler(this, 26).onClick(view);
    }

    // Показать окно с текстом со всплывающим окном
    public final void showSelectionPopup(boolean active, PointF startPoint, PointF endPoint, float topOffset, float bottomOffset) {
        // The previous popup is always closed, even when no new one follows.
        dismissPopup();

        // A new popup appears only when both points are known and the selection is active.
        if (startPoint != null && endPoint != null) {
            if (active) {
                // The brightness swipe panel is hidden so it does not catch touches while the
                // popup is up.
                binding.main.brightSwipePanel.setVisibility(GONE);
                // The popup is posted to the PdfView instead of being shown straight away, so it
                // is created on a later pass of the UI thread.
                binding.main.pdfView.post(new ShowSelectionPopup(this, startPoint, endPoint, topOffset, bottomOffset));
            }
        }
    }

    /**
     * index must be valid for searchResults, or get throws IndexOutOfBoundsException.
     */
    public final void goToSearchResult(int index) {
        searchIndex = index;
        PdfSearchPage searchPage = searchResults.get(index);
        int pageNum = searchPage.pageNum();
        // A result on the current page does not move the view, and only the highlighted match
        // changes.
        if (pageNum != currentPage) binding.main.pdfView.gotoPage(pageNum, true);
        updateSearchProgress();
        // Tells the view which match to highlight, using the word index stored with the result.
        binding.main.pdfView.setFindIndex(searchResults.get(searchIndex).findWord().index);
    }

    /**
     * index must be valid for tableOfContents. The progress text reuses the search format string,
     * so entry 2 of 8 shows 3 and 8.
     */
    public final void goToTocEntry(int index) {
        tocIndex = index;
        // The outline's page index is cast to int before it is compared and used.
        int pageNum = (int) tableOfContents.get(index).getPageIdx();
        if (pageNum != currentPage) binding.main.pdfView.gotoPage(pageNum, true);
        String progress = getContext().getString(R.string.reader_search_progress, tocIndex + 1, tableOfContents.size());
        binding.main.tocProgressText.setText(progress);
    }

    /**
     * Opens the search row and the history screen, then finds or creates this document's history
     * entry.
     */
    public final void showSearchHistory() {
        // Nothing happens without a document, because the history entry is looked up by its SHA-1.
        if (pdfFile == null) return;

        ((LinearLayout) binding.toolbar.toolbarPrimary).setVisibility(GONE);
        ((SearchBarBinding) binding.toolbar.searchBar).getRoot().setVisibility(VISIBLE);
        ((AppCompatEditText) ((SearchBarBinding) binding.toolbar.searchBar).searchText).requestFocus();

        // The screen is switched before the history list is filled.
        setScreen(Screen.SEARCH_HISTORY);

        PdfDataStore store = PdfDataStore.getInstance();
        String id = pdfFile.getSha1();

        ArrayList<PdfSearchHistory> list = store.searchHistoryList;
        // The first entry with a matching SHA-1 is used.
        historyIndex = -1;

        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                PdfSearchHistory history = list.get(i);
                if (id.equals(history.getSha1())) {
                    historyIndex = i;
                    break;
                }
            }
        }

        // A new entry is added to the shared list only. Unlike loadBookmarks, this method does not
        // write anything to preferences.
        if (historyIndex == -1) {
            PdfSearchHistory history = new PdfSearchHistory(id);
            list.add(history);
            historyIndex = list.indexOf(history);
        }

        // A new adapter is built each time, so the list shows the entry's current searches.
        if (historyIndex != -1) {
            PdfSearchHistoryView searchHistoryView = binding.searchHistory;
            List<String> historyList = ((PdfSearchHistory) PdfDataStore.getInstance().searchHistoryList.get(historyIndex)).getSearchList();
            MixedListAdapter listAdapter = new MixedListAdapter(historyList, new TargetCallback(18, searchHistoryView));
            searchHistoryView.historyList.setAdapter(listAdapter);
            searchHistoryView.updateEmptyState();
        }
    }

    /**
     * updateBookmarks, updatePdfInfoList and updateQuotes each serialize a whole list into one
     * preference key. A null result from the Serializer leaves the stored value as it was.
     */
    private void updateBookmarks(ArrayList<Bookmark> list) {
        // Обновляем данные и сохраняем в преференс
        AppPreferences prefs = AppPreferences.getInstance();
        String json = new Serializer().toJson(list);
        if (json != null) prefs.putString("PREF_BOOKMARKS_LIST", json);
    }

    /**
     * Writes to PREF_INFO_PDF, which openDocument and saveDocumentState both use.
     */
    private void updatePdfInfoList(ArrayList<PdfInfo> list) {
        // Обновляем данные и сохраняем в преференс
        AppPreferences prefs = AppPreferences.getInstance();
        String json = new Serializer().toJson(list);
        if (json != null) prefs.putString("PREF_INFO_PDF", json);
    }

    private void updateQuotes(ArrayList<Quote> list) {
        // Обновляем данные и сохраняем в преференс
        AppPreferences prefs = AppPreferences.getInstance();
        String json = new Serializer().toJson(list);
        if (json != null) prefs.putString("PREF_QUOTES_LIST", json);
    }

    /**
     * Copies the view's offsets and zoom into pdfInfo and writes the list. The page number is
     * already kept current by onPageChanged.
     */
    public final void saveDocumentState() {
        if (pdfInfo == null) return;

        // Nothing happens when no document is open, because pdfInfo is null then.
        ViewState viewState = getState();

        pdfInfo.setOffsetX(viewState.offsetX);
        pdfInfo.setOffsetY(viewState.offsetY);
        pdfInfo.setZoom(viewState.zoom);

        // Получаем сохраненный документ
        PdfDataStore store = PdfDataStore.getInstance();
        PdfInfo info = pdfInfo;

        // Проверяем список с сохраненным документом
        ArrayList<PdfInfo> list = store.pdfInfoList;
        // The write happens only when the list holds an entry equal to pdfInfo, which openDocument
        // makes sure of by adding one if needed.
        if (list.contains(info)) {
            list.set(list.indexOf(info), info);

            updatePdfInfoList(list);
        }
    }

    // Метод для перехода к другой странице
    public final void goToPage(int page) {
        // The valid range is 0 to pageCount - 1. With 10 pages, 9 is accepted and 10 shows the
        // out-of-range message.
        if (page >= 0 && page < pageCount) {
            binding.main.pdfView.gotoPage(page, true);
        } else {
            // The message is shown only when the context is an Activity that is not finishing.
            if (getContext() instanceof Activity) {
                if (!((Activity) getContext()).isFinishing()) {
                    Toast.makeText(getContext().getApplicationContext(), R.string.err_page_out_of_range, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
