/*
 * Shows one quote with its optional note and two tap targets: the whole row and a menu icon. A
 * full bind sets the text, the note and both click listeners. An UPDATE_NOTE payload refreshes
 * only the note and leaves the listeners from the earlier bind in place.
 */
package app.contents;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.actions.ActionClickListener;

import java.util.List;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.Quote;

public final class QuoteViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_VIEW_TYPE = 0;

    public final TextView quoteText;
    public final ImageView menuButton;
    public final LinearLayout noteContainer;
    public final TextView noteText;

    public QuoteViewHolder(View itemView) {
        super(itemView);
        this.quoteText = itemView.findViewById(R.id.tv_quote_text);
        this.menuButton = itemView.findViewById(R.id.iv_quote_menu);
        this.noteContainer = itemView.findViewById(R.id.quote_note);
        this.noteText = itemView.findViewById(R.id.tv_quote_note);
    }

    /**
     * Listeners are rebuilt on every full bind so they capture the quote now at this position.
     */
    public void bindQuote(Quote.QuoteData quote, PagerQuoteListener listener, List payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            for (Object item : payloads) {
                if (item.equals("UPDATE_NOTE")) {
                    this.showNote(quote);
                }
            }
        } else {
            // Show quote note if not empty
            this.showNote(quote);

            // Set quote text to quote text view
            this.quoteText.setText(quote.getQuote());

            // Set default action
            this.itemView.setOnClickListener(
                    new ActionClickListener(listener, 8, quote));

            // Set menu action
            var menuListener = new MenuClickListener(this, listener, quote, 1);
            this.menuButton.setOnClickListener(menuListener);
        }
    }

    public final void showNote(Quote.QuoteData quote) {
        // TextUtils.isEmpty treats null and an empty note alike, so both hide the container; the
        // old note text stays in the view but is hidden.
        boolean emptyNote = TextUtils.isEmpty(quote.getNote());
        this.noteContainer.setVisibility(emptyNote ? View.GONE : View.VISIBLE);
        if (!emptyNote) {
            this.noteText.setText(quote.getNote());
        }
    }
}
