/*
 * Makes one of three premium plans the selected one, chosen by kind: 0 is the one-time plan, 1 the
 * weekly plan and any other value the yearly plan. Each branch sets exactly one of the activity's
 * three plan buttons selected, which is the state ButtonClickListener reads when it builds the
 * purchase id, and it sets the matching radio icons so only the chosen one shows as checked. The
 * label becomes "buy" for the one-time plan and "subscribe" for either subscription.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import drawables.DrawableSetter;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Selects one of the premium plans and updates the radio icons and the purchase button label.
 */
public final class PlanSelectListener implements View.OnClickListener {

    /**
     * Picks the plan: 0 one-time, 1 weekly, anything else yearly.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * The purchase button's text, rewritten on every click to match the chosen plan.
     */
    public final TextView label;

    public PlanSelectListener(MainActivity activity, TextView label, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                activity.weekPremiumButton.setSelected(false);
                activity.yearPremiumButton.setSelected(false);
                // Selection state and icons are set together, so the one-time button is the only
                // one both selected and showing a checked radio.
                activity.oneTimePremiumButton.setSelected(true);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_radio_button_unchecked, activity.weekRadioIcon);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_radio_button_unchecked, activity.yearRadioIcon);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_radio_button_checked, activity.oneTimeRadioIcon);
                label.setText(R.string.buy);
                return;
            }
            case 1: {
                activity.weekPremiumButton.setSelected(true);
                activity.yearPremiumButton.setSelected(false);
                activity.oneTimePremiumButton.setSelected(false);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_radio_button_checked, activity.weekRadioIcon);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_radio_button_unchecked, activity.yearRadioIcon);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_radio_button_unchecked, activity.oneTimeRadioIcon);
                // The weekly and yearly branches both set the same "subscribe" label; only the
                // selected button and the icons differ.
                label.setText(R.string.subscribe);
                return;
            }
            default: {
                activity.weekPremiumButton.setSelected(false);
                activity.yearPremiumButton.setSelected(true);
                activity.oneTimePremiumButton.setSelected(false);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_radio_button_unchecked, activity.weekRadioIcon);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_radio_button_checked, activity.yearRadioIcon);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_radio_button_unchecked, activity.oneTimeRadioIcon);
                label.setText(R.string.subscribe);
                return;
            }
        }
    }
}
