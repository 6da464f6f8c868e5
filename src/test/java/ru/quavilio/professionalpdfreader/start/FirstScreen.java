package ru.quavilio.professionalpdfreader.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Run by StartApp, not by the test suite: creates App and MainActivity from the manifest, with
 * storage access granted as the user grants it on the permission screen, prints the visible texts
 * and buttons of the screen it shows and writes target/screenshots/start.png. With the system
 * property start.pdf set to a PDF file, the activity is started with the VIEW intent another app
 * sends for that file, and the reader is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstScreen {
    /**
     * Indexed by currentView; a value outside this list prints as "screen N".
     */
    private static final String[] SCREENS = {"home", "settings", "about", "reader", "premium", "folder", "images",
            "permission", "onboarding", "file scan", "scan exclusions", "profile", "metadata editor", "document details"};

    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's shared storage: a fresh directory (Robolectric has none by default).
        File storage = ShadowEnvironment.addExternalDir("emulated");
        // The device's shared storage starts out empty in this fresh directory.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Uses the app's uid from its ApplicationInfo, which this app-op entry is keyed by
        // together with the package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        String pdf = System.getProperty("start.pdf", "").trim();
        Intent intent = new Intent(app, MainActivity.class);
        // A value starting with "${" is a placeholder that was never filled in, and counts as not
        // set.
        if (!pdf.isEmpty() && !pdf.startsWith("${")) {
            File file = new File(pdf).getAbsoluteFile();
            // Stops early with the path instead of starting the reader on a missing file.
            if (!file.isFile()) throw new IllegalArgumentException("No such PDF file: " + file);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        } else {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Background work (file copy, scan, rendering) reports through the main looper.
        for (int i = 0; i < 50; i++) {
            // 50 rounds of 100 ms give background threads about 5 s, with the main looper drained
            // each round.
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        int screen = activity.currentView;
        System.out.println("=== " + activity.getString(ru.quavilio.professionalpdfreader.R.string.app_name) + ": "
                + (screen >= 0 && screen < SCREENS.length ? SCREENS[screen] : "screen " + screen) + " screen ===");
        dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), 0);

        View decor = activity.getWindow().getDecorView();
        // The qualifiers give a 360 x 640 dp screen at xhdpi, 2 px per dp, which is 720 x 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot " + decor.getWidth() + "x" + decor.getHeight() + " -> " + out);
    }

    /** Visible texts and buttons, one per line, indented by depth. */
    static void dump(View view, int depth) {
        // A view that is not visible is skipped together with all of its children.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText()).append('"');
        }
        if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
        // The top byte of a resource id holds its package and is never 0; ids made at run time
        // have it 0 and no entry name.
        if (line.length() == 0 && view.isClickable() && view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                line.append('[').append(view.getResources().getResourceEntryName(view.getId())).append(']');
            } catch (Resources.NotFoundException ignored) {
                // An id made at run time has no name.
            }
        }
        if (line.length() > 0) System.out.println("  ".repeat(depth) + line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children of a view that printed nothing keep its depth, so indentation follows
            // printed ancestors only.
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), line.length() > 0 ? depth + 1 : depth);
        }
    }
}
