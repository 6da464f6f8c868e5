package ru.quavilio.professionalpdfreader.customview;

import android.view.View;

/**
 * Attaching this listener makes a view consume taps while doing nothing.
 */
public final class PdfViewerNoOpClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Перехватывает нажатие и ничего не делает
    }

}
