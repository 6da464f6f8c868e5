package ru.quavilio.professionalpdfreader.customview;

import android.app.Activity;
import android.view.View;

import app.ui.MetaEditorCallback;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * UI-thread work for the save thread. Mode 0 shows the wait screen and locks the drawer; any other
 * mode closes the editor.
 */
public final class PdfMetaEditorUiTask implements Runnable {
    public final int mode;
    public final PdfMetaSaveThread owner;

    public PdfMetaEditorUiTask(PdfMetaSaveThread pdfMetaSaveThread, int mode) {
        this.mode = mode;
        this.owner = pdfMetaSaveThread;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        PdfMetaSaveThread pdfMetaSaveThread = this.owner;
        switch (mode) {
            case 0 -> {
                PdfMetaEditor pdfMetaEditor = pdfMetaSaveThread.editor;
                PdfMetaEditorListener listener = pdfMetaEditor.listener;
                if (listener != null) {
                    MainActivity mainActivity = ((MetaEditorCallback) listener).activity;
                    mainActivity.screenPleaseWait.setVisibility(View.VISIBLE);
                    // Lock mode 1 is LOCK_MODE_LOCKED_CLOSED, which keeps the drawer shut while
                    // saving.
                    mainActivity.drawerLayout.setDrawerLockMode(1);
                }
            }
            default -> {
                PdfMetaEditor pdfMetaEditor2 = pdfMetaSaveThread.editor;
                // Skips the close callback once the activity is finishing.
                if (!((Activity) pdfMetaEditor2.getContext()).isFinishing()) {
                    PdfMetaEditorListener listener2 = pdfMetaEditor2.listener;
                    if (listener2 != null) {
                        ((MetaEditorCallback) listener2).onEditorClosed();
                    }
                }
            }
        }
    }
}
