package coroutine;

import internal.Slot;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class StateHolder extends Slot {
    /**
     * Updates _state atomically; the field name string must match the field below exactly.
     */
    public static final AtomicReferenceFieldUpdater<StateHolder, Object> STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(StateHolder.class, Object.class, "_state");

    private volatile Object _state;
}
