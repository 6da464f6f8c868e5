package com.google.android.gms.internal.ads;

import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import app.ui.ExportCallback;

/**
 * The app's "share a file" job under its R8 name: tasks.UriLoadRunnable turns the file path e into
 * a content Uri of the app's FileProvider on the worker b and hands it to the callback d on the
 * main thread c. When no callback is attached (the activity is paused) the Uri waits in f with a
 * set, and MainActivity.onResume delivers it.
 */
public final class rt1 {
    /** A result waits in f. */
    public boolean a;
    public final Executor b;
    public final Executor c;
    public ExportCallback d;
    public String e;
    public Uri f;
    public WeakReference g;

    public rt1(Executor worker, Executor mainThread) {
        this.b = worker;
        this.c = mainThread;
    }
}
