/*
 * Has a single method, so it can also be written as a lambda.
 */
package callback;

/** Returned when a listener is added; remove() takes that listener off again. */
public interface Unsubscriber {
    void remove();
}
