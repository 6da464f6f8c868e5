/*
 * Handles the six buttons of the rating card, keyed by the action code that FileListViewHolder
 * assigns. Codes 0 and 1 move the card from its question stage to the rate stage or the feedback
 * stage. Codes 2 to 5 disable the pressed button, store PREF_SHOW_RATING_APP as false so
 * updateRatingVisibility keeps the card hidden later, and hide the card. Code 3 then opens the
 * store page and code 5 sends feedback.
 */
package app.contents;

import android.view.View;

import filelist.ListPagerBinding;
import rating.RatingCardBinding;
import prefs.AppPreferences;
import reporting.AppUtils;

public final class RatingClickListener implements View.OnClickListener {
    public final FileListViewHolder holder;
    public final int action;

    public RatingClickListener(FileListViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            // Visibility values are View constants: 8 is GONE and 0 is VISIBLE.
            case 0: {
                ListPagerBinding binding = this.holder.binding;
                ((RatingCardBinding) binding.ratingCard).questionLayout.setVisibility(8);
                ((RatingCardBinding) binding.ratingCard).feedbackLayout.setVisibility(8);
                ((RatingCardBinding) binding.ratingCard).rateLayout.setVisibility(0);
                break;
            }
            case 1: {
                ListPagerBinding binding = this.holder.binding;
                ((RatingCardBinding) binding.ratingCard).questionLayout.setVisibility(8);
                ((RatingCardBinding) binding.ratingCard).feedbackLayout.setVisibility(0);
                ((RatingCardBinding) binding.ratingCard).rateLayout.setVisibility(8);
                break;
            }
            // Disabling the button first stops a second tap from repeating the action before the
            // card hides.
            case 2: {
                ListPagerBinding binding = this.holder.binding;
                ((RatingCardBinding) binding.ratingCard).rateDismissButton.setEnabled(false);
                AppPreferences.getInstance().put("PREF_SHOW_RATING_APP", Boolean.FALSE);
                ((RatingCardBinding) binding.ratingCard).card.setVisibility(8);
                break;
            }
            case 3: {
                ListPagerBinding binding = this.holder.binding;
                ((RatingCardBinding) binding.ratingCard).rateConfirmButton.setEnabled(false);
                AppPreferences.getInstance().put("PREF_SHOW_RATING_APP", Boolean.FALSE);
                ((RatingCardBinding) binding.ratingCard).card.setVisibility(8);
                // The context is taken from the button, which still holds it after the card is
                // hidden.
                AppUtils.openStorePage(((RatingCardBinding) binding.ratingCard).rateConfirmButton.getContext());
                break;
            }
            case 4: {
                ListPagerBinding binding = this.holder.binding;
                ((RatingCardBinding) binding.ratingCard).feedbackDismissButton.setEnabled(false);
                AppPreferences.getInstance().put("PREF_SHOW_RATING_APP", Boolean.FALSE);
                ((RatingCardBinding) binding.ratingCard).card.setVisibility(8);
                break;
            }
            // The default branch handles code 5 and any other value.
            default: {
                ListPagerBinding binding = this.holder.binding;
                ((RatingCardBinding) binding.ratingCard).feedbackConfirmButton.setEnabled(false);
                AppPreferences.getInstance().put("PREF_SHOW_RATING_APP", Boolean.FALSE);
                ((RatingCardBinding) binding.ratingCard).card.setVisibility(8);
                AppUtils.sendFeedback(((RatingCardBinding) binding.ratingCard).feedbackConfirmButton.getContext());
                break;
            }
        }
    }
}
