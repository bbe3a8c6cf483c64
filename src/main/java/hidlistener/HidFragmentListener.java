/*
 * A single callback; callers decide what each updateCode means.
 */
package hidlistener;

/**
 * Receives an update code from an HID screen.
 */
public interface HidFragmentListener {
    void onUpdate(int updateCode);
}
