package app.serial;

/**
 * SerialArgumentException - исключение некорректного аргумента при сериализации.
 */

public class SerialArgumentException extends IllegalArgumentException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public SerialArgumentException(String message) {
        super(message);
    }
}
