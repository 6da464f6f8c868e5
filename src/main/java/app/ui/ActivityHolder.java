package app.ui;

import app.callbacks.ActivityCallback;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Gives ActivityCallback users access to the MainActivity instance.
 */
public final class ActivityHolder implements ActivityCallback {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
