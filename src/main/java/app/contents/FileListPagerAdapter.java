/*
 * Backs a four-page pager of document tabs. Each page position maps through tabIds to a tab id
 * from 0 to 3: ids 0, 1 and 2 are file lists, and any other id shows the folder list. The
 * constructor reads each tab's saved sort settings and the grid flag from AppPreferences, then
 * builds one inner adapter per tab, and these adapters live as long as the pager. New search text
 * and item lists come in through applySearchQuery and updateTabItems, which change an inner
 * adapter and may request a partial rebind with a string payload. Every bind hands the matching
 * inner adapter and any payloads to FileListViewHolder.updateView.
 */
package app.contents;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.FolderTabHost;
import rating.RatingCardBinding;
import app.list.FileTabListener;
import prefs.AppPreferences;
import app.ui.ExportCallback;
import filelist.ListPagerBinding;

import util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import ru.quavilio.professionalpdfreader.R;

public final class FileListPagerAdapter extends RecyclerView.Adapter {

    public final ExportCallback listener;

    public final FileListAdapter allAdapter;
    public final FileListAdapter filesAdapter;
    public final FileListAdapter bookmarksAdapter;
    public final FolderAdapter foldersAdapter;

    /**
     * Maps a pager position to a tab id. The constructor fills it with 0 to 3 in order, so
     * getItemCount returns 4 unless the public list is changed afterwards.
     */
    public final ArrayList tabIds = new ArrayList();

    /**
     * Holds the last query applied to any tab. Each tab checks its own last query, so the same
     * text sent to a second tab is still applied there.
     */
    public String searchQuery = "";

    /**
     * Sort settings are read once, at construction. A missing preference gives type 0 and order 1.
     * The files tab has no sort fields here.
     */
    public int allSortType, allSortOrder;
    public int foldersSortType, foldersSortOrder;
    public int bookmarksSortType, bookmarksSortOrder;

    public FileListPagerAdapter(ExportCallback exportCallback) {
        listener = exportCallback;
        tabIds.add(0);
        tabIds.add(1);
        tabIds.add(2);
        tabIds.add(3);

        allSortType = AppPreferences.getInstance().prefs.getInt("PREF_PDF_ALL_SORT_TYPE", 0);
        allSortOrder = AppPreferences.getInstance().prefs.getInt("PREF_PDF_ALL_SORT_ORDER", 1);
        foldersSortType = AppPreferences.getInstance().prefs.getInt("PREF_PDF_FOLDERS_SORT_TYPE", 0);
        foldersSortOrder = AppPreferences.getInstance().prefs.getInt("PREF_PDF_FOLDERS_SORT_ORDER", 1);
        bookmarksSortType = AppPreferences.getInstance().prefs.getInt("PREF_PDF_BOOKMARKS_SORT_TYPE", 0);
        bookmarksSortOrder = AppPreferences.getInstance().prefs.getInt("PREF_PDF_BOOKMARKS_SORT_ORDER", 1);

        // The grid flag defaults to true when unset and goes to all three file adapters, but not
        // to the folder adapter.
        boolean isFilesTypeGrid = AppPreferences.getInstance().prefs.getBoolean("PREF_FILES_TYPE", true);

        // The folder adapter receives a FolderTabHost built around this pager.
        foldersAdapter = new FolderAdapter(foldersSortType, foldersSortOrder, new FolderTabHost(this));
        // one callback instance is shared by all file tabs
        FileTabListener itemCallback = new FileTabListener(this);
        allAdapter = new FileListAdapter(0, isFilesTypeGrid, allSortType, allSortOrder, itemCallback);
        // The files tab uses the shorter constructor, so no sort settings are passed to it from
        // here.
        filesAdapter = new FileListAdapter(isFilesTypeGrid, itemCallback);
        bookmarksAdapter = new FileListAdapter(2, isFilesTypeGrid, bookmarksSortType, bookmarksSortOrder, itemCallback);
    }

    /**
     * Sends a query to the tab at the given position; a tab whose own query equals the text does
     * nothing. Positions outside 0 to 3 only update searchQuery.
     */
    public void applySearchQuery(int position, String text) {
        searchQuery = text;
        switch (position) {
            case 0: allAdapter.setQuery(text); break;
            case 1: filesAdapter.setQuery(text); break;
            case 2: bookmarksAdapter.setQuery(text); break;
            case 3:
                // The equality check skips both the SEARCH_STARTED rebind and the re-filter when
                // the folder tab already holds this text. filterText must be non-null here, or
                // equals throws.
                if (!foldersAdapter.filterText.equals(text)) {
                    foldersAdapter.filterText = text;
                    ((FileListPagerAdapter) foldersAdapter.listener.owner).notifyItemChanged(3, "SEARCH_STARTED");
                    foldersAdapter.filter.filter(foldersAdapter.filterText);
                }
                break;
        }
    }

    /**
     * Replaces the items of file tab 0, 1 or 2. Position 3 changes no list but still receives the
     * CHECK_PLACEHOLDER payload.
     */
    public void updateTabItems(int position, List items) {
        switch (position) {
            case 0: allAdapter.setFiles(items); break;
            case 1: filesAdapter.setFiles(items); break;
            case 2: bookmarksAdapter.setFiles(items); break;
        }
        // A partial rebind with this payload lets the page's view holder react to the new item
        // list without a full rebind.
        notifyItemChanged(position, "CHECK_PLACEHOLDER");
    }

    @Override
    public int getItemCount() { return tabIds.size(); }

    /**
     * A full bind passes null payloads, which lets updateView tell it apart from a partial bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Integer tabId = (Integer) tabIds.get(position);
        // The default branch handles id 3 and any other id, so an unexpected id gets the folder
        // adapter and no exception.
        switch (tabId) {
            case 0: ((FileListViewHolder) holder).updateView(tabId, allAdapter, null); break;
            case 1: ((FileListViewHolder) holder).updateView(tabId, filesAdapter, null); break;
            case 2: ((FileListViewHolder) holder).updateView(tabId, bookmarksAdapter, null); break;
            default: ((FileListViewHolder) holder).updateView(tabId, foldersAdapter, null); break;
        }
    }

    /**
     * RecyclerView calls this overload for every bind. Its payloads list is empty when a full bind
     * is needed, and it is forwarded to updateView unchanged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        Integer tabId = (Integer) tabIds.get(position);
        switch (tabId) {
            case 0: ((FileListViewHolder) holder).updateView(tabId, allAdapter, payloads); break;
            case 1: ((FileListViewHolder) holder).updateView(tabId, filesAdapter, payloads); break;
            case 2: ((FileListViewHolder) holder).updateView(tabId, bookmarksAdapter, payloads); break;
            default: ((FileListViewHolder) holder).updateView(tabId, foldersAdapter, payloads); break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the page view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_pager, parent, false);
        // missingId always holds the id being searched for at that moment. A break out of
        // findViews therefore reports exactly the first view that was not found.
        int missingId = R.id.empty_list;
        // Example: if iv_empty_list is absent, missingId is R.id.iv_empty_list at the break, so
        // the exception after this block names that resource.
        findViews: {
            LinearLayout emptyList = (LinearLayout) UiUtils.findView(view, R.id.empty_list);
            if (emptyList == null) break findViews;
            missingId = R.id.iv_empty_list;
            AppCompatImageView emptyIcon = (AppCompatImageView) UiUtils.findView(view, R.id.iv_empty_list);
            if (emptyIcon == null) break findViews;
            missingId = R.id.rating_card;
            View ratingCard = UiUtils.findView(view, R.id.rating_card);
            if (ratingCard == null) break findViews;

            // missingCardId follows the same pattern for views inside the rating card, which are
            // searched under ratingCard rather than the page root.
            int missingCardId = R.id.btnRatingFeedbackNo;
            findCardViews: {
                AppCompatButton feedbackNo = (AppCompatButton) UiUtils.findView(ratingCard, R.id.btnRatingFeedbackNo);
                if (feedbackNo == null) break findCardViews;
                missingCardId = R.id.btnRatingFeedbackYes;
                AppCompatButton feedbackYes = (AppCompatButton) UiUtils.findView(ratingCard, R.id.btnRatingFeedbackYes);
                if (feedbackYes == null) break findCardViews;
                missingCardId = R.id.btnRatingQuestionNo;
                AppCompatButton questionNo = (AppCompatButton) UiUtils.findView(ratingCard, R.id.btnRatingQuestionNo);
                if (questionNo == null) break findCardViews;
                missingCardId = R.id.btnRatingQuestionYes;
                AppCompatButton questionYes = (AppCompatButton) UiUtils.findView(ratingCard, R.id.btnRatingQuestionYes);
                if (questionYes == null) break findCardViews;
                missingCardId = R.id.btnRatingRateNo;
                AppCompatButton rateNo = (AppCompatButton) UiUtils.findView(ratingCard, R.id.btnRatingRateNo);
                if (rateNo == null) break findCardViews;
                missingCardId = R.id.btnRatingRateYes;
                AppCompatButton rateYes = (AppCompatButton) UiUtils.findView(ratingCard, R.id.btnRatingRateYes);
                if (rateYes == null) break findCardViews;
                missingCardId = R.id.ratingFeedback;
                LinearLayout feedbackLayout = (LinearLayout) UiUtils.findView(ratingCard, R.id.ratingFeedback);
                if (feedbackLayout == null) break findCardViews;
                missingCardId = R.id.ratingQuestion;
                LinearLayout questionLayout = (LinearLayout) UiUtils.findView(ratingCard, R.id.ratingQuestion);
                if (questionLayout == null) break findCardViews;
                missingCardId = R.id.ratingRate;
                LinearLayout rateLayout = (LinearLayout) UiUtils.findView(ratingCard, R.id.ratingRate);
                if (rateLayout == null) break findCardViews;
                missingCardId = R.id.tvRatingFeedback;
                // The three rating text views must exist, but they are only checked, not stored in
                // the binding.
                if ((TextView) UiUtils.findView(ratingCard, R.id.tvRatingFeedback) == null) break findCardViews;
                missingCardId = R.id.tvRatingQuestion;
                if ((TextView) UiUtils.findView(ratingCard, R.id.tvRatingQuestion) == null) break findCardViews;
                missingCardId = R.id.tvRatingRate;
                if ((TextView) UiUtils.findView(ratingCard, R.id.tvRatingRate) == null) break findCardViews;

                // The rating card root must be a FrameLayout, or this cast throws
                // ClassCastException.
                RatingCardBinding ratingBinding = new RatingCardBinding((FrameLayout) ratingCard,
                        feedbackNo, feedbackYes, questionNo, questionYes, rateNo, rateYes,
                        feedbackLayout, questionLayout, rateLayout);

                // From here on, lookups break the outer block, so a missing list or progress view
                // is reported through missingId rather than missingCardId.
                missingId = R.id.rv_files;
                RecyclerView filesList = (RecyclerView) UiUtils.findView(view, R.id.rv_files);
                if (filesList == null) break findViews;
                missingId = R.id.scroll_files;
                NestedScrollView scrollFiles = (NestedScrollView) UiUtils.findView(view, R.id.scroll_files);
                if (scrollFiles == null) break findViews;
                missingId = R.id.task_progress;
                LinearLayout taskProgress = (LinearLayout) UiUtils.findView(view, R.id.task_progress);
                if (taskProgress == null) break findViews;
                missingId = R.id.tv_empty_list;
                AppCompatTextView emptyText = (AppCompatTextView) UiUtils.findView(view, R.id.tv_empty_list);
                if (emptyText == null) break findViews;
                missingId = R.id.tv_progress_searching;
                AppCompatTextView progressText = (AppCompatTextView) UiUtils.findView(view, R.id.tv_progress_searching);
                if (progressText == null) break findViews;

                // The page root must be a FrameLayout for this cast.
                ListPagerBinding binding = new ListPagerBinding((FrameLayout) view, emptyList, emptyIcon,
                        ratingBinding, filesList, scrollFiles, taskProgress, emptyText, progressText, 6);
                return new FileListViewHolder(binding);
            }
            // Reached only when one of the rating card lookups breaks findCardViews.
            String resourceName = ratingCard.getResources().getResourceName(missingCardId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Reached from any findViews break, including those after the rating card was bound
        // successfully.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing the inner list's adapter on recycle means the page no longer references that
        // tab's adapter. A later bind supplies the adapter for its new position through
        // updateView.
        FileListViewHolder itemHolder = (FileListViewHolder) holder;
        ((RecyclerView) itemHolder.binding.list).setAdapter(null);
    }
}
