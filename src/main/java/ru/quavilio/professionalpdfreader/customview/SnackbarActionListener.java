package ru.quavilio.professionalpdfreader.customview;

/**
 * Receives a click on the action of a CustomSnackbar.
 */
public interface SnackbarActionListener {
    void onAction();
}
