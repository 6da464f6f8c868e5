package app.ui;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Follows the flexible in-app update; once it has downloaded, the activity offers the restart.
 */
public final class ActivityHolder implements InstallStateUpdatedListener {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        // 11 is InstallStatus.DOWNLOADED.
        if (state.installStatus() == 11) {
            activity.showSnackbarAnimated();
        }
    }
}
