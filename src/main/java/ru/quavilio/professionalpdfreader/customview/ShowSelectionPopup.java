/*
 * Builds and shows the text selection popup over the viewer, as a Runnable to be posted. It
 * replaces the viewer's current popup and inflates a menu with a main row and a secondary row. The
 * More and Back icons swap between the two rows, and each text action goes to the viewer's click
 * handlers. The new window is stored in viewer.popupWindow and placed by showPopupAt from the
 * selection's start and end points and offsets.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.R;

public final class ShowSelectionPopup implements Runnable {
    public final PdfViewer viewer;
    public final PointF startPoint, endPoint;
    public final float topOffset, bottomOffset;

    public ShowSelectionPopup(PdfViewer viewer, PointF startPoint, PointF endPoint, float topOffset, float bottomOffset) {
        this.viewer = viewer;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void run() {
        Context context = viewer.getContext();
        if (((Activity)viewer.getContext()).isFinishing())
            return;

        // Called before the field is overwritten below, so the previous popup goes through
        // dismissPopup rather than being dropped.
        viewer.dismissPopup();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_reader_selection, null);

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the layout, not yet attached, its natural size
        // before it is shown.
        layout.measure(spec, spec);

        viewer.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        AppCompatImageView ivPopupMore = layout.findViewById(R.id.ivPopupMore);
        AppCompatImageView ivPopupBack = layout.findViewById(R.id.ivPopupBack);
        TextView tvPopupCopy = layout.findViewById(R.id.tvPopupCopy);
        TextView tvPopupQuote = layout.findViewById(R.id.tvPopupQuote);
        TextView tvPopupFind = layout.findViewById(R.id.tvPopupFind);
        TextView tvPopupTranslate = layout.findViewById(R.id.tvPopupTranslate);
        TextView tvPopupShare = layout.findViewById(R.id.tvPopupShare);
        LinearLayout layoutMain = layout.findViewById(R.id.popupReaderMain);
        LinearLayout layoutSecond = layout.findViewById(R.id.popupReaderSecondary);

        // More hides the main row and shows the secondary one; Back does the reverse.
        ivPopupMore.setOnClickListener(new SwitchVisibilityListener(layoutMain, layoutSecond, 2));
        ivPopupBack.setOnClickListener(new SwitchVisibilityListener(layoutSecond, layoutMain, 3));

        tvPopupCopy.setOnClickListener(viewer::handleCopyClick);
        tvPopupFind.setOnClickListener(viewer::handleFindClick);
        tvPopupTranslate.setOnClickListener(viewer::handleTranslateClick);
        tvPopupShare.setOnClickListener(viewer::handleShareClick);
        tvPopupQuote.setOnClickListener(viewer::handleQuoteClick);

        final AppPreferences appPrefs = AppPreferences.getInstance();
        // The quote action is offered only when the pro flag is set.
        tvPopupQuote.setVisibility(appPrefs.proActivated ? View.VISIBLE : View.GONE);

        viewer.popupWindow.setOnDismissListener(new PdfViewerMenuDismissListener(viewer, layoutSecond, layoutMain, 1));

        // The window was created focusable; on Android 10 and later it stays focusable but passes
        // outside touches to the views beneath, while earlier versions turn focus and outside
        // touches off instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            viewer.popupWindow.setTouchModal(false);
        else {
            viewer.popupWindow.setOutsideTouchable(false);
            viewer.popupWindow.setFocusable(false);
        }
        viewer.showPopupAt(layout, startPoint, endPoint, topOffset, bottomOffset);
    }
}
