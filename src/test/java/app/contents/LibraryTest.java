/*
 * Robolectric tests that drive MainActivity through the library: scans of chosen folders and
 * Downloads, the Folders tab, sorting and search on the home tabs, and rename, delete and copy
 * from the file menu. They also cover PDF to images, the metadata editor on a damaged file and the
 * details screen. Several adapters and view holders of the reader and of the file picker are
 * checked as well. Each test builds its PDFs with PDFBox in a temporary folder and adds them as a
 * scan would. It then calls the activity and its listeners directly or clicks through menus and
 * dialogs. Results from worker threads reach the UI through the main looper, so most checks go
 * through waitFor.
 */
package app.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import listeners.ExpandClickListener;
import tasks.PageImageLoader;
import files.FileItem;
import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;
import app.scan.ScanHelper;
import app.state.PdfDataStore;
import app.ui.BookmarkToggleListener;
import app.ui.ButtonClickListener;
import app.ui.FileActionListener;
import app.ui.ItemMenuListener;
import app.ui.MainScreenCallback;
import app.ui.actions.ActionClickListener;
import app.ui.actions.SortComparator;
import prefs.AppPreferences;
import ru.quavilio.common.WordMatch;
import ru.quavilio.pdf.DocBookmarkPdf;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PageImage;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFolder;
import ru.quavilio.professionalpdfreader.model.PdfSearchPage;

/** The library's jobs (home tabs, scan, file menu, copy, PDF to images, import) on PDFs made here. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * A fresh folder per test, removed after it, holds the files the tests write outside the app's
     * files directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Robolectric has no shared storage until a directory is set for it; the user grants all-files access.
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("emulated").toPath());
        Application app = RuntimeEnvironment.getApplication();
        // On API 30 and up, FileSizeFormatter.hasStoragePermission reads
        // Environment.isExternalStorageManager, and Robolectric answers that from this app-op
        // mode.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The settings singletons of an earlier test hold that test's SharedPreferences.
        AppPreferences.instance = null;
        PdfDataStore.instance = null;
        // Built without an intent; setup() runs create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Parent folders are made first, so names with a folder part such as "sub/beta.pdf" work. Each
     * page is blank, so more pages only give a larger file, which the size sorts rely on.
     */
    private static File pdf(File dir, String name, int pages) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) doc.addPage(new PDPage());
            doc.save(file);
        }
        return file;
    }

    /** Runs the main looper (and waits for the worker threads) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 20 ms sleep, about ten seconds. Idling before each sleep lets
        // results that workers posted to the main looper run. The final assertion fails with
        // "timed out" when the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Adds the files to the library as a scan does. */
    private List<PdfFile> library(File... files) {
        // The returned list is a copy, so later changes to viewModel.files leave it as it was.
        for (File file : files) activity.viewModel.addScannedFileToAll(ScanHelper.toScannedFile(file.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(activity.viewModel.files);
    }

    /**
     * Names come back without the ".pdf" extension, as the expected lists show.
     */
    private static List<String> names(List<Object> files) {
        List<String> names = new ArrayList<>();
        for (Object file : files) names.add(((PdfFile) file).getFilename());
        return names;
    }

    private static List<String> paths(List<PdfFile> files) {
        List<String> paths = new ArrayList<>();
        // Every detail of every file is listed, so a file with copies gives one path per copy.
        for (PdfFile file : files) for (PdfFile.PdfFileDetail d : file.getDetails()) paths.add(d.getFilepath());
        return paths;
    }

    @Test
    public void scanOfChosenFoldersFindsPdfsAndSkipsExcludedFolder() throws Exception {
        File root = tmp.newFolder("docs");
        File alpha = pdf(root, "alpha.pdf", 1);
        File beta = pdf(root, "sub/beta.pdf", 2);
        File gamma = pdf(root, "excluded/gamma.pdf", 1);
        PdfDataStore.getInstance().scanFilterList.add(root.getAbsolutePath());
        PdfDataStore.getInstance().scanExcludeList.add(new File(root, "excluded").getAbsolutePath());
        // Only the chosen-folders box is on, so the scan walks just root and skips the subfolder
        // on the exclude list.
        activity.fileScanAllCheckBox.setChecked(false);
        activity.fileScanDownloadsCheckBox.setChecked(false);
        activity.fileScanFilterCheckBox.setChecked(true);

        activity.startFileScan();
        // The scanner field goes back to null when the scan ends.
        waitFor(() -> activity.fileScanner == null);

        List<String> found = paths(activity.viewModel.files);
        assertTrue(found.contains(alpha.getAbsolutePath()));
        assertTrue(found.contains(beta.getAbsolutePath()));
        assertFalse(found.contains(gamma.getAbsolutePath()));
        // The excluded total shown is the single folder on the exclude list.
        assertEquals("1", activity.fileScanExcludedTotalTextView.getText().toString());
    }

    @Test
    public void foldersTabListsEachDirectoryAndOpensOne() throws Exception {
        File manual = pdf(tmp.newFolder("Download"), "manual.pdf", 1);
        File novel = pdf(new File(tmp.getRoot(), "Documents/Books"), "novel.pdf", 2);
        PdfDataStore.getInstance().scanFilterList.add(tmp.getRoot().getAbsolutePath());
        activity.fileScanAllCheckBox.setChecked(false);
        activity.fileScanDownloadsCheckBox.setChecked(false);
        activity.fileScanFilterCheckBox.setChecked(true);
        activity.startFileScan();
        waitFor(() -> activity.fileScanner == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the lists are observed a second after start

        FolderAdapter tab = activity.fileListPagerAdapter.foldersAdapter;
        // The tab lists an "all" row first, then one row per folder that holds a PDF, which makes
        // three rows here.
        waitFor(() -> tab.getCurrentList().size() == 3);
        List<String> dirs = new ArrayList<>();
        for (Object folder : tab.getCurrentList()) dirs.add(((PdfFolder) folder).getDirPath());
        assertEquals(List.of("all", novel.getParent(), manual.getParent()), dirs);

        // Action mode 6 on the third row opens that folder; the folder screen is currentView 5 and
        // lists only manual.
        new ActionClickListener(tab.listener, 6, tab.getCurrentList().get(2)).onClick(null); // the row "Download"
        assertEquals(5, activity.currentView);
        waitFor(() -> names(activity.pdfFolderAdapter.getCurrentList()).equals(List.of("manual")));
    }

    @Test
    public void sortDialogReordersTheAllFilesList() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the lists are observed a second after start
        File dir = tmp.getRoot();
        // Page counts 1, 9 and 4 order the sizes b < c < a, so descending size gives a, c, b and
        // ascending name gives a, b, c.
        library(pdf(dir, "b.pdf", 1), pdf(dir, "a.pdf", 9), pdf(dir, "c.pdf", 4));
        FileListAdapter all = activity.fileListPagerAdapter.allAdapter;

        sortBy(R.id.rb_sort_by_size, R.id.tv_descending);
        waitFor(() -> names(all.getCurrentList()).equals(List.of("a", "c", "b")));
        sortBy(R.id.rb_sort_by_filename, R.id.tv_ascending);
        waitFor(() -> names(all.getCurrentList()).equals(List.of("a", "b", "c")));
    }

    /** The toolbar menu's "Sort by", then a sort type and an order in its dialog. */
    private void sortBy(int type, int order) {
        activity.findViewById(R.id.iv_toolbar_menu).performClick();
        // The sort button sits in the popup opened by the toolbar menu; the dialog it opens is the
        // latest one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_popup_sort_by).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(type)).setChecked(true);
        // The order button applies the sort, so the type's radio button must be checked before the
        // click.
        dialog.findViewById(order).performClick();
    }

    @Test
    public void searchFiltersTheListByName() throws Exception {
        File dir = tmp.getRoot();
        List<PdfFile> files = library(pdf(dir, "alpha.pdf", 1), pdf(dir, "beta.pdf", 2), pdf(dir, "Alphabet.pdf", 3));
        FileListAdapter all = activity.fileListPagerAdapter.allAdapter;
        // The tab is fed the list directly, so the filter has items without waiting for the
        // observers.
        activity.fileListPagerAdapter.updateTabItems(0, files);

        // "alp" matches alpha and Alphabet but not beta, so two rows remain and the match ignores
        // case.
        activity.fileListPagerAdapter.applySearchQuery(0, "alp");
        waitFor(() -> all.getCurrentList().size() == 2);
        assertFalse(names(all.getCurrentList()).contains("beta"));
    }

    @Test
    public void renameAndDeleteFromTheFileMenuChangeTheDiskAndTheLists() throws Exception {
        File old = pdf(tmp.getRoot(), "old.pdf", 1);
        PdfFile file = library(old).get(0);

        // Menu action 2 is rename; the name is typed without extension, and the file becomes
        // renamed.pdf in the same folder.
        new FileActionListener(activity, new PopupWindow(activity), file.getSha1(), file.getDetails().get(0), 2).onClick(null);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_new_name)).setText("renamed");
        rename.findViewById(R.id.tv_positive).performClick();

        File renamed = new File(tmp.getRoot(), "renamed.pdf");
        assertTrue(renamed.exists());
        assertFalse(old.exists());
        // The library keeps one entry, and its only path is the new one.
        assertEquals(List.of(renamed.getAbsolutePath()), paths(activity.viewModel.files));

        // The delete uses the detail read back from the library, because the one captured earlier
        // still holds the old path.
        PdfFile.PdfFileDetail detail = activity.viewModel.files.get(0).getDetails().get(0);
        // Action 3 is delete, confirmed in its dialog.
        new FileActionListener(activity, new PopupWindow(activity), file.getSha1(), detail, 3).onClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogPositive).performClick();
        assertFalse(renamed.exists());
    }

    @Test
    public void copyToAFolderMakesTheCopy() throws Exception {
        PdfFile file = library(pdf(tmp.getRoot(), "doc.pdf", 2)).get(0);
        File target = tmp.newFolder("target");
        // These two fields give the copy its file key and its source. Request 104 with
        // result_file_path is the picker's answer that names the target folder.
        activity.importPath = file.getSha1();
        activity.entry_document_path = file.getDetails().get(0);

        activity.onActivityResult(104, Activity.RESULT_OK, new Intent().putExtra("result_file_path", target.getAbsolutePath()));
        File copy = new File(target, "doc.pdf");
        // The copy joins the same library entry as a second detail, which shows that the worker
        // has finished.
        waitFor(() -> activity.viewModel.files.get(0).getDetails().size() == 2);
        assertTrue(copy.exists());
        assertEquals(new File(tmp.getRoot(), "doc.pdf").length(), copy.length());
    }

    @Test
    public void pdfToImagesWritesOneImagePerPage() throws Exception {
        AppPreferences.getInstance().proActivated = true; // premium-only job
        PdfFile file = library(pdf(tmp.getRoot(), "three.pdf", 3)).get(0);

        // Menu action 1 starts PDF to images once its dialog is confirmed; the image screen is
        // currentView 6.
        new ItemMenuListener(activity, new PopupWindow(activity), file, 1).onClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        waitFor(() -> activity.currentView == 6);

        // One image per page lands under files/images, in a folder named after the file without
        // its extension.
        File images = new File(activity.getFilesDir(), "images/three");
        assertEquals(3, images.list().length);
    }

    @Test
    public void metadataEditorOnADamagedPdfShowsNoRowsAndGoesBack() throws Exception {
        AppPreferences.getInstance().proActivated = true; // premium-only job
        File broken = new File(tmp.getRoot(), "broken.pdf");
        // Only a header and a few bytes, so the file cannot be parsed as a PDF.
        Files.write(broken.toPath(), "%PDF-1.7 cut off".getBytes());
        // currentView 13 is the screen the editor is opened from and returns to.
        MainActivity.openFileAfterRating(activity, library(broken).get(0), true);
        assertEquals(13, activity.currentView);

        // The edit button in the first path row's menu opens the metadata editor, currentView 12,
        // which has no rows for the damaged file.
        activity.paths_container.getChildAt(0).findViewById(R.id.iv_file_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_popup_edit).performClick();
        assertEquals(12, activity.currentView);
        assertTrue(activity.pdfMetaEditor.adapter.items.isEmpty());

        // Back leaves the editor and goes to the screen it came from.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> activity.currentView == 13);
    }

    @Test
    public void fileThatVanishedLeavesTheListsOnResume() throws Exception {
        File kept = pdf(tmp.getRoot(), "kept.pdf", 1);
        File gone = pdf(tmp.getRoot(), "gone.pdf", 2);
        library(kept, gone);
        // The file is removed outside the app; only the pause and resume below make the library
        // notice.
        assertTrue(gone.delete());

        activity.onPause();
        activity.onResume();
        // The check does not finish within the resume call, so the test waits for the list to
        // shrink.
        waitFor(() -> activity.viewModel.files.size() == 1);
        assertEquals(List.of(kept.getAbsolutePath()), paths(activity.viewModel.files));
    }

    @Test
    public void detailsScreenShowsTheSha1OfTheFile() throws Exception {
        File info = pdf(tmp.getRoot(), "info.pdf", 4);
        PdfFile file = library(info).get(0);
        StringBuilder sha1 = new StringBuilder();
        // Lowercase hex, two digits per byte, turns the 20-byte digest into 40 characters, the
        // form the screen shows after "SHA-1: ".
        for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(info.toPath()))) sha1.append(String.format("%02x", b));

        activity.showFileDetails(file);

        assertEquals("SHA-1: " + sha1, activity.fileInfoSha1Textview.getText().toString());
        // The name is shown without its extension.
        assertEquals("info", activity.filenameTextView.getText().toString());
    }

    @Test
    public void scanOfDownloadsAndChosenFoldersWalksBoth() throws Exception {
        File chosen = pdf(tmp.newFolder("chosen"), "chosen.pdf", 1);
        // The public Downloads folder lies under the external storage directory that start set up
        // for Robolectric.
        File download = pdf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "download.pdf", 2);
        PdfDataStore.getInstance().scanFilterList.add(chosen.getParent());
        activity.fileScanAllCheckBox.setChecked(false);
        activity.fileScanDownloadsCheckBox.setChecked(true);
        activity.fileScanFilterCheckBox.setChecked(true);

        activity.startFileScan();
        waitFor(() -> activity.fileScanner == null);

        List<String> found = paths(activity.viewModel.files);
        assertTrue(found.contains(download.getAbsolutePath()));
        assertTrue(found.contains(chosen.getAbsolutePath()));
    }

    @Test
    public void tappingTheScanAllCheckBoxStartsANewScan() throws Exception {
        // A scan starts with the activity; waiting for it to end means a non-null scanner below
        // can only come from the click.
        waitFor(() -> activity.fileScanner == null);
        boolean scanAll = activity.fileScanAllCheckBox.isChecked();

        // The click flips the box and stores the new value under PREF_FILE_SCAN_ALL. The default
        // given to getBoolean is the old value, so the assertion fails if nothing was written.
        activity.fileScanAllCheckBox.performClick();

        assertEquals(!scanAll, AppPreferences.getInstance().prefs.getBoolean("PREF_FILE_SCAN_ALL", scanAll));
        assertNotNull(activity.fileScanner);
    }

    @Test
    public void bookmarksTabFollowsTheChosenSortOrder() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the lists are observed a second after start
        File dir = tmp.getRoot();
        for (PdfFile file : library(pdf(dir, "b.pdf", 1), pdf(dir, "a.pdf", 9), pdf(dir, "c.pdf", 4))) {
            // Each file is bookmarked from its menu, and tab 2 is the one whose bookmarks adapter
            // is checked.
            new BookmarkToggleListener(activity, new PopupWindow(activity), false, file).onClick(null);
        }
        activity.tabLayout.selectTab(activity.tabLayout.getTabAt(2));
        FileListAdapter bookmarks = activity.fileListPagerAdapter.bookmarksAdapter;

        sortBy(R.id.rb_sort_by_size, R.id.tv_descending);
        waitFor(() -> names(bookmarks.getCurrentList()).equals(List.of("a", "c", "b")));
        // Descending name gives c, b, a, the reverse of the all-files result above.
        sortBy(R.id.rb_sort_by_filename, R.id.tv_descending);
        waitFor(() -> names(bookmarks.getCurrentList()).equals(List.of("c", "b", "a")));
    }

    @Test
    public void sameSearchOnAnotherTabFiltersThatTabToo() throws Exception {
        File dir = tmp.getRoot();
        List<PdfFile> files = library(pdf(dir, "alpha.pdf", 1), pdf(dir, "beta.pdf", 2));
        FileListPagerAdapter pager = activity.fileListPagerAdapter;
        pager.updateTabItems(0, files);
        pager.updateTabItems(1, files);

        // The same query goes to tab 0 and tab 1, and each must end with only alpha.
        pager.applySearchQuery(0, "alp");
        pager.applySearchQuery(1, "alp");
        waitFor(() -> pager.allAdapter.getCurrentList().size() == 1);
        waitFor(() -> names(pager.filesAdapter.getCurrentList()).equals(List.of("alpha")));
    }

    @Test
    public void copyOfAFileWithoutExtensionInADottedFolder() throws Exception {
        // A file with no extension inside a folder whose name has a dot. The copy must still be
        // named report.pdf, so the dot in "my.docs" is not taken for an extension.
        File source = pdf(tmp.getRoot(), "my.docs/report", 1);
        File target = tmp.newFolder("target");
        // Any key serves here; the checks are the copy on disk and the wait screen hidden again.
        activity.importPath = "sha";
        activity.entry_document_path = new PdfFile.PdfFileDetail(source.getAbsolutePath());

        activity.onActivityResult(104, Activity.RESULT_OK, new Intent().putExtra("result_file_path", target.getAbsolutePath()));
        File copy = new File(target, "report.pdf");
        waitFor(() -> copy.exists() && activity.screenPleaseWait.getVisibility() == View.GONE);
        assertEquals(source.length(), copy.length());
    }

    @Test
    public void aDialogShownOverAnotherStaysOpen() {
        // Buttons 0 and 1 each show a pro description; the second replaces the first.
        new ButtonClickListener(activity, 0).onClick(null); // a pro description
        new ButtonClickListener(activity, 1).onClick(null); // another one replaces it
        Dialog second = ShadowDialog.getLatestDialog();

        shadowOf(Looper.getMainLooper()).idle(); // the first dialog's dismiss callback runs
        // The first dialog's dismiss must not close the dialog that replaced it.
        assertTrue(second.isShowing());
    }

    @Test
    public void filePickerListsInternalStorageFirst() {
        // The activity is only built, not created; it serves as the context for the label and the
        // comparator.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class).get();
        FileItem internal = new FileItem("/storage/emulated/0", picker.getString(R.string.afp_internal_storage));
        FileItem card = new FileItem("/storage/1234-5678", "Card");
        SortComparator order = new SortComparator(0, picker);

        // Comparing in both argument orders shows that internal storage sorts first on either
        // side.
        assertTrue(order.compare(internal, card) < 0);
        assertTrue(order.compare(card, internal) > 0);
    }

    @Test
    public void searchResultHighlightsTheHitAfterItsPrefix() {
        WordMatch hit = new WordMatch();
        hit.prefix = "The cat sat on the m";
        hit.suffix = " today.";
        SearchResultAdapter results = activity.pdfViewer.searchAdapter;
        // The match "at" follows the prefix, so the highlight must start at 20, the prefix length,
        // and end at 22.
        results.results.add(new PdfSearchPage(0, "at", hit));

        SearchResultViewHolder row = (SearchResultViewHolder) results.onCreateViewHolder(new FrameLayout(activity), 0);
        results.onBindViewHolder(row, 0);
        Spanned text = (Spanned) row.nameView.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(hit.prefix.length(), text.getSpanStart(span));
        assertEquals(hit.prefix.length() + 2, text.getSpanEnd(span));
    }

    @Test
    public void contentsRowsShowOnlyTheirOwnChildren() {
        DocBookmarkPdf part = new DocBookmarkPdf("Part", 0, 0);
        part.getChildren().add(new DocBookmarkPdf("Chapter", 1, 0));
        ContentsAdapter contents = activity.pdfViewer.pagerAdapter.contentsAdapter;
        // Part has one child and Index has none.
        contents.items.addAll(List.of(part, new DocBookmarkPdf("Index", 5, 0)));
        contents.refresh();

        ContentsViewHolder row = (ContentsViewHolder) contents.onCreateViewHolder(new FrameLayout(activity), 0);
        contents.onBindViewHolder(row, 0);
        // Binding the recycled holder to Index must clear the child-list adapter left by Part and
        // hide the expand button.
        contents.onBindViewHolder(row, 1); // the row is recycled for the item without children
        assertNull(row.subList.getAdapter());
        assertEquals(View.INVISIBLE, row.expandButton.getVisibility());

        // A nested row's expand animation ends after the row was detached (no adapter position).
        ContentsAdapter chapters = ((ExpandState) contents.expandStates.get(0)).adapter;
        // A holder that was created but never bound has no adapter position, like a row detached
        // before its animation ended. The end of the animation must then leave the state
        // collapsed.
        ContentsViewHolder detached = (ContentsViewHolder) chapters.onCreateViewHolder(new FrameLayout(activity), 0);
        new ExpandAnimatorListener(new ExpandClickListener(detached, 2, chapters.expandListener), 1).onAnimationEnd(null);
        assertFalse(((ExpandState) chapters.expandStates.get(0)).expanded);
    }

    @Test
    public void pageImageRowKeepsItsOwnPage() throws Exception {
        File dir = tmp.newFolder("pages");
        // A 40×20 image and a 20×40 image, so the bitmap's width tells which page a row shows.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "wide.png"));
        ImageIO.write(new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "tall.png"));
        MainScreenCallback callback = new MainScreenCallback(activity, 17);
        PageImageViewHolder row = (PageImageViewHolder) new ImageListAdapter(dir.getPath(), callback)
                .onCreateViewHolder(new FrameLayout(activity), 0);

        row.bind(dir.getPath(), new PageImage("wide.png"), callback, null);
        // The loader of the first bind is kept so it can run after the rebind.
        PageImageLoader wideLoad = row.loadTask;
        row.bind(dir.getPath(), new PageImage("tall.png"), callback, null); // the row is rebound
        waitFor(() -> ((BitmapDrawable) row.thumbnailView.getDrawable()).getBitmap() != null);
        wideLoad.run(); // the first load ends late
        shadowOf(Looper.getMainLooper()).idle();
        // A width of 20 is the tall page, so the late result of the first load did not replace the
        // image of the page the row now shows.
        assertEquals(20, ((BitmapDrawable) row.thumbnailView.getDrawable()).getBitmap().getWidth());
    }
}
