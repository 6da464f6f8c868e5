package io.github.japskiddin.colorpickerview.sliders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.github.japskiddin.colorpickerview.ColorPickerView;

/**
 * Stand-in for the BrightnessSlideBar of the io.github.japskiddin "colorpickerview" library (not
 * served): a horizontal bar from dark (left) to bright (right) that sets the brightness of the
 * attached ColorPickerView.
 */
public class BrightnessSlideBar extends View {
    private final Paint paint = new Paint();
    /** The attached picker. */
    public ColorPickerView colorPickerView;
    private String preferenceName;
    private float brightness = 1f;

    public BrightnessSlideBar(Context context) {
        this(context, null);
    }

    public BrightnessSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachColorPickerView(ColorPickerView picker) {
        colorPickerView = picker;
        notifyColor();
    }

    public void setPreferenceName(String name) {
        preferenceName = name;
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    /** Sets the bar's position without reporting it. */
    public void setBrightness(float value) {
        brightness = value;
        invalidate();
    }

    /** Hands the bar's brightness to the attached picker. */
    public void notifyColor() {
        invalidate();
        if (colorPickerView != null) {
            colorPickerView.setBrightness(brightness, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) return false;
        brightness = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        invalidate();
        if (colorPickerView != null) {
            colorPickerView.setBrightness(brightness, true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int step = 4;
        for (int x = 0; x < getWidth(); x += step) {
            int v = Math.round(255f * x / getWidth());
            paint.setColor(Color.rgb(v, v, v));
            canvas.drawRect(x, 0, x + step, getHeight(), paint);
        }
        paint.setColor(Color.RED);
        float pos = brightness * getWidth();
        canvas.drawRect(pos - 2, 0, pos + 2, getHeight(), paint);
    }
}
