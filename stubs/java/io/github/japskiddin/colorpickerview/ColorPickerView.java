package io.github.japskiddin.colorpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.github.japskiddin.colorpickerview.listeners.ColorListener;
import io.github.japskiddin.colorpickerview.sliders.BrightnessSlideBar;

/**
 * Stand-in for the ColorPickerView of the io.github.japskiddin "colorpickerview" library (not
 * served). A hue (left to right) by saturation (top to bottom) field; a touch picks the colour
 * under the finger, an attached BrightnessSlideBar sets its brightness, and the listener is told
 * of the resulting colour.
 */
public class ColorPickerView extends View {
    private final Paint paint = new Paint();
    private final float[] hsv = {180f, 1f, 1f};
    private ColorListener colorListener;
    /** The attached brightness slider. */
    public BrightnessSlideBar brightnessSlider;
    private String preferenceName;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorListener(ColorListener listener) {
        colorListener = listener;
    }

    public void attachBrightnessSlider(BrightnessSlideBar slider) {
        brightnessSlider = slider;
        slider.attachColorPickerView(this);
        if (preferenceName != null) {
            slider.setPreferenceName(preferenceName);
        }
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    /**
     * Only stores the name. In the library this also hands the name to an attached brightness
     * slider; in this stub, only attachBrightnessSlider passes the name on.
     */
    public void setPreferenceName(String name) {
        preferenceName = name;
    }

    /** The picked colour, brightness included. */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /** Selects the hue and saturation of color; its brightness goes to the slider. */
    public void selectByHsvColor(int color) {
        Color.colorToHSV(color, hsv);
        if (brightnessSlider != null) {
            brightnessSlider.setBrightness(hsv[2]);
        }
        notifyColor(false);
    }

    /** Called by the slider when the brightness changes. */
    public void setBrightness(float value, boolean fromUser) {
        hsv[2] = value;
        notifyColor(fromUser);
    }

    private void notifyColor(boolean fromUser) {
        invalidate();
        if (colorListener != null) {
            colorListener.onColorSelected(getColor(), fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) return false;
        hsv[0] = Math.max(0f, Math.min(359.9f, 360f * event.getX() / getWidth()));
        hsv[1] = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        notifyColor(true);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int step = 8;
        float[] cell = new float[3];
        for (int x = 0; x < getWidth(); x += step) {
            for (int y = 0; y < getHeight(); y += step) {
                cell[0] = 360f * x / getWidth();
                cell[1] = (float) y / getHeight();
                cell[2] = hsv[2];
                paint.setColor(Color.HSVToColor(cell));
                canvas.drawRect(x, y, x + step, y + step, paint);
            }
        }
    }
}
