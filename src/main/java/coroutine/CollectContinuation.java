package coroutine;

import continuation.Continuation;
import flows.Source;
import internal.Collector;
import suspending.ContinuationImpl;

/**
 * Holds the suspended state of Source.consume so it can resume where it stopped.
 */
public final class CollectContinuation extends ContinuationImpl {

    public Collector collector;
    public Object result;
    public int resultLabel;
    public final Source owner;

    public CollectContinuation(Source source, Continuation completion) {
        super(completion);
        this.owner = source;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        this.result = outcome;
        // marks the call as resumed for the owner's state machine
        this.resultLabel |= Integer.MIN_VALUE;
        // Re-enters consume with a null producer; the saved fields carry the state.
        return this.owner.consume(null, this);
    }
}
