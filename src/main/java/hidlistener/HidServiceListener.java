/*
 * Both codes arrive in one callback, so implementers must check callback before reading response.
 */
package hidlistener;

/**
 * Told by HidService about SDK and service events: callback 2 is the SDK (response 1000: start-up
 * complete), callback 3 is the service itself (response 1001: the service is stopping).
 */
public interface HidServiceListener {
    void onHidServiceUpdate(int callback, int response);
}
