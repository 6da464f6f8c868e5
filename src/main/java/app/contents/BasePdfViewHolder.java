/*
 * Shows PDF file rows that can carry a thumbnail. loadPreview first puts the default icon up. If
 * previews are enabled, it then queues a ThumbnailTask on App.executor, with a RowPreviewListener
 * built on this holder as the request's listener. Subclasses supply the row binding, the default
 * icon and the bind logic.
 */
package app.contents;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.importer.ThumbnailRequest;
import app.importer.ThumbnailTask;
import concurrent.BackgroundExecutor;
import prefs.AppPreferences;
import reporting.AppUtils;
import ru.quavilio.professionalpdfreader.App;
import ru.quavilio.professionalpdfreader.model.PdfFile;

public abstract class BasePdfViewHolder extends RecyclerView.ViewHolder {
    /**
     * Newest thumbnail request started by this holder, or null when none has been started.
     */
    public ThumbnailRequest request;

    public abstract void bind(PdfFile pdfFile, FileActionListener fileActionListener, List list, int tab);

    public abstract void bindDefaultIcon();

    public final void loadPreview(String sha1, String path) {
        // Detaches the earlier request: its listener is cleared, its context reference is released
        // and the field is dropped, so only the newest request stays linked to this holder.
        if (this.request != null) {
            this.request.listener = null;
            this.request.contextRef.clear();
            this.request = null;
        }
        bindDefaultIcon();
        if (AppPreferences.getInstance().preferences.getBoolean("PREF_SHOW_PREVIEW", true)) {
            BackgroundExecutor settings = App.executor;
            ThumbnailRequest thumbnailRequest = new ThumbnailRequest(itemView.getContext(), settings, App.mainHandler);
            this.request = thumbnailRequest;
            // A sixth of each screen side, so a 1080 by 2400 screen asks for a 180 by 400
            // thumbnail.
            int width = AppUtils.getScreenWidth() / 6;
            int height = AppUtils.getScreenHeight() / 6;
            RowPreviewListener callback = new RowPreviewListener(this);
            thumbnailRequest.filePath = path;
            thumbnailRequest.sha1 = sha1;
            thumbnailRequest.listener = callback;
            thumbnailRequest.width = width;
            thumbnailRequest.height = height;
            settings.execute(new ThumbnailTask(thumbnailRequest, 0));
        }
    }

    public BasePdfViewHolder(View view) {
        super(view);
    }
}
