/*
 * Drives one page of a file list made of a RecyclerView, a progress layout, an empty-state layout
 * and a rating card. The first three are shown one at a time. A full bind (no payloads) installs
 * the animator, layout manager and adapter, chooses between the list and an empty message, and
 * then resets and wires the rating card. A partial bind applies string payloads, each redoing only
 * one of those steps. View type 3 is a folder view backed by FolderAdapter, and type 0 is the only
 * type that may show the rating card.
 */
package app.contents;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ReusableItemAnimator;

import java.util.List;

import reporting.AppUtils;
import drawables.DrawableLoader;
import prefs.AppPreferences;
import filelist.ListPagerBinding;
import rating.RatingCardBinding;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfFolder;

public final class FileListViewHolder extends RecyclerView.ViewHolder {

    public final ListPagerBinding binding;

    public FileListViewHolder(ListPagerBinding binding) {
        super((FrameLayout) binding.root);
        this.binding = binding;
    }

    /**
     * Partial binds apply the payloads in list order, so SEARCH_STARTED followed by
     * SEARCH_COMPLETED ends in the completed state. The adapter argument is used only by
     * UPDATE_VIEW_TYPE and by the full bind.
     */
    public void updateView(int viewType, RecyclerView.Adapter adapter, List payloads) {
        var binding = this.binding;
        if (payloads != null && !payloads.isEmpty()) {
            for (Object object : payloads) {
                // Each payload is cast to String, and strings not listed below match no case and
                // change nothing.
                switch ((String) object) {
                    // Re-reads the layout preference and reattaches the adapter, so a grid/list
                    // switch takes effect without a full bind.
                    case "UPDATE_VIEW_TYPE" -> {
                        // Update layout manager
                        this.updateLayoutManager(viewType);

                        // Add the adapter to the main list
                        ((RecyclerView) binding.list).setAdapter(adapter);
                    }
                    // Hides the list and the empty layout so only the progress indicator shows
                    // while a search runs.
                    case "SEARCH_STARTED" -> {
                        ((RecyclerView) binding.list).setVisibility(View.GONE);
                        ((LinearLayout) binding.progressLayout).setVisibility(View.VISIBLE);
                        ((LinearLayout) binding.emptyLayout).setVisibility(View.GONE);
                    }
                    // This case ignores viewType. A non-empty adapter shows the list; otherwise a
                    // search-specific message with the empty-search icon is shown.
                    case "SEARCH_COMPLETED" -> {
                        var pagerAdapter = ((RecyclerView) binding.list).getAdapter();
                        if (pagerAdapter != null && pagerAdapter.getItemCount() > 0) {
                            this.showList();
                        } else {
                            ((RecyclerView) binding.list).setVisibility(View.GONE);
                            ((LinearLayout) binding.progressLayout).setVisibility(View.GONE);
                            var context = this.itemView.getContext();
                            var message = context.getString(R.string.search_history_is_empty);
                            // The highlighted fragment must occur inside the localized string, so
                            // it is known only for English and Russian; other locales get the
                            // unhighlighted text.
                            if (AppUtils.isEnglishLocale()) {
                                var partOfMessage = "is empty";
                                var requestMessage = AppUtils.highlightText(context, message, partOfMessage);
                                this.showMessage(R.drawable.ic_empty_search, requestMessage);
                            } else if (AppUtils.isRussianLocale()) {
                                var partOfMessage = "пуста";
                                var requestMessage = AppUtils.highlightText(context, message, partOfMessage);
                                this.showMessage(R.drawable.ic_empty_search, requestMessage);
                            } else {
                                this.showMessage(R.drawable.ic_empty_search, message);
                            }
                        }
                    }
                    // Re-runs only the list-or-empty decision for the adapter currently attached.
                    case "CHECK_PLACEHOLDER" -> this.updateEmptyState(viewType);
                    // Re-evaluates only whether the rating card is shown.
                    case "CHECK_RATING" -> this.updateRatingVisibility(viewType);
                }
            }
        } else {
            // Full bind. The empty and rating checks run after the adapter is attached because
            // both read it back from the list. The rating card is then reset to its question
            // stage, and its six buttons get RatingClickListener codes 0 to 5: rate choice,
            // feedback choice, rate dismiss, rate confirm, feedback dismiss and feedback confirm.
            var recyclerAnimator = new ReusableItemAnimator(2, this);
            ((RecyclerView) binding.list).setItemAnimator(recyclerAnimator);
            // Update layout manager
            this.updateLayoutManager(viewType);

            // Add the adapter to the main list
            ((RecyclerView) binding.list).setAdapter(adapter);

            // Update placeholder state
            this.updateEmptyState(viewType);

            // Update rating view
            this.updateRatingVisibility(viewType);

            // Set app rating listeners
            ((RatingCardBinding) binding.ratingCard).questionLayout.setVisibility(View.VISIBLE);
            ((RatingCardBinding) binding.ratingCard).feedbackLayout.setVisibility(View.GONE);
            ((RatingCardBinding) binding.ratingCard).rateLayout.setVisibility(View.GONE);

            ((RatingCardBinding) binding.ratingCard).rateChoiceButton.setOnClickListener(new RatingClickListener(this, 0));
            ((RatingCardBinding) binding.ratingCard).feedbackChoiceButton.setOnClickListener(new RatingClickListener(this, 1));

            ((RatingCardBinding) binding.ratingCard).rateDismissButton.setOnClickListener(new RatingClickListener(this, 2));
            ((RatingCardBinding) binding.ratingCard).rateConfirmButton.setOnClickListener(new RatingClickListener(this, 3));
            ((RatingCardBinding) binding.ratingCard).feedbackDismissButton.setOnClickListener(new RatingClickListener(this, 4));
            ((RatingCardBinding) binding.ratingCard).feedbackConfirmButton.setOnClickListener(new RatingClickListener(this, 5));
        }
    }

    /**
     * Chooses between showList and showEmptyMessage from the adapter currently attached to the
     * list; a missing adapter always leads to the empty message.
     */
    public final void updateEmptyState(int viewType) {
        var binding = this.binding;
        // The folder view counts as empty unless some folder has children
        if (viewType == 3) {
            // For view type 3 the attached adapter is cast to FolderAdapter, so any other adapter
            // type there throws ClassCastException.
            var adapter = ((RecyclerView) binding.list).getAdapter();
            if (adapter != null) {
                var childFolders = ((FolderAdapter) adapter).folders;
                // && binds tighter than ||, so the list shows for two or more folders regardless
                // of their children, or for exactly one folder that has children. One folder with
                // no children, or no folders at all, gives the empty message.
                if (childFolders.size() > 1 || !childFolders.isEmpty() &&
                        !((PdfFolder) childFolders.get(0)).getChildren().isEmpty()) {
                    this.showList();
                } else {
                    this.showEmptyMessage(viewType);
                }
            } else {
                this.showEmptyMessage(viewType);
            }
        } else {
            // Every other view type counts as empty only when getItemCount is zero.
            var adapter = ((RecyclerView) binding.list).getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                this.showList();
            } else {
                this.showEmptyMessage(viewType);
            }
        }
    }

    /**
     * Shows the card only for view type 0 with an attached adapter holding more than 5 items, a
     * stored read count of at least 5, and PREF_SHOW_RATING_APP still true. For example, 5 items
     * with a read count of 12 keeps it hidden, while 6 items with a read count of 5 shows it.
     * Every other view type hides it.
     */
    public final void updateRatingVisibility(int viewType) {
        var binding = this.binding;
        if (viewType == 0 && ((RecyclerView) binding.list).getAdapter() != null) {
            boolean show = ((RecyclerView) binding.list).getAdapter().getItemCount() > 5 &&
                    AppPreferences.getInstance().preferences.getInt("PREF_RATING_READ_COUNT", 0) >= 5;
            // The flag defaults to true, and RatingClickListener stores false once the card is
            // dismissed or confirmed, so from then on this check keeps it hidden.
            show = show && AppPreferences.getInstance().preferences.getBoolean("PREF_SHOW_RATING_APP", true);
            ((RatingCardBinding) binding.ratingCard).card.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            ((RatingCardBinding) binding.ratingCard).card.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh layout manager on each call. View type 3 is always a vertical list; other
     * types use a grid when PREF_FILES_TYPE is true (its default) and a vertical list otherwise.
     */
    public final void updateLayoutManager(int viewType) {
        var binding = this.binding;
        if (viewType == 3) {
            var context = ((RecyclerView) binding.list).getContext();
            var layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            ((RecyclerView) binding.list).setLayoutManager(layoutManager);
        } else if (AppPreferences.getInstance().preferences.getBoolean("PREF_FILES_TYPE", true)) {
            var dataManager = AppPreferences.getInstance();
            var columns = ((RecyclerView) binding.list).getResources().getInteger(R.integer.number_of_columns);
            // A stored PREF_COLUMN_COUNT wins; without it the column count comes from the
            // number_of_columns integer resource.
            int column = dataManager.preferences.getInt("PREF_COLUMN_COUNT", columns);
            var layoutManager = new GridLayoutManager(((RecyclerView) binding.list).getContext(), column);
            ((RecyclerView) binding.list).setLayoutManager(layoutManager);
        } else {
            var layoutManager =
                    new LinearLayoutManager(((RecyclerView) binding.list).getContext(), RecyclerView.VERTICAL,
                            false);
            ((RecyclerView) binding.list).setLayoutManager(layoutManager);
        }
    }

    /**
     * Hides the list and progress layouts, then shows a message chosen by view type, always with
     * the PDF icon. Type 1 is recent files, 2 bookmarks and 3 folders; type 0 and any unlisted
     * type get the default no-files message.
     */
    public final void showEmptyMessage(int viewType) {
        var binding = this.binding;
        var context = this.itemView.getContext();
        ((RecyclerView) binding.list).setVisibility(View.GONE);
        ((LinearLayout) binding.progressLayout).setVisibility(View.GONE);
        // Stays null outside English and Russian locales, which later selects the plain,
        // unhighlighted message.
        String partOfMessage = null;
        String message = null;
        switch (viewType) {
            default:
                message = context.getString(R.string.no_files_found_to_view);
                if (AppUtils.isEnglishLocale()) {
                    partOfMessage = "to view";
                } else if (AppUtils.isRussianLocale()) {
                    partOfMessage = "для показа";
                }
                break;
            case 1:
                message = context.getString(R.string.no_recent_files_found);
                if (AppUtils.isEnglishLocale()) {
                    partOfMessage = "found";
                } else if (AppUtils.isRussianLocale()) {
                    partOfMessage = "не найдены";
                }
                break;
            case 2:
                message = context.getString(R.string.no_bookmarks_files_found);
                if (AppUtils.isEnglishLocale()) {
                    partOfMessage = "is empty";
                } else if (AppUtils.isRussianLocale()) {
                    partOfMessage = "пуст";
                }
                break;
            // This is the last case, so falling off its end needs no break.
            case 3:
                message = context.getString(R.string.no_folders_found);
                if (AppUtils.isEnglishLocale()) {
                    partOfMessage = "found";
                } else if (AppUtils.isRussianLocale()) {
                    partOfMessage = "Не найдено";
                }
        }
        // A null fragment skips highlightText entirely.
        if (partOfMessage == null) {
            this.showMessage(R.drawable.ic_file_pdf, message);
        } else {
            var requestMessage = AppUtils.highlightText(context, message, partOfMessage);
            this.showMessage(R.drawable.ic_file_pdf, requestMessage);
        }
    }

    /**
     * Only makes the empty layout visible and fills it; callers hide the list and progress layouts
     * themselves before calling.
     */
    public final void showMessage(int icon, CharSequence message) {
        var context = this.itemView.getContext();
        var binding = this.binding;
        ((LinearLayout) binding.emptyLayout).setVisibility(View.VISIBLE);
        ((AppCompatImageView) binding.emptyImage).setImageDrawable(DrawableLoader.load(context.getResources(), icon, context.getTheme()));
        ((AppCompatTextView) binding.emptyText).setText(message);
    }

    /**
     * Shows the list and hides both other layouts, keeping the three states mutually exclusive.
     */
    public final void showList() {
        var binding = this.binding;
        ((RecyclerView) binding.list).setVisibility(View.VISIBLE);
        ((LinearLayout) binding.emptyLayout).setVisibility(View.GONE);
        ((LinearLayout) binding.progressLayout).setVisibility(View.GONE);
    }
}
