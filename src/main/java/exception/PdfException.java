package exception;

/** A page could not be opened or rendered. */
public class PdfException extends Exception {
    /**
     * The underlying failure is kept as the cause, so its stack trace survives.
     */
    public PdfException(String message, Throwable cause) {
        super(message, cause);
    }
}
