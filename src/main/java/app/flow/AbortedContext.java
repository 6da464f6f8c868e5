package app.flow;

import execution.ContextElement;
import execution.ContextKey;
import execution.ExecutionContext;

import function.BinaryFunction;

/**
 * Wraps a context and remembers the throwable that ended it; every lookup and combination passes
 * through to the wrapped context unchanged.
 */
public final class AbortedContext implements ExecutionContext {
    public final Throwable cause;
    public final ExecutionContext context;

    public AbortedContext(final ExecutionContext context, final Throwable cause) {
        this.cause = cause;
        this.context = context;
    }

    @Override
    public final Object fold(Object initial, BinaryFunction operation) {
        return this.context.fold(initial, operation);
    }

    @Override
    public final ExecutionContext minusKey(ContextKey key) {
        return this.context.minusKey(key);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return this.context.get(key);
    }

    @Override
    public final ExecutionContext plus(ExecutionContext context) {
        // The result comes from the wrapped context, so the abort cause does not carry into the
        // combined context.
        return this.context.plus(context);
    }
}
