/*
 * Shows a list of PDF files in a RecyclerView, as grid cards or as list rows. The adapter keeps a
 * master list of copied files, sorts it in place by tab, then runs its ListFilter with the current
 * query. The filter builds the visible subset and submits it through ListAdapter, and positions,
 * counts and binding all use that current list. setFiles, setSortType and setSortOrder each sort,
 * then call onFilterStarted, then filter; setQuery skips the sort. Single rows are refreshed by a
 * SHA-1 lookup in the visible list, and a recycled holder drops its thumbnail request.
 */
package app.contents;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import layouts.PdfListItemBinding;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.ui.actions.SortComparator;
import layouts.PdfGridItemBinding;
import app.list.FileTabListener;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFolder;
import sorting.DetailSorter;
import app.importer.ThumbnailRequest;
import bindings.LayoutBinding;

/**
 * getFilter hands out the same ListFilter used internally, so an outside filter() call also
 * replaces the visible list.
 */
public final class FileListAdapter extends ListAdapter<Object, RecyclerView.ViewHolder>
        implements Filterable {

    /**
     * One static callback is shared by every instance and passed to the ListAdapter constructor
     * for diffing. FolderAdapter builds its own with argument 1.
     */
    public static final FileDiffCallback DIFF_CALLBACK = new FileDiffCallback(0);
    /**
     * Mode 1 sends ListFilter down its non-zero branch, which reads files and submits the matches
     * to this adapter.
     */
    public final ListFilter filter = new ListFilter(this, 1);
    /**
     * Passed to listener callbacks and holder binds, and also picks which sort passes sortItems
     * runs.
     */
    public final int tab;
    /**
     * Master, unfiltered list. Within this class only setFiles fills it and sortItems reorders it
     * in place. What is shown is ListFilter's subset of it, so a change here appears only after
     * the next filter run.
     */
    public final ArrayList files = new ArrayList();
    /**
     * Read only in onCreateViewHolder, so a change affects holders created afterwards; holders
     * already made keep their layout.
     */
    public boolean grid;
    /**
     * The folder whose files are shown (folder details screen), kept for the saved state.
     */
    public PdfFolder folder;
    /**
     * sortType and sortOrder are read through the adapter by SortComparator, which sortItems
     * builds with this.
     */
    public int sortType;
    public int sortOrder;
    /**
     * Starts empty, so the first filter run passes every file through. setQuery compares against
     * it to skip repeats.
     */
    public String filterText = "";
    /**
     * Stores settings only; nothing is shown until setFiles fills the master list and the filter
     * submits it.
     */
    public FileListAdapter(int tab, boolean gridMode, int sortType, int sortOrder, FileActionListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
        this.tab = tab;
        this.grid = gridMode;
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }
    /**
     * Receives onFilterStarted before each filter run and is handed to every holder bind.
     */
    public final FileActionListener listener;

    /**
     * Uses fixed defaults: tab 1, sortType 0, sortOrder 1. With tab 1, sortItems
     * matches neither branch and leaves files in the order they arrived.
     */
    public FileListAdapter(boolean gridMode, FileTabListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
        this.tab = 1;
        this.grid = gridMode;
        this.sortType = 0;
        this.sortOrder = 1;
    }

    /**
     * sortItems reorders only the master list, and the visible list changes only when the filter
     * submits a new one, so both steps are needed. onFilterStarted comes first so the listener
     * sees the start before the result.
     */
    public final void setSortOrder( int order) {
        this.sortOrder = order;
        this.sortItems();
        this.listener.onFilterStarted(this.tab);
        this.filter.filter(this.filterText);

    }

    /**
     * This stores the sort type, which SortComparator reads. tab is the list's page (0 all
     * files, 1 recent, 2 bookmarks) and stays final.
     */
    public final void setSortType( int type) {
        this.sortType = type;
        this.sortItems();
        // Same sequence as setSortOrder: a new sort type has no visible effect until the filter
        // runs.
        this.listener.onFilterStarted(this.tab);
        this.filter.filter(this.filterText);
    }

    /**
     * An unchanged query returns early, so no onFilterStarted is sent without a filter run behind
     * it.
     */
    public final void setQuery(String query) {
        if (!this.filterText.equals(query)) {
            this.filterText = query;
            this.listener.onFilterStarted(this.tab);
            this.filter.filter(this.filterText);
        }
    }

    /**
     * Scans the visible list, not files, so a file hidden by the current query gets no
     * notification. No payload is given, so the holder gets a full bind.
     */
    public final void refreshItem(String sha1) {
        // list currently shown by the adapter
        List currentList = getCurrentList();
        for (int i = 0; i < currentList.size(); i++) {
            // The cast assumes every visible item is a PdfFile. The first SHA-1 match wins, so
            // later duplicates are not refreshed.
            if (((PdfFile) currentList.get(i)).getSha1().equals(sha1)) {
                this.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Sorts files in place. Tab 2 first sorts by name with a key extractor where
     * Comparator.comparing exists (API 24+) and DetailSorter otherwise. Tabs 0 and 2 then use
     * SortComparator, so the tab's sort type and order apply. Any other tab leaves files
     * unsorted.
     */
    public final void sortItems() {
        // items aliases the master list, so the sorts below change files itself.
        ArrayList items = this.files;
        int tab = this.tab;
        // Collections.sort is stable, so the name order set here stays among files that
        // SortComparator then ranks equal.
        if (tab == 2) {
            if (Build.VERSION.SDK_INT >= 24) {
                Collections.sort(items, Comparator.comparing(new FileNameMapper()));
            } else {
                Collections.sort(items, new DetailSorter(3));
            }
        }
        if (tab == 0 || tab == 2) {
            Collections.sort(items, new SortComparator(2, this));
        }
    }

    /**
     * Replaces the master list with PdfFile.copy of each element rather than the caller's objects,
     * then sorts and filters. An empty list leads to an empty visible list.
     */
    public final void setFiles(List files) {
        // Passing the adapter's own list would otherwise be emptied by clear() before the loop
        // could copy it.
        if (this.files == files) {
            return;
        }
        this.files.clear();
        // Every element must be a PdfFile or the cast fails mid-copy, leaving files partly filled.
        for (PdfFile file : (List<PdfFile>) files) {
            this.files.add(PdfFile.copy(file));
        }
        this.sortItems();
        this.listener.onFilterStarted(this.tab);
        this.filter.filter(this.filterText);
    }

    /**
     * Finds the visible row by SHA-1 and notifies it with the bitmap as a payload, so the payload
     * bind overload runs instead of a full rebind. Hidden or unknown files are skipped.
     */
    public final void updateThumbnail(String sha1, Bitmap bitmap) {
        List currentList = getCurrentList();
        for (int i = 0; i < currentList.size(); i++) {
            if (((PdfFile) currentList.get(i)).getSha1().equals(sha1)) {
                notifyItemChanged(i, new ThumbnailPayload(bitmap));
                return;
            }
        }
    }

    @Override
    public final Filter getFilter() {
        return this.filter;
    }

    @Override
    public final int getItemCount() {
        // Counts the filtered, visible list; the master list may be larger.
        return getCurrentList().size();
    }

    /**
     * A full bind passes null payloads to the holder.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BasePdfViewHolder) holder).bind((PdfFile) getCurrentList().get(position), this.listener, null, this.tab);
    }

    /**
     * RecyclerView's payload list goes through unchanged; for updateThumbnail it holds the
     * ThumbnailPayload.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ((BasePdfViewHolder) holder).bind((PdfFile) getCurrentList().get(position), this.listener, payloads, this.tab);
    }

    /**
     * Inflates the grid or list layout and looks up each required child in a fixed order. The
     * first missing one is named in the thrown exception, and any missing view stops creation.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // id of the first view missing from the inflated layout
        int missingId = R.id.tv_pdf_size;
        // grid is read at creation time, so one adapter can hold holders of both layouts if grid
        // changes.
        if (grid) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_grid, parent, false);
            LinearLayout detailsView = (LinearLayout) util.UiUtils.findView(view, R.id.details);
            if (detailsView != null) {
                AppCompatImageView menuView = (AppCompatImageView) util.UiUtils.findView(view,
                        R.id.iv_pdf_menu);
                if (menuView != null) {
                    AppCompatImageView previewView = (AppCompatImageView) util.UiUtils.findView(view,
                            R.id.iv_pdf_preview);
                    if (previewView != null) {
                        LinearProgressIndicator progressView = (LinearProgressIndicator) util.UiUtils.findView(view,
                                R.id.progress_pdf_read);
                        if (progressView != null) {
                            AppCompatTextView authorView = (AppCompatTextView) util.UiUtils.findView(view,
                                    R.id.tv_pdf_author);
                            if (authorView != null) {
                                AppCompatTextView modifiedView = (AppCompatTextView) util.UiUtils.findView(view,
                                        R.id.tv_pdf_modified);
                                if (modifiedView != null) {
                                    AppCompatTextView nameView = (AppCompatTextView) util.UiUtils.findView(view,
                                            R.id.tv_pdf_name);
                                    if (nameView != null) {
                                        AppCompatTextView sizeView = (AppCompatTextView) util.UiUtils.findView(view,
                                                R.id.tv_pdf_size);
                                        // Only this innermost check has no else branch; the
                                        // initial value of missingId covers it.
                                        if (sizeView != null) {
                                            // The grid layout's root must be a CardView for this
                                            // cast.
                                            PdfGridItemBinding binding = new PdfGridItemBinding((CardView) view, detailsView, menuView,
                                                    previewView, progressView, authorView, modifiedView, nameView, sizeView, 7);
                                            // Holder type 0 marks the grid binding; onViewRecycled
                                            // relies on it to pick the cast.
                                            return new PdfFileViewHolder(binding, 0);
                                        }
                                    } else {
                                        missingId = R.id.tv_pdf_name;
                                    }
                                } else {
                                    missingId = R.id.tv_pdf_modified;
                                }
                            } else {
                                missingId = R.id.tv_pdf_author;
                            }
                        } else {
                            missingId = R.id.progress_pdf_read;
                        }
                    } else {
                        missingId = R.id.iv_pdf_preview;
                    }
                } else {
                    missingId = R.id.iv_pdf_menu;
                }
            } else {
                missingId = R.id.details;
            }
            // For example, if iv_pdf_menu is absent, missingId is R.id.iv_pdf_menu and the message
            // ends with that id's full resource name.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Same lookup chain as the grid branch, minus the details container, with a
        // ConstraintLayout root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_list, parent, false);
        AppCompatImageView menuView = (AppCompatImageView) util.UiUtils.findView(view,
                R.id.iv_pdf_menu);
        if (menuView != null) {
            AppCompatImageView previewView = (AppCompatImageView) util.UiUtils.findView(view,
                    R.id.iv_pdf_preview);
            if (previewView != null) {
                LinearProgressIndicator progressView = (LinearProgressIndicator) util.UiUtils.findView(view,
                        R.id.progress_pdf_read);
                if (progressView != null) {
                    AppCompatTextView authorView = (AppCompatTextView) util.UiUtils.findView(view,
                            R.id.tv_pdf_author);
                    if (authorView != null) {
                        AppCompatTextView modifiedView = (AppCompatTextView) util.UiUtils.findView(view,
                                R.id.tv_pdf_modified);
                        if (modifiedView != null) {
                            AppCompatTextView nameView = (AppCompatTextView) util.UiUtils.findView(view,
                                    R.id.tv_pdf_name);
                            if (nameView != null) {
                                AppCompatTextView sizeView = (AppCompatTextView) util.UiUtils.findView(view,
                                        R.id.tv_pdf_size);
                                if (sizeView != null) {
                                    PdfListItemBinding binding = new PdfListItemBinding((ConstraintLayout) view, menuView, previewView, progressView,
                                            authorView, modifiedView, nameView, sizeView, 6);
                                    // Holder type 1 marks the list binding; every value but 0 is
                                    // treated as a list in onViewRecycled.
                                    return new PdfFileViewHolder(binding, 1);
                                }
                            } else {
                                missingId = R.id.tv_pdf_name;
                            }
                        } else {
                            missingId = R.id.tv_pdf_modified;
                        }
                    } else {
                        missingId = R.id.tv_pdf_author;
                    }
                } else {
                    missingId = R.id.progress_pdf_read;
                }
            } else {
                missingId = R.id.iv_pdf_preview;
            }
        } else {
            missingId = R.id.iv_pdf_menu;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Both casts hold because onCreateViewHolder creates only PdfFileViewHolder.
        BasePdfViewHolder basePdfViewHolder = (BasePdfViewHolder) holder;
        PdfFileViewHolder pdfFileViewHolder = (PdfFileViewHolder) basePdfViewHolder;
        int layoutType = pdfFileViewHolder.viewType;
        LayoutBinding binding = pdfFileViewHolder.binding;
        // Clears the name view's selected state so the reused view does not carry it over.
        switch (layoutType) {
            case 0:
                ((AppCompatTextView) ((PdfGridItemBinding) binding).nameView).setSelected(false);
                break;
            default:
                ((AppCompatTextView) ((PdfListItemBinding) binding).nameView).setSelected(false);
                break;
        }

        // Drops the pending request's listener and clears its context reference, then forgets the
        // request, so it no longer links back to this holder.
        ThumbnailRequest previewLoader = basePdfViewHolder.request;
        if (previewLoader != null) {
            previewLoader.listener = null;
            previewLoader.contextRef.clear();
            basePdfViewHolder.request = null;
        }
        // Resets the preview to the default icon before the holder is reused for another file.
        basePdfViewHolder.bindDefaultIcon();
    }
}
