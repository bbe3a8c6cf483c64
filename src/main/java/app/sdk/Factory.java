package app.sdk;

/**
 * An interface to create an object for a request
 *
 * @param <T> the request type to create the object for
 */
@FunctionalInterface
interface Factory<T> {

    /**
     * This returns Object, and callers in this package cast the result to RequestHandler.
     */
    Object create(T request);
}
