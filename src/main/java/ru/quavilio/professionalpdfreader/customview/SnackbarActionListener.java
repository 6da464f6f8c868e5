package ru.quavilio.professionalpdfreader.customview;

/**
 * Marker type for the snackbar action callback and declares no methods.
 */
public interface SnackbarActionListener {
}
