/*
 * Listens to install state updates for the in-app update and asks the activity to show its restart
 * snackbar when the status is DOWNLOADED.
 */
package app.ui;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Follows the flexible in-app update; once it has downloaded, the activity offers the restart.
 */
public final class UpdateInstallListener implements InstallStateUpdatedListener {
    public final MainActivity activity;

    public UpdateInstallListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        // Every other install status, including progress and failure, is ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            activity.showSnackbarAnimated();
        }
    }
}
