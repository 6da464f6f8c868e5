/*
 * Gives every bind request a new WidgetListFactory built on the application context, without
 * reading the intent.
 */
package ru.quavilio.professionalpdfreader.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetListFactory(this.getApplicationContext());
    }
}
