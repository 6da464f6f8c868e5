/*
 * Gives the dialog's code direct fields for its root LinearLayout, the colour picker view, its
 * brightness slide bar and two text views. All are final and set once in the constructor, so a
 * binding always refers to one inflated dialog, and another dialog needs a new instance.
 */
package app.binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import io.github.japskiddin.colorpickerview.ColorPickerView;
import io.github.japskiddin.colorpickerview.sliders.BrightnessSlideBar;

/**
 * View binding of dialog_select_color, the author colour picker dialog.
 */
public final class DialogSelectColorBinding {
    public final LinearLayout root;
    public final BrightnessSlideBar brightnessSlide;
    public final ColorPickerView colorPickerView;
    public final AppCompatTextView tvNegative;
    public final AppCompatTextView tvPositive;

    public DialogSelectColorBinding(LinearLayout root, BrightnessSlideBar brightnessSlide, ColorPickerView colorPickerView,
            AppCompatTextView tvNegative, AppCompatTextView tvPositive, int layout) {
        this.root = root;
        this.brightnessSlide = brightnessSlide;
        this.colorPickerView = colorPickerView;
        this.tvNegative = tvNegative;
        this.tvPositive = tvPositive;
    }
}
