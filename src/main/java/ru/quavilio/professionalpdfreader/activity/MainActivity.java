/*
 * Runs a PDF reader's whole UI as one activity whose screens are sibling views in a single layout.
 * The int currentView selects the screen: updateViewVisibility shows it, updateTitle titles it and
 * handleBackPress decides where back goes, all switching on the same numbers. onCreate binds views
 * to fields and wires numbered listener objects back into this activity, then either restores the
 * saved screen or falls through restoreLastOpenedBook into ensurePermissionAndLoad and
 * handleCreateIntent. Scans, metadata, thumbnails, copies, imports and conversions run as request
 * objects on App.executor and report through callback fields, which onPause detaches and onResume
 * reattaches. View and widget intents wait in pendingIntent until storage permission is granted.
 */
package ru.quavilio.professionalpdfreader.activity;

import app.util.ToastHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.os.BundleCompat;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import tasks.ShareUriTask;
import drawables.DrawableSetter;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import converter.ImageConverterTask;

import io.github.japskiddin.debuglogger.ui.DebugLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.ui.ActionClickListener;
import app.ui.UpdateInstallListener;
import app.ui.BookmarkToggleListener;
import app.ui.ButtonClickListener;
import app.ui.ColumnCountSelectedListener;
import app.ui.ActivityStringCallback;
import app.state.DialogCallback;
import app.ui.ExportCallback;
import app.ui.FileOpenCallback;
import app.ui.ItemMenuListener;
import app.ui.MainActivityTask;
import app.ui.MainClickListener;
import app.ui.MainScreenCallback;
import app.ui.MetaEditorCallback;
import app.ui.ObjectClickListener;
import app.ui.PdfListViewModel;
import app.ui.PlanSelectListener;
import app.ui.PrefSwitchUpdater;
import app.ui.ReusableItemAnimator;
import app.ui.SettingsSwitchClickListener;
import app.ui.SoftKeyboardFocusListener;
import app.ui.MainDialogCallback;
import app.ui.SwitchToggleListener;
import app.ui.TextAnimationListener;
import app.ui.VisibilityAnimationListener;

import app.contents.FileListPagerAdapter;
import app.contents.ImageListAdapter;
import app.contents.MixedListAdapter;
import app.contents.FileListAdapter;

import app.state.DialogHelper;
import app.state.PdfDataStore;

import app.purchase.BillingManager;

import app.importer.RenderTask;
import app.importer.CopyFileTask;
import app.importer.CopyRequest;
import app.importer.FileScanner;
import app.importer.ImportTask;
import app.importer.ImportSession;
import app.importer.MetaExtractor;
import app.importer.MetaTask;
import app.importer.ScanTask;
import app.importer.ThumbnailRequest;
import app.importer.ThumbnailTask;
import tasks.UriLoadRunnable;

import opener.UriOpenListener;
import opener.UriOpener;

import app.tasks.ImageSaveTask;

import concurrent.BackgroundExecutor;
import util.Serializer;
import reporting.AppUtils;
import utils.FileSizeFormatter;
import prefs.AppPreferences;
import logging.AppLogger;
import diagnostics.Diagnostics;
import storage.StorageInspector;
import restore.SearchRestorer;
import detail.DetailMenuClickListener;
import app.search.SearchHistoryListener;
import app.search.SearchJob;

import ru.quavilio.professionalpdfreader.App;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.ads.AdsManager;
import ru.quavilio.professionalpdfreader.ads.InterstitialType;
import ru.quavilio.professionalpdfreader.customview.CustomSnackbar;
import ru.quavilio.professionalpdfreader.customview.PdfMetaEditor;
import ru.quavilio.professionalpdfreader.customview.PdfMetaSaveThread;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;
import ru.quavilio.professionalpdfreader.model.ImageConverterSettings;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFolder;
import ru.quavilio.professionalpdfreader.model.ScannedFile;
import ru.quavilio.professionalpdfreader.model.StorageBean;

public class MainActivity extends AppCompatActivity implements UriOpenListener, NavigationView.OnNavigationItemSelectedListener {

    public static final int ZERO_VALUE = 0;
    /**
     * The three pdf_to_image toolbar icons and image_converter_select are shown only while
     * currentView is 6, the image converter screen.
     */
    public ImageView pdf_to_image_share_pdf_as_image;
    /**
     * Obtained from ViewModelProvider in onCreate, so it outlives rotation; its files,
     * recentFiles, bookmarks and folders lists feed the pager, the counters and the lists saved in
     * onPause.
     */
    public PdfListViewModel viewModel;
    public ImageView proVersionButton;
    /**
     * Adapter of the folder screen (5); setFilesViewType flips its grid flag and reattaches it,
     * and onSaveInstanceState saves its folder.
     */
    public FileListAdapter pdfFolderAdapter;
    public ImageView weeklyCheckImage;
    public RecyclerView folderDetailsRecyclerView;
    public ImageView yearlyCheckImage;
    public AdsManager adsManager;
    public RecyclerView imageConverterRecyclerView;
    public ImageView oneTimeCheckImage;
    public BillingManager billingManager;
    public TextView titleTextView;
    public TextView donate1Price;
    public TextView purchaseWeeklyInfo;
    public TextView donate5Price;
    public TextView purchaseYearlyInfo;
    public TextView donate10Price;
    public TextView purchaseOneTimeInfo;
    public TextView donate20Price;
    /**
     * Counters on the file-scan screen: fileScanAllTextView shows viewModel.getCount(0) and
     * fileScanAuthorTextView the number of folders, both refreshed by refreshBookmarkCountsAll.
     */
    public TextView fileScanAllTextView;
    public TextView adViewCounterTextView;
    public TextView fileScanAuthorTextView;
    public TextView donate1Counter;
    public TextView fileScanTasksTextView;
    public TextView donate5Counter;
    public TextView fileScanTasksTextDesc;
    /**
     * Shown by lockOrientationAndShowLoading and hidden by onFileOpenResult; setLoadingProgress
     * switches it between indeterminate and determinate.
     */
    public ProgressBar pdfOpeningProgressBar;
    public TextView donate10Counter;
    public TextView fileScanExcludedTextView;
    public ProgressBar progressBarScanning;
    public TextView donate20Counter;
    public TextView fileScanExcludedTotalTextView;
    public PdfViewer pdfViewer;
    public TextView purchaseBuyTitle;
    /**
     * Second title view used only for the cross-fade in setTitleAnimated: it holds the old title
     * while it fades out.
     */
    public TextView titleTextViewFake;
    public ImageView purchaseBuyImage;
    public View layoutAdViewProgress;
    /**
     * Shown by showSearch and hidden by resetSearchBar; onSaveInstanceState reads its visibility
     * to tell whether search was open on the home screen.
     */
    public View searchResultsRecyclerView;
    public View purchaseStatusButton;
    public LinearLayout fileColumnsPanel;
    public TabLayout tabLayout;
    public TextView description_purchase_status_title;
    public ScrollView adContainerNative;
    public DrawerLayout drawerLayout;
    public TextView description_purchase_status_title2;
    /**
     * While this view is visible, handleBackPress ignores the back key entirely.
     */
    public LinearLayout screenPleaseWait;
    public MaterialSwitch fileScanHiddenSwitch;
    public TextView purchaseStatus;
    public LinearLayout purchaseWeekly;
    public NavigationView navigationView;
    public View profileBuyButton;
    public LinearLayout purchaseYearly;
    public FileListPagerAdapter fileListPagerAdapter;
    public TextView profileThanksTextView;
    public LinearLayout purchaseOneTime;
    public RelativeLayout main_content;
    public TextView tvTotalBooks;
    public LinearLayout fileScanFilterLayout;
    public ViewPager2 listViewPager;
    public TextView tvOpenBooks;
    /**
     * Non-null only while a scan runs; updateTitle shows the scanning title on the home screen
     * while it is set, and onResume starts no second scan while it is set.
     */
    public FileScanner fileScanner;
    public TextView tvTotalBookmarks;
    /**
     * Non-null while metadata extraction has been started by restartBackgroundScan; updateTitle
     * shows the extracting title on the home screen while it is set and no scan is running.
     */
    public MetaExtractor metaExtractor;
    public TextView tvLatestDocument;
    public EditText searchEditText;
    public ImageView imageViewBookmarks;
    public LinearLayout toolbar;
    public LinearLayout paths_container;
    public LinearLayout adContainer;
    public TextView fileDescriptionTextView;
    /**
     * Read button of the document details screen (13); visible only there, with its listener set
     * by showFileDetails and removed by clearFileDetails.
     */
    public LinearLayout btnDetail;
    public TextView fileInfoPathTextView;
    public View homeScreen;
    public ImageView imageViewCurrentFileInfo;
    public View settingsScreen;
    public AppUpdateManager appUpdateManager;
    public TextView fileInfoTextView;
    public View aboutScreen;
    /**
     * Shown with a grow-in animation by showSnackbarAnimated; its message and action texts are set
     * once in onCreate.
     */
    public CustomSnackbar downloadSnackBar;
    public TextView filenameTextView;
    public View toolbarContainer;
    public ImageSaveTask imageSaveTask;
    public TextView fileInfoSha1Textview;
    public View premiumScreen;
    public ImageView previewImage;
    public View folderDetailScreen;
    public Button fileScanStartStopButton;
    public LinearLayout proSection;
    public View imageConverterScreen;
    public CheckBox fileScanAllCheckBox;
    public CircularProgressIndicator progressBarRetrievingDetails;
    public View permissionScreen;
    public CheckBox fileScanDownloadsCheckBox;
    public View onboardingScreen;
    public CheckBox fileScanFilterCheckBox;
    public View fileScanScreen;
    public MixedListAdapter fileScanAuthorAdapter;
    public View fileScanFilterScreen;
    public MixedListAdapter fileScanExcludedAdapter;
    public View profilePanel;
    public Animation textVisible;
    public View detailsScreen;
    public Animation textInvisible;
    /**
     * Replaced on every onResume by a fresh session over viewModel.files; the previous one only
     * has its callback detached.
     */
    public ImportSession importSession;
    public PdfMetaEditor pdfMetaEditor;
    public ImageView toolbarMenu;
    public DebugLogger debugLogger;
    public ImageView backButton;
    public ImageView searchButton;
    public ImageView imageViewAuthorColor;
    public ImageView sideToolbarBurgerMenu;
    public ImageView image_converter_select;
    public ImageView pdf_to_image_save_pdf_as_image;
    // Other names under which the screens' helpers reach the views and objects above (set in
    // onCreate, or in the constructor for the launchers).
    public LinearLayout weekPremiumButton;
    public LinearLayout yearPremiumButton;
    public LinearLayout oneTimePremiumButton;
    public ImageView weekRadioIcon;
    public ImageView yearRadioIcon;
    public ImageView oneTimeRadioIcon;
    public PdfListViewModel libraryViewModel;
    public ActivityResultLauncher<Intent> manageStorageLauncher;
    public ActivityResultLauncher<Intent> appSettingsLauncher;
    public DebugLogger debugLogView;
    public LinearLayout expandedContent;
    public TextView expandedFooter;
    public TextView collapsedContent;
    public ImageView expandToggleIcon;
    // The per-copy actions (share, copy, edit, delete) sit in the rows of paths_container.
    public View detailsShareButton;
    public View detailsCopyButton;
    public View detailsEditButton;
    public View detailsDeleteButton;
    public String title = null;
    /**
     * Number of the visible screen: 0 home, 1 settings, 2 about, 3 PDF viewer, 4 premium, 5
     * folder, 6 image converter, 7 permission screen with the native ad, 8 onboarding, 9 file
     * scan, 10 scan exclusions, 11 profile, 12 metadata editor, 13 document details.
     */
    public int currentView = 0;
    public int lastView = 0;
    /** Taps on the About version text; MainClickListener(9) opens the debug dialog at five. */
    public int previousView = 0;
    /**
     * Where the premium screen was opened from, read by navigateBackFromPro: 1 restores the last
     * book, 3 returns to About, 4 returns to the profile, any other value goes home or to the
     * permission screen.
     */
    public int premiumFrom = 0;
    /**
     * Screen to return to when leaving the profile; -1 means home or the permission screen, and
     * handleBackPress resets it to -1 after every use.
     */
    public int profileFrom = -1;
    public int pendingEditorState = -1;
    /**
     * Built in the constructor with every flag false, no result and progress -1, the value
     * setLoadingProgress treats as indeterminate; onResume attaches this activity to it and
     * onPause detaches it.
     */
    public final UriOpener uriOpener;
    /**
     * A PDF intent that arrived before storage permission was granted; onPermissionResult handles
     * it once permission is present and then clears it.
     */
    public Intent pendingIntent;
    /**
     * Only the newest share task keeps a callback: extractMetadata detaches the previous one,
     * onPause detaches it and onResume reattaches it and delivers any result that came in
     * meanwhile.
     */
    public ShareUriTask uriLoadTask;
    /**
     * Thumbnail load for the details screen; clearFileDetails and onDestroy null its listener and
     * clear its context so a late result has nowhere to draw.
     */
    public ThumbnailRequest thumbnailRequest;
    public CopyRequest copyRequest;
    /**
     * True when the activity was launched by a view intent; back then finishes the activity
     * instead of navigating, and openFile opens documents straight in the viewer without an
     * interstitial.
     */
    public boolean openedFileFromView;
    /**
     * Saved and restored across recreation with the other flags; openFile records whether the
     * viewer was opened from the details screen.
     */
    public boolean openedViewFromDetail;
    public boolean openedFileFromOuter;
    public boolean entering;
    /**
     * Storage permission as last checked; onCreate, onResume and onPermissionResult refresh it,
     * and many paths choose between the home screen and the permission screen by it.
     */
    public boolean isPermission;
    public ImageConverterTask imageConverterTask;
    public ImageConverterSettings imageConverterSettings;
    /**
     * Tab views disabled by showSearch; resetSearchBar enables the same views again, and it stays
     * null until search has been shown once.
     */
    public ArrayList<View> touchableElements;
    public boolean openedFileFromIntent;
    /**
     * Document and page held while the OPEN_DOC interstitial is shown; openFile fills them instead
     * of opening the viewer when the activity was not launched by a view intent.
     */
    public PdfFile fileToOpenFromFileList;
    /**
     * Document shown on the details screen; showFileDetails stores PdfFile.copy of the argument
     * here and clearFileDetails sets it back to null.
     */
    public PdfFile entry_document;
    public int listPosition;
    /**
     * Whether openFile was called from the folder screen (5), recorded at the moment a document is
     * opened.
     */
    public boolean isFolderOpen;
    /**
     * importPath and entry_document_path are consumed by the copy result (request 104) in
     * onActivityResult, which passes them to a CopyRequest and then sets both back to null.
     */
    public String importPath;
    public PdfFile.PdfFileDetail entry_document_path;
    /**
     * The four launchers are registered in the constructor because AndroidX only accepts
     * registration before the activity reaches STARTED; each routes its result to a numbered
     * MainScreenCallback.
     */
    public final ActivityResultLauncher<String> launcherSettingsManageAppAllFiles;
    public final ActivityResultLauncher<Intent> launcherSettingsManageAppAllFilesPermissionDialog;
    public final ActivityResultLauncher<Intent> launcherSettingsHaveFiles;
    public final ActivityResultLauncher<String> launcherSettingsHaveFilesPermissionDialog;
    /**
     * Enabled from the start, so every back press reaches handleBackPress(false) rather than the
     * default finish.
     */
    public final OnBackPressedCallback onBackPressedCallback;
    public final ActivityResultLauncher<androidx.activity.result.IntentSenderRequest> fileChooserLauncher;
    /**
     * Listener objects that hold this activity; the ExportCallback ones take a number that selects
     * which result they handle, and fields such as billingCallback and uriLoadCallback are
     * reattached in onResume.
     */
    public final FileOpenCallback folderFileCallback;
    public final ExportCallback billingCallback;
    public final FileOpenCallback adsCallback;
    public final ExportCallback metaExtractorCallback;
    public final FileOpenCallback fileScanCallback;
    public final ExportCallback uriLoadCallback;
    public final android.text.TextWatcher searchTextWatcher;
    public final FileOpenCallback pdfViewerCallback;
    public final DialogCallback dialogCallback;
    public final ExportCallback pagerCallback;
    public final FileOpenCallback imageConverterCallback;
    public final UpdateInstallListener updateInfoListener;
    public final ExportCallback imageSaveCallback;
    public final MetaEditorCallback metaEditorCallback;

    /**
     * Runs before onCreate, so it touches no views: it only resets state, builds the UriOpener and
     * registers launchers and callbacks.
     */
    public MainActivity() {
        UriOpener opener = new UriOpener();
        opener.loading = false;
        opener.copying = false;
        opener.cancelled = false;
        opener.completed = false;
        opener.failed = false;
        opener.result = null;
        opener.progress = -1;
        uriOpener = opener;
        pendingIntent = null;
        uriLoadTask = null;
        thumbnailRequest = null;
        copyRequest = null;
        openedFileFromView = false;
        openedViewFromDetail = false;
        openedFileFromOuter = false;
        entering = true;
        this.isPermission = false;
        imageConverterTask = null;
        imageConverterSettings = null;
        touchableElements = null;
        openedFileFromIntent = false;
        fileToOpenFromFileList = null;
        entry_document = null;
        listPosition = 0;
        importPath = null;
        entry_document_path = null;
        // The first launcher uses the GetContent contract and the fourth RequestPermission; the
        // two in between wrap StartActivityForResult and are also reachable as
        // manageStorageLauncher and appSettingsLauncher.
        launcherSettingsManageAppAllFiles = registerForActivityResult(new ActivityResultContracts.GetContent(), new MainScreenCallback(this, 1));
        launcherSettingsManageAppAllFilesPermissionDialog = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainScreenCallback(this, 2));
        launcherSettingsHaveFiles = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainScreenCallback(this, 3));
        launcherSettingsHaveFilesPermissionDialog = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MainScreenCallback(this, 4));
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress(false);
            }
        };
        manageStorageLauncher = launcherSettingsManageAppAllFilesPermissionDialog;
        appSettingsLauncher = launcherSettingsHaveFiles;
        fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new MainScreenCallback(this, 5));
        folderFileCallback = new FileOpenCallback(this);
        billingCallback = new ExportCallback(this, 1);
        adsCallback = new FileOpenCallback(this);
        metaExtractorCallback = new ExportCallback(this, 2);
        fileScanCallback = new FileOpenCallback(this);
        uriLoadCallback = new ExportCallback(this, 3);
        // Only afterTextChanged acts: it filters the selected tab's list by the typed text.
        // showSearch adds the watcher and resetSearchBar removes it, so typing filters only while
        // search is open.
        searchTextWatcher = new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                fileListPagerAdapter.applySearchQuery(tabLayout.getSelectedTabPosition(), s.toString());
            }
        };
        pdfViewerCallback = new FileOpenCallback(this);
        dialogCallback = new MainDialogCallback(this);
        pagerCallback = new ExportCallback(this, 4);
        imageConverterCallback = new FileOpenCallback(this);
        updateInfoListener = new UpdateInstallListener(this);
        imageSaveCallback = new ExportCallback(this, 5);
        metaEditorCallback = new MetaEditorCallback(this);
    }

    /**
     * Matches the VIEW action and the two app actions for the widget and the refresh relaunch. A
     * null action yields false, and because handleIntentAction and openFileFromIntent set the
     * action to null, an intent that has been handled no longer matches.
     */
    public static boolean isPdfIntent(Intent intent) {
        final String action = intent.getAction();
        if (action == null) {
            return false;
        }
        return action.equals(Intent.ACTION_VIEW)
                || action.equals("ru.quavilio.professionalpdfreader.OPEN_WIDGET")
                || action.equals("ru.quavilio.professionalpdfreader.REFRESH_ACTIVITY");
    }

    public static void toggleNightMode() {
        // The new value is the negation of the in-memory flag; the flag and the stored
        // PREF_NIGHT_MODE are both updated so they stay equal.
        boolean isDarkTheme = !AppPreferences.getInstance().nightMode;
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.nightMode = isDarkTheme;
        preferences.putBoolean("PREF_NIGHT_MODE", isDarkTheme);
        // The preference is stored before the mode is applied, because applying it may recreate the
        // activity.
        AppCompatDelegate.setDefaultNightMode(isDarkTheme ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Counts one more read in PREF_RATING_READ_COUNT, for example 4 becomes 5, then tells pager
     * page 0 to recheck it with the CHECK_RATING payload. With fromBookDetails the details screen
     * (13) is shown for the file; otherwise the file opens at page 0.
     */
    public static void openFileAfterRating(MainActivity activity, PdfFile pdfFile, boolean fromBookDetails) {
        activity.resetSearchBar();
        int countRead = AppPreferences.getInstance().prefs.getInt("PREF_RATING_READ_COUNT", 0);
        AppPreferences.getInstance().putInt(countRead + 1, "PREF_RATING_READ_COUNT");
        activity.fileListPagerAdapter.notifyItemChanged(0, "CHECK_RATING");
        if (fromBookDetails) {
            activity.currentView = 13;
            activity.updateViewVisibility();
            activity.updateTitle(null);
            activity.showFileDetails(pdfFile);
        } else {
            activity.openFile(pdfFile, 0, false);
        }
    }

    public static void startImageConversion(MainActivity activity, ImageConverterSettings imageConverterSettings, String directory) {
        // Any earlier converter is hidden, released and dropped first, so at most one conversion
        // task is held at a time.
        if (activity.imageConverterTask != null) {
            activity.imageConverterTask.hideDialog();
            activity.imageConverterTask.release();
            activity.imageConverterTask = null;
        }
        // The new task reports to imageConverterCallback; its dialog is shown before work starts.
        // The directory argument goes into the task's password field as it stands, and
        // RenderTask(task, 0) then runs on the task's executor.
        ImageConverterTask task = new ImageConverterTask(activity, App.executor, App.mainHandler);
        activity.imageConverterTask = task;
        task.callback = activity.imageConverterCallback;
        Dialog dialog = task.dialog;
        if (dialog != null) {
            dialog.show();
        }
        task.password = directory;
        task.settings = imageConverterSettings;
        task.executor.execute(new RenderTask(task, 0));
    }

    /**
     * Shows the per-file popup menu anchored to view. fileType 1 adds the remove-from-recent item,
     * and fileType 2 or a file already in bookmarks labels the bookmark item as removal. Each item
     * gets a listener carrying the popup and the file.
     */
    public static void showFileMenu(MainActivity activity, AppCompatImageView view, PdfFile file, int fileType) {
        // No popup is built for an activity that is finishing.
        if (activity.isFinishing()) return;

        final boolean isInBookmarks = activity.viewModel.bookmarks.contains(file);

        final View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_file_menu, null, false);
        // The views are looked up one after another and id always holds the last one tried, so the
        // exception thrown at the end names the first view missing from the layout.
        int id = R.id.btn_popup_file_add_bookmark;
        LinearLayout bookmarkButton = (LinearLayout) util.UiUtils.findView(popupView, id);
        if (bookmarkButton != null) {
            id = R.id.btn_popup_file_info;
            LinearLayout infoButton = (LinearLayout) util.UiUtils.findView(popupView, id);
            if (infoButton != null) {
                id = R.id.btn_popup_file_pdf_to_image;
                LinearLayout pdfToImageButton = (LinearLayout) util.UiUtils.findView(popupView, id);
                if (pdfToImageButton != null) {
                    id = R.id.btn_popup_file_remove_recent;
                    LinearLayout removeFromRecentButton = (LinearLayout) util.UiUtils.findView(popupView, id);
                    if (removeFromRecentButton != null) {
                        id = R.id.btn_popup_file_share;
                        LinearLayout shareButton = (LinearLayout) util.UiUtils.findView(popupView, id);
                        if (shareButton != null) {
                            id = R.id.tv_popup_file_add_bookmark;
                            AppCompatTextView addBookmarkTextView = (AppCompatTextView) util.UiUtils.findView(popupView, id);
                            if (addBookmarkTextView != null) {
                                ScrollView root = (ScrollView) popupView;
                                if (fileType == 1) {
                                    removeFromRecentButton.setVisibility(View.VISIBLE);
                                } else {
                                    removeFromRecentButton.setVisibility(View.GONE);
                                }
                                if ((isInBookmarks) || (fileType == 2)) {
                                    addBookmarkTextView.setText(R.string.remove_from_bookmarks);
                                } else {
                                    addBookmarkTextView.setText(R.string.add_to_bookmarks);
                                }
                                // The PDF-to-image item appears only when pro is activated.
                                pdfToImageButton.setVisibility(AppPreferences.getInstance().proActivated ? View.VISIBLE : View.GONE);
                                PopupWindow popupWindow = AppUtils.showPopup(view, root);

                                // BookmarkToggleListener receives isInBookmarks as computed before
                                // the popup opened; the ItemMenuListener numbers 0 to 3 select
                                // remove-from-recent, PDF to image, share and info.
                                bookmarkButton.setOnClickListener(new BookmarkToggleListener(activity, popupWindow, isInBookmarks, file));
                                removeFromRecentButton.setOnClickListener(new ItemMenuListener(activity, popupWindow, file, 0));
                                pdfToImageButton.setOnClickListener(new ItemMenuListener(activity, popupWindow, file, 1));
                                shareButton.setOnClickListener(new ItemMenuListener(activity, popupWindow, file, 2));
                                infoButton.setOnClickListener(new ItemMenuListener(activity, popupWindow, file, 3));
                                return;
                            }
                        }
                    }
                }
            }
        }
        String missingId = popupView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the details screen (13) to its empty state: texts cleared, the collapse icon
     * restored, the path rows removed, the read button without listener and the spinner hidden.
     */
    public final void clearFileDetails() {
        entry_document = null;
        fileInfoTextView.setText("");
        fileInfoPathTextView.setText("");
        filenameTextView.setText("");
        fileInfoSha1Textview.setText("");
        DrawableSetter.setImage(this, getResources(), R.drawable.ic_collapse, imageViewCurrentFileInfo);
        previewImage.setImageBitmap(null);
        paths_container.setVisibility(View.VISIBLE);
        fileDescriptionTextView.setVisibility(View.VISIBLE);
        fileInfoPathTextView.setVisibility(View.GONE);
        paths_container.removeAllViews();
        btnDetail.setOnClickListener(null);
        progressBarRetrievingDetails.setVisibility(View.GONE);
        previewImage.setVisibility(View.VISIBLE);
        // The pending thumbnail request is cut off here so a result that arrives later cannot fill
        // the preview of a different or closed document.
        if (thumbnailRequest != null) {
            thumbnailRequest.listener = null;
            thumbnailRequest.contextRef.clear();
            thumbnailRequest = null;
        }
    }

    public final void resetSearchBar() {
        // The text is cleared while the watcher is still attached, so afterTextChanged runs once
        // with an empty query and the selected tab's filter is reset before the watcher is
        // removed.
        searchEditText.setText("");
        searchEditText.clearFocus();
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchResultsRecyclerView.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        listViewPager.setUserInputEnabled(true);

        // touchableElements is null until showSearch has run once, hence the check.
        if (touchableElements != null) {
            for (View element : touchableElements) {
                element.setEnabled(true);
            }
        }
    }

    /**
     * Puts the file-scan screen back into its idle state, releases the finished scanner and starts
     * metadata extraction over the current file list.
     */
    public final void restartBackgroundScan() {
        fileScanStartStopButton.setText(R.string.start_scanning);
        fileScanTasksTextView.setVisibility(View.VISIBLE);
        fileScanTasksTextDesc.setText(R.string.background_tasks);
        progressBarScanning.setVisibility(View.GONE);

        searchButton.setEnabled(true);
        toolbarMenu.setEnabled(true);
        proVersionButton.setEnabled(true);

        // Pages 3 and 0 of the pager recheck whether their empty-list placeholder should show now
        // that scanning is over.
        fileListPagerAdapter.notifyItemChanged(3, "CHECK_PLACEHOLDER");
        fileListPagerAdapter.notifyItemChanged(0, "CHECK_PLACEHOLDER");

        // The scanner is released by removing its callback, its queued flush and its context, and
        // fileScanner is set to null before updateTitle so the home title stops reporting a scan.
        if (fileScanner != null) {
            fileScanner.callback = null;
            fileScanner.handler.removeCallbacks(fileScanner.flushTask);
            fileScanner.contextRef.clear();
            fileScanner = null;
        }
        // Only the folder screen (5) takes a title argument; every other screen picks its own
        // title.
        updateTitle(currentView == 5 ? title : null);

        // A running extractor is released the same way before a new one replaces it, so a single
        // extractor reports at a time.
        if (metaExtractor != null) {
            metaExtractor.handler.removeCallbacks(metaExtractor.flushTask);
            metaExtractor.contextRef.clear();
            metaExtractor = null;
        }

        final MetaExtractor extractor = new MetaExtractor(this, App.executor, App.mainHandler);
        metaExtractor = extractor;
        // The extractor gets its own list holding all entries of viewModel.files at this moment;
        // files added later are not part of this run.
        ArrayList list = viewModel.files;
        extractor.files.addAll(list);
        extractor.callback = metaExtractorCallback;
        final MetaTask metaTask = new MetaTask(extractor, 1);
        extractor.executor.execute(metaTask);
    }

    /**
     * Opens the data Uri of a view or widget intent through uriOpener, passing the intent's MIME
     * type. An intent without data shows the open error and changes nothing.
     */
    public final void openFileFromIntent(Intent intent) {
        if (intent.getData() == null) {
            ToastHelper.showToast(this, R.string.err_open_file, Toast.LENGTH_LONG);
            return;
        }

        Uri contentUri = intent.getData();
        String mimeType = intent.getType();
        // The external-view flags stay as the caller set them: a view intent sets them, the
        // widget clears them.
        openedFileFromIntent = true;
        uriOpener.openUri(this, contentUri, mimeType);
        // Setting the action to null makes isPdfIntent false for this intent, so a later getIntent
        // check does not open the file again.
        intent.setAction(null);
    }

    /** The toolbar's back arrow: the same as the back key. */
    public final void refreshContent(boolean fromOnCreate) {
        handleBackPress(fromOnCreate);
    }

    /**
     * Central back handling. fromOnCreate is true only when the caller is in creation, and then no
     * relaunch happens after finishing.
     */
    public final void handleBackPress(boolean fromOnCreate) {
        if (screenPleaseWait.getVisibility() == View.VISIBLE) {
            return;
        }
        // A document opened through a view intent is closed by finishing the activity. The page is
        // saved and the document cleared first, and unless fromOnCreate a new instance is started
        // with the REFRESH action so the library opens in its place.
        if (openedFileFromView) {
            pdfViewer.saveLastPage();
            pdfViewer.clearDocument();
            finish();
            if (!fromOnCreate) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setAction("ru.quavilio.professionalpdfreader.REFRESH_ACTIVITY");
                startActivity(intent);
            }
            return;
        }
        // An open start drawer consumes back before any screen navigation.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        // Screens that leave to the top level go home with storage permission and to the
        // permission screen (7) without it; home (0), the permission screen (7) and unknown
        // numbers fall to default and finish the activity.
        switch (currentView) {
            case 1:
            case 2:
                if (isPermission) {
                    showHome();
                } else {
                    showAdScreen();
                }
                break;
            case 3:
                // In the viewer the back key belongs to pdfViewer, which steps back through its
                // own panels.
                pdfViewer.handleBack();
                break;
            case 4:
                navigateBackFromPro();
                break;
            case 5:
                title = null;
                // Leaving a folder clears both the folder title and the folder opened in the view
                // model.
                viewModel.openFolder(null);
                if (isPermission) {
                    showHome();
                } else {
                    showAdScreen();
                }
                break;
            case 6:
                // The converter's adapter is dropped and the images folder under getFilesDir is
                // deleted, so converted images do not outlive the screen.
                imageConverterRecyclerView.setAdapter(null);
                AppUtils.deleteDirectory(getFilesDir() + File.separator + "images");
                if (isPermission) {
                    showHome();
                } else {
                    showAdScreen();
                }
                break;
            case 8:
                // Leaving onboarding marks it as seen and goes to the premium screen with origin
                // 1, which navigateBackFromPro answers with restoreLastOpenedBook.
                AppPreferences.getInstance().putBoolean("PREF_SHOW_ONBOARDING", false);
                openPremium(1);
                break;
            case 9:
                showSettings();
                break;
            case 10:
                // The exclusions screen (10) returns to the file-scan screen (9), which in turn
                // returns to settings.
                currentView = 9;
                updateViewVisibility();
                updateTitle(null);
                break;
            case 11:
                if (profileFrom == -1) {
                    if (isPermission) {
                        showHome();
                    } else {
                        showAdScreen();
                    }
                } else {
                    currentView = profileFrom;
                    updateViewVisibility();
                }
                profileFrom = -1;
                break;
            case 12:
                // Back from the metadata editor starts a save thread for the editor; the screen is
                // not changed here.
                new PdfMetaSaveThread(pdfMetaEditor).start();
                break;
            case 13:
                clearFileDetails();
                if (isPermission) {
                    showHome();
                } else {
                    showAdScreen();
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Adds one to the stored count under donateKey, for example 2 becomes 3, and shows it in the
     * matching counter. An unknown key is still counted and stored but no label changes.
     */
    public final void incrementDonateCounter(final String donateKey) {
        int count = AppPreferences.getInstance().prefs.getInt(donateKey, 0) + 1;
        AppPreferences.getInstance().putInt(count, donateKey);
        String countString = String.valueOf(count);
        switch (donateKey) {
            case "PREF_DONATE_5_DOLLARS_COUNT":
                donate5Counter.setText(countString);
                break;

            case "PREF_DONATE_20_DOLLARS_COUNT":
                donate20Counter.setText(countString);
                break;

            case "PREF_DONATE_10_DOLLARS_COUNT":
                donate10Counter.setText(countString);
                break;

            case "PREF_DONATE_1_DOLLAR_COUNT":
                donate1Counter.setText(countString);
                break;

            default:
                break;
        }
    }

    /**
     * Fills the details screen for details. The previous state is cleared first, then the preview
     * is requested in the background or replaced by a PDF icon, and populateFileDetails adds the
     * path rows.
     */
    public final void showFileDetails(PdfFile details) {
        clearFileDetails();
        entry_document = PdfFile.copy(details);

        boolean isPreviewsEnabled = AppPreferences.getInstance().prefs.getBoolean("PREF_SHOW_PREVIEW", true);
        // Previews default to on. The thumbnail is asked for at half the screen size, for example
        // 540 by 1170 on a 1080 by 2340 screen, from the first path of the copy, and
        // ExportCallback 0 receives it.
        if (isPreviewsEnabled) {
            BackgroundExecutor executor = App.executor;
            ThumbnailRequest thumbnailRequest = new ThumbnailRequest(this, executor, App.mainHandler);
            this.thumbnailRequest = thumbnailRequest;
            String pdfFileSha1 = details.getSha1();
            String firstPath = entry_document.getFirstPath();
            int dpWidth = AppUtils.getScreenWidth() / 2;
            int dpHeight = AppUtils.getScreenHeight() / 2;
            ExportCallback pdfFileDetailLoaded = new ExportCallback(this, 0);

            thumbnailRequest.filePath = firstPath;
            thumbnailRequest.sha1 = pdfFileSha1;
            thumbnailRequest.listener = pdfFileDetailLoaded;
            thumbnailRequest.width = dpWidth;
            thumbnailRequest.height = dpHeight;
            executor.execute(new ThumbnailTask(thumbnailRequest, 0));
        } else {
            progressBarRetrievingDetails.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            DrawableSetter.setImage(this, getResources(), R.drawable.ic_file_pdf, previewImage);
        }
        filenameTextView.setText(entry_document.getFilename());
        fileInfoPathTextView.setText(entry_document.getFirstPath());
        String sha1Text = "SHA-1: " + entry_document.getSha1();
        fileInfoSha1Textview.setText(sha1Text);
        // MainClickListener 20 handles the read button for this document.
        btnDetail.setOnClickListener(new MainClickListener(this, 20));
        populateFileDetails();
    }

    /**
     * Refreshes the profile screen: premium status, the count of opened documents kept in
     * preferences, view-model counts of all files (0) and bookmarks (2), and the latest title,
     * which is hidden when none is stored.
     */
    public final void refreshBookmarkCounts() {
        updatePremiumStatus();
        int openCount = AppPreferences.getInstance().prefs.getInt("PREF_BOOKS_OPEN_COUNT", 0);
        int allCount = viewModel.getCount(0);
        int bookmarksCount = viewModel.getCount(2);
        String latestTitle = AppPreferences.getInstance().prefs.getString("PREF_LATEST_BOOK_TITLE", null);
        // Each line is a label followed by a number in the default locale, for example the
        // total-documents label and 12 joined by a space.
        tvTotalBooks.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.total_documents), allCount));
        tvOpenBooks.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.documents_open), openCount));
        tvTotalBookmarks.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.total_bookmarks), bookmarksCount));
        if (latestTitle != null) {
            tvLatestDocument.setVisibility(View.VISIBLE);
            tvLatestDocument.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.latest_document), latestTitle));
        } else {
            tvLatestDocument.setVisibility(View.GONE);
        }
    }

    public final void showSnackbarAnimated() {
        // The snackbar starts invisible at zero scale and grows to full size and opacity over 300
        // ms.
        downloadSnackBar.setVisibility(View.VISIBLE);
        downloadSnackBar.setAlpha(0f);
        downloadSnackBar.setScaleX(0f);
        downloadSnackBar.setScaleY(0f);
        downloadSnackBar.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300L).start();
    }

    /**
     * Records details as the most recent file, then opens it directly or through the interstitial.
     * savePageNumber is the page to start on.
     */
    public final void openFile(PdfFile details, int savePageNumber, boolean fromDetail) {
        this.openedViewFromDetail = fromDetail;
        // Closing the document goes back to the folder it was opened from (AdsManager).
        isFolderOpen = currentView == 5;
        // Move to front: the file is removed where it was and inserted at index 0, so a reopened
        // file does not appear twice. A list that grows to 11 loses its last entry, keeping at
        // most 10.
        ArrayList recentFiles = viewModel.recentFiles;
        recentFiles.remove(details);
        recentFiles.add(0, details);
        if (recentFiles.size() > 10) {
            recentFiles.remove(recentFiles.size() - 1);
        }
        viewModel.publishList(1, recentFiles);
        // A view-intent launch opens the viewer at once. Otherwise the document and page are
        // parked and the OPEN_DOC interstitial is requested; this branch opens nothing itself.
        if (openedFileFromView) {
            showPdfViewerScreen();
            pdfViewer.clearDocument();
            pdfViewer.pdfFile = details;
            pdfViewer.pageOffset = savePageNumber;
            pdfViewer.openDocument(null);
        } else {
            fileToOpenFromFileList = details;
            listPosition = savePageNumber;
            adsManager.showAd(InterstitialType.OPEN_DOC, true);
        }
    }

    /**
     * Leaves the premium screen (4) to the screen recorded in premiumFrom; the values used are
     * listed with that field.
     */
    public final void navigateBackFromPro() {
        switch (premiumFrom) {
            case 1:
                restoreLastOpenedBook();
                break;
            case 3:
                currentView = 2;
                updateViewVisibility();
                updateTitle(null);
                break;
            case 4:
                currentView = 11;
                updateViewVisibility();
                break;
            default:
                if (isPermission) {
                    showHome();
                } else {
                    showAdScreen();
                }
                break;
        }
    }

    public final void showSearch() {
        // Search does not open while the pager is being dragged.
        if (listViewPager.getScrollState() == ViewPager2.SCROLL_STATE_DRAGGING) return;
        toolbar.setVisibility(View.GONE);
        searchResultsRecyclerView.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        // The pager stops taking swipes and every touchable view of the tab layout is disabled, so
        // the tab being filtered cannot change while search is open; resetSearchBar reverses all
        // of this.
        searchEditText.addTextChangedListener(searchTextWatcher);
        listViewPager.setUserInputEnabled(false);
        touchableElements = tabLayout.getTouchables();
        for (View element : touchableElements) {
            element.setEnabled(false);
        }
    }

    /**
     * Acts on the three PDF intent actions. The action is cleared first, so the intent is handled
     * once even when getIntent is checked again later.
     */
    public final void handleIntentAction(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        intent.setAction(null);
        switch (action) {
            case Intent.ACTION_VIEW:
                // VIEW: the activity counts as launched from outside, which changes back and file
                // opening, and the ads manager is told the same.
                openedFileFromView = true;
                adsManager.openedFromView = true;
                openedFileFromIntent = true;
                openFileFromIntent(intent);
                break;

            case "ru.quavilio.professionalpdfreader.REFRESH_ACTIVITY":
                // REFRESH is the relaunch started by handleBackPress. A document left open in the
                // viewer is saved and closed, MainActivityTask 1 is posted to the pager when
                // PREF_CURRENT_LIST is stored, and then the normal permission and load path runs.
                openedFileFromView = false;
                adsManager.openedFromView = false;
                if (currentView == 3) {
                    pdfViewer.saveLastPage();
                    pdfViewer.clearDocument();
                    if (AppPreferences.getInstance().prefs.contains("PREF_CURRENT_LIST")) {
                        listViewPager.post(new MainActivityTask(this, 1));
                    }
                }
                ensurePermissionAndLoad();
                break;

            case "ru.quavilio.professionalpdfreader.OPEN_WIDGET":
                // The widget action opens a file like VIEW but without the launched-from-outside
                // mode.
                openedFileFromView = false;
                adsManager.openedFromView = false;
                openedFileFromIntent = true;
                openFileFromIntent(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Ends a load begun with lockOrientationAndShowLoading: the spinner hides and the toolbar
     * buttons work again. Only with shouldOpenPdf and a non-null path does the file open;
     * otherwise an error toast appears and the home screen shows.
     */
    public final void onFileOpenResult(String processedFilePath, boolean shouldOpenPdf) {
        // This releases the lock set by lockOrientationAndShowLoading.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        pdfOpeningProgressBar.setVisibility(View.GONE);
        searchButton.setEnabled(true);
        toolbarMenu.setEnabled(true);
        proVersionButton.setEnabled(true);
        if (shouldOpenPdf && processedFilePath != null) {
            openPdfFile(processedFilePath);
        } else {
            Toast.makeText(getApplicationContext(), R.string.err_open_file, Toast.LENGTH_LONG).show();
            showHome();
        }
    }

    /**
     * -1 switches the bar to indeterminate mode; any other value, for example 40, turns
     * indeterminate off if needed and sets the progress to 40.
     */
    public final void setLoadingProgress(int progressValue) {
        if (progressValue == -1) {
            pdfOpeningProgressBar.setIndeterminate(true);
        } else {
            if (pdfOpeningProgressBar.isIndeterminate()) {
                pdfOpeningProgressBar.setIndeterminate(false);
            }
            pdfOpeningProgressBar.setProgress(progressValue);
        }
    }

    /**
     * Display rotation is mapped to a fixed orientation so a rotation during loading cannot
     * recreate the activity: 0 maps to portrait, 90 to landscape, 180 to reverse portrait and 270
     * to reverse landscape.
     */
    public final void lockOrientationAndShowLoading() {
        int rotation;
        // Android 11 (API 30) and later read the rotation from the activity's display; older
        // versions use the default display of the window manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rotation = getDisplay().getRotation();
        } else {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            rotation = wm.getDefaultDisplay().getRotation();
        }
        // Keep the current screen orientation while the file is loading
        int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (rotation == Surface.ROTATION_90) {
            currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (rotation == Surface.ROTATION_180) {
            currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (rotation == Surface.ROTATION_270) {
            currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        setRequestedOrientation(currentOrientation);

        // The bar starts from 0, and the home, settings and viewer screens are hidden while
        // search, menu and pro buttons are disabled until onFileOpenResult enables them.
        pdfOpeningProgressBar.setProgress(0);
        pdfOpeningProgressBar.setVisibility(View.VISIBLE);
        homeScreen.setVisibility(View.GONE);
        settingsScreen.setVisibility(View.GONE);
        pdfViewer.setVisibility(View.GONE);
        searchButton.setEnabled(false);
        toolbarMenu.setEnabled(false);
        proVersionButton.setEnabled(false);
    }

    /**
     * Opens the image converter screen (6) on the images in directory, with MainScreenCallback 17
     * reporting selection changes.
     */
    public final void openImageConverter(String directory) {
        resetSearchBar();
        currentView = 6;
        updateViewVisibility();
        updateTitle(null);
        DrawableSetter.setImage(this, getResources(), R.drawable.ic_image_converter_select, image_converter_select);
        entering = true;
        imageConverterRecyclerView.setAdapter(new ImageListAdapter(directory, new MainScreenCallback(this, 17)));
        // The title shows the number of checked images through the image_converted_selected format
        // string.
        if (imageConverterRecyclerView.getAdapter() != null) {
            setTitleAnimated(getString(R.string.image_converted_selected,
                    ((ImageListAdapter) imageConverterRecyclerView.getAdapter()).getCheckedImages().size()));
        }
    }

    public final void showHome() {
        currentView = 0;
        updateViewVisibility();
        updateTitle(null);
    }

    public final void showOnboarding() {
        currentView = 8;
        updateViewVisibility();
        updateTitle(null);
        // The onboarding picture is decoded at half the screen size.
        Bitmap scaledBitmap = AppUtils.decodeScaledBitmap(getResources(), AppUtils.getScreenWidth() / 2, AppUtils.getScreenHeight() / 2);
        imageViewBookmarks.setImageBitmap(scaledBitmap);
    }

    public final void showPdfViewerScreen() {
        resetSearchBar();
        currentView = 3;
        updateViewVisibility();
        updateTitle(null);
    }

    /**
     * The permission screen (7) also hosts the native ad. Its container is emptied first, then,
     * unless ads are disabled, a native ad or a banner is requested from the helper that useAdMob
     * picks.
     */
    public final void showAdScreen() {
        currentView = 7;
        updateViewVisibility();
        updateTitle(null);
        adsManager.host.activity.adContainerNative.removeAllViews();
        if (!adsManager.isAdsDisabled()) {
            if (adsManager.nativeEnabled) {
                if (adsManager.useAdMob) adsManager.admobHelper.loadNative(); else adsManager.yandexHelper.loadNative();
            } else {
                if (adsManager.useAdMob) adsManager.admobHelper.loadBanner(); else adsManager.yandexHelper.loadBanner();
            }
        }
    }

    /**
     * premiumFrom is stored for navigateBackFromPro. The yearly plan is preselected by clicking it
     * through its PlanSelectListener.
     */
    public final void openPremium(int premiumFrom) {
        currentView = 4;
        updateViewVisibility();
        updateTitle(null);
        this.premiumFrom = premiumFrom;
        purchaseYearly.performClick();
        // Prices reach the labels through the billing manager's host; while onPause has set host
        // to null no labels are updated.
        BillingManager manager = billingManager;
        HashMap prices = manager.getPrices();
        ExportCallback listener = manager.host;
        if (listener != null) {
            listener.activity.updatePremiumPrices(prices);
        }
    }

    public final void showSettings() {
        resetSearchBar();
        currentView = 1;
        updateViewVisibility();
        updateTitle(null);
        // The column-count row is shown only in grid mode, which PREF_FILES_TYPE turns on by
        // default.
        fileColumnsPanel.setVisibility(AppPreferences.getInstance().prefs.getBoolean("PREF_FILES_TYPE", true) ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any running scan with a new FileScanner configured from the scan screen's
     * checkboxes and switch, collects one root path per storage volume into mediaPaths and queues
     * ScanTask 1.
     */
    public final void startFileScan() {
        // The old scanner loses its callback, queued flush and context, so only the new scanner
        // reports.
        if (fileScanner != null) {
            fileScanner.callback = null;
            fileScanner.handler.removeCallbacks(fileScanner.flushTask);
            fileScanner.contextRef.clear();
            fileScanner = null;
        }
        final FileScanner scanner = new FileScanner(this, App.executor, App.mainHandler);
        fileScanner = scanner;
        boolean scanAllFiles = fileScanAllCheckBox.isChecked();
        boolean scanDownloadsFolder = fileScanDownloadsCheckBox.isChecked();
        boolean applyExclusionFilter = fileScanFilterCheckBox.isChecked();

        scanner.includeHidden = fileScanHiddenSwitch.isChecked();
        // The all-files checkbox sets useMediaStore, the downloads checkbox scanDownloads and the
        // filter checkbox scanFolders.
        scanner.useMediaStore = scanAllFiles;
        scanner.scanDownloads = scanDownloadsFolder;
        scanner.scanFolders = applyExclusionFilter;
        scanner.callback = fileScanCallback;

        // The context comes through the scanner's weak reference; if it is gone, mediaPaths stays
        // empty but the scan is still queued.
        Context scannerContext = scanner.contextRef.get();
        if (scannerContext != null) {
            StorageManager sm = (StorageManager) scannerContext.getSystemService(Context.STORAGE_SERVICE);
            List<StorageBean> storageBeans;
            // Android 11 (API 30) and later list volumes through StorageVolume; a volume without a
            // directory has no path to scan and is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final List<StorageVolume> volumes = sm.getStorageVolumes();
                ArrayList<StorageBean> beans = new ArrayList<>();
                for (StorageVolume volume : volumes) {
                    if (volume.getDirectory() == null) {
                        continue;
                    }
                    String path = volume.getDirectory().getAbsolutePath();
                    // Sizes stay 0 unless the volume is mounted. Total is block size times block
                    // count and free is available blocks times block size, for example 4096 times
                    // 1,000,000 gives 4,096,000,000 bytes. Each StatFs is guarded on its own, so
                    // one failure zeroes only that figure.
                    long totalSpace = 0L;
                    long freeSpace = 0L;
                    if (Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                        try {
                            StatFs stats = new StatFs(path);
                            totalSpace = stats.getBlockSizeLong() * stats.getBlockCountLong();
                        } catch (Exception e) {
                            totalSpace = 0L;
                        }
                        try {
                            StatFs stats = new StatFs(path);
                            freeSpace = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
                        } catch (Exception e) {
                            freeSpace = 0L;
                        }
                    }
                    StorageInspector.logVolume(volume);
                    StorageInspector.logVolumeState(volume);
                    Diagnostics.logSize(totalSpace);
                    Diagnostics.logSize(freeSpace);
                    beans.add(new StorageBean(path, volume.getState(), volume.isRemovable(), totalSpace, freeSpace));
                }
                storageBeans = beans;
            } else {
                // Older versions reach getVolumeList, getPath and isRemovable by reflection.
                // getState is optional and Environment.getStorageState on the path stands in when
                // it is missing; any other reflection failure leaves storageBeans null.
                try {
                    // Older platforms expose the volume list only through hidden methods
                    Method storageVolumeMethod = sm.getClass().getMethod("getVolumeList");
                    Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                    Method getPath = storageVolumeClazz.getMethod("getPath");
                    Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
                    Method getState;
                    try {
                        getState = storageVolumeClazz.getMethod("getState");
                    } catch (NoSuchMethodException e) {
                        getState = null;
                    }

                    Object objects = storageVolumeMethod.invoke(sm);
                    int length = Array.getLength(objects);
                    ArrayList<StorageBean> beans = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        Object obj = Array.get(objects, i);
                        String path = (String) getPath.invoke(obj);
                        boolean removable = (Boolean) isRemovable.invoke(obj);
                        String state;
                        if (getState != null) {
                            state = (String) getState.invoke(obj);
                        } else {
                            state = Environment.getStorageState(new File(path));
                        }
                        long totalSpace = 0L;
                        long freeSpace = 0L;
                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            try {
                                StatFs stats = new StatFs(path);
                                totalSpace = stats.getBlockSizeLong() * stats.getBlockCountLong();
                            } catch (Exception e) {
                                totalSpace = 0L;
                            }
                            try {
                                StatFs stats = new StatFs(path);
                                freeSpace = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
                            } catch (Exception e) {
                                freeSpace = 0L;
                            }
                        }
                        Diagnostics.logSize(totalSpace);
                        Diagnostics.logSize(freeSpace);
                        beans.add(new StorageBean(path, state, removable, totalSpace, freeSpace));
                    }
                    storageBeans = beans;
                } catch (Exception e) {
                    storageBeans = null;
                }
            }

            ArrayList paths = scanner.mediaPaths;
            // Without a volume list the primary external storage directory is the only root
            // scanned.
            if (storageBeans != null) {
                for (StorageBean storageBean : storageBeans) {
                    paths.add(storageBean.getPath());
                }
            } else {
                paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        }

        final ScanTask scanTask = new ScanTask(scanner, 1);
        scanner.executor.execute(scanTask);
    }

    /**
     * Starts a ShareUriTask for filePath whose result goes to uriLoadCallback. The previous task
     * only loses its callback, so its result is ignored.
     */
    public final void extractMetadata(String filePath) {
        ShareUriTask previousTask = uriLoadTask;
        if (previousTask != null) {
            previousTask.callback = null;
        }
        uriLoadTask = new ShareUriTask(App.executor, App.mainHandler);
        uriLoadTask.callback = uriLoadCallback;
        uriLoadTask.filePath = filePath;
        // The task holds this activity only through a weak reference.
        uriLoadTask.contextRef = new WeakReference<>(this);
        uriLoadTask.worker.execute(new UriLoadRunnable(uriLoadTask, 0));
    }

    /**
     * Shows home or the permission screen, reopens the last document when allowed, then handles
     * the launch intent and hides the banner.
     */
    public final void restoreLastOpenedBook() {
        ensurePermissionAndLoad();
        // A launch intent that still carries a PDF action wins over the last document, which then
        // stays closed.
        if (isPermission && !isPdfIntent(getIntent())) {
            String base64;
            PdfFile lastFilePdf;
            // The last document is read only when PREF_SAVE_LAST_OPEN is on and a non-empty Base64
            // text is stored. It is the Java serialization written by onPause; any read failure,
            // including running out of memory, yields null, and nothing is opened.
            if (AppPreferences.getInstance().prefs.getBoolean("PREF_SAVE_LAST_OPEN", false)
                    && (base64 = AppPreferences.getInstance().prefs.getString("PREF_LAST_OPEN_DOC", "")) != null
                    && !TextUtils.isEmpty(base64)) {
                byte[] blob = Base64.decode(base64, Base64.DEFAULT);
                Object restored;
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob))) {
                    restored = in.readObject();
                } catch (Exception | OutOfMemoryError e) {
                    restored = null;
                }
                lastFilePdf = (PdfFile) restored;
            } else {
                lastFilePdf = null;
            }
            // Page and password saved by onPause together with the document; the password may be
            // null.
            int lastFilePage = AppPreferences.getInstance().prefs.getInt("PREF_LAST_OPEN_BOOK_FILE_POS", 0);
            String lastFilePassword = AppPreferences.getInstance().prefs.getString("PREF_LAST_OPEN_BOOK_FILE_PASSWORD", null);
            if (lastFilePdf != null) {
                showPdfViewerScreen();
                pdfViewer.clearDocument();
                pdfViewer.pdfFile = lastFilePdf;
                pdfViewer.pageOffset = lastFilePage;
                pdfViewer.openDocument(lastFilePassword);
            }
        }
        // ensurePermissionAndLoad may already have handled and cleared the intent's action, in
        // which case this finds no PDF intent and does nothing.
        handleCreateIntent();
        adsManager.hideBanner();
    }

    /**
     * Makes exactly the screen for currentView visible and fits the toolbar to it; every screen
     * change goes through this method.
     */
    public final void updateViewVisibility() {
        homeScreen.setVisibility(currentView == 0 ? View.VISIBLE : View.GONE);
        detailsScreen.setVisibility(currentView == 13 ? View.VISIBLE : View.GONE);
        settingsScreen.setVisibility(currentView == 1 ? View.VISIBLE : View.GONE);
        folderDetailScreen.setVisibility(currentView == 5 ? View.VISIBLE : View.GONE);
        permissionScreen.setVisibility(currentView == 7 ? View.VISIBLE : View.GONE);
        onboardingScreen.setVisibility(currentView == 8 ? View.VISIBLE : View.GONE);
        fileScanScreen.setVisibility(currentView == 9 ? View.VISIBLE : View.GONE);
        profilePanel.setVisibility(currentView == 11 ? View.VISIBLE : View.GONE);
        pdfMetaEditor.setVisibility(currentView == 12 ? View.VISIBLE : View.GONE);
        fileScanFilterScreen.setVisibility(currentView == 10 ? View.VISIBLE : View.GONE);
        aboutScreen.setVisibility(currentView == 2 ? View.VISIBLE : View.GONE);
        premiumScreen.setVisibility(currentView == 4 ? View.VISIBLE : View.GONE);
        pdfViewer.setVisibility(currentView == 3 ? View.VISIBLE : View.GONE);
        // The ad container is hidden for pro users and on premium (4), profile (11) and onboarding
        // (8).
        adContainer.setVisibility(
                !AppPreferences.getInstance().proActivated
                        && currentView != 4
                        && currentView != 11
                        && currentView != 8 ? View.VISIBLE : View.GONE);
        imageConverterScreen.setVisibility(currentView == 6 ? View.VISIBLE : View.GONE);

        // The app toolbar is hidden on the viewer (3), premium (4), onboarding (8) and profile
        // (11).
        toolbarContainer.setVisibility(currentView != 3 && currentView != 4 && currentView != 8 && currentView != 11
                ? View.VISIBLE : View.GONE);

        // Home (0) and the permission screen (7) are the top level: they show the drawer button,
        // unlock the drawer and hide the back arrow; every other screen shows back and keeps the
        // drawer locked closed.
        boolean isHomeOrPermission = currentView == 0 || currentView == 7;
        backButton.setVisibility(isHomeOrPermission ? View.GONE : View.VISIBLE);
        sideToolbarBurgerMenu.setVisibility(isHomeOrPermission ? View.VISIBLE : View.GONE);

        toolbarMenu.setVisibility(currentView == 0 ? View.VISIBLE : View.GONE);
        image_converter_select.setVisibility(currentView == 6 ? View.VISIBLE : View.GONE);
        pdf_to_image_save_pdf_as_image.setVisibility(currentView == 6 ? View.VISIBLE : View.GONE);
        pdf_to_image_share_pdf_as_image.setVisibility(currentView == 6 ? View.VISIBLE : View.GONE);
        // Search is offered on the home screen only on tabs 0 and 3.
        boolean boolShow = currentView == 0 && (tabLayout.getSelectedTabPosition() == 0 || tabLayout.getSelectedTabPosition() == 3);
        searchButton.setVisibility(boolShow ? View.VISIBLE : View.GONE);
        boolShow = !AppPreferences.getInstance().proActivated && currentView == 0;
        proVersionButton.setVisibility(boolShow ? View.VISIBLE : View.GONE);
        btnDetail.setVisibility(currentView == 13 ? View.VISIBLE : View.GONE);
        drawerLayout.setDrawerLockMode(isHomeOrPermission ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Fills the details screen from entry_document: name, first path, a summary line and one row
     * per stored path. Does nothing while no document is set.
     */
    public final void populateFileDetails() {
        if (entry_document == null) return;
        filenameTextView.setText(entry_document.getFilename());
        fileInfoPathTextView.setText(entry_document.getFirstPath());
        // Summary of extension, formatted size and number of stored copies, joined as in ext,
        // size, files label and count, for example a count of 3 when three paths are stored.
        String fileInfo = String.format(Locale.getDefault(), "%s, %s, %s: %d",
                entry_document.getExt(),
                FileSizeFormatter.format(entry_document.getSize()),
                getString(R.string.files),
                entry_document.getDetails().size());
        fileInfoTextView.setText(fileInfo);
        paths_container.removeAllViews();
        List<PdfFile.PdfFileDetail> detailsList = entry_document.getDetails();
        // Rows are numbered from the full list index plus one, so skipped empty paths leave gaps:
        // paths a, empty, c give rows numbered 1 and 3. ObjectClickListener gets the same index.
        for (int i = 0; i < detailsList.size(); i++) {
            PdfFile.PdfFileDetail detail = detailsList.get(i);
            String detailFilePath = detail.getFilepath();
            if (!TextUtils.isEmpty(detailFilePath)) {
                // Views are found one by one with id holding the last one tried, so the exception
                // names the first missing view, as in showFileMenu.
                final View item = LayoutInflater.from(this).inflate(R.layout.item_doc_detail_info, null, false);
                int id = R.id.iv_file_menu;
                AppCompatImageView fileMenuIcon = (AppCompatImageView) util.UiUtils.findView(item, id);
                if (fileMenuIcon != null) {
                    id = R.id.tv_file_num;
                    AppCompatTextView fileNumText = (AppCompatTextView) util.UiUtils.findView(item, id);
                    if (fileNumText != null) {
                        id = R.id.tv_file_path;
                        AppCompatTextView filePathText = (AppCompatTextView) util.UiUtils.findView(item, id);
                        if (filePathText != null) {
                            ConstraintLayout root = (ConstraintLayout) item;
                            fileNumText.setText(String.format(Locale.getDefault(), "%s%d", getString(R.string.file_num), i + 1));
                            filePathText.setText(detailFilePath);
                            fileMenuIcon.setOnClickListener(new DetailMenuClickListener(this, 1, detail));
                            root.setOnClickListener(new ObjectClickListener(this, i, 0));
                            root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            paths_container.addView(root);
                            continue;
                        }
                    }
                }
                String missingId = item.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
    }

    /**
     * With PREF_SCROLL_VOLUME on (the default), both volume keys are consumed on every screen and
     * for both press and release; only a press in the viewer (3) changes the page. Other keys, or
     * the setting off, use normal dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (!AppPreferences.getInstance().prefs.getBoolean("PREF_SCROLL_VOLUME", true)) {
            return super.dispatchKeyEvent(event);
        }
        boolean handled = true;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (action == KeyEvent.ACTION_DOWN && currentView == 3) {
                // Volume up goes back one page, not below page 0; volume down goes forward, not
                // past pageCount minus 1, so on a 10-page document page 9 stays put.
                int page = pdfViewer.currentPage - 1;
                if (page >= 0) {
                    pdfViewer.binding.main.pdfView.jumpTo(page, true);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (action == KeyEvent.ACTION_DOWN && currentView == 3) {
                int page = pdfViewer.currentPage + 1;
                if (page >= 0 && page < pdfViewer.pageCount) {
                    pdfViewer.binding.main.pdfView.jumpTo(page, true);
                }
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Keys are product ids; a product missing from the map leaves its label empty, since getting
     * it gives null.
     */
    public final void updatePremiumPrices(HashMap purchasesPrices) {
        purchaseWeeklyInfo.setText((CharSequence) purchasesPrices.get("premium_unlimited_weekly"));
        purchaseYearlyInfo.setText((CharSequence) purchasesPrices.get("premium_unlimited_yearly"));
        purchaseOneTimeInfo.setText((CharSequence) purchasesPrices.get("premium_unlimited_one_time"));
        donate1Price.setText((CharSequence) purchasesPrices.get("donate_1_dollar"));
        donate5Price.setText((CharSequence) purchasesPrices.get("donate_5_dollars"));
        donate10Price.setText((CharSequence) purchasesPrices.get("donate_10_dollars"));
        donate20Price.setText((CharSequence) purchasesPrices.get("donate_20_dollars"));
    }

    /**
     * With animation the counter pulses from full size to 70 percent and back around its centre,
     * 200 ms each way, for 400 ms in all, and TextAnimationListener sets the new text; otherwise
     * the text changes at once.
     */
    public final void updateAdViewCounter(final String value, boolean animation) {
        if (animation) {
            ScaleAnimation animation3 = new ScaleAnimation(
                    1.0f,
                    0.7f,
                    1.0f,
                    0.7f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
            );
            animation3.setInterpolator(new LinearInterpolator());
            animation3.setDuration(200L);
            animation3.setRepeatMode(Animation.REVERSE);
            animation3.setRepeatCount(1);
            animation3.setAnimationListener(
                    new TextAnimationListener(this, value)
            );
            layoutAdViewProgress.startAnimation(animation3);
        } else {
            adViewCounterTextView.setText(value);
        }
    }

    /**
     * Purchases are checked in the order one-time, yearly, weekly, so the highest one owned
     * decides the texts. Yearly owners are offered the one-time purchase and weekly owners the
     * annual one; only without any purchase is the status button clickable, opening
     * ActionClickListener 3.
     */
    public final void updatePremiumStatus() {
        ArrayList productsId = AppPreferences.getInstance().purchasedProducts;
        if (productsId.contains("premium_unlimited_one_time")) {
            description_purchase_status_title.setText(R.string.you_have_access_to);
            description_purchase_status_title2.setText(R.string.profile_desc_premium_status_title_one_time);
            purchaseStatus.setText(R.string.profile_desc_premium_status_one_time);
            profileBuyButton.setVisibility(View.GONE);
            profileThanksTextView.setVisibility(View.VISIBLE);
            purchaseStatusButton.setSelected(true);
            purchaseStatusButton.setOnClickListener(null);
        } else if (productsId.contains("premium_unlimited_yearly")) {
            description_purchase_status_title.setText(R.string.available_for_year);
            description_purchase_status_title2.setText(R.string.profile_desc_premium_status_title_year);
            purchaseStatus.setText(R.string.profile_desc_premium_status_year);
            profileBuyButton.setVisibility(View.VISIBLE);
            profileThanksTextView.setVisibility(View.GONE);
            purchaseBuyTitle.setText(R.string.make_one_time_purchase);
            DrawableSetter.setImage(this, getResources(), R.drawable.ic_premium, purchaseBuyImage);
            purchaseStatusButton.setSelected(true);
            purchaseStatusButton.setOnClickListener(null);
        } else if (productsId.contains("premium_unlimited_weekly")) {
            description_purchase_status_title.setText(R.string.available_for_week);
            description_purchase_status_title2.setText(R.string.profile_desc_premium_status_title_week);
            purchaseStatus.setText(R.string.profile_desc_premium_status_week);
            profileBuyButton.setVisibility(View.VISIBLE);
            profileThanksTextView.setVisibility(View.GONE);
            purchaseBuyTitle.setText(R.string.make_annual_purchase);
            purchaseBuyImage.setImageResource(R.drawable.ic_profile_premium_1);
            purchaseStatusButton.setSelected(true);
            purchaseStatusButton.setOnClickListener(null);
        } else {
            description_purchase_status_title.setText(R.string.you_dont_have);
            description_purchase_status_title2.setText(R.string.profile_desc_premium_status_title_no_premium);
            purchaseStatus.setText(R.string.profile_desc_premium_status_no_premium);
            profileBuyButton.setVisibility(View.VISIBLE);
            profileThanksTextView.setVisibility(View.GONE);
            purchaseBuyTitle.setText(R.string.subscribe_now);
            DrawableSetter.setImage(this, getResources(), R.drawable.ic_premium, purchaseBuyImage);
            purchaseStatusButton.setSelected(false);
            purchaseStatusButton.setOnClickListener(new ActionClickListener(this, 3));
        }
    }

    /**
     * Reloads the full file list in the view model, refreshes both scan counters and starts a new
     * scan.
     */
    public final void refreshBookmarkCountsAll() {
        viewModel.refresh(0);
        fileScanAllTextView.setText(String.valueOf(viewModel.getCount(0)));
        fileScanAuthorTextView.setText(String.valueOf(viewModel.folders.size()));
        startFileScan();
    }

    /**
     * Stores the choice and switches the three pager adapters and the folder adapter between grid
     * and list.
     */
    public final void setFilesViewType(boolean isGrid) {
        AppPreferences.getInstance().putBoolean("PREF_FILES_TYPE", isGrid);
        fileListPagerAdapter.allAdapter.grid = isGrid;
        fileListPagerAdapter.filesAdapter.grid = isGrid;
        fileListPagerAdapter.bookmarksAdapter.grid = isGrid;
        // The range starts at page 0 and covers three pages, 0 to 2, the pages whose adapters were
        // changed.
        fileListPagerAdapter.notifyItemRangeChanged(0, 3);
        if (isGrid) {
            AppPreferences preferences = AppPreferences.getInstance();
            int defaultColumns = getResources().getInteger(R.integer.number_of_columns);
            // Grid columns come from PREF_COLUMN_COUNT, defaulting to the number_of_columns
            // resource.
            int gridColumnCount = preferences.prefs.getInt("PREF_COLUMN_COUNT", defaultColumns);
            folderDetailsRecyclerView.setLayoutManager(new GridLayoutManager(this, gridColumnCount));
        } else {
            folderDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        pdfFolderAdapter.grid = isGrid;
        // The adapter is set again after the layout manager changes so every row is rebound with
        // the new grid flag.
        folderDetailsRecyclerView.setAdapter(pdfFolderAdapter);
        fileColumnsPanel.setVisibility(isGrid ? View.VISIBLE : View.GONE);
    }

    /**
     * Rechecks storage permission after a permission request returns. When granted: home, an
     * autorun scan if enabled, and the parked intent handled once and cleared; otherwise a toast
     * and no screen change.
     */
    public final void onPermissionResult() {
        isPermission = FileSizeFormatter.hasStoragePermission(this);
        if (isPermission) {
            showHome();
            if (AppPreferences.getInstance().prefs.getBoolean("PREF_FILE_SCAN_AUTORUN", true)) {
                startFileScan();
            }
            Intent intent = pendingIntent;
            if (intent != null) {
                handleIntentAction(intent);
                pendingIntent = null;
            }
        } else {
            ToastHelper.showToast(this, R.string.err_permission_not_granted, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Titles the current screen. title is used only for the folder screen (5); screens missing
     * from the switch keep the title they had.
     */
    public final void updateTitle(String title) {
        switch (currentView) {
            case 0:
                // On the home screen a running scan, then a running extraction, take precedence
                // over the tab name.
                if (fileScanner != null) {
                    setTitleAnimated(getString(R.string.scanning_files));
                } else if (metaExtractor != null) {
                    setTitleAnimated(getString(R.string.extracting_metadata));
                } else {
                    switch (tabLayout.getSelectedTabPosition()) {
                        case 0:
                            setTitleAnimated(getString(R.string.all_files));
                            break;
                        case 1:
                            setTitleAnimated(getString(R.string.recent));
                            break;
                        case 2:
                            setTitleAnimated(getString(R.string.bookmarks));
                            break;
                        case 3:
                            setTitleAnimated(getString(R.string.home));
                            break;
                    }
                }
                break;

            case 1:
                setTitleAnimated(getString(R.string.settings));
                break;

            case 2:
                setTitleAnimated(getString(R.string.app_name));
                break;

            case 5:
                setTitleAnimated(title);
                break;

            case 6:
                setTitleAnimated(getString(R.string.images));
                break;

            case 7:
                setTitleAnimated(getString(R.string.accessing_device_data));
                break;

            case 9:
                setTitleAnimated(getString(R.string.file_scan));
                break;

            case 10:
                setTitleAnimated(getString(R.string.scan_exclusions));
                break;

            case 12:
                setTitleAnimated(getString(R.string.edit));
                break;

            case 13:
                setTitleAnimated(getString(R.string.about_document));
                break;
        }
    }

    /**
     * Handles pick results that carry result_file_path; results without data or not OK only reach
     * super.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == RESULT_OK) && (data != null)) {
            switch (requestCode) {
                case 101: {
                    String filePath = data.getStringExtra("result_file_path");
                    if (filePath == null) break;
                    // fileName is the text after the last slash and must contain .pdf to be
                    // opened; otherwise a wrong-format toast is shown.
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    if (!fileName.contains(".pdf")) {
                        ToastHelper.showToast(this, R.string.err_wrong_format, Toast.LENGTH_LONG);
                    } else {
                        openPdfFile(filePath);
                    }
                    break;
                }
                case 102: {
                    // 102 adds a scan folder: it is appended to the adapter and the stored filter
                    // list only if not already present, the list is saved, and a rescan runs.
                    String path2 = data.getStringExtra("result_file_path");
                    if (path2 != null) {
                        ArrayList items = fileScanAuthorAdapter.items;
                        if (!items.contains(path2)) {
                            items.add(path2);
                            fileScanAuthorAdapter.notifyItemInserted(items.indexOf(path2));
                        }
                        ArrayList scanFolders = PdfDataStore.getInstance().scanFilterList;
                        if (!scanFolders.contains(path2)) {
                            scanFolders.add(path2);
                            AppPreferences.getInstance().saveScanFolders(scanFolders);
                        }
                        refreshBookmarkCountsAll();
                    }
                    break;
                }
                case 103: {
                    // 103 adds an excluded folder in the same way, then updates the excluded count
                    // label before rescanning.
                    String path3 = data.getStringExtra("result_file_path");
                    if (path3 != null) {
                        ArrayList items = fileScanExcludedAdapter.items;
                        if (!items.contains(path3)) {
                            items.add(path3);
                            fileScanExcludedAdapter.notifyItemInserted(items.indexOf(path3));
                        }
                        ArrayList excludedFolders = PdfDataStore.getInstance().scanExcludeList;
                        if (!excludedFolders.contains(path3)) {
                            excludedFolders.add(path3);
                            AppPreferences.getInstance().saveExcludedFolders(excludedFolders);
                        }
                        fileScanExcludedTextView.setText(getString(R.string.excluded,
                                PdfDataStore.getInstance().scanExcludeList.size()));
                        refreshBookmarkCountsAll();
                    }
                    break;
                }
                case 104: {
                    // 104 is the copy target folder. The previous copy request loses its callback;
                    // the new one takes the saved detail and importPath, stored in its sha1 field
                    // as it stands, and ActivityStringCallback reports with the target path.
                    String targetPath = data.getStringExtra("result_file_path");
                    if (targetPath == null) {
                        ToastHelper.showToast(this, R.string.err_copy_file, Toast.LENGTH_LONG);
                        break;
                    }
                    if (copyRequest != null) {
                        copyRequest.callback = null;
                    }
                    BackgroundExecutor executor = App.executor;
                    CopyRequest request = new CopyRequest(executor, App.mainHandler);
                    copyRequest = request;
                    String path = importPath;
                    PdfFile.PdfFileDetail detail = entry_document_path;
                    ActivityStringCallback callback = new ActivityStringCallback(this, targetPath);
                    request.fileDetail = detail;
                    request.sha1 = path;
                    request.outputDir = targetPath;
                    request.callback = callback;
                    executor.execute(new CopyFileTask(request, 0));
                    // Both fields are cleared after use, so each copy needs them set again.
                    importPath = null;
                    entry_document_path = null;
                    break;
                }
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds every screen's views and listeners, creates the ads and billing managers, then
     * restores the saved screen or starts the normal load path, and finally sets up update
     * checking and the first tab.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Registered with this activity as owner, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        viewModel = new ViewModelProvider(this).get(PdfListViewModel.class);

        isPermission = FileSizeFormatter.hasStoragePermission(this);

        // The title cross-fade uses these two animations; VisibilityAnimationListener 0 and 1
        // react to their ends.
        textVisible = AnimationUtils.loadAnimation(this, R.anim.text_in);
        textInvisible = AnimationUtils.loadAnimation(this, R.anim.text_out);
        textVisible.setAnimationListener(new VisibilityAnimationListener(this, 0));
        textInvisible.setAnimationListener(new VisibilityAnimationListener(this, 1));

        // The scan-folder and excluded-folder lists show the data store's lists directly, with
        // MainScreenCallback 14 and 15 handling their rows.
        fileScanAuthorAdapter = new MixedListAdapter(PdfDataStore.getInstance().scanFilterList, new MainScreenCallback(this, 14));
        fileScanExcludedAdapter = new MixedListAdapter(PdfDataStore.getInstance().scanExcludeList, new MainScreenCallback(this, 15));

        fileListPagerAdapter = new FileListPagerAdapter(pagerCallback);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        btnDetail = (LinearLayout) findViewById(R.id.btn_book_detail_read);
        toolbarContainer = findViewById(R.id.app_toolbar);
        toolbarMenu = (ImageView) findViewById(R.id.iv_toolbar_menu);
        backButton = (ImageView) findViewById(R.id.iv_toolbar_back);
        sideToolbarBurgerMenu = (ImageView) findViewById(R.id.iv_toolbar_open_drawer);
        pdf_to_image_save_pdf_as_image = (ImageView) findViewById(R.id.iv_toolbar_pdf_to_image_save);
        image_converter_select = (ImageView) findViewById(R.id.iv_toolbar_pdf_to_image_select);
        pdf_to_image_share_pdf_as_image = (ImageView) findViewById(R.id.iv_toolbar_pdf_to_image_share);
        searchButton = (ImageView) findViewById(R.id.iv_toolbar_search);
        proVersionButton = (ImageView) findViewById(R.id.iv_toolbar_pro);
        ImageView imgVClose = (ImageView) findViewById(R.id.iv_search_close);
        toolbar = (LinearLayout) findViewById(R.id.toolbar_primary);
        searchResultsRecyclerView = findViewById(R.id.search);
        titleTextView = (TextView) findViewById(R.id.tv_toolbar_main_title);
        titleTextViewFake = (TextView) findViewById(R.id.tv_toolbar_main_title_2);
        searchEditText = (EditText) findViewById(R.id.et_search);

        // MainClickListener numbers 11 to 19 route the toolbar buttons back into this activity.
        sideToolbarBurgerMenu.setOnClickListener(new MainClickListener(this, 11));
        backButton.setOnClickListener(new MainClickListener(this, 12));
        toolbarMenu.setOnClickListener(new MainClickListener(this, 13));
        imgVClose.setOnClickListener(new MainClickListener(this, 14));
        pdf_to_image_share_pdf_as_image.setOnClickListener(new MainClickListener(this, 15));
        pdf_to_image_save_pdf_as_image.setOnClickListener(new MainClickListener(this, 16));
        image_converter_select.setOnClickListener(new MainClickListener(this, 17));
        searchButton.setOnClickListener(new MainClickListener(this, 18));
        proVersionButton.setOnClickListener(new MainClickListener(this, 19));
        searchEditText.setOnFocusChangeListener(new SoftKeyboardFocusListener(0));

        MenuItem proVersionTitle = navigationView.getMenu().findItem(R.id.pro_version_title);
        // The pro item's whole title is recoloured with the highlight colour through a span.
        SpannableString stringText = new SpannableString(proVersionTitle.getTitle());
        stringText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_highlight)), 0, stringText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        proVersionTitle.setTitle(stringText);
        navigationView.setNavigationItemSelectedListener(this);

        // The toolbar container's height is set to the status-bar height reported by AppUtils.
        int statusBarHeight = AppUtils.getStatusBarHeight();
        ViewGroup.LayoutParams toolbarParams = toolbarContainer.getLayoutParams();
        toolbarParams.height = statusBarHeight;
        toolbarContainer.setLayoutParams(toolbarParams);

        screenPleaseWait = (LinearLayout) findViewById(R.id.screen_please_wait);
        pdfMetaEditor = (PdfMetaEditor) findViewById(R.id.pdf_meta_editor);
        debugLogger = (DebugLogger) findViewById(R.id.debug_logger);
        downloadSnackBar = (CustomSnackbar) findViewById(R.id.custom_snackbar);

        main_content = (RelativeLayout) findViewById(R.id.main_content);
        homeScreen = findViewById(R.id.screen_main);

        progressBarScanning = (ProgressBar) findViewById(R.id.progress_bar_scanning);
        listViewPager = (ViewPager2) findViewById(R.id.list_view_pager);
        pdfOpeningProgressBar = (ProgressBar) findViewById(R.id.progress_loading_file);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);

        listViewPager.setAdapter(fileListPagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        listViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The title and the search button follow the selected tab.
                updateTitle(null);
                updateViewVisibility();
            }
        });

        // MainScreenCallback 11 configures each tab as the mediator links the tab layout and the
        // pager.
        new TabLayoutMediator(tabLayout, listViewPager, new MainScreenCallback(this, 11)).attach();

        String snackbarMessage = getString(R.string.update_has_been_downloaded);
        String snackbarAction = getString(R.string.restart);
        downloadSnackBar.messageView.setText(snackbarMessage);
        downloadSnackBar.actionView.setText(snackbarAction);
        downloadSnackBar.setOnClickListener(new MainScreenCallback(this, 12));

        // The debug log view shows only when the app logger's config is enabled.
        debugLogger.setVisibility(AppLogger.instance.getConfig().enabled ? View.VISIBLE : View.GONE);

        settingsScreen = findViewById(R.id.screen_settings);
        LinearLayout btnSettingsFileScan = (LinearLayout) findViewById(R.id.btn_settings_file_scan);
        LinearLayout btnDayNight = (LinearLayout) findViewById(R.id.btn_day_night);
        MaterialSwitch switchDayNight = (MaterialSwitch) findViewById(R.id.switch_day_night);
        LinearLayout filesTypeButton = (LinearLayout) findViewById(R.id.btn_grid);
        MaterialSwitch filesSwitch = (MaterialSwitch) findViewById(R.id.switch_grid);
        LinearLayout previewButton = (LinearLayout) findViewById(R.id.btn_show_preview);
        MaterialSwitch previewSwitch = (MaterialSwitch) findViewById(R.id.switch_show_preview);
        LinearLayout buttonLastOpen = (LinearLayout) findViewById(R.id.btn_open_last);
        MaterialSwitch viewPagerAutorunSwitch = (MaterialSwitch) findViewById(R.id.switch_open_last);
        LinearLayout buttonVolumeScroll = (LinearLayout) findViewById(R.id.btn_volume_scroll);
        MaterialSwitch viewPagerScrollSwitch = (MaterialSwitch) findViewById(R.id.switch_volume_scroll);
        Spinner spinnerColumnNumber = (Spinner) findViewById(R.id.spinner_column_count);
        fileColumnsPanel = (LinearLayout) findViewById(R.id.btn_column_count);
        LinearLayout btnAuthorColor = (LinearLayout) findViewById(R.id.btn_author_color);
        imageViewAuthorColor = (ImageView) findViewById(R.id.iv_author_color);

        btnSettingsFileScan.setOnClickListener(new ButtonClickListener(this, 29));
        viewPagerScrollSwitch.setOnClickListener(new SwitchToggleListener(viewPagerScrollSwitch, 2));
        buttonVolumeScroll.setOnClickListener(new SwitchToggleListener(viewPagerScrollSwitch, 3));
        viewPagerAutorunSwitch.setOnClickListener(new SwitchToggleListener(viewPagerAutorunSwitch, 4));
        buttonLastOpen.setOnClickListener(new SwitchToggleListener(viewPagerAutorunSwitch, 5));
        previewSwitch.setOnClickListener(new SettingsSwitchClickListener(this, previewSwitch, 0));
        previewButton.setOnClickListener(new SettingsSwitchClickListener(this, previewSwitch, 1));
        filesSwitch.setOnClickListener(new SettingsSwitchClickListener(this, filesSwitch, 2));
        filesTypeButton.setOnClickListener(new SettingsSwitchClickListener(this, filesSwitch, 3));
        switchDayNight.setOnClickListener(new MainClickListener(this, 2));
        btnDayNight.setOnClickListener(new MainClickListener(this, 0));
        AppPreferences preferences = AppPreferences.getInstance();
        int defaultColumns = getResources().getInteger(R.integer.number_of_columns);
        // Spinner positions start at 0 and column counts at 1, so 3 columns select position 2.
        spinnerColumnNumber.setSelection(preferences.prefs.getInt("PREF_COLUMN_COUNT", defaultColumns) - 1);
        spinnerColumnNumber.setOnItemSelectedListener(new ColumnCountSelectedListener(this, spinnerColumnNumber));
        // Tapping the column row opens the spinner.
        fileColumnsPanel.setOnClickListener(v -> spinnerColumnNumber.performClick());
        btnAuthorColor.setOnClickListener(new MainClickListener(this, 1));

        // The default author colour is opaque cyan.
        int authorColor = AppPreferences.getInstance().prefs.getInt("PREF_AUTHOR_COLOR", Color.CYAN);
        // The author colour is shown as a 100 by 100 swatch filled with the stored colour.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(authorColor);
        imageViewAuthorColor.setImageBitmap(bitmap);

        // The switch states are set by a task posted to the settings screen, which runs after
        // onCreate has returned.
        settingsScreen.post(
                new PrefSwitchUpdater(
                        this,
                        viewPagerScrollSwitch,
                        viewPagerAutorunSwitch,
                        previewSwitch,
                        switchDayNight,
                        filesSwitch
                )
        );

        aboutScreen = findViewById(R.id.screen_about);
        TextView tvAboutVersion = (TextView) findViewById(R.id.tv_version);
        TextView tvPrivacy = (TextView) findViewById(R.id.tv_about_privacy);
        TextView tvAboutBlog = (TextView) findViewById(R.id.tv_about_blog);

        tvAboutVersion.setText(String.format(Locale.getDefault(), "%s (%d)", "1.0.8", 8));

        LinearLayout btnAboutEMail = (LinearLayout) findViewById(R.id.btn_about_e_mail);
        LinearLayout btnAboutRate = (LinearLayout) findViewById(R.id.btn_about_rate);
        proSection = (LinearLayout) findViewById(R.id.btn_about_pro);
        LinearLayout btnAboutMore = (LinearLayout) findViewById(R.id.btn_about_more_apps);

        btnAboutRate.setOnClickListener(new MainClickListener(this, 3));
        btnAboutMore.setOnClickListener(new MainClickListener(this, 4));
        proSection.setOnClickListener(new MainClickListener(this, 5));
        btnAboutEMail.setOnClickListener(new MainClickListener(this, 6));
        tvPrivacy.setOnClickListener(new MainClickListener(this, 7));
        tvAboutBlog.setOnClickListener(new MainClickListener(this, 8));
        tvAboutVersion.setOnClickListener(new MainClickListener(this, 9));

        pdfViewer = (PdfViewer) findViewById(R.id.pdf_viewer);
        // The viewer reports back through pdfViewerCallback; onDestroy sets this host back to
        // null.
        pdfViewer.host = pdfViewerCallback;

        folderDetailScreen = findViewById(R.id.screen_folder_details);
        folderDetailsRecyclerView = (RecyclerView) findViewById(R.id.rv_folder_details);

        // ReusableItemAnimator takes 1 here and 0 for the image converter grid.
        ReusableItemAnimator itemAnimator = new ReusableItemAnimator(1, this);
        folderDetailsRecyclerView.setItemAnimator(itemAnimator);

        boolean isGrid = AppPreferences.getInstance().prefs.getBoolean("PREF_FILES_TYPE", true);
        if (isGrid) {
            AppPreferences gridPreferences = AppPreferences.getInstance();
            int gridDefaultColumns = getResources().getInteger(R.integer.number_of_columns);
            int gridColumnCount = gridPreferences.prefs.getInt("PREF_COLUMN_COUNT", gridDefaultColumns);
            folderDetailsRecyclerView.setLayoutManager(new GridLayoutManager(this, gridColumnCount));
        } else {
            folderDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // The folder adapter starts with the pager's folder sort type and order.
        pdfFolderAdapter = new FileListAdapter(0, isGrid, fileListPagerAdapter.foldersSortType,
                fileListPagerAdapter.foldersSortOrder, folderFileCallback);
        folderDetailsRecyclerView.setAdapter(pdfFolderAdapter);

        premiumScreen = findViewById(R.id.screen_premium);

        purchaseYearly = (LinearLayout) findViewById(R.id.btn_premium_year);
        purchaseWeekly = (LinearLayout) findViewById(R.id.btn_premium_week);
        purchaseOneTime = (LinearLayout) findViewById(R.id.btn_premium_one_time);
        TextView purchaseHeaderTitle = (TextView) findViewById(R.id.tv_premium_title);
        ImageView premiumClose = (ImageView) findViewById(R.id.iv_premium_close);

        weeklyCheckImage = (ImageView) findViewById(R.id.iv_premium_week);
        yearlyCheckImage = (ImageView) findViewById(R.id.iv_premium_year);
        oneTimeCheckImage = (ImageView) findViewById(R.id.iv_premium_one_time);
        purchaseOneTimeInfo = (TextView) findViewById(R.id.tvPremiumOneTimePrice);
        purchaseYearlyInfo = (TextView) findViewById(R.id.tv_premium_year_price);
        purchaseWeeklyInfo = (TextView) findViewById(R.id.tv_premium_week_price);
        ImageView premiumImage = (ImageView) findViewById(R.id.iv_premium_logo);
        LinearLayout storageManagementButton = (LinearLayout) findViewById(R.id.premium_feature_bookmarks);
        LinearLayout freeAdsButton = (LinearLayout) findViewById(R.id.premium_feature_ads);
        LinearLayout unlimitedFilesButton = (LinearLayout) findViewById(R.id.premium_feature_cloud);
        LinearLayout documentContentsButton = (LinearLayout) findViewById(R.id.premium_feature_contents);
        LinearLayout convertToImagesButton = (LinearLayout) findViewById(R.id.premium_feature_convert);
        LinearLayout customQuotesButton = (LinearLayout) findViewById(R.id.premium_feature_quotes);
        TextView buyProButton = (TextView) findViewById(R.id.btn_premium_buy);

        storageManagementButton.setOnClickListener(new ButtonClickListener(this, 0));
        freeAdsButton.setOnClickListener(new ButtonClickListener(this, 1));
        unlimitedFilesButton.setOnClickListener(new ButtonClickListener(this, 2));
        documentContentsButton.setOnClickListener(new ButtonClickListener(this, 3));
        convertToImagesButton.setOnClickListener(new ButtonClickListener(this, 4));
        customQuotesButton.setOnClickListener(new ButtonClickListener(this, 5));
        buyProButton.setOnClickListener(new ButtonClickListener(this, 6));

        premiumClose.setOnClickListener(new ButtonClickListener(this, 7));

        // Plan buttons pass 1 for weekly, 2 for yearly and 0 for one-time, and all update
        // buyProButton.
        purchaseWeekly.setOnClickListener(new PlanSelectListener(this, buyProButton, 1));
        purchaseYearly.setOnClickListener(new PlanSelectListener(this, buyProButton, 2));
        purchaseOneTime.setOnClickListener(new PlanSelectListener(this, buyProButton, 0));

        premiumImage.setImageBitmap(AppUtils.decodeScaledBitmap(
                getResources(),
                AppUtils.getScreenWidth() / 2,
                AppUtils.getScreenHeight() / 2
        ));
        purchaseHeaderTitle.setText(
                String.format(Locale.getDefault(), "%s %s",
                        getString(R.string.pro_version_title),
                        getString(R.string.app_name)));

        imageConverterScreen = findViewById(R.id.screen_image_converter);
        imageConverterRecyclerView = (RecyclerView) findViewById(R.id.rv_image_converter);
        // The converter screen lays images out two per row.
        imageConverterRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        itemAnimator = new ReusableItemAnimator(0, this);
        imageConverterRecyclerView.setItemAnimator(itemAnimator);

        adContainerNative = (ScrollView) findViewById(R.id.native_ad_container);
        permissionScreen = findViewById(R.id.screen_permission);

        TextView permissionMessage = (TextView) findViewById(R.id.tv_grant_permission);
        ((AppCompatButton) findViewById(R.id.btn_grant_permission))
                .setOnClickListener(new ButtonClickListener(this, 26));

        String message = getString(R.string.permission_message);
        // Only English and Russian get the highlighted phrase; the Russian branch highlights the
        // phrase given as escapes, and other locales show the plain message.
        if (AppUtils.isEnglishLocale()) {
            permissionMessage.setText(AppUtils.highlightText(this, message, "provide access"));
        } else if (AppUtils.isRussianLocale()) {
            permissionMessage.setText(AppUtils.highlightText(this, message,
                    "\u043f\u0440\u0435\u0434\u043e\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u0434\u043e\u0441\u0442\u0443\u043f"));
        } else {
            permissionMessage.setText(message);
        }

        onboardingScreen = findViewById(R.id.screen_onboarding);
        ((Button) findViewById(R.id.btnOnboardingContinue)).setOnClickListener(new MainClickListener(this, 10));

        imageViewBookmarks = (ImageView) findViewById(R.id.iv_onboarding_logo);

        fileScanScreen = findViewById(R.id.screen_file_scan);

        fileScanStartStopButton = (Button) findViewById(R.id.btnFileScanStartStop);

        RecyclerView fileScanAuthorRecyclerView = (RecyclerView) findViewById(R.id.rvFileScanFilter);
        MaterialSwitch fileScanAutorunSwitch = (MaterialSwitch) findViewById(R.id.switch_file_scan_autorun);
        fileScanHiddenSwitch = (MaterialSwitch) findViewById(R.id.switch_file_scan_hidden);

        LinearLayout btnFileScanAutorun = (LinearLayout) findViewById(R.id.btn_file_scan_autorun);
        LinearLayout btnFileScanHidden = (LinearLayout) findViewById(R.id.btn_file_scan_hidden);

        fileScanAllTextView = (TextView) findViewById(R.id.tvFileScanAllCount);
        fileScanAuthorTextView = (TextView) findViewById(R.id.tvFileScanAuthorCount);
        fileScanTasksTextView = (TextView) findViewById(R.id.tvFileScanTasksCount);
        fileScanTasksTextDesc = (TextView) findViewById(R.id.tvFileScanTasksDesc);
        fileScanFilterLayout = (LinearLayout) findViewById(R.id.fileScanFilter);
        fileScanAllCheckBox = (CheckBox) findViewById(R.id.cbFileScanAll);
        fileScanDownloadsCheckBox = (CheckBox) findViewById(R.id.cbFileScanDownloads);
        fileScanFilterCheckBox = (CheckBox) findViewById(R.id.cbFileScanFilter);

        LinearLayout fileScanAllButton = (LinearLayout) findViewById(R.id.btnFileScanAll);
        LinearLayout downloadFolderButton = (LinearLayout) findViewById(R.id.btnFileScanDownloads);
        LinearLayout fileScanFilterButton = (LinearLayout) findViewById(R.id.btnFileScanFilter);
        LinearLayout fileScanExcludeButton = (LinearLayout) findViewById(R.id.btnFileScanExclude);

        fileScanExcludedTextView = (TextView) findViewById(R.id.tvFileScanExcluded);
        Button fileScanFilterAddFolderButton = (Button) findViewById(R.id.btnFileScanFilterAddFolder);

        fileScanExcludeButton.setOnClickListener(new ButtonClickListener(this, 8));
        fileScanStartStopButton.setOnClickListener(new ButtonClickListener(this, 10));
        fileScanAllButton.setOnClickListener(new ButtonClickListener(this, 11));
        fileScanAllCheckBox.setOnClickListener(new ButtonClickListener(this, 12));
        downloadFolderButton.setOnClickListener(new ButtonClickListener(this, 13));
        fileScanDownloadsCheckBox.setOnClickListener(new ButtonClickListener(this, 14));
        fileScanFilterButton.setOnClickListener(new ButtonClickListener(this, 15));
        fileScanFilterCheckBox.setOnClickListener(new ButtonClickListener(this, 16));

        // Scan options default to all files on, downloads off, filter off and hidden files off;
        // the filter panel shows only with the filter on.
        fileScanAllCheckBox.setChecked(AppPreferences.getInstance().prefs.getBoolean("PREF_FILE_SCAN_ALL", true));
        fileScanDownloadsCheckBox.setChecked(AppPreferences.getInstance().prefs.getBoolean("PREF_FILE_SCAN_DOWNLOADS", false));
        fileScanFilterCheckBox.setChecked(AppPreferences.getInstance().prefs.getBoolean("PREF_FILE_SCAN_FILTER", false));
        fileScanFilterLayout.setVisibility(fileScanFilterCheckBox.isChecked() ? View.VISIBLE : View.GONE);

        fileScanHiddenSwitch.setChecked(AppPreferences.getInstance().prefs.getBoolean("PREF_FILE_SCAN_HIDDEN", false));
        btnFileScanHidden.setOnClickListener(new ButtonClickListener(this, 17));
        fileScanHiddenSwitch.setOnClickListener(new ButtonClickListener(this, 18));

        fileScanAutorunSwitch.setChecked(AppPreferences.getInstance().prefs.getBoolean("PREF_FILE_SCAN_AUTORUN", true));
        btnFileScanAutorun.setOnClickListener(new SwitchToggleListener(fileScanAutorunSwitch, 0));
        fileScanAutorunSwitch.setOnClickListener(new SwitchToggleListener(fileScanAutorunSwitch, 1));

        fileScanAllTextView.setText(String.valueOf(viewModel.getCount(0)));
        fileScanAuthorTextView.setText(String.valueOf(viewModel.folders.size()));

        fileScanFilterAddFolderButton.setOnClickListener(new ButtonClickListener(this, 9));

        fileScanAuthorRecyclerView.setAdapter(fileScanAuthorAdapter);
        fileScanExcludedTextView.setText(getString(R.string.excluded,
                PdfDataStore.getInstance().scanExcludeList.size()));

        fileScanFilterScreen = findViewById(R.id.screen_file_scan_exclude);

        RecyclerView fileScanExcludedRecyclerView = (RecyclerView) findViewById(R.id.rvFileScanExcluded);
        Button fileScanExcludeAddFolderButton = (Button) findViewById(R.id.btnFileScanExcludeAddFolder);
        fileScanExcludedTotalTextView = (TextView) findViewById(R.id.tvFileScanExcludeTotal);

        fileScanExcludedRecyclerView.setAdapter(fileScanExcludedAdapter);
        fileScanExcludeAddFolderButton.setOnClickListener(new ButtonClickListener(this, 27));

        // The excluded-total counter comes only from the stored PREF_FILE_SCAN_EXCLUDED_TOTAL,
        // defaulting to 0.
        fileScanExcludedTotalTextView.setText(String.valueOf(AppPreferences.getInstance().prefs.getInt("PREF_FILE_SCAN_EXCLUDED_TOTAL", 0)));

        profilePanel = findViewById(R.id.screen_profile);
        purchaseBuyTitle = (TextView) findViewById(R.id.tv_profile_buy);
        purchaseBuyImage = (ImageView) findViewById(R.id.iv_profile_buy);

        donate1Price = (TextView) findViewById(R.id.tv_donate_1_dollar_price);
        donate5Price = (TextView) findViewById(R.id.tv_donate_5_dollars_price);
        donate10Price = (TextView) findViewById(R.id.tv_donate_10_dollars_price);
        donate20Price = (TextView) findViewById(R.id.tv_donate_20_dollars_price);

        adViewCounterTextView = (TextView) findViewById(R.id.tv_profile_ad_view_counter);
        donate1Counter = (TextView) findViewById(R.id.tv_donate_1_dollar_counter);
        donate5Counter = (TextView) findViewById(R.id.tv_donate_5_dollars_counter);
        donate10Counter = (TextView) findViewById(R.id.tv_donate_10_dollars_counter);
        donate20Counter = (TextView) findViewById(R.id.tv_donate_20_dollars_counter);
        layoutAdViewProgress = findViewById(R.id.btn_profile_ad_view_counter);
        purchaseStatusButton = findViewById(R.id.btn_profile_toolbar_premium);

        description_purchase_status_title = (TextView) findViewById(R.id.tv_profile_desc_features_title);
        description_purchase_status_title2 = (TextView) findViewById(R.id.tv_profile_desc_status_title);
        purchaseStatus = (TextView) findViewById(R.id.tv_profile_desc_status);
        profileBuyButton = findViewById(R.id.btn_profile_buy);
        profileThanksTextView = (TextView) findViewById(R.id.tv_profile_desc_status_thanks);

        tvTotalBooks = (TextView) findViewById(R.id.tv_profile_total_books);
        tvOpenBooks = (TextView) findViewById(R.id.tv_profile_open_books);
        tvTotalBookmarks = (TextView) findViewById(R.id.tv_profile_total_bookmarks);
        tvLatestDocument = (TextView) findViewById(R.id.tv_profile_latest_book);

        View adViewButton = findViewById(R.id.btn_profile_ad_view);
        View donate1DollarButton = findViewById(R.id.btn_donate_1_dollar);
        View donate5DollarButton = findViewById(R.id.btn_donate_5_dollars);
        View donate10DollarButton = findViewById(R.id.btn_donate_10_dollars);
        View donate20DollarButton = findViewById(R.id.btn_donate_20_dollars);

        View profileToolbar = findViewById(R.id.profile_toolbar);
        View profileBackButton = findViewById(R.id.iv_profile_back);

        View profileFeature1 = findViewById(R.id.profile_feature_1);
        View profileFeature2 = findViewById(R.id.profile_feature_2);
        View profileFeature3 = findViewById(R.id.profile_feature_3);
        View profileFeature4 = findViewById(R.id.profile_feature_4);
        View profileFeature5 = findViewById(R.id.profile_feature_5);
        View profileFeature6 = findViewById(R.id.profile_feature_6);

        // Profile feature rows use ButtonClickListener 19 to 24; the buy, ad and donate buttons
        // use ActionClickListener numbers.
        profileFeature1.setOnClickListener(new ButtonClickListener(this, 19));
        profileFeature2.setOnClickListener(new ButtonClickListener(this, 20));
        profileFeature3.setOnClickListener(new ButtonClickListener(this, 21));
        profileFeature4.setOnClickListener(new ButtonClickListener(this, 22));
        profileFeature5.setOnClickListener(new ButtonClickListener(this, 23));
        profileFeature6.setOnClickListener(new ButtonClickListener(this, 24));
        profileBuyButton.setOnClickListener(new ActionClickListener(this, 4));
        adViewButton.setOnClickListener(new ActionClickListener(this, 5));
        layoutAdViewProgress.setOnClickListener(new ActionClickListener(this, 6));
        donate1DollarButton.setOnClickListener(new ActionClickListener(this, 7));
        donate5DollarButton.setOnClickListener(new ActionClickListener(this, 0));
        donate10DollarButton.setOnClickListener(new ActionClickListener(this, 1));
        donate20DollarButton.setOnClickListener(new ActionClickListener(this, 2));

        int statusBarHeight2 = AppUtils.getStatusBarHeight();
        ViewGroup.LayoutParams profileToolbarParams = profileToolbar.getLayoutParams();
        profileToolbarParams.height = statusBarHeight2;
        profileToolbar.setLayoutParams(profileToolbarParams);
        profileBackButton.setOnClickListener(new ButtonClickListener(this, 25));

        detailsScreen = findViewById(R.id.screen_doc_detail);
        View fileInfoButton = findViewById(R.id.btn_file_info);
        paths_container = (LinearLayout) findViewById(R.id.paths_container);
        fileDescriptionTextView = (TextView) findViewById(R.id.tv_file_info_desc);
        fileInfoPathTextView = (TextView) findViewById(R.id.tv_file_info_path);
        imageViewCurrentFileInfo = (ImageView) findViewById(R.id.iv_file_info);
        fileInfoTextView = (TextView) findViewById(R.id.tv_file_info);
        filenameTextView = (TextView) findViewById(R.id.tv_filename);
        fileInfoSha1Textview = (TextView) findViewById(R.id.tv_file_sha1_desc);
        previewImage = (ImageView) findViewById(R.id.iv_cover);
        progressBarRetrievingDetails = (CircularProgressIndicator) findViewById(R.id.progress_cover_loading);

        fileInfoButton.setOnClickListener(new ButtonClickListener(this, 28));

        // The alias fields receive the objects bound above, so both names always refer to the same
        // view or view model.
        weekPremiumButton = purchaseWeekly;
        yearPremiumButton = purchaseYearly;
        oneTimePremiumButton = purchaseOneTime;
        weekRadioIcon = weeklyCheckImage;
        yearRadioIcon = yearlyCheckImage;
        oneTimeRadioIcon = oneTimeCheckImage;
        libraryViewModel = viewModel;
        debugLogView = debugLogger;
        expandedContent = paths_container;
        expandedFooter = fileDescriptionTextView;
        collapsedContent = fileInfoPathTextView;
        expandToggleIcon = imageViewCurrentFileInfo;
        detailsShareButton = paths_container;
        detailsCopyButton = paths_container;
        detailsEditButton = paths_container;
        detailsDeleteButton = paths_container;

        // The ads manager follows this activity's lifecycle as an observer and learns whether the
        // activity was launched by a view intent.
        adsManager = new AdsManager(this, adsCallback);
        getLifecycle().addObserver(adsManager);
        adsManager.openedFromView = openedFileFromView;

        BillingManager manager = new BillingManager(this);
        billingManager = manager;
        // The billing manager reports to billingCallback; a purchase confirmed before a host
        // existed is applied here once and the pending flag cleared.
        if (manager.host == null) {
            manager.host = billingCallback;
        }
        if (manager.premiumPending) {
            manager.host.activity.activatePro();
            manager.premiumPending = false;
        }

        // The ad-view and donation counters start from their stored counts, 0 when none.
        updateAdViewCounter(String.valueOf(AppPreferences.getInstance().prefs.getInt("PREF_AD_VIEW_COUNTER", 0)), false);

        int donate1Count = AppPreferences.getInstance().prefs.getInt("PREF_DONATE_1_DOLLAR_COUNT", 0);
        donate1Counter.setText(String.valueOf(donate1Count));
        int donate5Count = AppPreferences.getInstance().prefs.getInt("PREF_DONATE_5_DOLLARS_COUNT", 0);
        donate5Counter.setText(String.valueOf(donate5Count));
        int donate10Count = AppPreferences.getInstance().prefs.getInt("PREF_DONATE_10_DOLLARS_COUNT", 0);
        donate10Counter.setText(String.valueOf(donate10Count));
        int donate20Count = AppPreferences.getInstance().prefs.getInt("PREF_DONATE_20_DOLLARS_COUNT", 0);
        donate20Counter.setText(String.valueOf(donate20Count));

        updatePremiumStatus();
        updateMenuForPro();

        // Recreation after rotation or process death: flags, prices and the viewer and editor
        // state come back, then the saved screen is rebuilt.
        if (savedInstanceState != null) {
            currentView = savedInstanceState.getInt("EXTRA_CURRENT_VIEW", 0);
            openedFileFromView = savedInstanceState.getBoolean("EXTRA_OPENED_FROM_VIEW", false);
            openedFileFromIntent = savedInstanceState.getBoolean("EXTRA_IS_FROM_INTENT", false);
            profileFrom = savedInstanceState.getInt("EXTRA_PROFILE_FROM");
            this.openedViewFromDetail = savedInstanceState.getBoolean("EXTRA_IS_VIEWER_FROM_DETAIL", false);

            int currentTab = savedInstanceState.getInt("EXTRA_CURRENT_TAB", 0);
            int sdkInt = Build.VERSION.SDK_INT;

            HashMap prices;
            // Android 13 (API 33) and later read serializables through BundleCompat with an
            // explicit class; older versions use the untyped getter and a cast.
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                prices = BundleCompat.getSerializable(savedInstanceState, "EXTRA_PRODUCT_PRICES", HashMap.class);
            } else {
                prices = (HashMap) savedInstanceState.getSerializable("EXTRA_PRODUCT_PRICES");
            }
            if (prices == null) {
                prices = new HashMap<>();
            }
            // Prices are applied only if some were saved, so empty labels are not overwritten
            // before billing reports.
            if (!prices.isEmpty()) {
                updatePremiumPrices(prices);
            }

            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                pdfViewer.pdfFile = BundleCompat.getSerializable(savedInstanceState, "EXTRA_LAST_OPEN_BOOK_FILE", PdfFile.class);
            } else {
                pdfViewer.pdfFile = (PdfFile) savedInstanceState.getSerializable("EXTRA_LAST_OPEN_BOOK_FILE");
            }
            pdfViewer.pageOffset = savedInstanceState.getInt("EXTRA_LAST_OPEN_SELECTED_FILEPATH", 0);
            pdfViewer.password = savedInstanceState.getString("EXTRA_LAST_OPEN_BOOK_PASSWORD", null);
            pdfMetaEditor.filePath = savedInstanceState.getString("EXTRA_EDITOR_LAST_OPEN_SHA1", null);
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                pdfMetaEditor.fileDetail = BundleCompat.getSerializable(savedInstanceState, "EXTRA_EDITOR_LAST_OPEN_DETAIL", PdfFile.PdfFileDetail.class);
            } else {
                pdfMetaEditor.fileDetail = (PdfFile.PdfFileDetail) savedInstanceState.getSerializable("EXTRA_EDITOR_LAST_OPEN_DETAIL");
            }
            pdfMetaEditor.password = savedInstanceState.getString("EXTRA_EDITOR_LAST_OPEN_PASSWORD");
            // The viewer's panel, information tab and search text are handed over in one bundle
            // for setRestoreState.
            Bundle restoreState = new Bundle();
            restoreState.putInt("EXTRA_PDF_VIEWER_CURRENT", savedInstanceState.getInt("EXTRA_PDF_VIEWER_CURRENT", 0));
            restoreState.putInt("EXTRA_PDF_VIEWER_INFORMATION_POS", savedInstanceState.getInt("EXTRA_PDF_VIEWER_INFORMATION_POS", 0));
            restoreState.putString("EXTRA_PDF_VIEWER_SEARCH_TEXT", savedInstanceState.getString("EXTRA_PDF_VIEWER_SEARCH_TEXT", null));
            pdfViewer.setRestoreState(restoreState);
            adsManager.openedFromView = openedFileFromView;
            switch (currentView) {
                case 0:
                    restoreLastOpenedBook();
                    // Search open on the home screen is reopened on the saved tab after 100 ms
                    // through SearchRestorer 2.
                    if (savedInstanceState.getBoolean("EXTRA_IS_SEARCH_ACTIVE", false)) {
                        listViewPager.postDelayed(new SearchRestorer(this, currentTab, 2), 100L);
                    }
                    break;
                case 1:
                    ensurePermissionAndLoad();
                    showSettings();
                    break;
                case 2:
                    ensurePermissionAndLoad();
                    currentView = 2;
                    updateViewVisibility();
                    updateTitle(null);
                    break;
                case 3:
                    showPdfViewerScreen();
                    pdfViewer.restoreDocument();
                    break;
                case 4:
                    // Premium opened from onboarding (1) skips the permission and load step, which
                    // navigateBackFromPro later runs through restoreLastOpenedBook.
                    premiumFrom = savedInstanceState.getInt("EXTRA_PRO_FROM", 0);
                    if (premiumFrom != 1) {
                        ensurePermissionAndLoad();
                    }
                    openPremium(premiumFrom);
                    break;
                case 5: {
                    ensurePermissionAndLoad();
                    title = savedInstanceState.getString("EXTRA_FOLDER_DETAILS_NAME", null);
                    if (title != null) {
                        resetSearchBar();
                        currentView = 5;
                        updateViewVisibility();
                        updateTitle(title);
                    }
                    PdfFolder folder;
                    if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                        folder = BundleCompat.getSerializable(savedInstanceState, "EXTRA_PDF_FOLDER", PdfFolder.class);
                    } else {
                        folder = (PdfFolder) savedInstanceState.getSerializable("EXTRA_PDF_FOLDER");
                    }
                    if (folder != null) {
                        viewModel.openFolder(folder);
                    }
                    break;
                }
                case 6: {
                    ensurePermissionAndLoad();
                    String converterDirectory = savedInstanceState.getString("EXTRA_CONVERTER_DIR", null);
                    if (converterDirectory != null) {
                        openImageConverter(converterDirectory);
                    }
                    break;
                }
                case 8:
                    showOnboarding();
                    break;
                case 9:
                    ensurePermissionAndLoad();
                    currentView = 9;
                    updateViewVisibility();
                    updateTitle(null);
                    break;
                case 10:
                    ensurePermissionAndLoad();
                    currentView = 10;
                    updateViewVisibility();
                    updateTitle(null);
                    break;
                case 11:
                    ensurePermissionAndLoad();
                    currentView = 11;
                    updateViewVisibility();
                    refreshBookmarkCounts();
                    break;
                case 12:
                    // The editor is restored only when both its path and its file detail survived;
                    // otherwise the normal load path runs.
                    if (pdfMetaEditor.filePath != null && pdfMetaEditor.fileDetail != null) {
                        resetSearchBar();
                        currentView = 12;
                        updateViewVisibility();
                        updateTitle(null);
                        pdfMetaEditor.reset();
                        pdfMetaEditor.loadDocument();
                        break;
                    }
                    restoreLastOpenedBook();
                    break;
                case 13: {
                    ensurePermissionAndLoad();
                    PdfFile detailDocFile;
                    if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                        detailDocFile = BundleCompat.getSerializable(savedInstanceState, "EXTRA_DETAIL_DOC_FILE", PdfFile.class);
                    } else {
                        detailDocFile = (PdfFile) savedInstanceState.getSerializable("EXTRA_DETAIL_DOC_FILE");
                    }
                    if (detailDocFile != null) {
                        currentView = 13;
                        updateViewVisibility();
                        updateTitle(null);
                        showFileDetails(detailDocFile);
                    }
                    break;
                }
                default:
                    restoreLastOpenedBook();
                    break;
            }
        } else if (0 != 0) {
            showOnboarding();
        } else {
            restoreLastOpenedBook();
        }

        // A stored PREF_LAST_UPDATE_VERSION below 8, including 0 when absent, sets
        // PREF_ASK_UPDATE_APP back to true.
        if (8 > AppPreferences.getInstance().prefs.getInt("PREF_LAST_UPDATE_VERSION", 0)) {
            AppPreferences.getInstance().putBoolean("PREF_ASK_UPDATE_APP", true);
        }

        // With update prompts on, the Play update manager is created, updateInfoListener
        // registered and the update info requested; MainScreenCallback 13 receives it.
        if (AppPreferences.getInstance().prefs.getBoolean("PREF_ASK_UPDATE_APP", true)) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.registerListener(updateInfoListener);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new MainScreenCallback(this, 13));
        }
        adsManager.hideBanner();

        // The recent tab (1) is selected when there are recent files, otherwise tab 0;
        // MainActivityTask 0 runs one second later.
        int tab = viewModel.getCount(1) > 0 ? 1 : 0;
        tabLayout.selectTab(tabLayout.getTabAt(tab), true);
        tabLayout.postDelayed(new MainActivityTask(this, 0), 1000L);
    }

    @Override
    public final void onDestroy() {
        // The billing connection and the update listener belong to this instance: a recreated
        // activity makes its own, so these two are released on rotation too.
        BillingManager manager = billingManager;
        com.android.billingclient.api.BillingClient billingClient = manager.billingClient;
        // The connection is ended only when the client is ready; only then is the client reference
        // dropped.
        if (billingClient != null && billingClient.isReady()) {
            manager.billingClient.endConnection();
            manager.billingClient = null;
        }
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(updateInfoListener);
        }
        // Other cleanup is skipped on rotation and similar changes, because the activity is
        // recreated at once with the same state.
        if (!isChangingConfigurations()) {
            // Final teardown: watcher removed, dialog dismissed, document cleared and each
            // background request loses its callback or context so no result reaches this instance.
            searchEditText.removeTextChangedListener(searchTextWatcher);
            if (!openedFileFromView) {
                adContainer.removeAllViews();
            }

            DialogHelper.getInstance().dismissDialog(this);
            pdfViewer.clearDocument();
            pdfViewer.host = null;
            pdfViewer.handler.removeCallbacks(pdfViewer.hideRunnable);
            if (copyRequest != null) {
                copyRequest.callback = null;
                copyRequest = null;
            }
            if (thumbnailRequest != null) {
                thumbnailRequest.listener = null;
                thumbnailRequest.contextRef.clear();
                thumbnailRequest = null;
            }
            if (imageSaveTask != null) {
                imageSaveTask.contextRef.clear();
                imageSaveTask = null;
            }
            if (importSession != null) {
                importSession.callback = null;
                importSession = null;
            }
            // Images extracted for the converter are deleted with the activity.
            AppUtils.deleteDirectory(getFilesDir() + File.separator + "images");
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleCreateIntent();
    }

    /**
     * Detaches every callback that could touch the UI while paused, saves the last document if
     * enabled, and writes the file lists and the data store lists to preferences.
     */
    @Override
    public final void onPause() {
        if (imageConverterTask != null) {
            imageConverterTask.hideDialog();
        }
        if (uriLoadTask != null) {
            uriLoadTask.callback = null;
        }
        DialogHelper.getInstance().pendingCallback = null;
        pdfMetaEditor.listener = null;
        pdfViewer.binding.searchHistory.searchHistoryListener = null;
        SearchJob searchTask = pdfViewer.searchTask;
        if (searchTask != null) {
            searchTask.callback = null;
        }
        // The viewer's document is Java-serialized and stored as Base64 for restoreLastOpenedBook.
        // A failure stores null, and with no document open a null reference is written, which
        // reads back as null.
        if (AppPreferences.getInstance().prefs.getBoolean("PREF_SAVE_LAST_OPEN", false)) {
            AppPreferences preferences = AppPreferences.getInstance();
            PdfFile lastFile = pdfViewer.pdfFile;
            String base64;
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 ObjectOutputStream out = new ObjectOutputStream(baos)) {
                out.writeObject(lastFile);
                base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (Exception | OutOfMemoryError e) {
                base64 = null;
            }
            preferences.putString("PREF_LAST_OPEN_DOC", base64);
            AppPreferences.getInstance().putInt(pdfViewer.pageOffset, "PREF_LAST_OPEN_BOOK_FILE_POS");
            AppPreferences.getInstance().putString("PREF_LAST_OPEN_BOOK_FILE_PASSWORD", pdfViewer.password);
        }
        billingManager.host = null;
        uriOpener.attach(null);
        if (imageSaveTask != null) {
            imageSaveTask.listener = null;
        }
        // Lists are saved by index: 0 all files, 1 recent, 2 bookmarks.
        AppPreferences.getInstance().saveList(0, viewModel.files);
        AppPreferences.getInstance().saveList(1, viewModel.recentFiles);
        AppPreferences.getInstance().saveList(2, viewModel.bookmarks);
        PdfDataStore db = PdfDataStore.getInstance();
        String searchHistoryJson = new Serializer().toJson(db.searchHistoryList);
        // A list whose JSON comes back null leaves the previously stored value unchanged.
        if (searchHistoryJson != null) {
            AppPreferences.getInstance().putString("PREF_PDF_SEARCH_HISTORY_LIST", searchHistoryJson);
        }
        String infoJson = new Serializer().toJson(db.pdfInfoList);
        if (infoJson != null) {
            AppPreferences.getInstance().putString("PREF_INFO_PDF", infoJson);
        }
        String bookmarksJson = new Serializer().toJson(db.bookmarkList);
        if (bookmarksJson != null) {
            AppPreferences.getInstance().putString("PREF_BOOKMARKS_LIST", bookmarksJson);
        }
        String quotesJson = new Serializer().toJson(db.quoteList);
        if (quotesJson != null) {
            AppPreferences.getInstance().putString("PREF_QUOTES_LIST", quotesJson);
        }
        super.onPause();
    }

    /**
     * Reattaches what onPause detached, reconnects billing, may start a scan, and begins a new
     * import session over the current files.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (imageConverterTask != null) {
            imageConverterTask.callback = imageConverterCallback;
            Dialog dialog = imageConverterTask.dialog;
            if (dialog != null) {
                dialog.show();
            }
        }
        ShareUriTask loadTask = uriLoadTask;
        if (loadTask != null) {
            ExportCallback callback = uriLoadCallback;
            loadTask.callback = callback;
            // A share result that arrived while detached is delivered now, once.
            if (loadTask.resultPending) {
                callback.shareFile(loadTask.pendingUri);
                loadTask.resultPending = false;
            }
        }
        DialogHelper.getInstance().pendingCallback = dialogCallback;
        MetaEditorCallback editorCallback = metaEditorCallback;
        pdfMetaEditor.listener = editorCallback;
        // An editor that needed a password while paused gets pendingEditorState 2 and TargetAction
        // 24 on the main looper after 500 ms; the flag is then cleared so this happens once.
        if (pdfMetaEditor.passwordRequired) {
            MainActivity activity = editorCallback.activity;
            activity.pendingEditorState = 2;
            new Handler(activity.getMainLooper()).postDelayed(new tasks.TargetAction(24, editorCallback), 500L);
            pdfMetaEditor.passwordRequired = false;
        }
        pdfViewer.binding.searchHistory.searchHistoryListener = new SearchHistoryListener(pdfViewer);
        SearchJob searchTask = pdfViewer.searchTask;
        if (searchTask != null) {
            searchTask.callback = pdfViewer.searchListener;
        }
        BillingManager manager = billingManager;
        if (manager.host == null) {
            manager.host = billingCallback;
        }
        if (manager.premiumPending) {
            manager.host.activity.activatePro();
            manager.premiumPending = false;
        }
        Context applicationContext = getApplicationContext();
        // The billing client is created lazily. If one already exists and is connected, the owned
        // purchases are queried again instead.
        if (manager.billingClient == null) {
            if (applicationContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            manager.billingClient = com.android.billingclient.api.BillingClient.newBuilder(applicationContext).setListener(manager)
                    .enablePendingPurchases(com.android.billingclient.api.PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
            manager.billingClient.startConnection(manager);
        } else if (manager.connected) {
            manager.queryPurchases();
        }
        uriOpener.attach(this);
        this.isPermission = FileSizeFormatter.hasStoragePermission(this);
        if (imageSaveTask != null) {
            imageSaveTask.setSaveCallback(imageSaveCallback);
        }
        // A scan starts on resume only with permission, not for a view-intent launch, when none
        // runs and autorun is on.
        if (this.isPermission && !openedFileFromView && fileScanner == null
                && AppPreferences.getInstance().prefs.getBoolean("PREF_FILE_SCAN_AUTORUN", true)) {
            startFileScan();
        }
        if (importSession != null) {
            importSession.callback = null;
        }
        // A new import session works on entries built by PdfFile.copy from viewModel.files; the
        // previous session only loses its callback. MainScreenCallback 0 receives the result.
        ImportSession session = new ImportSession(App.executor, App.mainHandler);
        this.importSession = session;
        ArrayList allFiles = viewModel.files;
        MainScreenCallback sessionCallback = new MainScreenCallback(this, 0);
        for (PdfFile file : (ArrayList<PdfFile>) allFiles) {
            session.files.add(PdfFile.copy(file));
        }
        session.callback = sessionCallback;
        session.executor.execute(new ImportTask(session, 0));
    }

    /**
     * Every key written here is read back in onCreate.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The last page is saved first so pageOffset is current when written.
        pdfViewer.saveLastPage();
        PdfFile lastFile = pdfViewer.pdfFile;
        if (lastFile != null) {
            outState.putSerializable("EXTRA_LAST_OPEN_BOOK_FILE", lastFile);
            outState.putInt("EXTRA_LAST_OPEN_SELECTED_FILEPATH", pdfViewer.pageOffset);
            outState.putString("EXTRA_LAST_OPEN_BOOK_PASSWORD", pdfViewer.password);
            outState.putInt("EXTRA_PDF_VIEWER_CURRENT", pdfViewer.screenMode);
            int state = pdfViewer.screenMode;
            // The search results keep the search text and the information screen keeps the
            // selected info tab. onCreate reads these back into setRestoreState.
            if (state == PdfViewer.Screen.SEARCH_RESULT) {
                outState.putString("EXTRA_PDF_VIEWER_SEARCH_TEXT", pdfViewer.searchAdapter.query);
            } else if (state == PdfViewer.Screen.INFORMATION) {
                outState.putInt("EXTRA_PDF_VIEWER_INFORMATION_POS",
                        ((TabLayout) pdfViewer.binding.information.tabs).getSelectedTabPosition());
            }
        }

        outState.putString("EXTRA_EDITOR_LAST_OPEN_SHA1", pdfMetaEditor.filePath);
        outState.putSerializable("EXTRA_EDITOR_LAST_OPEN_DETAIL", pdfMetaEditor.fileDetail);
        outState.putString("EXTRA_EDITOR_LAST_OPEN_PASSWORD", pdfMetaEditor.password);

        // Screen-specific state: search visibility for home, origin for premium, title and folder
        // for folders, the document for details and the image folder for the converter.
        switch (currentView) {
            case 0:
                outState.putBoolean("EXTRA_IS_SEARCH_ACTIVE", searchResultsRecyclerView.getVisibility() == View.VISIBLE);
                break;
            case 4:
                outState.putInt("EXTRA_PRO_FROM", premiumFrom);
                break;
            case 5:
                outState.putString("EXTRA_FOLDER_DETAILS_NAME", title);
                outState.putSerializable("EXTRA_PDF_FOLDER", pdfFolderAdapter.folder);
                break;
            case 13:
                outState.putSerializable("EXTRA_DETAIL_DOC_FILE", entry_document);
                break;
            case 6:
                if (imageConverterRecyclerView.getAdapter() != null) {
                    outState.putString("EXTRA_CONVERTER_DIR",
                            ((ImageListAdapter) imageConverterRecyclerView.getAdapter()).folderPath);
                }
                break;
        }
        outState.putBoolean("EXTRA_OPENED_FROM_VIEW", openedFileFromView);
        outState.putBoolean("EXTRA_IS_FROM_INTENT", openedFileFromIntent);
        outState.putInt("EXTRA_CURRENT_VIEW", currentView);
        outState.putInt("EXTRA_PROFILE_FROM", profileFrom);
        outState.putBoolean("EXTRA_IS_VIEWER_FROM_DETAIL", openedViewFromDetail);
        outState.putSerializable("EXTRA_PRODUCT_PRICES", billingManager.getPrices());
        outState.putInt("EXTRA_CURRENT_TAB", tabLayout.getSelectedTabPosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores pro activation and refreshes the UI on the main thread, so billing callbacks may call
     * it from any thread. MainActivityTask 2 runs only on the first activation; task 3 runs on
     * every call.
     */
    public final void activatePro() {
        if (!AppPreferences.getInstance().proActivated) {
            AppPreferences preferences = AppPreferences.getInstance();
            preferences.proActivated = true;
            preferences.putBoolean("PREF_PRO_ACTIVATED", Boolean.TRUE);
            runOnUiThread(new MainActivityTask(this, 2));
        }
        runOnUiThread(new MainActivityTask(this, 3));
    }

    /**
     * Cross-fades from the old title to title. A null or unchanged title does nothing, so repeated
     * updateTitle calls do not restart the animation.
     */
    public final void setTitleAnimated(final String title) {
        if ((title == null) || title.equals(titleTextView.getText().toString())) return;
        titleTextViewFake.setText(titleTextView.getText());
        titleTextViewFake.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.INVISIBLE);
        titleTextView.setText(title);
        titleTextViewFake.startAnimation(textInvisible);
        titleTextView.startAnimation(textVisible);
    }

    /**
     * Opens a file chosen by path. Its SHA-1 identifies it: the file is added to the view model as
     * a scanned file and then looked up in viewModel.files by that hash, the first match being
     * opened at page 0.
     */
    public final void openPdfFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        String sha1 = AppUtils.getFileSha1(filePath);
        // A file whose hash cannot be computed is reported as unopenable.
        if (sha1 == null) {
            ToastHelper.showToast(this, R.string.err_open_file, Toast.LENGTH_LONG);
            return;
        }
        PdfFile.PdfFileDetail detail = new PdfFile.PdfFileDetail(filePath);
        viewModel.addScannedFile(new ScannedFile(sha1, detail));
        PdfFile pdfFile = null;
        if (!TextUtils.isEmpty(sha1)) {
            for (PdfFile file : (ArrayList<PdfFile>) viewModel.files) {
                if (file.getSha1().equals(sha1)) {
                    pdfFile = file;
                    break;
                }
            }
        }
        openFile(pdfFile, 0, false);
    }

    /**
     * Handles a PDF launch intent: at once with permission, otherwise the intent is parked and
     * permission requested, through the manage-storage dialog on Android 11 (API 30) and later and
     * the runtime request before that.
     */
    public final void handleCreateIntent() {
        if (isPdfIntent(getIntent())) {
            if (isPermission) {
                handleIntentAction(getIntent());
            } else {
                pendingIntent = getIntent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    DialogHelper.getInstance().requestManageStorage(
                            this,
                            launcherSettingsManageAppAllFilesPermissionDialog,
                            launcherSettingsHaveFilesPermissionDialog);
                } else {
                    FileSizeFormatter.requestStoragePermission(this, launcherSettingsManageAppAllFilesPermissionDialog, launcherSettingsHaveFilesPermissionDialog, true);
                }
            }
        }
    }

    /**
     * With permission: home screen, any PDF launch intent handled and an autorun scan started.
     * Without it: the PDF intent is parked, the permission screen shown and permission requested
     * as in handleCreateIntent.
     */
    public final void ensurePermissionAndLoad() {
        if (isPermission) {
            showHome();
            if (isPdfIntent(getIntent())) {
                handleIntentAction(getIntent());
            }
            if (AppPreferences.getInstance().prefs.getBoolean("PREF_FILE_SCAN_AUTORUN", true)) {
                startFileScan();
            }
        } else {
            if (isPdfIntent(getIntent())) {
                pendingIntent = getIntent();
            }
            showAdScreen();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                DialogHelper.getInstance().requestManageStorage(
                        this,
                        launcherSettingsManageAppAllFilesPermissionDialog,
                        launcherSettingsHaveFilesPermissionDialog);
            } else {
                FileSizeFormatter.requestStoragePermission(this, launcherSettingsManageAppAllFilesPermissionDialog, launcherSettingsHaveFilesPermissionDialog, true);
            }
        }
    }

    /**
     * The drawer menu (R.menu.drawer_menu): each item opens the screen or starts the action its id
     * names. The drawer is closed first.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawers();
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            if (isPermission) {
                showHome();
            } else {
                showAdScreen();
            }
        } else if (id == R.id.pro_version_title) {
            // The drawer's pro item opens premium with origin 2.
            openPremium(2);
        } else if (id == R.id.nav_profile || id == R.id.nav_pro_active) {
            resetSearchBar();
            // profileFrom -1 makes back from the profile go home or to the permission screen.
            profileFrom = -1;
            currentView = 11;
            updateViewVisibility();
            refreshBookmarkCounts();
        } else if (id == R.id.nav_open_file) {
            // 101 is the PDF pick; onActivityResult opens the chosen file.
            Intent picker = new Intent(this, io.github.japskiddin.androidfilepicker.ui.FilePickerActivity.class);
            picker.putExtra(io.github.japskiddin.androidfilepicker.ui.FilePickerActivity.EXTRA_PICK_FILE, true);
            startActivityForResult(picker, 101);
        } else if (id == R.id.nav_file_scan) {
            resetSearchBar();
            currentView = 9;
            updateViewVisibility();
            updateTitle(null);
        } else if (id == R.id.nav_settings) {
            showSettings();
        } else if (id == R.id.nav_about) {
            resetSearchBar();
            currentView = 2;
            updateViewVisibility();
            updateTitle(null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Drawer items are addressed by position: item 6 shows only for pro users and item 1 only for
     * others, so reordering the menu changes which items toggle. The About pro section and the
     * viewer's toolbar follow the same state.
     */
    public final void updateMenuForPro() {
        if (AppPreferences.getInstance().proActivated) {
            navigationView.getMenu().getItem(6).setVisible(true);
            navigationView.getMenu().getItem(1).setVisible(false);
            proSection.setVisibility(View.GONE);
        } else {
            navigationView.getMenu().getItem(6).setVisible(false);
            navigationView.getMenu().getItem(1).setVisible(true);
            proSection.setVisibility(View.VISIBLE);
        }
        pdfViewer.updateToolbarButtons();
    }
}
