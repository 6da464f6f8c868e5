package app.state;

/**
 * The screen that DialogHelper's dialogs report to (DialogHelper.pendingCallback). Its one
 * implementation is app.ui.MainDialogCallback, which holds the MainActivity.
 */
public interface DialogCallback {
}
