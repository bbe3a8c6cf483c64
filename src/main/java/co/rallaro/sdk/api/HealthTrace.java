/*
 * Pairs a timestamp and rssi with metadata built from a name, plus diagnostics that start null;
 * toString prints a brace-delimited summary, showing null for any missing part.
 */
package co.rallaro.sdk.api;

import java.util.Date;

public class HealthTrace
{

    public Date ts;
    public int rssi;
    public HealthTraceMetadata metadata;
    public HealthTraceDiagnostics diagnostics;
    public HealthTrace(Date ts, int rssi, String name) {
        this.ts = ts;
        this.rssi = rssi;
        this.metadata = new HealthTraceMetadata(name);
    }

    @Override
    public String toString() {
        return String.format("{metadata:%s, ts:%s, rssi:%s, diagnostics:%s}",
                metadata != null ? metadata.toString() : null,
                ts, rssi, diagnostics != null ? diagnostics.toString() : null);
    }
}
