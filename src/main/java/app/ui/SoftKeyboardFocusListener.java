package app.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard when the view gains focus and hides it when the focus is lost.
 */
public final class SoftKeyboardFocusListener implements View.OnFocusChangeListener {

    public final int mode;

    /**
     * mode is stored but not read; every instance behaves the same.
     */
    public SoftKeyboardFocusListener(final int mode) {
        this.mode = mode;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // From API 33 on, showSoftInput gets flag 0; older versions pass SHOW_FORCED.
                if (Build.VERSION.SDK_INT >= 33) {
                    imm.showSoftInput(v, 0);
                } else {
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                }
            }
        } else {
            final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Focus is cleared only when the input method service is available.
                v.clearFocus();
            }
        }
    }
}
