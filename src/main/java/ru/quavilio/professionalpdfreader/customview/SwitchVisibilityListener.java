/*
 * Click listener that hides one row of the selection popup and shows another.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.view.View;
import android.widget.LinearLayout;

public final class SwitchVisibilityListener implements View.OnClickListener {
    public final int mode;
    public final LinearLayout hideView, showView;

    public SwitchVisibilityListener(LinearLayout hideView, LinearLayout showView, int mode) {
        this.mode = mode;
        this.hideView = hideView;
        this.showView = showView;
    }

    @Override
    public void onClick(View v) {
        // Every mode, unknown ones included, does the same thing: hideView becomes GONE and
        // showView VISIBLE, so the mode value never changes the result.
        switch (mode) {
            case 0 -> {
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
            }

            case 1 -> {
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
            }

            case 2 -> {
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
            }

            default -> {
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
            }
        }
    }
}
