/*
 * Single-method contract that turns a request into an RxJava Single.
 */
package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

@FunctionalInterface
interface RequestHandler {
    Single handle(Object request) throws IOException;
}
