/*
 * Implementers branch on type and read isOn as the adapter's new state.
 */
package hidlistener;

/**
 * Told when an adapter is switched: type 1 is NFC, 2 is Bluetooth.
 */
public interface HidNfcBtListener {
    void onStateChanged(int type, boolean isOn);
}
