package app.flow;

import execution.Continuation;
import execution.EmptyExecutionContext;
import execution.ExecutionContext;

/**
 * Continuation with an empty context; resuming it discards the result.
 */
public final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override
    public final ExecutionContext getContext() {
        return EmptyExecutionContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
    }
}
