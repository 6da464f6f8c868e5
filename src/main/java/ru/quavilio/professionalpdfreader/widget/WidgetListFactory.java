/*
 * Feeds rows to a RemoteViews list. onDataSetChanged rebuilds the cached list from stored list 1,
 * and getCount and getViewAt read only that cache. Each row shows the file name in a one-line
 * layout and carries a fill-in intent whose data is a file Uri built from the file's first path.
 */
package ru.quavilio.professionalpdfreader.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.io.File;
import java.util.ArrayList;

import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Rows of the home-screen widget's list: the recent PDFs (AppPreferences list 1), one row each
 * with the file name. A row's fill-in intent carries the file's Uri, which the widget's click
 * template (OPEN_WIDGET to MainActivity) completes.
 */
public final class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {
    public final Context context;
    public final ArrayList<PdfFile> files = new ArrayList<>();

    public WidgetListFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // The cache is cleared and rebuilt on each call, so files removed from the stored list
        // also leave the widget.
        files.clear();
        for (PdfFile file : AppPreferences.getInstance().getFiles(1)) {
            // Files with no first path are skipped because getViewAt builds a File from that path.
            if (file.getFirstPath() != null) {
                files.add(file);
            }
        }
    }

    @Override
    public void onDestroy() {
        files.clear();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
        // A position past the cache, possible if the list shrank, yields an empty row instead of
        // an IndexOutOfBoundsException.
        if (position >= files.size()) return row;
        PdfFile file = files.get(position);
        row.setTextViewText(android.R.id.text1, file.getFilename());
        Intent fillIn = new Intent();
        fillIn.setData(Uri.fromFile(new File(file.getFirstPath())));
        row.setOnClickFillInIntent(android.R.id.text1, fillIn);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the system show its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Ids are plain positions, so they shift when the list changes, which is why hasStableIds
     * returns false.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
