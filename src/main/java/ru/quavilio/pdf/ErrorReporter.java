package ru.quavilio.pdf;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Error sink of the engine: keeps the messages of the native failures since the last document
 * was opened (newDocument clears them) and logs each one.
 */
public class ErrorReporter {
    public static ErrorReporter handler = new ErrorReporter();

    /**
     * LinkedHashSet keeps messages in first-report order and drops repeats, so a recurring failure
     * is listed only once.
     */
    public final Set<String> errors = Collections.synchronizedSet(new LinkedHashSet<>());

    public void report(Object doc, String msg, boolean fatal) {
        // A null message is stored as "null".
        errors.add(String.valueOf(msg));
        if (fatal) Log.e("PdfCore", doc + ": " + msg);
        else Log.w("PdfCore", doc + ": " + msg);
    }
}
