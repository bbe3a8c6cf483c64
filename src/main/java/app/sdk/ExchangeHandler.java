package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

/**
 * A simple interface to send an exchange request
 */
public interface ExchangeHandler {

    /**
     * This may throw IOException before any Single is returned.
     */
    Single exchange(ExchangeRequest request) throws IOException;
}
