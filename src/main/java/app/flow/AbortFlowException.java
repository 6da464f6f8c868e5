package app.flow;

import coroutine.Producer;

import java.util.concurrent.CancellationException;

/**
 * Extends CancellationException so that aborting a flow reads as ordinary cancellation, not as a
 * failure.
 */
public final class AbortFlowException extends CancellationException {
    /**
     * Transient because the producer is a live object that should not be serialized with the
     * exception.
     */
    public final transient Producer owner;

    public AbortFlowException(final Producer owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }

    /**
     * Skips stack capture since this exception is used for control flow and may be thrown often.
     */
    @Override
    public final Throwable fillInStackTrace() {
        this.setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
