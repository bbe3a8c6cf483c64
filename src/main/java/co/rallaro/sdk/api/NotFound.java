/*
 * Checked exception whose message is always the fixed text "Not found".
 */
package co.rallaro.sdk.api;

/**
 * The server does not know the presence or fixture asked for.
 */
public class NotFound extends Exception {

    public NotFound() {
        super("Not found");
    }
}
