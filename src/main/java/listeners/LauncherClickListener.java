package listeners;

import android.app.Activity;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import app.state.DialogHelper;
import utils.FileSizeFormatter;

/**
 * The positive button of the storage permission dialog (kind 1): closes the dialog and asks for
 * the access, through the settings launcher on API 30+ or the permission launcher before.
 */
public final class LauncherClickListener implements View.OnClickListener {
    public final DialogHelper controller;
    public final Activity activity;
    public final ActivityResultLauncher settingsLauncher;
    public final ActivityResultLauncher permissionLauncher;
    public final int kind;

    public LauncherClickListener(DialogHelper controller, Activity activity, ActivityResultLauncher settingsLauncher,
            ActivityResultLauncher permissionLauncher, int kind) {
        this.controller = controller;
        this.activity = activity;
        this.settingsLauncher = settingsLauncher;
        this.permissionLauncher = permissionLauncher;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the request is made, whichever launcher is used.
        if (controller.dialog != null) controller.dialog.dismiss();
        FileSizeFormatter.requestStoragePermission(activity, settingsLauncher, permissionLauncher, true);
    }
}
