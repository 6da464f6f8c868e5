/*
 * Turns gestures over the reader into toolbar hiding and brightness control. A tap, or a scroll
 * step, hides the toolbars if they are visible. Each scroll step also moves the brightness by the
 * vertical distance, clears automatic brightness if set, and applies the value. It then syncs the
 * seek bar and percentage label and saves the value.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import prefs.AppPreferences;
import drawables.DrawableLoader;
import ru.quavilio.professionalpdfreader.R;

public final class ViewerGestureListener implements GestureDetector.OnGestureListener {
    public final PdfViewer viewer;

    public ViewerGestureListener(PdfViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // If the toolbar is visible, hideToolbars is called first.
        if (((FrameLayout) viewer.binding.toolbar.root).getVisibility() == View.VISIBLE)
            viewer.hideToolbars();

        // a vertical swipe over four heights of the page area spans the full brightness range
        final float swipeHeight = viewer.binding.main.mainRoot.getHeight() * 4;
        // Dragging upward (a positive distanceY since the last event) increases brightness. For
        // example, a 1000 px container gives a 4000 px divisor, so a 400 px upward drag adds 0.1.
        viewer.brightness += distanceY / swipeHeight;
        // Clamped to 0.05 to 1, so 0.03 becomes 0.05 and 1.2 becomes 1; this floor is lower than
        // the seek bar's 20/255.
        viewer.brightness = Math.min(Math.max(viewer.brightness, 0.05f), 1);

        if (AppPreferences.getInstance().preferences.getBoolean("PREF_BRIGHTNESS_AUTO", true)) {
            AppPreferences.getInstance().putBoolean("PREF_BRIGHTNESS_AUTO", Boolean.FALSE);
            viewer.binding.brightnessAutoIcon.setImageDrawable(DrawableLoader.load(viewer.getResources(), R.drawable.ic_brightness, viewer.getContext().getTheme()));
        }
        viewer.applyBrightness();

        int brightnessValue = (int) (viewer.brightness * 255);
        // Truncation maps 0.5 to 127; this update comes from code, so it reports fromUser false
        // and BrightnessSeekListener ignores it.
        viewer.binding.brightnessSeekBar.setProgress(brightnessValue);
        AppPreferences.getInstance().preferences.edit().putFloat("PREF_CURRENT_BRIGHTNESS", viewer.brightness).apply();
        // Also truncated, so 0.499 shows 49.
        int brightnessPercent = (int) (viewer.brightness * 100);
        viewer.binding.brightnessPercentText.setText(String.valueOf(brightnessPercent));
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // A tap hides the toolbars but never shows them, and the tap is always reported as
        // handled.
        if (((FrameLayout) viewer.binding.toolbar.root).getVisibility() == View.VISIBLE)
            viewer.hideToolbars();
        return true;
    }
}
