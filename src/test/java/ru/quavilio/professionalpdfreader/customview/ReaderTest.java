/*
 * Exercises the PDF reader inside MainActivity through its buttons, popups, dialogs and touch
 * events, on PDFs that makePdf builds with PDFBox in a temporary folder. Each test starts the app
 * and opens a file with open, which sets the viewer's PdfFile and waits until the main screen
 * shows a title. It then drives one feature: search, bookmarks, brightness dragging, page seeking,
 * quotes, save-as, metadata editing, password-protected files or form filling. waitFor handles
 * asynchronous work by advancing the main looper and sleeping between checks. Results are checked
 * in the view state or by reloading the saved file with PDFBox.
 */
package ru.quavilio.professionalpdfreader.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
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

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.contents.BookmarkViewHolder;
import app.contents.PagerViewHolder;
import app.contents.SearchResultViewHolder;
import app.state.PdfDataStore;
import app.ui.FileActionListener;
import document.PdfDocumentImpl;
import page.FormPage;
import prefs.AppPreferences;
import reporting.AppUtils;
import ru.quavilio.pdf.IPdfCore;
import ru.quavilio.pdfviewer.PdfView;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/** The reader's jobs through its own controls, on PDFs made here (the engine is the PDFBox stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * A new folder for each test, deleted afterwards, so files from one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Storage access granted as the user grants it; settings singletons of an earlier test dropped. */
    @Before
    public void setUp() throws Exception {
        // The storage root lives inside the temporary folder, so anything the app writes there is
        // removed with it.
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder("storage").toPath());
        ShadowEnvironment.addExternalDir("external");
        AppPreferences.instance = null;
        PdfDataStore.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted on the shadow application, so permission checks
        // pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Maps this process's uid to the app's package, so looking up the package by uid finds the
        // app.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // Allows the all-files app-op for this uid and package, as the user's grant on the
        // settings page would.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** A PDF with the title, one page per text line, and optionally a text field "name" (value "Initial") on page 1. */
    private File makePdf(String name, String title, boolean form, String... pages) throws Exception {
        // Files go to the temporary root, beside the storage folder and not inside it.
        File file = new File(tmp.getRoot(), name);
        try (PDDocument doc = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (String text : pages) {
                // A4 is 595 by 842 points; the tests' tap positions are worked out from these
                // sizes.
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(font, 24);
                    // The text baseline sits 72 points from the left and 700 from the bottom,
                    // which is 142 points below the top of the 842-point page.
                    cs.newLineAtOffset(72, 700);
                    cs.showText(text);
                    cs.endText();
                }
            }
            PDDocumentInformation info = new PDDocumentInformation();
            info.setTitle(title);
            doc.setDocumentInformation(info);
            if (form) {
                // The form needs default resources and a default appearance before its field can
                // draw a value.
                PDAcroForm acroForm = new PDAcroForm(doc);
                doc.getDocumentCatalog().setAcroForm(acroForm);
                PDResources resources = new PDResources();
                // The font is registered under the Helv name that the appearance string below
                // refers to.
                resources.put(org.apache.pdfbox.cos.COSName.HELV, font);
                acroForm.setDefaultResources(resources);
                acroForm.setDefaultAppearance("/Helv 12 Tf 0 g");
                PDTextField field = new PDTextField(acroForm);
                field.setPartialName("name");
                acroForm.getFields().add(field);
                PDAnnotationWidget widget = field.getWidgets().get(0);
                // The field covers the top half of page 1, so a tap in the page's middle-top hits it.
                widget.setRectangle(new PDRectangle(0, 421, 595, 421));
                widget.setPage(doc.getPage(0));
                doc.getPage(0).getAnnotations().add(widget);
                // The value is set after the widget is on page 1, so the saved file shows
                // "Initial" in the field.
                field.setValue("Initial");
            }
            doc.save(file);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds, each moving the main looper's clock 20 ms and sleeping 5 ms of real
        // time. That gives workers about five seconds and timed callbacks about twenty simulated
        // seconds, and it stops as soon as the condition holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // A last idle runs anything posted by the final round; the assertion then fails if the
        // condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static MainActivity startApp() {
        // No intent is passed, so the app starts as from the launcher.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the file in the reader the way MainActivity does for a file sent by another app. */
    private static PdfViewer open(MainActivity activity, File file) throws InterruptedException {
        // The PdfFile is keyed by the value getFileSha1 returns for the file, with the path as its
        // single detail.
        PdfFile pdfFile = new PdfFile(AppUtils.getFileSha1(file.getPath()));
        pdfFile.addDetail(new PdfFile.PdfFileDetail(file.getPath()));
        activity.showPdfViewerScreen();
        PdfViewer viewer = activity.pdfViewer;
        // Clearing first keeps a second open on the same viewer from showing the previous file.
        viewer.clearDocument();
        viewer.pdfFile = pdfFile;
        viewer.openDocument();
        // Opening counts as finished once the viewer is back on its main screen and the toolbar
        // title has text.
        waitFor(() -> viewer.screenMode == PdfViewer.Screen.MAIN && viewer.binding.toolbar.titleText.getText().length() > 0);
        return viewer;
    }

    private static View latestPopup() {
        // The popup last shown anywhere in the app, which is the one the preceding click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    @Test
    public void opensWithTitleAndPageCount() throws Exception {
        PdfViewer viewer = open(startApp(), makePdf("a.pdf", "Annual Report", false, "one", "two", "three"));

        assertEquals("Annual Report", viewer.binding.toolbar.titleText.getText().toString());
        assertEquals(3, viewer.pageCount);
        // The seek bar runs from 0 to pageCount minus 1, so three pages give a maximum of 2.
        assertEquals(2, viewer.binding.main.pageSeekBar.getMax());
    }

    @Test
    public void searchFindsWordAndListsIt() throws Exception {
        PdfViewer viewer = open(startApp(), makePdf("s.pdf", "S", false, "alpha beta", "gamma zebra", "delta"));

        viewer.binding.toolbar.searchButton.performClick();
        viewer.binding.toolbar.searchBar.searchText.setText("zebra");
        // The IME search action starts the search as the keyboard's search key would.
        viewer.binding.toolbar.searchBar.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> viewer.searchAdapter.getItemCount() == 1);

        RecyclerView list = viewer.binding.searchResult.resultList;
        // A RecyclerView creates no rows until it is measured and laid out; fixed sizes of 600 by
        // 800 make row 0 exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        SearchResultViewHolder row = (SearchResultViewHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(row.nameView.getText().toString().contains("zebra"));
        // "zebra" is on the second page, and the row shows the page number counted from 1.
        assertEquals("2", row.pageView.getText().toString());
    }

    @Test
    public void bookmarkAddedByPremiumUserShowsInBookmarksTab() throws Exception {
        // Set before opening so the reader sees a premium user when it sets up its bookmark
        // button.
        AppPreferences.getInstance().proActivated = true;
        PdfViewer viewer = open(startApp(), makePdf("b.pdf", "B", false, "one", "two"));

        viewer.binding.main.addBookmarkButton.performClick();
        viewer.binding.toolbar.infoButton.performClick();
        ((TabLayout) viewer.binding.information.tabs).getTabAt(1).select();
        assertEquals(PdfViewer.Screen.INFORMATION, viewer.screenMode);
        ViewPager2 pager = (ViewPager2) viewer.binding.information.pager;
        assertEquals(1, pager.getCurrentItem());

        // The bookmarks page and its first row as the pager binds them.
        PagerViewHolder page = (PagerViewHolder) viewer.pagerAdapter.onCreateViewHolder(pager, 0);
        // Binding position 1 fills the holder with the bookmarks list.
        viewer.pagerAdapter.onBindViewHolder(page, 1);
        assertEquals(View.VISIBLE, page.pagerList.getVisibility());
        RecyclerView.Adapter rows = page.pagerList.getAdapter();
        BookmarkViewHolder row = (BookmarkViewHolder) rows.onCreateViewHolder(page.pagerList, 0);
        rows.onBindViewHolder(row, 0);
        assertEquals(1, rows.getItemCount());
        // The bookmark was added on the first page, shown as "1".
        assertEquals("1", row.pageView.getText().toString());

        viewer.binding.toolbar.menuButton.performClick(); // the menu of the bookmarks tab: Delete all
        latestPopup().findViewById(R.id.btn_popup_info_delete_all).performClick();
        assertEquals(0, rows.getItemCount());
        // The CHECK_PLACEHOLDER payload asks for a partial rebind that shows the placeholder once
        // the list is empty.
        viewer.pagerAdapter.onBindViewHolder(page, 1, List.of("CHECK_PLACEHOLDER"));
        assertEquals(View.VISIBLE, page.placeholder.getVisibility());
    }

    @Test
    public void dragOnLeftEdgeStripSetsWindowBrightnessByTheDistanceDragged() throws Exception {
        // Starts from a system brightness of 128, so the window's value has a known source.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        MainActivity activity = startApp();
        PdfViewer viewer = open(activity, makePdf("l.pdf", "L", false, "one", "two", "three"));
        // The switch shows the brightness strip on the left edge.
        viewer.binding.brightnessSwitch.performClick();
        View strip = viewer.binding.main.brightSwipePanel;
        assertEquals(View.VISIBLE, strip.getVisibility());
        // One simulated second lets delayed work from showing the strip run before the drag
        // begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float before = viewer.brightness;

        // An upward drag of 200 px on the strip in ten steps, sent to the window as a finger's.
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        // The drag starts at the strip's horizontal middle and 80% down its height, leaving room
        // above it for the 200 px move.
        float x = at[0] + strip.getWidth() / 2f, y = at[1] + strip.getHeight() * 0.8f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each step is 20 ms later and 20 px higher, ending 200 px above the start.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x, y - 200, 0));
        // The drag must give the window an explicit brightness above 0.
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0);
        // Four heights of the page area span the whole range, so 200 px adds at most 200 / (4 * height).
        float most = 200f / (4 * viewer.binding.main.mainRoot.getHeight());
        assertTrue(viewer.brightness > before);
        // 0.001 allows for float rounding; the message shows the change and the bound.
        assertTrue(viewer.brightness - before + " > " + most, viewer.brightness - before <= most + 0.001f);
    }

    @Test
    public void pageLabelFollowsTheSeekBar() throws Exception {
        PdfViewer viewer = open(startApp(), makePdf("g.pdf", "G", false, "one", "two", "three"));
        viewer.binding.main.pageSeekBar.setProgress(2);
        // Progress 2 is the third page, shown as "3 / 3".
        assertEquals("3 / 3", viewer.binding.main.currentPageText.getText().toString());
    }

    @Test
    public void savedQuoteIsHighlightedAndItsPopupClosesAfterCopy() throws Exception {
        AppPreferences.getInstance().proActivated = true;
        PdfViewer viewer = open(startApp(), makePdf("q.pdf", "Q", false, "one"));
        PdfView pdfView = viewer.binding.main.pdfView;
        // The word "one" on page 1, long-pressed, then saved with the popup's Quote.
        android.graphics.RectF page = pdfView.pageBounds(0);
        // The point is scaled from PDF points to the page's on-screen bounds. 85 lies inside
        // "one", which starts 72 points from the left, and 135 lies just above the baseline, which
        // is 142 points from the top, so the point is inside the glyphs.
        float x = page.left + page.width() * 85 / 595, y = page.top + page.height() * 135 / 842;
        pdfView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // One simulated second between down and up is long enough to count as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pdfView.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        latestPopup().findViewById(R.id.tvPopupQuote).performClick();
        // Quote saves the selection as one highlighted quote.
        assertEquals(1, pdfView.quoteSelections.size());

        // A tap on the highlight shows the quote's popup; Copy copies its text and closes it.
        pdfView.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart make a plain tap on the same point.
        pdfView.dispatchTouchEvent(MotionEvent.obtain(0, 2050, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tvPopupCopy).performClick();
        // The clipboard must hold exactly the quoted word.
        assertEquals("one", ((android.content.ClipboardManager) viewer.getContext()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void saveAsWritesNewFileThatReopens() throws Exception {
        MainActivity activity = startApp();
        PdfViewer viewer = open(activity, makePdf("orig.pdf", "Orig", false, "one", "two"));

        viewer.binding.toolbar.saveButton.performClick();
        // Save As opens a dialog asking for the new file's name.
        latestPopup().findViewById(R.id.btn_popup_save_as).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_new_name)).setText("copy");
        dialog.findViewById(R.id.tv_positive).performClick();
        // The copy goes next to the original, with .pdf added to the typed name.
        File copy = new File(tmp.getRoot(), "copy.pdf");
        // Save-as is finished once the file exists and the reader is back on its main screen.
        waitFor(() -> copy.exists() && viewer.screenMode == PdfViewer.Screen.MAIN);

        PdfViewer reopened = open(activity, copy);
        assertEquals(2, reopened.pageCount);
        // The copy keeps the original's title and its two pages.
        assertEquals("Orig", reopened.binding.toolbar.titleText.getText().toString());
    }

    /** Opens the metadata editor on the file from its details' file menu. */
    private static void openMetaEditor(MainActivity activity, File file) {
        PdfFile.PdfFileDetail detail = new PdfFile.PdfFileDetail(file.getPath());
        // The listener is given a new PopupWindow and position 0, and onClick gets null in place
        // of a clicked view.
        new FileActionListener(activity, new PopupWindow(activity), AppUtils.getFileSha1(file.getPath()), detail, 0)
                .onClick(null);
    }

    /** The editor's row of the key. */
    private static View metaRow(MainActivity activity, String key) {
        RecyclerView rows = activity.pdfMetaEditor.findViewById(R.id.rv_pdf_edit);
        // Rows exist only after measure and layout; 2000 px of height lets every metadata row be
        // laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 600, 2000);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_pdf_edit_name);
            // The last row whose name matches is kept; if none matches, null is returned and the
            // caller's click fails.
            if (name != null && name.getText().toString().equals(key)) row = rows.getChildAt(i);
        }
        return row;
    }

    /** Edits the editor's row of the key, then leaves the editor, which saves the file. */
    private static void editMetaAndLeave(MainActivity activity, String key, String value) throws InterruptedException {
        // Clicking the row opens the value dialog; its positive button stores the edit.
        metaRow(activity, key).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_meta_value)).setText(value);
        dialog.findViewById(R.id.tv_positive).performClick();

        // Leaving the editor is what saves the file; the wait ends once currentView is no longer
        // 12.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> activity.currentView != 12);
    }

    @Test
    public void titleEditedInMetadataEditorIsSavedOnLeaving() throws Exception {
        MainActivity activity = startApp();
        File file = makePdf("m.pdf", "Old title", false, "one");
        openMetaEditor(activity, file);
        editMetaAndLeave(activity, "Title", "New title");
        // Reloading with PDFBox checks the bytes on disk, not the reader's own state.
        try (PDDocument saved = Loader.loadPDF(file)) {
            assertEquals("New title", saved.getDocumentInformation().getTitle());
        }
    }

    @Test
    public void dateSetInMetadataEditorIsWrittenWithLatinDigitsUnderArabicLocale() throws Exception {
        MainActivity activity = startApp();
        File file = makePdf("t.pdf", "T", false, "one");
        try (PDDocument doc = Loader.loadPDF(file)) {
            // A creation date is stored first, so the editor has a date row to open.
            doc.getDocumentInformation().setCreationDate(Calendar.getInstance());
            doc.save(file);
        }
        openMetaEditor(activity, file);
        Locale locale = Locale.getDefault();
        // The Arabic default locale is in force while the pickers run and the value is formatted,
        // which is when any locale-dependent digits would be produced.
        Locale.setDefault(new Locale("ar"));
        try {
            metaRow(activity, "CreationDate").performClick();
            // OK on the date picker, then on the time picker that follows it.
            for (int i = 0; i < 2; i++) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling after each OK lets the date picker's result open the time picker.
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restored in finally, so a failing click cannot leave the Arabic locale to later
            // tests.
            Locale.setDefault(locale);
        }
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> activity.currentView != 12);
        try (PDDocument saved = Loader.loadPDF(file)) {
            String date = saved.getDocumentInformation().getCOSObject().getString(COSName.CREATION_DATE);
            // "D:", then fourteen ASCII digits from year to second, then Z for UTC; the assertion
            // message shows the stored string.
            assertTrue(date, date.matches("D:\\d{14}Z"));
        }
    }

    @Test
    public void protectedFileTakesRetriedPasswordAndIsSavedProtected() throws Exception {
        MainActivity activity = startApp();
        File file = makePdf("p.pdf", "Locked Title", false, "one");
        try (PDDocument doc = Loader.loadPDF(file)) {
            // The owner password is "owner" and the user password is "secret"; the file cannot be
            // opened without one of them.
            doc.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
            doc.save(file);
        }
        openMetaEditor(activity, file);
        // The first prompt gets a wrong password and the second the right one; each round first
        // idles a second so the next dialog is up.
        for (String password : new String[] {"wrong", "secret"}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
            dialog.findViewById(R.id.tv_positive).performClick();
        }
        editMetaAndLeave(activity, "Title", "Open Title");
        // The saved file must still need the password and be encrypted, with the new title inside.
        try (PDDocument saved = Loader.loadPDF(file, "secret")) {
            assertTrue(saved.isEncrypted());
            assertEquals("Open Title", saved.getDocumentInformation().getTitle());
        }
    }

    @Test
    public void formFieldFilledInReaderIsInSavedFile() throws Exception {
        File file = makePdf("f.pdf", "Form", true, "one");
        PdfViewer viewer = open(startApp(), file);
        // The reader offers form editing for a PDF with a form; the test accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();

        PdfView pdfView = viewer.binding.main.pdfView;
        // Form editing must be on after the dialog was accepted, or the tap below would not reach
        // the field.
        assertTrue("form not editable", ((document.PdfDocumentImpl) pdfView.pageIndexMapper).isEditable());
        // A tap in the middle of the page's top quarter, where the field is.
        float pageHeight = pdfView.pageIndexMapper.pageSize(0).height * pdfView.currentZoom;
        // dispatchTouch is called directly with view coordinates: the middle of the width, a
        // quarter of the way down page 1.
        pdfView.dispatchTouch(pdfView.viewWidth / 2f, pdfView.currentYOffset + pageHeight / 4, 0);
        waitFor(() -> pdfView.textObserver != null && pdfView.textObserver.editText != null);
        // A copy of the page's form bitmap from before typing, so a redraw can be detected.
        Bitmap before = ((FormPage) pdfView.pageForms.get(0)).bitmap.copy(Bitmap.Config.ARGB_8888, false);
        pdfView.textObserver.editText.setText("Hello");
        // Typing must change the page's form bitmap, not only the text field.
        assertFalse("typed value not drawn", before.sameAs(((FormPage) pdfView.pageForms.get(0)).bitmap));
        // A tap in the bottom half, where no field is, shows the toolbar as in read mode.
        float y = pdfView.currentYOffset + pageHeight * 3 / 4;
        pdfView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pdfView.viewWidth / 2f, y, 0));
        pdfView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, pdfView.viewWidth / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The toolbar root must be visible again after the tap outside the field.
        assertEquals(View.VISIBLE, ((View) viewer.binding.toolbar.root).getVisibility());

        viewer.binding.toolbar.saveButton.performClick();
        latestPopup().findViewById(R.id.btn_popup_save).performClick();
        // Save writes back to the same file; the wait ends once PDFBox reads "Hello" from the
        // field.
        waitFor(() -> "Hello".equals(fieldValue(file)));
    }

    @Test
    public void fieldValueLongerThanItsLimitStillTakesTyping() throws Exception {
        File file = makePdf("k.pdf", "Form", true, "one");
        try (PDDocument doc = Loader.loadPDF(file)) {
            ((PDTextField) doc.getDocumentCatalog().getAcroForm().getField("name")).setMaxLen(4);
            doc.save(file);
        }
        PdfViewer viewer = open(startApp(), file);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();

        // A tap on the field ("Initial", seven letters) gives a keyboard over its first four.
        PdfView pdfView = viewer.binding.main.pdfView;
        float pageHeight = pdfView.pageIndexMapper.pageSize(0).height * pdfView.currentZoom;
        pdfView.dispatchTouch(pdfView.viewWidth / 2f, pdfView.currentYOffset + pageHeight / 4, 0);
        waitFor(() -> pdfView.textObserver != null && pdfView.textObserver.editText != null);
        // The tap must bring up the soft keyboard even though the value is already too long.
        assertTrue(shadowOf(viewer.getContext().getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // Clearing the four letters deletes four before the field's cursor, at its end.
        pdfView.textObserver.editText.setText("");
        // Seven letters minus the four deleted leave "Ini" as the engine's current word.
        assertEquals("Ini", ((IPdfCore) ((PdfDocumentImpl) pdfView.pageIndexMapper).pdfCore).currentWord());
    }

    private static String fieldValue(File file) {
        // Any load or read failure returns null, so waitFor keeps polling while the file is not
        // yet readable.
        try (PDDocument saved = Loader.loadPDF(file)) {
            return saved.getDocumentCatalog().getAcroForm().getField("name").getValueAsString();
        } catch (Exception e) {
            return null;
        }
    }
}
