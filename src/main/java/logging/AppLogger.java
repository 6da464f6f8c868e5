package logging;

import java.util.ArrayList;
import java.util.List;

import app.log.LogEntry;

/**
 * The app's own in-app debug logger: a switch (getConfig().enabled) and the list of entries that
 * the DebugLogger view shows. Entries are recorded only while logging is enabled.
 */
public final class AppLogger {
    public static final AppLogger instance = new AppLogger();

    /** The logger's switch, set from PREF_DEBUG_LOGGER at start and by the debug dialog. */
    public static final class Config {
        /**
         * volatile, so a switch made on the UI thread is seen at once by threads that log.
         */
        public volatile boolean enabled;
    }

    /** Receives each new entry on the thread that logged it. */
    public interface EntryListener {
        void onEntry(LogEntry entry);
    }

    public final class Logger {
        public void log(String tag, String text) {
            // Checked before the entry is built, so a disabled logger costs one read.
            if (!config.enabled) return;
            // A null text is stored as the string "null".
            LogEntry entry = new LogEntry(tag, text == null ? "null" : text);
            ArrayList<EntryListener> targets;
            // The entries list also guards listeners, so adding an entry and copying the listeners
            // happen as one step.
            synchronized (entries) {
                entries.add(entry);
                targets = new ArrayList<>(listeners);
            }
            // Listeners are called on a copy, outside the lock. They may log, add or remove
            // listeners without deadlock or ConcurrentModificationException.
            for (EntryListener listener : targets) {
                listener.onEntry(entry);
            }
        }
    }

    private final Config config = new Config();
    private final Logger logger = new Logger();
    private final ArrayList<LogEntry> entries = new ArrayList<>();
    private final ArrayList<EntryListener> listeners = new ArrayList<>();

    public Config getConfig() {
        return config;
    }

    public Logger getLogger() {
        return logger;
    }

    /** A copy of the entries logged so far, oldest first. */
    public List<LogEntry> getEntries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }

    public void addListener(EntryListener listener) {
        synchronized (entries) {
            listeners.add(listener);
        }
    }

    public void removeListener(EntryListener listener) {
        synchronized (entries) {
            listeners.remove(listener);
        }
    }
}
