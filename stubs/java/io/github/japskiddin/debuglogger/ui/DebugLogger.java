package io.github.japskiddin.debuglogger.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import app.log.LogEntry;
import logging.AppLogger;

/**
 * Stand-in for the on-screen log view of the io.github.japskiddin "debuglogger" library (not
 * served). It lists the entries of the app's logger (logging.AppLogger), one line each, and
 * appends new ones while it is attached to a window.
 */
public class DebugLogger extends ScrollView implements AppLogger.EntryListener {
    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DebugLogger(Context context) {
        this(context, null);
    }

    public DebugLogger(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setTextSize(10f);
        addView(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StringBuilder lines = new StringBuilder();
        for (LogEntry entry : AppLogger.instance.getEntries()) {
            lines.append(entry).append('\n');
        }
        text.setText(lines);
        AppLogger.instance.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppLogger.instance.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEntry(final LogEntry entry) {
        handler.post(() -> text.append(entry + "\n"));
    }

    /** The text the view lists now. */
    public CharSequence getText() {
        return text.getText();
    }
}
