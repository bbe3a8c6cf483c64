/*
 * An immutable holder of three flags, one per status group, each set once in the constructor.
 * Being Serializable lets it be stored in a Bundle or an Intent extra.
 */
package taxicount;

import java.io.Serializable;

/**
 * Which status groups of the taxi overview have stands: a group without stands is shown disabled
 * in the banner and ignores taps.
 */
public class TaxiCountState implements Serializable {

    public final boolean idleEnabled;
    public final boolean busyEnabled;
    public final boolean veryBusyEnabled;

    public TaxiCountState(boolean idleEnabled, boolean busyEnabled, boolean veryBusyEnabled) {
        this.idleEnabled = idleEnabled;
        this.busyEnabled = busyEnabled;
        this.veryBusyEnabled = veryBusyEnabled;
    }
}
