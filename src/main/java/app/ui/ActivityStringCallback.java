package app.ui;

import app.importer.ActivityCallback;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Carries the main activity and one string targetPath for an activity callback.
 */
public final class ActivityStringCallback implements ActivityCallback {
    public final MainActivity activity;
    public final String targetPath;

    public ActivityStringCallback(MainActivity activity, String targetPath) {
        super();
        this.activity = activity;
        this.targetPath = targetPath;
    }
}
