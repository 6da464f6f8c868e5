/*
 * Immutable log record with an INFO level, a tag, the message text and the creation time in epoch
 * milliseconds; entries order by that time, and toString shows it as local clock time with
 * milliseconds.
 */
package app.log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public final class LogEntry implements Comparable {
    public final LogLevel level;
    public final String tag;
    public final String text;
    public final long timestamp;

    @Override
    public final String toString() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(timestamp) + " - " + level + " : " + tag + "  / " + text;
    }

    @Override
    public final int compareTo(Object o) {
        // A null argument passes the cast and is then rejected by requireNonNull; an object of
        // another type throws ClassCastException first.
        LogEntry other = (LogEntry) o;
        Objects.requireNonNull(other, "other");
        // Entries with equal timestamps compare equal; a stable sort keeps them in the order made.
        return Long.compare(timestamp, other.timestamp);
    }

    public LogEntry(String tag, String text) {
        LogLevel level = LogLevel.INFO;
        Objects.requireNonNull(text, "text");
        this.level = level;
        this.tag = tag;
        this.text = text;
        this.timestamp = System.currentTimeMillis();
    }
}
