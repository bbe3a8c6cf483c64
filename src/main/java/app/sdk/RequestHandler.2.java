package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

/**
 * Implementations cast the Object argument to the request type they handle.
 */
@FunctionalInterface
interface RequestHandler {

    Single handle(Object object) throws IOException;
}
