package app.state;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Hands dialog dismissal back to the helper so it can clean up for the owning activity.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    private final DialogHelper controller;
    private final Activity activity;

    public DialogDismissListener(DialogHelper controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The callback is posted, so it may arrive after a newer dialog was shown; that one stays.
        if (controller.dialog != null && controller.dialog != dialog) return;
        controller.dismissDialog(activity);
    }
}
