package app.ui;

import app.importer.ActivityCallback;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Carries the main activity and one string argument for an activity callback.
 */
public final class ActivityStringCallback implements ActivityCallback {
    public final MainActivity activity;
    public final String argument;

    public ActivityStringCallback(MainActivity activity, String argument) {
        super();
        this.activity = activity;
        this.argument = argument;
    }
}
