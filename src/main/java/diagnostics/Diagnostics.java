package diagnostics;

import logging.AppLogger;

/**
 * Debug records of the file scan, written to the in-app logger (logging.AppLogger) while debug
 * logging is on.
 */
public final class Diagnostics {
    private Diagnostics() {
    }

    /** Logs a storage size in bytes and returns it. */
    public static long logSize(long bytes) {
        AppLogger.instance.getLogger().log("Diagnostics", "size " + bytes);
        // Returned unchanged, so the call can wrap a value where it is used.
        return bytes;
    }
}
