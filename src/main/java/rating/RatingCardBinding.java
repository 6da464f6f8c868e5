/*
 * Holds the ten views of the rating card as public final fields, so callers reach them directly.
 * The class does no work beyond keeping the references its constructor receives.
 */
package rating;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Views of the rating card inside layout item_list_pager: a question (do you like the app?), then
 * either a request to rate it or a request for feedback.
 */
public final class RatingCardBinding {
    public final FrameLayout card;
    public final AppCompatButton feedbackDismissButton;
    public final AppCompatButton feedbackConfirmButton;
    public final AppCompatButton feedbackChoiceButton;
    public final AppCompatButton rateChoiceButton;
    public final AppCompatButton rateDismissButton;
    public final AppCompatButton rateConfirmButton;
    public final LinearLayout feedbackLayout;
    public final LinearLayout questionLayout;
    public final LinearLayout rateLayout;

    public RatingCardBinding(FrameLayout card, AppCompatButton feedbackNo, AppCompatButton feedbackYes,
            AppCompatButton questionNo, AppCompatButton questionYes, AppCompatButton rateNo,
            AppCompatButton rateYes, LinearLayout feedbackLayout, LinearLayout questionLayout,
            LinearLayout rateLayout) {
        this.card = card;
        this.feedbackDismissButton = feedbackNo;
        this.feedbackConfirmButton = feedbackYes;
        // The question's No button is stored as feedbackChoiceButton and its Yes button as
        // rateChoiceButton. The No and Yes buttons of the feedback and rate rows become the
        // Dismiss and Confirm fields. Since every parameter is a button or a layout of the same
        // type, swapping two arguments compiles but wires the wrong view.
        this.feedbackChoiceButton = questionNo;
        this.rateChoiceButton = questionYes;
        this.rateDismissButton = rateNo;
        this.rateConfirmButton = rateYes;
        this.feedbackLayout = feedbackLayout;
        this.questionLayout = questionLayout;
        this.rateLayout = rateLayout;
    }
}
