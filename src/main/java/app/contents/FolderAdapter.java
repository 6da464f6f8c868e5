/*
 * Shows folders in a RecyclerView with search. A master list of folders is run through a mode-0
 * ListFilter, which submits the visible matches through ListAdapter, and each row is bound by a
 * FolderViewHolder to the folder host listener.
 */
package app.contents;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import callbacks.FolderTabHost;
import databinding.FolderBinding;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfFolder;

public final class FolderAdapter extends ListAdapter<Object, RecyclerView.ViewHolder>
        implements Filterable {

    /**
     * A static callback shared by all instances; its argument 1 differs from the 0 that
     * FileListAdapter uses.
     */
    public static final FileDiffCallback DIFF_CALLBACK = new FileDiffCallback(1);

    /**
     * DEFAULT_MODE is 0, which sends ListFilter down its folder branch, reading folders and
     * casting owner to FolderAdapter.
     */
    public final ListFilter filter = new ListFilter(this, ListFilter.DEFAULT_MODE);
    /**
     * Master, unfiltered list that the filter reads; rows change only after a filter run submits a
     * new list.
     */
    public final ArrayList folders = new ArrayList();
    public final FolderTabHost listener;
    public String filterText = "";
    public int sortType;

    public FolderAdapter(int sortType, int sortOrder, FolderTabHost listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }

    public int sortOrder;

    @Override
    public final Filter getFilter() {
        return this.filter;
    }

    @Override
    public final int getItemCount() {
        // list currently shown by the adapter
        List currentList = getCurrentList();
        // Counts the filtered list, not folders.
        return currentList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List currentList = getCurrentList();
        // Each visible item must be a PdfFolder for this cast.
        PdfFolder item = (PdfFolder) currentList.get(position);
        ((FolderViewHolder) holder).bindFolder(item, this.listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        List currentList = getCurrentList();
        // Payloads are ignored, so any change notification rebinds the whole row.
        PdfFolder item = (PdfFolder) currentList.get(position);
        ((FolderViewHolder) holder).bindFolder(item, this.listener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout root must be a LinearLayout for the FolderBinding cast below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_folder, parent, false);
        // id of the first view missing from the inflated layout
        int missingId = R.id.tv_pdf_folder_count;
        TextView countView = (TextView) util.UiUtils.findView(view, R.id.tv_pdf_folder_count);
        if (countView != null) {
            // missingId moves ahead before each lookup, so it always names the view that was just
            // not found.
            missingId = R.id.tv_pdf_folder_name;
            TextView nameView = (TextView) util.UiUtils.findView(view, R.id.tv_pdf_folder_name);
            if (nameView != null) {
                FolderBinding binding = new FolderBinding((LinearLayout) view, countView, nameView, 1);
                FolderViewHolder holder = new FolderViewHolder(binding);
                return holder;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // For example, if the count view is present and the name view absent, the message ends
        // with tv_pdf_folder_name's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
