/*
 * Maps the brightness seek bar to the viewer's brightness and hides the reader's controls while
 * the thumb is dragged. Each move the user makes sets and applies the brightness, and the first
 * such change turns automatic brightness off. Touch start hides the toolbar, the reader panel and,
 * if shown, the brightness options panel. Touch end restores what was hidden and saves the
 * brightness.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import prefs.AppPreferences;
import drawables.DrawableLoader;
import ru.quavilio.professionalpdfreader.R;

public final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PdfViewer viewer;
    /**
     * Set only when onStartTrackingTouch hid the options panel, so onStopTrackingTouch shows that
     * panel again only in that case.
     */
    public boolean wasControlsHidden;

    public BrightnessSeekListener(PdfViewer viewer) {
        this.viewer = viewer;
        this.wasControlsHidden = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress from code, such as the one the swipe gesture makes, arrive with
        // fromUser false and are ignored here.
        if (!fromUser)
            return;

        // Progress below 20 is raised to 20, so the lowest brightness is 20/255, about 0.078;
        // progress 255 gives 1.0.
        viewer.brightness = Math.max(seekBar.getProgress(), 20) / 255.0f;
        viewer.applyBrightness();

        // The automatic flag counts as true when unset; the first manual change clears it and
        // swaps the icon.
        if (AppPreferences.getInstance().preferences.getBoolean("PREF_BRIGHTNESS_AUTO", true)) {
            AppPreferences.getInstance().putBoolean("PREF_BRIGHTNESS_AUTO", Boolean.FALSE);
            viewer.binding.brightnessAutoIcon.setImageDrawable(DrawableLoader.load(viewer.getResources(), R.drawable.ic_brightness, viewer.getContext().getTheme()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ((FrameLayout) viewer.binding.toolbar.root).setVisibility(View.INVISIBLE);
        viewer.binding.main.readerPanel.setVisibility(View.INVISIBLE);
        if (viewer.binding.brightnessMorePanel.getVisibility() == View.VISIBLE) {
            wasControlsHidden = true;
            viewer.binding.brightnessMorePanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((FrameLayout) viewer.binding.toolbar.root).setVisibility(View.VISIBLE);
        viewer.binding.main.readerPanel.setVisibility(View.VISIBLE);
        if (wasControlsHidden) {
            wasControlsHidden = false;
            viewer.binding.brightnessMorePanel.setVisibility(View.VISIBLE);
        }

        // The value is saved only once the drag ends, not on every progress step.
        AppPreferences.getInstance().preferences.edit().putFloat("PREF_CURRENT_BRIGHTNESS", viewer.brightness).apply();
    }
}
