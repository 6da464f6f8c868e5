/*
 * Shows one PDF metadata entry as a key-and-value row. With no payloads, bind sets both texts and
 * a click listener that reports action 5 with the entry. With payloads it only refreshes the value
 * text.
 */
package app.contents;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ads.TargetCallback;
import app.ui.actions.ActionClickListener;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfMetaData;

public final class MetaDataViewHolder extends RecyclerView.ViewHolder {

    public static final int VIEW_TYPE = 0;

    public final TextView nameView;
    public final TextView valueView;

    public MetaDataViewHolder(View itemView) {
        super(itemView);

        this.nameView = itemView.findViewById(R.id.tv_pdf_edit_name);
        this.valueView = itemView.findViewById(R.id.tv_pdf_edit_value);
    }

    public final void bind(
            final PdfMetaData pdfMetaData, TargetCallback listener, List<Object> data) {
        final TextView valueView = this.valueView;

        if (data != null && !data.isEmpty()) {
            for (Object payload : data) {

                // Only the "UPDATE_ITEM" payload is acted on, and any other payload leaves the row
                // as it is. Several such payloads just set the same value again.
                if (payload.equals("UPDATE_ITEM")) {
                    valueView.setText(pdfMetaData.getValue());
                }
            }
        } else {
            final String fullKey = pdfMetaData.getKey();

            this.nameView.setText(fullKey);
            valueView.setText(pdfMetaData.getValue());

            // Set only on a full bind. A payload bind keeps the listener from the earlier full
            // bind, together with the PdfMetaData object it held then.
            this.itemView.setOnClickListener(
                    new ActionClickListener(listener, 5, pdfMetaData));
        }
    }
}
