package coroutine;

import continuation.Continuation;

public interface Consumer {
    /**
     * Returns either a result or a suspension marker.
     */
    Object consume(Producer producer, Continuation continuation);
}
