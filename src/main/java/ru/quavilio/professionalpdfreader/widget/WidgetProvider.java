/*
 * Builds the home-screen widget's RemoteViews. These consist of a list whose rows come from
 * WidgetRemoteViewsService, a click template that opens MainActivity, and a refresh button. The
 * button broadcasts ACTION_REFRESH back to this provider, and onReceive rebuilds that widget
 * through the same updateWidget path that onUpdate uses for each id. The list data is reloaded
 * only when storage permission is held; otherwise a toast is shown and the views are pushed
 * without reloading.
 */
package ru.quavilio.professionalpdfreader.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import utils.FileSizeFormatter;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

public class WidgetProvider extends AppWidgetProvider {

    public static void updateWidget(final Context context, final AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // From Android 12 (S) a PendingIntent must declare its mutability. The list template is
        // made mutable so that each row's fill-in intent can be merged into it.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }

        Intent clickIntent = new Intent(context, MainActivity.class);
        clickIntent.setAction("ru.quavilio.professionalpdfreader.OPEN_WIDGET");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, flags);
        widgetView.setPendingIntentTemplate(R.id.list_widget, pendingIntent);

        Intent intentRefresh = new Intent(context, WidgetProvider.class);
        intentRefresh.setAction("ACTION_REFRESH");
        intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Using the widget id as the request code keeps one refresh PendingIntent per widget.
        // Intents that differ only in extras would otherwise share one PendingIntent, and
        // FLAG_UPDATE_CURRENT would let every button refresh the last widget.
        widgetView.setOnClickPendingIntent(R.id.iv_refresh, PendingIntent.getBroadcast(context, widgetId, intentRefresh, flags));

        // The icon is tinted black and drawn into a bitmap at its intrinsic size, and that bitmap
        // is what the refresh image view displays.
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_refresh, context.getTheme());
        if (vectorDrawable != null) {
            DrawableCompat.setTint(vectorDrawable, ContextCompat.getColor(context, R.color.black));
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
            widgetView.setImageViewBitmap(R.id.iv_refresh, bitmap);
        }

        Intent adapterIntent = new Intent(context, WidgetRemoteViewsService.class);
        adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Putting the intent's own URI in its data makes each widget id produce a distinct intent.
        // Extras alone do not distinguish intents, so without this the widgets could share one
        // list adapter.
        adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        widgetView.setRemoteAdapter(R.id.list_widget, adapterIntent);

        // With permission, the refresh button is shown, the progress view is hidden, and notifying
        // a data change makes the list factory reload. Without permission, both views keep the
        // layout's visibility.
        if (FileSizeFormatter.hasStoragePermission(context)) {
            widgetView.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
            widgetView.setViewVisibility(R.id.widget_progress, View.GONE);
            appWidgetManager.updateAppWidget(widgetId, widgetView);
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.list_widget);
        } else {
            Toast.makeText(context, R.string.widget_permission_error, Toast.LENGTH_LONG).show();
            appWidgetManager.updateAppWidget(widgetId, widgetView);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equals("ACTION_REFRESH")) {
            Bundle extras = intent.getExtras();
            int widgetId = 0;
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            }
            if (widgetId != 0) {
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateWidget(context, appWidgetManager, widgetId);
            }
        }
        super.onReceive(context, intent);

    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
