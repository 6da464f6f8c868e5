package app.log;

/**
 * Level of an entry of the in-app logger (logging.AppLogger).
 */
public enum LogLevel {
    /**
     * Ordered from least to most severe; ordinal() follows this order.
     */
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
