/*
 * Click handler for a file row's more button. It passes the stored tab and file, plus the row's
 * more icon as the menu anchor, to FileActionListener.onMenuClick. host is cast to
 * PdfFileViewHolder, and its binding is cast to the grid or list binding type chosen by kind. If
 * the kind does not match the holder's layout, the click throws ClassCastException.
 */
package app.contents;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import layouts.PdfListItemBinding;

import layouts.PdfGridItemBinding;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Opens a file's menu, passing the binding's more icon as the anchor; kind 0 reads it from a
 * PdfGridItemBinding, other kinds from the other binding type.
 */
public final class MoreButtonClickListener implements View.OnClickListener {

    public final int kind;

    public final BasePdfViewHolder host;
    public final FileActionListener listener;

    public final PdfFile file;

    /**
     * Passed through unchanged so the listener knows which tab's row opened the menu.
     */
    public final int tab;

    public MoreButtonClickListener(
            BasePdfViewHolder host,
            FileActionListener listener,
            PdfFile file,
            int tab,
            int kind) {
        this.kind = kind;

        this.host = host;
        this.listener = listener;
        this.file = file;

        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        final PdfFile pdfFile = this.file;

        final int tab = this.tab;

        final FileActionListener listener = this.listener;

        // The binding is read when the click happens, so the anchor is whatever more icon the
        // holder's binding has at that moment.
        switch (this.kind) {
            case 0 ->
                listener.onMenuClick(
                        tab,
                        (AppCompatImageView)
                                ((PdfGridItemBinding) ((PdfFileViewHolder) host).binding)
                                        .moreButton,
                        pdfFile);
            default ->
                listener.onMenuClick(
                        tab,
                        (AppCompatImageView)
                                ((PdfListItemBinding) ((PdfFileViewHolder) host).binding)
                                        .moreButton,
                        pdfFile);
        }
    }
}
