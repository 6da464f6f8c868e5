/*
 * Drives MainActivity under Robolectric from launch intents, then checks which screen it shows
 * through its currentView index and screen views, plus what settings and results it stores. Each
 * test builds a fresh activity, through start or an ActivityController, and then calls settle so
 * background work posted back to the main looper has landed before any assertion. Before each
 * test, shared storage is set up and all-files access is denied; tests that need access call
 * grantStorage. The AppPreferences and PdfDataStore singletons are nulled before and after each
 * test, so each test reads its own SharedPreferences. The night-mode test also prunes AppCompat's
 * static registry of live delegates by reflection.
 */
package ru.quavilio.professionalpdfreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.play.core.appupdate.AppUpdateManager;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;
import app.log.LogEntry;
import app.state.PdfDataStore;
import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/** MainActivity as the app starts it: the first screen, settings, drawer, opening from outside, the file picker. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Robolectric has no shared storage until a directory is set for it. */
    @Before
    public void sharedStorage() throws Exception {
        // addExternalDir makes a real folder under Robolectric's storage root, and setting it as
        // the external storage directory lets Environment.getExternalStorageDirectory hand tests a
        // place to write PDFs.
        File storage = ShadowEnvironment.addExternalDir("emulated");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Denied by default, so a test that never calls grantStorage starts without all-files
        // access.
        storageAccess(AppOpsManager.MODE_ERRORED);
        // The settings singletons of an earlier test hold that test's SharedPreferences.
        AppPreferences.instance = null;
        PdfDataStore.instance = null;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The all-files access that the user grants on the system settings page. */
    private static void storageAccess(int mode) {
        AppOpsManager appOps = app().getSystemService(AppOpsManager.class);
        // The mode is set on the shadow for this app's own uid and package name, so the
        // AppOpsManager reports it without any settings screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app().getApplicationInfo().uid, app().getPackageName(), mode);
    }

    private static void grantStorage() {
        storageAccess(AppOpsManager.MODE_ALLOWED);
    }

    private static MainActivity start(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity is fully shown
        // before settle drains its posted work.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the workers (copy, scan, render) report back through the main looper. */
    private static void settle() {
        // Twenty rounds of idling plus a 50 ms sleep give worker threads about one second of real
        // time; each idle runs whatever they posted since the last round, and replies posted in
        // turn get the next round.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored; every later sleep then throws at once, so the
                // remaining rounds only idle.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs anything posted during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    private static File makePdf(File dir, String name) throws Exception {
        // mkdirs creates any missing parents and does nothing for a folder that exists.
        dir.mkdirs();
        File file = new File(dir, name);
        // Two blank pages of PDFBox's default size; try-with-resources closes the document after
        // it is saved.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(file);
        }
        return file;
    }

    @Test
    public void startsToHomeWithStorageAccess() {
        grantStorage();
        MainActivity activity = start(new Intent(app(), MainActivity.class));
        // 0 is the currentView value this test pairs with the visible home screen.
        assertEquals(0, activity.currentView);
        assertEquals(View.VISIBLE, activity.homeScreen.getVisibility());
        assertEquals(View.GONE, activity.permissionScreen.getVisibility());
    }

    @Test
    public void startsToPermissionScreenWithoutStorageAccess() {
        MainActivity activity = start(new Intent(app(), MainActivity.class));
        // Without the app-op granted, the index is 7 and only the permission screen shows.
        assertEquals(7, activity.currentView);
        assertEquals(View.VISIBLE, activity.permissionScreen.getVisibility());
        assertEquals(View.GONE, activity.homeScreen.getVisibility());
    }

    @Test
    public void gridSwitchStoresItsSettingAndAppliesIt() {
        grantStorage();
        MainActivity activity = start(new Intent(app(), MainActivity.class));
        // performIdentifierAction fires the drawer's item handler as a tap on the entry would,
        // without opening the drawer.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        settle(); // the screen lays out: its column-count spinner reports its selection
        // The stored value before the click; true is what an absent key reads as.
        boolean grid = AppPreferences.getInstance().prefs.getBoolean("PREF_FILES_TYPE", true);
        activity.findViewById(R.id.btn_grid).performClick();
        // The click must flip the stored flag; using the old value as the default makes a missing
        // key fail this check.
        assertEquals(!grid, AppPreferences.getInstance().prefs.getBoolean("PREF_FILES_TYPE", grid));
        // After the click the column-count panel is visible exactly when the newly stored
        // PREF_FILES_TYPE is true: if it was true, the new value is false and the panel is GONE.
        assertEquals(grid ? View.GONE : View.VISIBLE, activity.fileColumnsPanel.getVisibility());
    }

    /** The night-mode switch recreates the activity: that runs to its end here and is undone in {@link #dayMode}. */
    @Test
    public void nightSwitchStoresItsSettingAndAppliesIt() throws Exception {
        grantStorage();
        // A controller rather than start, because the activity is torn down through it at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        settle();
        // Must run before the click, while the registry still holds delegates left by earlier
        // tests.
        onlyThisActivityFollowsNightMode(controller.get());
        controller.get().findViewById(R.id.btn_day_night).performClick();
        settle();
        assertTrue(AppPreferences.getInstance().nightMode);
        assertTrue(AppPreferences.getInstance().prefs.getBoolean("PREF_NIGHT_MODE", false));
        // The default night mode is process-wide, which is why dayMode resets it after every test.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Only the night bits of uiMode are compared; the rest of the field holds the UI mode
        // type.
        int uiMode = controller.get().getResources().getConfiguration().uiMode;
        assertEquals(Configuration.UI_MODE_NIGHT_YES, uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // Destroying the activity leaves no live delegate for a later test's night-mode change.
        controller.pause().stop().destroy();
    }

    /** Activities that earlier tests left open stay registered with AppCompat, which would recreate them too. */
    @SuppressWarnings("unchecked")
    private static void onlyThisActivityFollowsNightMode(MainActivity activity) throws Exception {
        // sActivityDelegates is a private static collection of weak references to the delegates of
        // live AppCompat activities.
        Field field = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // setAccessible lets the private field be read; get(null) works because the field is
        // static.
        field.setAccessible(true);
        ((Collection<WeakReference<AppCompatDelegate>>) field.get(null)).removeIf(ref -> ref.get() != activity.getDelegate());
    }

    @After
    public void dayMode() {
        // Every test ends in day mode, whatever it switched to, and the singletons are dropped
        // again so a later test does not inherit them.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        AppPreferences.instance = null;
        PdfDataStore.instance = null;
    }

    @Test
    public void drawerItemOpensItsScreen() {
        grantStorage();
        MainActivity activity = start(new Intent(app(), MainActivity.class));
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Settings pairs with index 1.
        assertEquals(1, activity.currentView);
        assertEquals(View.VISIBLE, activity.settingsScreen.getVisibility());
        // A second drawer item switches screens again without first going back.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals(View.VISIBLE, activity.aboutScreen.getVisibility());
    }

    @Test
    public void viewIntentForAPdfOpensTheReader() throws Exception {
        grantStorage();
        // A real PDF in Download under the storage root, so the activity can read it through a
        // file Uri.
        File pdf = makePdf(new File(Environment.getExternalStorageDirectory(), "Download"), "shared.pdf");
        // ACTION_VIEW with a file Uri and the PDF MIME type, as another app would send it;
        // setClass aims it at MainActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(app(), MainActivity.class)
                .setDataAndType(Uri.fromFile(pdf), "application/pdf");
        MainActivity activity = start(intent);
        // Index 3 goes with the visible reader, and the reader must hold the sent file's path.
        assertEquals(3, activity.currentView);
        assertEquals(View.VISIBLE, activity.pdfViewer.getVisibility());
        PdfFile opened = activity.pdfViewer.pdfFile;
        assertEquals(pdf.getAbsolutePath(), opened.getFirstPath());
    }

    @Test
    public void viewIntentForADamagedPdfShowsTheOpenError() throws Exception {
        grantStorage();
        File damaged = new File(Environment.getExternalStorageDirectory(), "damaged.pdf");
        // Only a PDF header and a few words, so the file looks like a PDF but cannot be parsed.
        java.nio.file.Files.write(damaged.toPath(), "%PDF-1.7 cut off".getBytes());
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(app(), MainActivity.class)
                .setDataAndType(Uri.fromFile(damaged), "application/pdf");
        start(intent);
        // The failure shows up only as the latest toast, which must carry the err_open_file text.
        assertEquals(app().getString(R.string.err_open_file), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filePickerReturnsTheChosenPdfAndItOpens() throws Exception {
        grantStorage();
        File folder = new File(Environment.getExternalStorageDirectory(), "Books");
        File pdf = makePdf(folder, "picked.pdf");
        MainActivity activity = start(new Intent(app(), MainActivity.class));

        // The open-file item starts the picker for a result; the shadow records that intent
        // instead of launching it.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_open_file, 0);
        Intent pickerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Building the picker from the recorded intent gives it the extras MainActivity set.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pickerIntent).setup().get();
        // Clicking the folder enters it, and its listing must include the PDF.
        picker.onItemClick(folder);
        assertTrue(picker.items.stream().anyMatch(item -> item.path.equals(pdf.getAbsolutePath())));
        // Clicking a file ends the picker with RESULT_OK and the path under result_file_path.
        picker.onItemClick(pdf);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(pdf.getAbsolutePath(), result.getStringExtra("result_file_path"));

        // receiveResult delivers the picker's result to the activity under the request that
        // started it, as if the picker had finished.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, result);
        settle();
        // The picked file must head the recent list, and an equal entry must also be in the full
        // file list.
        PdfFile recent = activity.viewModel.recentFiles.get(0);
        assertEquals(pdf.getAbsolutePath(), recent.getFirstPath());
        assertNotEquals(-1, activity.viewModel.files.indexOf(recent));
        assertEquals(3, activity.currentView);
    }

    /** A recent file tapped in the home-screen widget: its list row fills in the file's Uri. */
    @Test
    public void widgetOpensTheDocumentInTheAppAndBackReturnsToTheList() throws Exception {
        grantStorage();
        File pdf = makePdf(new File(Environment.getExternalStorageDirectory(), "Download"), "recent.pdf");
        // The custom OPEN_WIDGET action carries only the file Uri, with no MIME type.
        Intent intent = new Intent("ru.quavilio.professionalpdfreader.OPEN_WIDGET").setClass(app(), MainActivity.class)
                .setData(Uri.fromFile(pdf));
        MainActivity activity = start(intent);
        assertEquals(3, activity.currentView);
        // A widget launch must not count as a view from another app, so back should return to the
        // list rather than finish the activity.
        assertFalse(activity.openedFileFromView);
        assertFalse(activity.adsManager.openedFromView);
        // Back goes through the dispatcher, so registered back callbacks run just as with the
        // system button.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertFalse(activity.isFinishing());
        assertEquals(0, activity.currentView);
    }

    /** Rotation recreates the activity: the profile stays, the old instance leaves no update listener behind. */
    @Test
    public void rotationKeepsTheProfileAndReleasesTheOldUpdateListener() {
        grantStorage();
        // A controller is kept so the activity can be recreated as a rotation would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        settle();
        MainActivity old = controller.get();
        // Index 11 goes with the profile panel; it must survive recreation.
        old.navigationView.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        assertEquals(11, old.currentView);
        // The set stands in for the update manager's registered listeners, seeded with the old
        // instance's listener.
        Set<Object> registered = new HashSet<>();
        registered.add(old.updateInfoListener);
        // A dynamic proxy replaces the old instance's manager: unregisterListener removes its
        // argument from the set, and every other call does nothing and returns null.
        old.appUpdateManager = (AppUpdateManager) Proxy.newProxyInstance(AppUpdateManager.class.getClassLoader(),
                new Class<?>[] {AppUpdateManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("unregisterListener")) registered.remove(args[0]);
                    return null;
                });

        // recreate destroys the old instance, which must unregister its listener on the proxy, and
        // builds a new one from the saved state.
        controller.recreate();
        settle();
        assertTrue(registered.isEmpty());
        assertEquals(11, controller.get().currentView);
        assertEquals(View.VISIBLE, controller.get().profilePanel.getVisibility());
    }

    /** Log entries sort by time; two made in one millisecond compare equal, in either order. */
    @Test
    public void logEntriesCompareByTime() {
        LogEntry first = new LogEntry("t", "one");
        LogEntry same = new LogEntry("t", "two");
        // New entries are made until two made back to back share a timestamp; first always moves
        // to the newer entry, so the loop ends as soon as two consecutive ones match.
        while (same.timestamp != first.timestamp) {
            first = same;
            same = new LogEntry("t", "two");
        }
        // Equal timestamps must compare as 0 both ways; an entry compared with itself is the base
        // case.
        assertEquals(0, first.compareTo(first));
        assertEquals(0, first.compareTo(same));
        assertEquals(0, same.compareTo(first));
    }
}
