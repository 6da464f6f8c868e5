/*
 * Backs three kinds of simple list, fixed by which constructor is used: folder filter paths with a
 * delete icon (mode 0), PDF metadata rows (mode 1, starting empty), and search history strings
 * (mode 2, reversed). Every override switches on that stored mode, not on RecyclerView's view
 * type. Each bound row wires a click to the stored listener with an action code and the row's
 * value.
 */
package app.contents;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.actions.ActionClickListener;
import ads.TargetCallback;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfMetaData;
import app.ui.MainScreenCallback;

public final class MixedListAdapter extends RecyclerView.Adapter {

    /**
     * Typed Object because its type depends on the mode. Each bind casts it back, so the mode and
     * listener type must agree.
     */
    public final Object listener;
    /**
     * Set once per constructor and never changed: 0, 1 or 2.
     */
    public final int viewType;
    /**
     * The list shown in every mode. Mode 1 starts empty, so its rows appear only after entries are
     * added here and the adapter is notified.
     */
    public final ArrayList items;

    public MixedListAdapter(TargetCallback listener) {
        this.viewType = 1;
        this.listener = listener;
        items = new ArrayList<>();
    }
    public MixedListAdapter(List items, TargetCallback listener) {
        this.viewType = 2;
        // Copied first, so reversing does not change the caller's list.
        this.items = new ArrayList<>(items);
        if (this.items.size() > 1) {
            // Shows the newest entry first, assuming the caller appends new entries at the end; a
            // list of 0 or 1 entries needs no reversal.
            Collections.reverse(this.items);
        }
        this.listener = listener;
    }

    public MixedListAdapter(ArrayList items, MainScreenCallback listener) {
        // Copies the paths so later changes to the caller's list do not reach this adapter without
        // a notification.
        this.viewType = 0;
        this.items = new ArrayList<>(items);
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        int result;
        // Each mode returns the size of items.
        switch (this.viewType) {

            default:

                result = this.items.size();

                return result;
            case 1:

                result = this.items.size();

                return result;
            case 2:

                result = this.items.size();

                return result;

        }


    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArrayList currentList = this.items;
        switch (this.viewType) {

            default:
                // Mode 0 casts the listener to MainScreenCallback. The constructor stores a
                // MainScreenCallback, so the two types must match or the cast fails.
                String path = (String) currentList.get(position);
                MainScreenCallback listener = ((MainScreenCallback) this.listener);
                FilterViewHolder viewHolder = (FilterViewHolder) holder;

                viewHolder.nameView.setText(path);
                // Action 4 sends the path to the listener when the delete icon is tapped.
                viewHolder.deleteView.setOnClickListener(
                        new ActionClickListener(
                                listener,
                                4,
                                path));


                break;
            case 1:


                ((MetaDataViewHolder) holder).bind((PdfMetaData) currentList.get(position), ((TargetCallback) this.listener), null);
                break;
            case 2:

                // Mode 2 rows hold history query strings. The whole row is clickable with action 7
                // and the query as the argument.
                path = (String) currentList.get(position);
                TargetCallback historyListener = ((TargetCallback) this.listener);

                SearchHistoryViewHolder historyHolder = (SearchHistoryViewHolder) holder;

                historyHolder.historyView.setText(path);
                historyHolder.itemView.setOnClickListener(new ActionClickListener(historyListener, 7, path));
                break;
        }

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {


        switch (this.viewType) {

            default:
                // The base Adapter forwards to the two-argument bind, so modes 0 and 2 always bind
                // fully and ignore payloads.
                super.onBindViewHolder(holder, position, payloads);
                break;
            case 1:
                ((MetaDataViewHolder) holder).bind((PdfMetaData) this.items.get(position), ((TargetCallback) this.listener), payloads);
                break;
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder holder;
        // The viewType argument is ignored. Each adapter creates one holder type, and its mode
        // must match the casts in onBindViewHolder.
        switch (this.viewType) {
            case 0:
                holder = new FilterViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_file_scan_filter_folder,
                                        parent,
                                        false));
                break;
            case 1:

                holder = new MetaDataViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_pdf_meta_editor,
                                        parent,
                                        false));


                break;

            default:

                holder = new SearchHistoryViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_pdf_search_history,
                                        parent,
                                        false));


                break;


        }
        return holder;
    }


}
