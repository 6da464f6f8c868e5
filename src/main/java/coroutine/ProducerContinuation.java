package coroutine;

import continuation.Continuation;
import suspending.ContinuationImpl;

/**
 * Holds the suspended state of ForwardingProducer.produce across a resume.
 */
public final class ProducerContinuation extends ContinuationImpl {

    public ForwardingProducer producer;
    public Object value;
    public Object result;
    public int resultLabel;
    public final ForwardingProducer owner;

    public ProducerContinuation(ForwardingProducer forwardingProducer, Continuation completion) {
        super(completion);
        this.owner = forwardingProducer;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        this.result = outcome;
        // marks the call as resumed for the owner's state machine
        this.resultLabel |= Integer.MIN_VALUE;
        // Re-enters produce with a null value; the stored value field carries it instead.
        return this.owner.produce(null, this);
    }
}
