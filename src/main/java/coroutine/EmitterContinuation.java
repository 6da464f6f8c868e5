package coroutine;

import continuation.Continuation;
import jobs.Job;
import suspending.ContinuationImpl;

/**
 * Holds the suspended state of StateSource.consume, including emitter, producer and slot.
 */
public final class EmitterContinuation extends ContinuationImpl {

    public Job value;
    public Object scratch;
    public Object result;
    public int resultLabel;
    public final StateSource owner;
    public StateSource emitter;
    public Producer producer;
    public StateHolder state;

    public EmitterContinuation(StateSource stateSource, Continuation completion) {
        super(completion);
        this.owner = stateSource;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        this.result = outcome;
        // marks the call as resumed for the owner's state machine
        this.resultLabel |= Integer.MIN_VALUE;
        // Re-enters consume with a null producer; saved fields restore progress.
        return this.owner.consume(null, this);
    }
}
