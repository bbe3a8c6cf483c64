package app.streams.close;

/** What runs when a stream is closed. */
public interface CloseHandler {
}
