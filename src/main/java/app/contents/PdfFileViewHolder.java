/*
 * Fills a PDF file row in grid or list form. bind does a full fill when the payload list is null
 * or empty: reading progress from PdfDataStore, author, name, date and size, the more-button
 * listener and a thumbnail load through loadPreview. With payloads it only applies them: an
 * "UPDATE_AUTHOR_COLOR" string re-reads the author color, and a ThumbnailPayload goes to
 * setPreview. Click listeners on the icon and the row are set again in both cases.
 */
package app.contents;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import layouts.PdfListItemBinding;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;
import java.util.List;

import app.state.PdfDataStore;
import bindings.LayoutBinding;
import drawables.DrawableLoader;
import utils.FileSizeFormatter;
import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfInfo;
import layouts.PdfGridItemBinding;

/**
 * Holds one of two row layouts: view type 0 uses PdfGridItemBinding and any other type uses the PdfListItemBinding
 * binding. The same branch on viewType picks the cast in every method, so viewType and the
 * binding's real class must match.
 */
public final class PdfFileViewHolder extends BasePdfViewHolder {
    public final int viewType;
    public final LayoutBinding binding;

    public PdfFileViewHolder(LayoutBinding binding, int viewType) {
        super(binding.getRoot());
        this.viewType = viewType;
        this.binding = binding;
    }

    @Override
    public final void bindDefaultIcon() {
        // Both branches put the PDF icon on the binding's iconView; only the binding cast differs.
        switch (this.viewType) {
            case 0:
                Context context = itemView.getContext();
                ((AppCompatImageView) ((PdfGridItemBinding) this.binding).iconView).setImageDrawable(DrawableLoader.load(context.getResources(), R.drawable.ic_file_pdf, context.getTheme()));
                return;
            default:
                Context itemContext = itemView.getContext();
                ((AppCompatImageView) ((PdfListItemBinding) this.binding).iconView).setImageDrawable(DrawableLoader.load(itemContext.getResources(), R.drawable.ic_file_pdf, itemContext.getTheme()));
                return;
        }
    }

    /**
     * list holds partial-update payloads, and tab is passed unchanged to every click listener
     * built here.
     */
    @Override
    public final void bind(final PdfFile pdfFile, final FileActionListener fileActionListener, List list, final int tab) {
        LayoutBinding itemBinding = this.binding;
        if (this.viewType == 0) {
            final PdfGridItemBinding gridBinding = (PdfGridItemBinding) itemBinding;
            // Full bind of a new or recycled row. The progress bar is hidden first, so a file with
            // no matching PdfInfo entry doesn't keep the progress of the file the row showed
            // before.
            if (list == null || list.isEmpty()) {
                ((LinearProgressIndicator) gridBinding.progressIndicator).setVisibility(4);
                for (PdfInfo pdfInfo : (ArrayList<PdfInfo>) PdfDataStore.getInstance().pdfInfoList) {
                    // The first entry with the same sha1 wins, and the loop stops there.
                    if (pdfFile.getSha1().equals(pdfInfo.getSha1())) {
                        // A page count of 0 or less gives no usable range, so the bar stays
                        // hidden. Otherwise progress is page plus one: page 3 of 10 pages shows as
                        // 4 of 10.
                        if (pdfInfo.getMaxPages() <= 0) {
                            ((LinearProgressIndicator) gridBinding.progressIndicator).setVisibility(4);
                        } else {
                            ((LinearProgressIndicator) gridBinding.progressIndicator).setVisibility(0);
                            ((LinearProgressIndicator) gridBinding.progressIndicator).setMax(pdfInfo.getMaxPages());
                            ((LinearProgressIndicator) gridBinding.progressIndicator).setProgress(pdfInfo.getPage() + 1);
                        }
                        break;
                    }
                }
                // Clears any thumbnail left from a recycled row and shows the default PDF icon
                // until a new one arrives.
                setPreview(null);
                final String author = pdfFile.getAuthor();
                // TextUtils.isEmpty is true for both null and an empty string. Either case makes
                // the author line INVISIBLE rather than GONE, keeping its space, and clears its
                // text.
                if (!TextUtils.isEmpty(author)) {
                    ((AppCompatTextView) gridBinding.authorView).setVisibility(0);
                    ((AppCompatTextView) gridBinding.authorView).setText(author);
                } else {
                    ((AppCompatTextView) gridBinding.authorView).setVisibility(4);
                    ((AppCompatTextView) gridBinding.authorView).setText("");
                }
                // Starts a thumbnail load only when previews are on; loadPreview checks the same
                // preference and begins by showing the default icon.
                if (AppPreferences.getInstance().preferences.getBoolean("PREF_SHOW_PREVIEW", true)) {
                    loadPreview(pdfFile.getSha1(), pdfFile.getFirstPath());
                }
                ((AppCompatTextView) gridBinding.authorView).setTextColor(AppPreferences.getInstance().preferences.getInt("PREF_AUTHOR_COLOR", Color.argb(255, 0, 255, 255)));
                ((AppCompatTextView) gridBinding.nameView).setText(pdfFile.getFilename());
                ((AppCompatTextView) gridBinding.dateView).setText(pdfFile.getModifiedDateString());
                // The filename doubles as the row's accessibility description.
                itemView.setContentDescription(pdfFile.getFilename());
                ((AppCompatTextView) gridBinding.nameView).setSelected(true);
                ((AppCompatTextView) gridBinding.sizeView).setText(FileSizeFormatter.format(pdfFile.getSize()));
                ((AppCompatImageView) gridBinding.moreButton).setOnClickListener(new MoreButtonClickListener(this, fileActionListener, pdfFile, tab, 0));
                if (AppPreferences.getInstance().preferences.getBoolean("PREF_SHOW_PREVIEW", true)) {
                    loadPreview(pdfFile.getSha1(), pdfFile.getFirstPath());
                }
            } else {
                // Payload bind: only known payloads are applied, other strings and object types
                // are ignored, and the rest of the row keeps what it showed.
                for (Object next : list) {
                    if (next instanceof String) {
                        // Re-reads the saved author color; when none is saved the default is
                        // opaque cyan (alpha 255, red 0, green and blue 255).
                        if (next.equals("UPDATE_AUTHOR_COLOR")) {
                            ((AppCompatTextView) gridBinding.authorView).setTextColor(AppPreferences.getInstance().preferences.getInt("PREF_AUTHOR_COLOR", Color.argb(255, 0, 255, 255)));
                        }
                    } else if (next instanceof ThumbnailPayload) {
                        // Puts the delivered bitmap on the icon, or falls back to the default icon
                        // when the bitmap is null or previews are off.
                        setPreview((ThumbnailPayload) next);
                    }
                }
            }
            ((AppCompatImageView) gridBinding.iconView).setOnClickListener(new FileActionClickListener(fileActionListener, pdfFile, tab, 0));
            // This listener and the icon listener are set after both full and payload binds, so
            // they always carry the pdfFile and tab of the latest bind.
            itemView.setOnClickListener(new FileActionClickListener(fileActionListener, pdfFile, tab, 1));
        } else {
            // Same steps as the view type 0 branch, using the fields of the PdfListItemBinding binding.
            final PdfListItemBinding listBinding = (PdfListItemBinding) itemBinding;
            if (list == null || list.isEmpty()) {
                ((LinearProgressIndicator) listBinding.progressIndicator).setVisibility(4);
                for (PdfInfo pdfInfo : (ArrayList<PdfInfo>) PdfDataStore.getInstance().pdfInfoList) {
                    if (pdfFile.getSha1().equals(pdfInfo.getSha1())) {
                        // Same page-count rule as the grid branch: 0 or less keeps the bar hidden.
                        if (pdfInfo.getMaxPages() <= 0) {
                            ((LinearProgressIndicator) listBinding.progressIndicator).setVisibility(4);
                        } else {
                            ((LinearProgressIndicator) listBinding.progressIndicator).setVisibility(0);
                            ((LinearProgressIndicator) listBinding.progressIndicator).setMax(pdfInfo.getMaxPages());
                            ((LinearProgressIndicator) listBinding.progressIndicator).setProgress(pdfInfo.getPage() + 1);
                        }
                        break;
                    }
                }
                setPreview(null);
                final String author = pdfFile.getAuthor();
                if (!TextUtils.isEmpty(author)) {
                    ((AppCompatTextView) listBinding.authorView).setVisibility(0);
                    ((AppCompatTextView) listBinding.authorView).setText(author);
                } else {
                    ((AppCompatTextView) listBinding.authorView).setVisibility(4);
                    ((AppCompatTextView) listBinding.authorView).setText("");
                }
                if (AppPreferences.getInstance().preferences.getBoolean("PREF_SHOW_PREVIEW", true)) {
                    loadPreview(pdfFile.getSha1(), pdfFile.getFirstPath());
                }
                ((AppCompatTextView) listBinding.authorView).setTextColor(AppPreferences.getInstance().preferences.getInt("PREF_AUTHOR_COLOR", Color.argb(255, 0, 255, 255)));
                ((AppCompatTextView) listBinding.sizeView).setText(FileSizeFormatter.format(pdfFile.getSize()));
                ((AppCompatTextView) listBinding.nameView).setText(pdfFile.getFilename());
                ((AppCompatTextView) listBinding.dateView).setText(pdfFile.getModifiedDateString());
                ((AppCompatTextView) listBinding.nameView).setSelected(true);
                itemView.setContentDescription(pdfFile.getFilename());
                ((AppCompatImageView) listBinding.moreButton).setOnClickListener(new MoreButtonClickListener(this, fileActionListener, pdfFile, tab, 1));
                if (AppPreferences.getInstance().preferences.getBoolean("PREF_SHOW_PREVIEW", true)) {
                    loadPreview(pdfFile.getSha1(), pdfFile.getFirstPath());
                }
            } else {
                for (Object next : list) {
                    if (next instanceof String) {
                        if (next.equals("UPDATE_AUTHOR_COLOR")) {
                            ((AppCompatTextView) listBinding.authorView).setTextColor(AppPreferences.getInstance().preferences.getInt("PREF_AUTHOR_COLOR", Color.argb(255, 0, 255, 255)));
                        }
                    } else if (next instanceof ThumbnailPayload) {
                        setPreview((ThumbnailPayload) next);
                    }
                }
            }
            ((AppCompatImageView) listBinding.iconView).setOnClickListener(new FileActionClickListener(fileActionListener, pdfFile, tab, 2));
            itemView.setOnClickListener(new FileActionClickListener(fileActionListener, pdfFile, tab, 3));
        }
    }

    /**
     * Resets the icon to the PDF drawable first. A null payload, a null bitmap or previews turned
     * off therefore all leave the default icon, and only an enabled preference with a bitmap
     * replaces it.
     */
    public final void setPreview(ThumbnailPayload payload) {
        switch (this.viewType) {
            case 0:
                final PdfGridItemBinding gridBinding = (PdfGridItemBinding) this.binding;
                ((AppCompatImageView) gridBinding.iconView).setImageResource(R.drawable.ic_file_pdf);
                // The preference is read again here, so turning previews off also keeps thumbnails
                // that arrive after the change from showing.
                if (AppPreferences.getInstance().preferences.getBoolean("PREF_SHOW_PREVIEW", true) && payload != null && payload.bitmap != null) {
                    ((AppCompatImageView) gridBinding.iconView).setImageBitmap(payload.bitmap);
                    return;
                }
                return;
            default:
                final PdfListItemBinding listBinding = (PdfListItemBinding) this.binding;
                ((AppCompatImageView) listBinding.iconView).setImageResource(R.drawable.ic_file_pdf);
                if (AppPreferences.getInstance().preferences.getBoolean("PREF_SHOW_PREVIEW", true) && payload != null && payload.bitmap != null) {
                    ((AppCompatImageView) listBinding.iconView).setImageBitmap(payload.bitmap);
                    return;
                }
                return;
        }
    }
}
