package coroutine;

/**
 * Both consumes and produces, through the two inherited methods.
 */
public interface Channel extends Consumer, Producer {
}
