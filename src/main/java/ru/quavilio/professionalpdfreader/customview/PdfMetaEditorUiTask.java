/*
 * UI-thread steps posted by PdfMetaSaveThread. Mode 0 shows the host activity's please-wait screen
 * at the start of a save. Any other mode tells the host callback that the editor is closed, unless
 * the activity is finishing. Both reach the activity only through the editor's listener, cast to
 * MetaEditorCallback, and do nothing when it is null.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.MetaEditorCallback;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

public final class PdfMetaEditorUiTask implements Runnable {
    public final int mode;
    public final PdfMetaSaveThread owner;

    public PdfMetaEditorUiTask(PdfMetaSaveThread owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            // The arrow form does not fall through, so mode 0 never runs the close branch.
            case 0 -> {
                PdfMetaEditor pdfMetaEditor = owner.editor;
                PdfMetaEditorListener listener = pdfMetaEditor.listener;
                if (listener != null) {
                    MainActivity mainActivity = ((MetaEditorCallback) listener).activity;
                    mainActivity.screenPleaseWait.setVisibility(View.VISIBLE);
                    // The drawer is kept shut while saving.
                    mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
            default -> {
                PdfMetaEditor pdfMetaEditor = owner.editor;
                // Assumes the editor's context is an Activity. The finishing check keeps the
                // callback away from an activity that is being torn down.
                if (!((Activity) pdfMetaEditor.getContext()).isFinishing()) {
                    PdfMetaEditorListener listener = pdfMetaEditor.listener;
                    if (listener != null) {
                        ((MetaEditorCallback) listener).onEditorClosed();
                    }
                }
            }
        }
    }
}
