/*
 * Lists a page's quotes, binding each to a QuoteViewHolder with the one shared PagerQuoteListener
 * and passing payloads through for partial updates.
 */
package app.contents;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.Quote;

public final class QuoteAdapter extends RecyclerView.Adapter {

    /**
     * Filled by callers directly. Every entry must be a Quote.QuoteData, and RecyclerView sees
     * changes only after a notify call.
     */
    public final ArrayList quotes = new ArrayList<>();

    public final PagerQuoteListener listener;

    public QuoteAdapter(PagerQuoteListener pagerListener) {
        this.listener = pagerListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pdf_quote, parent, false);
        return new QuoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        var quoteHolder = (QuoteViewHolder) holder;
        var quote = (Quote.QuoteData) this.quotes.get(position);
        // Null payloads select the holder's full bind.
        quoteHolder.bindQuote(quote, this.listener, null);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List payloads) {
        var quoteHolder = (QuoteViewHolder) holder;
        var quote = (Quote.QuoteData) this.quotes.get(position);
        quoteHolder.bindQuote(quote, this.listener, payloads);
    }

    @Override
    public int getItemCount() {
        return this.quotes.size();
    }
}
