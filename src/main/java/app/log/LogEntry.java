package app.log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * Log line ordered by creation time.
 */
public final class LogEntry implements Comparable {
    public final LogLevel level;
    public final String tag;
    public final String text;
    public final long timestamp;

    @Override
    public final String toString() {
        // A new formatter per call; SimpleDateFormat is not thread-safe, so one must not be
        // shared.
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(timestamp) + " - " + level + " : " + tag + "  / " + text;
        return line;
    }

    @Override
    public final int compareTo(Object o) {
        LogEntry other = (LogEntry) o;
        Objects.requireNonNull(other, "other");
        // Never returns 0, so entries with equal timestamps still get an order.
        return timestamp > other.timestamp ? 1 : -1;
    }

    public LogEntry(String tag, String text) {
        // Every entry built here gets the INFO level.
        LogLevel level = LogLevel.INFO;
        Objects.requireNonNull(text, "text");
        this.level = level;
        this.tag = tag;
        this.text = text;
        this.timestamp = System.currentTimeMillis();
    }
}
