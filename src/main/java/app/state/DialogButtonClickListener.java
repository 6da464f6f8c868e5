/*
 * Routes a dialog button click to one action chosen by the actionId fixed at construction. The
 * dialog and the pending callback are read from the DialogHelper passed in, so their values at
 * click time decide what happens. The callback is cast to MainDialogCallback, and its activity is
 * used to reach the viewer, library, logger and billing objects. Most branches act first and then
 * dismiss the dialog.
 */
package app.state;

import app.util.ToastHelper;

import android.view.View;
import android.widget.Toast;

import app.ui.MainDialogCallback;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;

import prefs.AppPreferences;
import logging.AppLogger;

public final class DialogButtonClickListener implements View.OnClickListener {

    private final DialogHelper controller;
    private final int actionId;

    public DialogButtonClickListener(DialogHelper controller, int actionId) {
        this.actionId = actionId;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            // Dismisses the dialog, then shows the permission-not-granted message through the
            // callback's activity. The message appears only when a callback is set.
            case 0:
                if (controller.dialog != null) controller.dialog.dismiss();
                if (controller.pendingCallback != null) {
                    ToastHelper.show(((MainDialogCallback) controller.pendingCallback).activity, R.string.err_permission_not_granted, 0);
                }
                break;
            // Actions 1 and 2 differ only in the flag passed to onSaveRequested: false for 1 and
            // true for 2. The dialog is dismissed after the callback has run.
            case 1:
                if (controller.pendingCallback != null) {
                    ((MainDialogCallback) controller.pendingCallback).onSaveRequested(false);
                }
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            case 2:
                if (controller.pendingCallback != null) {
                    ((MainDialogCallback) controller.pendingCallback).onSaveRequested(true);
                }
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            // These ids and any unlisted value share the dismiss-only branch. The switch uses
            // labels rather than order, so putting default here still sends cases 4 and later to
            // their own branches.
            case 3:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 21:
            case 22:
            case 23:
            default:
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            // Actions 4 and 5 turn editing off and on in the viewer's PDF view. updateEditButton
            // follows so that the toolbar button shows the new state.
            case 4:
                if (controller.pendingCallback != null) {
                    PdfViewer pdfViewer = ((MainDialogCallback) controller.pendingCallback).activity.pdfViewer;
                    pdfViewer.binding.main.pdfView.setEditable(false);
                    pdfViewer.updateEditButton();
                }
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            case 5:
                if (controller.pendingCallback != null) {
                    PdfViewer pdfViewer = ((MainDialogCallback) controller.pendingCallback).activity.pdfViewer;
                    pdfViewer.binding.main.pdfView.setEditable(true);
                    pdfViewer.updateEditButton();
                }
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            // After the dialog closes, shows the password-protect message as a long toast and asks
            // the ad manager to show an ad. Both steps need a callback.
            case 6:
                if (controller.dialog != null) controller.dialog.dismiss();
                if (controller.pendingCallback != null) {
                    MainActivity activity = ((MainDialogCallback) controller.pendingCallback).activity;
                    ToastHelper.show(activity, R.string.password_protect, 1);
                    activity.adsManager.showAd(1, false);
                }
                break;
            // Flips the stored debug-log flag and persists it under "PREF_DEBUG_LOGGER", then
            // applies the new value to the logger config and the debug log view. For example,
            // false becomes true, which shows "Debug log: ON", enables the logger and makes the
            // view VISIBLE. This branch does not dismiss the dialog.
            case 9:
                controller.getClass();
                boolean newState = !AppPreferences.getInstance().debugLogEnabled;
                AppPreferences prefs = AppPreferences.getInstance();
                prefs.debugLogEnabled = newState;
                prefs.putBoolean("PREF_DEBUG_LOGGER", newState);
                if (controller.pendingCallback != null) {
                    MainDialogCallback callback = (MainDialogCallback) controller.pendingCallback;
                    boolean isEnabled = AppPreferences.getInstance().debugLogEnabled;
                    AppLogger.Config logger = AppLogger.instance.getConfig();
                    MainActivity activity = callback.activity;
                    if (isEnabled) {
                        Toast.makeText(activity.getApplicationContext(), "Debug log: ON", Toast.LENGTH_LONG).show();
                        logger.enabled = true;
                        activity.debugLogView.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Debug log: OFF", Toast.LENGTH_LONG).show();
                        logger.enabled = false;
                        activity.debugLogView.setVisibility(View.GONE);
                    }
                }
                break;
            // Clears the library list for the selected tab, and only when that tab is at position
            // 1 or 2. When position 0 is selected, nothing is cleared, but the dialog is still
            // dismissed.
            case 16:
                if (controller.pendingCallback != null) {
                    MainActivity activity = ((MainDialogCallback) controller.pendingCallback).activity;
                    int position = activity.tabLayout.getSelectedTabPosition();

                    if (position == 1) {
                        activity.libraryViewModel.clearList(1);
                    } else if (position == 2) {
                        activity.libraryViewModel.clearList(2);
                    }
                }
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            // Actions 17 and 18 pass 1 and -1 to setSortOrder, then dismiss.
            case 17:
                ((MainDialogCallback) controller.pendingCallback).setSortOrder(1);
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            case 18:
                ((MainDialogCallback) controller.pendingCallback).setSortOrder(-1);
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            case 19:
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            // With the testPurchases preference set, this records "premium_unlimited_one_time" as
            // purchased and calls activatePro directly. Otherwise it starts the billing flow for
            // the same product id. The dialog is dismissed in either case.
            case 20:
                if (controller.pendingCallback != null) {
                    MainDialogCallback callback = (MainDialogCallback) controller.pendingCallback;
                    if (AppPreferences.getInstance().testPurchases) {
                        AppPreferences.getInstance().setPurchased("premium_unlimited_one_time");
                        int ignored = MainActivity.ZERO_VALUE;
                        callback.activity.activatePro();
                    } else {
                        callback.activity.billingManager.launchPurchaseFlow(callback.activity, "premium_unlimited_one_time");
                    }
                }
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
        }
    }
}
