/*
 * Delegates handle to the wrapped RequestHandler, returning its Single unchanged and letting its
 * IOException or cast failures pass straight through.
 */
package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

/**
 * Hands a request on to the handler it wraps.
 */
final class HandlerWrapper implements RequestHandler {
    private final RequestHandler handler;

    HandlerWrapper(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public Single handle(Object request) throws IOException {
        return handler.handle(request);
    }
}
