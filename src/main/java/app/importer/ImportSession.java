package app.importer;

import java.util.ArrayList;

import app.ui.MainScreenCallback;

import ads.AdsCallback;

import dispatch.UiPoster;

/**
 * State shared between the two ImportTask steps; files is read by the scan and scannedFiles is
 * filled by it and read on the UI thread.
 */
public final class ImportSession {
    /**
     * Mutable and checked for null before use, so clearing it stops the UI step from touching the
     * screen.
     */
    public MainScreenCallback presenter;
    public final AdsCallback database;
    public final UiPoster callback;
    public final ArrayList files = new ArrayList();
    public final ArrayList scannedFiles = new ArrayList();

    public ImportSession(AdsCallback database, UiPoster callback) {
        this.database = database;
        this.callback = callback;
    }
}
