package app.importer;

/**
 * The screen a CopyRequest reports to (app.ui.ActivityStringCallback: the main activity and the
 * chosen target folder).
 */
public interface ActivityCallback {
}
