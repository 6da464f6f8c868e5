/*
 * Snackbar-like layout that inflates its own message and action views into itself and forwards
 * taps on the action view to a SnackbarActionListener.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ru.quavilio.professionalpdfreader.R;

public class CustomSnackbar extends RelativeLayout {
    public static final int defaultValue = 0;

    public final TextView messageView, actionView;

    public CustomSnackbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before the lookups below, or findViewById finds neither
        // view.
        View.inflate(context, R.layout.custom_snackbar, this);
        messageView = findViewById(R.id.snack_text);
        actionView = findViewById(R.id.snack_action);
    }

    /**
     * An overload by parameter type, not an override of View.setOnClickListener. It only wires the
     * action view, so taps elsewhere on the bar are not forwarded.
     */
    public void setOnClickListener(SnackbarActionListener listener) {
        actionView.setOnClickListener(v -> listener.onAction());
    }
}
