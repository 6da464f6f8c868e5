/*
 * Filters the master list of either a FolderAdapter (mode 0) or a FileListAdapter (any other mode)
 * by a case-insensitive substring of the name. It then submits the result to that adapter with a
 * commit callback carrying the query, and reports completion to the owner's listener. The mode
 * fixes both the owner's type and every cast, so an owner of the other type fails at the first
 * cast.
 */
package app.contents;

import android.text.TextUtils;
import android.widget.Filter;

import androidx.recyclerview.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callbacks.FolderTabHost;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFolder;

public final class ListFilter extends Filter {

    public final static int DEFAULT_MODE = 0;
    public final ListAdapter owner;
    public final int mode;

    /**
     * same is stored as the mode, the only thing that selects the branch in every method.
     */
    public ListFilter(ListAdapter owner, int same) {
        this.mode = same;
        this.owner = owner;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        switch (mode) {
            case 0:
                ArrayList filteredList = new ArrayList();
                String query = constraint != null ? constraint.toString() : "";
                if (TextUtils.isEmpty(query)) {
                    filteredList.addAll(((FolderAdapter) this.owner).folders);
                } else {
                    for (PdfFolder folder : (ArrayList<PdfFolder>) ((FolderAdapter) this.owner).folders) {
                        // Both sides are lowercased, so the query "Rep" matches "annual report":
                        // "rep" is inside it. A query of spaces is not empty here and is matched
                        // literally.
                        if (folder.getDirName().toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(folder);
                        }
                    }
                    // Within this branch the mode is always 0, so folders are sorted with flag 1.
                    switch (mode) {
                        case 0:
                            Collections.sort(filteredList, new NameComparator(query, 1));
                            break;
                        default:
                            Collections.sort(filteredList, new NameComparator(query, 0));
                            break;
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            default:
                ArrayList files = new ArrayList();
                String name = constraint != null ? constraint.toString() : "";
                if (TextUtils.isEmpty(name)) {
                    files.addAll(((FileListAdapter) this.owner).files);
                } else {
                    // Each master-list entry must be a PdfFile for the loop cast.
                    for (PdfFile item : (ArrayList<PdfFile>) ((FileListAdapter) this.owner).files) {
                        if (item.getFilename().toLowerCase().contains(name.toLowerCase())) {
                            files.add(item);
                        }
                    }

                    // Within this branch the mode is never 0, so files are sorted with flag 0.
                    switch (mode) {
                        case 0:
                            Collections.sort(files, new NameComparator(name, 1));
                            break;
                        default:
                            Collections.sort(files, new NameComparator(name, 0));
                            break;
                    }
                }
                FilterResults result = new FilterResults();
                result.values = files;
                return result;
        }
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        // The commit callback receives this filter and the query text, and runs once submitList
        // has applied the new list.
        if (results != null) {
            String queryString = constraint != null ? constraint.toString() : "";
            switch (mode) {
                case 0:
                    ((FolderAdapter) this.owner).submitList(
                            (List) results.values,
                            new tasks.ResultRunnable(this, 9, queryString)
                    );

                    break;
                default:
                    ((FileListAdapter) this.owner).submitList(
                            (List) results.values,
                            new tasks.ResultRunnable(this, 8, queryString)
                    );
                    break;
            }

        }

    }

    /**
     * hasQuery is false for null or empty text. Folder mode tells the host's pager adapter to
     * update page position 3 with a payload string; file mode passes the tab and hasQuery to
     * onFilterFinished, pairing with onFilterStarted.
     */
    public final void notifyFilterFinished(String s) {
        boolean hasQuery = !TextUtils.isEmpty(s);
        switch (mode) {
            case 0:
                FolderTabHost adActivity = ((FolderAdapter) this.owner).listener;
                String payload = hasQuery ? "SEARCH_COMPLETED" : "CHECK_PLACEHOLDER";
                FileListPagerAdapter adapter = adActivity.owner;
                adapter.notifyItemChanged(3, payload);
                break;
            default:
                FileActionListener listener = ((FileListAdapter) this.owner).listener;
                listener.onFilterFinished(((FileListAdapter) this.owner).tab, hasQuery);
                break;
        }
    }
}
