package ru.quavilio.professionalpdfreader.widget;

import static org.junit.Assert.assertEquals;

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

import java.util.ArrayList;
import java.util.List;

import prefs.AppPreferences;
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
        AppPreferences.getInstance().saveFiles(1, new ArrayList<>(List.of(first, second)));

        WidgetRemoteViewsService service = Robolectric.setupService(WidgetRemoteViewsService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        RemoteViews row = factory.getViewAt(1);
        TextView text = (TextView) row.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(second.getFilename(), text.getText().toString());
    }
}
