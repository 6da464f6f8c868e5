package com.google.android.gms.internal.ads;

/**
 * The app's own load state of app.selection.PdfLoadTask under its R8 name (not part of GMS):
 * b cancelled, c WeakReference to the view, e main-thread poster, f engine, g password,
 * h document source, i user pages (or null), j the laid-out document once opened.
 */
public final class fl0 {
    public volatile boolean b;
    public Object c;
    public Object e;
    public Object f;
    public Object g;
    public Object h;
    public Object i;
    public volatile Object j;
}
