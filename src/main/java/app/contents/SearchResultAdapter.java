/*
 * Shows search hits as text with the matched word coloured, plus a page number; tapping a row
 * reports its position to the viewer's tab listener. results holds PdfSearchPage entries filled by
 * callers.
 */
package app.contents;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ObjectClickListener;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.customview.PdfViewerTabListener;
import ru.quavilio.professionalpdfreader.model.PdfSearchPage;

public final class SearchResultAdapter extends RecyclerView.Adapter {
    public final PdfViewerTabListener clickListener;

    public final ArrayList results = new ArrayList<>();
    public String query;

    public SearchResultAdapter(PdfViewerTabListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_search_result, parent, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SearchResultViewHolder searchHolder = (SearchResultViewHolder) holder;
        PdfSearchPage searchPage = (PdfSearchPage) this.results.get(position);

        Context context = searchHolder.itemView.getContext();

        String searchText = searchPage.searchText();
        // The row text is prefix plus match plus suffix, so the span offsets below come from the
        // prefix length rather than from searching the text.
        String fullText = searchPage.findWord().prefix + searchText + searchPage.findWord().suffix;
        // The match always starts right after the prefix, so "Cat" is highlighted at index 4
        // through 7 even when its letters also occur in the prefix.
        int start = searchPage.findWord().prefix.length();
        // end is exclusive, so a 3-character match after a 10-character prefix spans 10 to 13.
        int end = start + searchText.length();

        SpannableString spannable = new SpannableString(fullText);
        // The highlight colour is resolved from resources through ContextCompat for the row's
        // context.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.light_mustard));
        spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        searchHolder.nameView.setText(spannable);
        // pageNum is zero-based, so page 0 displays as 1.
        searchHolder.pageView.setText(String.valueOf(searchPage.pageNum() + 1));
        // The position is captured at bind time and sent with code 1.
        searchHolder.itemView.setOnClickListener(new ObjectClickListener(clickListener, position, 1));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
