/*
 * Shows and edits the metadata entries of one PDF. A caller sets filePath, fileDetail and, when
 * needed, password, then calls loadDocument. That opens the file read-only through PdfCore, lists
 * every key with its text in sorted order into the adapter and hands the rows to
 * fileDetail.addMeta. updateMeta writes one entry into the open document and reloads the list,
 * setting metaChanged so the save thread knows there is something to write. reset closes the
 * document and clears the state; a password failure either goes to the host activity's password
 * dialog or sets passwordRequired.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.contents.MixedListAdapter;
import ads.TargetCallback;
import app.state.DialogHelper;
import app.ui.MetaEditorCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.quavilio.common.DocumentHandle;
import ru.quavilio.pdf.PdfCore;
import ru.quavilio.pdf.PdfPasswordException;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfMetaData;

public class PdfMetaEditor extends LinearLayout {
    public static final int defaultValue = 0;

    /**
     * Holds the PdfMetaData rows shown in the list; loadMetaTags replaces its items wholesale.
     */
    public final MixedListAdapter adapter;
    public PdfCore core;
    public PdfMetaEditorListener listener;
    public PdfFile.PdfFileDetail fileDetail;
    public String filePath;
    /**
     * Set only when a password error arrives with no listener attached; reset leaves it as it is.
     */
    public boolean passwordRequired = false;
    /**
     * Set by every updateMeta; PdfMetaSaveThread skips writing the file while it is false.
     */
    public boolean metaChanged = false;
    public DocumentHandle document;
    public String password = null;

    public PdfMetaEditor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, -1);
        View.inflate(getContext(), R.layout.pdf_meta_editor, this);
        RecyclerView recyclerView = findViewById(R.id.rv_pdf_edit);
        adapter = new MixedListAdapter(new TargetCallback(17, this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs core and document to be set. Sorting keeps the order stable: keys Title, Author and
     * Creator show as Author, Creator, Title.
     */
    private void loadMetaTags() {
        List<String> keys = new ArrayList<>(core.getMetaAllKeys(document));
        Collections.sort(keys);
        List<PdfMetaData> items = new ArrayList<>();
        for (String key : keys) {
            String value = core.getMetaText(document, key);
            items.add(new PdfMetaData(key, value));
        }
        // Clearing and refilling keeps the adapter's own list object, so the adapter sees the new
        // rows after notifyDataSetChanged.
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
        fileDetail.addMeta(items);
    }

    /**
     * Order matters: the document is closed while core is still set, and only then are both
     * dropped.
     */
    public void reset() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        if (document != null && core != null) {
            core.closeDocument(document);
        }
        document = null;
        core = null;
        fileDetail = null;
        filePath = null;
        metaChanged = false;
        password = null;
    }

    public void loadDocument() {
        // Does nothing unless both filePath and fileDetail are set. The file actually opened is
        // fileDetail's path, not filePath.
        if (filePath != null && fileDetail != null) {
            core = new PdfCore(getContext());
            document = null;
            ParcelFileDescriptor descriptor = null;
            try {
                File file = new File(fileDetail.getFilepath());
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                document = core.newDocument(file.getAbsolutePath(), Uri.fromFile(file), descriptor, password);
                // A null handle means the document did not open, so the descriptor is closed and
                // the list is left as it was.
                if (document == null) {
                    descriptor.close();
                    return;
                }
                loadMetaTags();
                if (listener != null) {
                    ((MetaEditorCallback) listener).mergeDetail(fileDetail);
                }
            } catch (IOException e) {
                // The file opened for a document that did not open is closed.
                if (document == null && descriptor != null) try { descriptor.close(); } catch (IOException ignored) { }
                // Only a password error is handled further. Any other IOException ends the load
                // with the list unchanged.
                if (e instanceof PdfPasswordException) {
                    if (listener != null) {
                        MetaEditorCallback callback = (MetaEditorCallback) listener;
                        MainActivity activity = callback.activity;
                        activity.pendingEditorState = 2;
                        // The dialog is shown 500 ms later on the activity's main looper rather
                        // than at once.
                        new Handler(activity.getMainLooper())
                                .postDelayed(() -> DialogHelper.getInstance().showPasswordDialog(callback.activity), 500L);
                    } else {
                        passwordRequired = true;
                    }
                }
            }
        }
    }


    /**
     * Does nothing until loadDocument has set core, or after reset clears it. Reloading every tag
     * after the write makes the list show what the document now holds, not just the value passed
     * in.
     */
    public void updateMeta(PdfMetaData meta) {
        if (core == null) return;
        core.setMetaText(this.document, meta.getKey(), meta.getValue());
        loadMetaTags();
        metaChanged = true;
    }
}
