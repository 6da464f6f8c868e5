package coroutine;

import continuation.Continuation;

public interface Producer {
    /**
     * Returns either a result or a suspension marker.
     */
    Object produce(Object value, Continuation continuation);
}
