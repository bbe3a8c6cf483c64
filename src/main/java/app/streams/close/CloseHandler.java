package app.streams.close;

/** Runs when a stream is closed. */
public interface CloseHandler {
    void close();
}
