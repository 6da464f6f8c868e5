/*
 * Tests the home-screen widget under Robolectric. The first test saves two recent files in
 * AppPreferences, then builds WidgetRemoteViewsService's factory, refreshes it and reads its count
 * and second row. The second test gives the app shared storage, places a widget so the system has
 * WidgetProvider update it, and then checks that a PendingIntent for MainActivity with the
 * OPEN_WIDGET action now exists.
 */
package ru.quavilio.professionalpdfreader.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/** The home-screen widget lists the recent files. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void listsTheRecentFiles() {
        PdfFile first = new PdfFile("sha-1");
        first.addDetail(new PdfFile.PdfFileDetail("/storage/emulated/0/Download/first.pdf"));
        PdfFile second = new PdfFile("sha-2");
        second.addDetail(new PdfFile.PdfFileDetail("/storage/emulated/0/Books/second.pdf"));
        // The files are saved before the service exists, so the factory's refresh below has both
        // entries to count.
        AppPreferences.getInstance().saveFiles(1, new ArrayList<>(List.of(first, second)));

        WidgetRemoteViewsService service = Robolectric.setupService(WidgetRemoteViewsService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        // Called by hand, as the widget host would, before getCount or getViewAt is read.
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        // Index 1 is the second file saved, so the check also shows that the saved order is kept.
        RemoteViews row = factory.getViewAt(1);
        // apply inflates the row into real views; the cast holds only while the row's root view is
        // a TextView.
        TextView text = (TextView) row.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(second.getFilename(), text.getText().toString());
    }

    /** A tap on a list row starts the app's activity with OPEN_WIDGET; the row adds the file's Uri. */
    @Test
    public void listTapOpensTheApp() throws Exception {
        // Robolectric has no shared storage until a directory is set for it.
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("emulated").toPath());
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The widget placed on the home screen: the system has the provider update it.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_layout);
        Intent open = new Intent(app, MainActivity.class).setAction("ru.quavilio.professionalpdfreader.OPEN_WIDGET");
        // With FLAG_NO_CREATE, getActivity returns null rather than making a new PendingIntent, so
        // a non-null result proves the widget update registered one for this intent and request
        // code 0.
        assertNotNull(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
    }
}
