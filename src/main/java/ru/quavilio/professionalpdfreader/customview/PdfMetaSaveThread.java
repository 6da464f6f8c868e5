/*
 * Saves edited metadata off the UI thread. It first posts the please-wait step; if nothing
 * changed, it posts the close step and stops. Otherwise it writes the open document back over its
 * own file path, hashes the saved file and rereads every key with its text, sorted, into a fresh
 * file detail. It then posts the resulting ScannedFile to the UI thread as a ResultRunnable with
 * code 10. Each post is skipped when the context is null or the activity is finishing.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.app.Activity;

import tasks.ResultRunnable;

import java.util.ArrayList;
import java.util.Collections;

import reporting.AppUtils;

import ru.quavilio.common.DocumentHandle;
import ru.quavilio.common.PdfEngine;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfMetaData;
import ru.quavilio.professionalpdfreader.model.ScannedFile;

public final class PdfMetaSaveThread extends Thread {
    public PdfMetaSaveThread(
            final PdfMetaEditor editor) {
        this.editor = editor;
    }

    public final PdfMetaEditor editor;

    public final void run() {
        if (editor.getContext() != null && !((Activity) editor.getContext()).isFinishing()) {
            ((Activity) editor.getContext()).runOnUiThread(new PdfMetaEditorUiTask(this, 0));
        }
        // When metaChanged is false the file is left untouched and the editor is just closed.
        if (!editor.metaChanged) {
            if (editor.getContext() != null && !((Activity) editor.getContext()).isFinishing()) {
                ((Activity) editor.getContext()).runOnUiThread(new PdfMetaEditorUiTask(this, 1));
            }
            return;
        }
        String filepath = editor.fileDetail.getFilepath();
        // The file is saved before it is hashed, so the SHA-1 describes the file as just written.
        editor.core.save(editor.document, filepath);
        String sha1 = AppUtils.getFileSha1(filepath);
        PdfFile.PdfFileDetail fileDetail = new PdfFile.PdfFileDetail(filepath);
        PdfEngine engine = editor.core;
        DocumentHandle document = editor.document;
        ArrayList<PdfMetaData> metas;
        // An exception while reading metadata leaves an empty list instead of ending the thread,
        // so the result is still posted.
        if (engine != null && document != null) {
            try {
                metas = new ArrayList<>();
                ArrayList<String> keys = new ArrayList<>(engine.getMetaAllKeys(document));
                Collections.sort(keys);
                for (String key : keys) {
                    String value = engine.getMetaText(document, key);
                    metas.add(new PdfMetaData(key, value));
                }
            } catch (Exception e) {
                metas = new ArrayList<>();
            }
        } else {
            metas = new ArrayList<>();
        }
        fileDetail.addMeta(metas);
        ScannedFile file = new ScannedFile(sha1, fileDetail);
        if (editor.getContext() != null && !((Activity) editor.getContext()).isFinishing()) {
            ((Activity) editor.getContext()).runOnUiThread(new ResultRunnable(this, 10, file));
        }
    }
}
