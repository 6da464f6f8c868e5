package com.google.android.gms.internal.ads;

/**
 * The app's own listener holder of app.selection.PdfRenderView under its R8 name (not part of
 * GMS): a is the load-complete listener (callbacks.OnLoadCompleteListener).
 */
public final class jy {
    public Object a;
}
