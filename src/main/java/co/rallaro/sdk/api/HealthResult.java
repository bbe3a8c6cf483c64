/*
 * Holds the raw identity and health byte arrays read from a device and decodes the health array
 * into a HealthStatus when it is built. Fields are read at fixed offsets, and higher values of the
 * version byte unlock more fields: 5 and up add the model version, 6 and up add the firmware
 * version strings and token version, and 7 and up add the edge state fields. Each optional field
 * falls back to UNKNOWN, "" or 0 when the array is too short for it.
 */
package co.rallaro.sdk.api;

import co.rallaro.sdk.util.ByteUtil;

import java.util.Arrays;

public class HealthResult {
    public byte[] model;
    public byte[] hw;
    public byte[] fw;
    public byte[] sw;
    public byte[] health;
    public HealthStatus healthStatus;
    public byte[] receipt;

    public HealthResult(byte[] model, byte[] hw, byte[] fw, byte[] sw, byte[] health, byte[] receipt) {
        // The five-argument constructor parses health before receipt is set, and parsing does not
        // read receipt.
        this(model, hw, fw, sw, health);
        this.receipt = receipt;
    }

    public HealthResult(byte[] model, byte[] hw, byte[] fw, byte[] sw, byte[] health) {
        this.model = model;
        this.hw = hw;
        this.fw = fw;
        this.sw = sw;
        this.health = health;

        parseHealth(health);
    }

    private void parseHealth(byte[] health) {
        healthStatus = new HealthStatus();

        // At least 10 bytes are needed, since index 9 is read. A null or shorter array leaves a
        // new HealthStatus with none of its fields assigned here.
        if (health != null && health.length > 9) {
            healthStatus.version = health[0];
            // The timestamp is the parse time on this device, not a value from the array.
            healthStatus.healthTimestamp = System.currentTimeMillis();
            // copyOfRange excludes its end index, so this reads bytes 1 to 4 (four bytes) and
            // resetCount below reads bytes 7 and 8.
            healthStatus.ticksSinceBoot = ByteUtil.getIntFromBytes(Arrays.copyOfRange(health, 1, 5));
            healthStatus.timeUnit = health[5];
            healthStatus.rolloverCounter = health[6];
            healthStatus.resetCount = ByteUtil.getIntFromBytes(Arrays.copyOfRange(health, 7, 9));
            healthStatus.resetReason = health[9];

            if (health.length > 48) {
                healthStatus.wifiStatus = HealthStatus.WifiStatus.fromId(health[48]);
            } else {
                healthStatus.wifiStatus = HealthStatus.WifiStatus.UNKNOWN;
            }

            if (health.length > 49) {
                healthStatus.wifiOtaStatus = HealthStatus.WifiOtaStatus.fromId(health[49]);
            } else {
                healthStatus.wifiOtaStatus = HealthStatus.WifiOtaStatus.UNKNOWN;
            }

            if (health.length > 50) {
                healthStatus.wifiHostStatus = HealthStatus.WifiHostStatus.fromId(health[50]);
            } else {
                healthStatus.wifiHostStatus = HealthStatus.WifiHostStatus.UNKNOWN;
            }

            // version is a signed byte, so raw values above 127 read as negative and fail every
            // version check.
            if (healthStatus.version >= 5 && health.length > 62) {
                healthStatus.modelVersion = ByteUtil.getStringFromBytes(Arrays.copyOfRange(health, 51, 63));
            } else {
                healthStatus.modelVersion = "";
            }

            // Below version 6 the three fields still get their defaults, so they are never left
            // unassigned.
            if (healthStatus.version >= 6) {
                if (health.length > 71) {
                    healthStatus.nrfVersion = ByteUtil.parseVersion(Arrays.copyOfRange(health, 63, 71));
                } else {
                    healthStatus.nrfVersion = "";
                }

                if (health.length > 79) {
                    healthStatus.comboVersion = ByteUtil.parseVersion(Arrays.copyOfRange(health, 71, 79));
                } else {
                    healthStatus.comboVersion = "";
                }

                // The token version byte sits at index 79, so it needs 80 bytes, the same length
                // check as the combo version above.
                if (health.length > 79) {
                    healthStatus.supportedTokenVersion = health[79];
                } else {
                    healthStatus.supportedTokenVersion = 0;
                }
            } else {
                healthStatus.nrfVersion = "";
                healthStatus.comboVersion = "";
                healthStatus.supportedTokenVersion = 0;
            }

            // Below version 7 the edge fields and download progress are not assigned here at all.
            if (healthStatus.version >= 7) {
                if (health.length > 100) {
                    byte edgeFlags = health[100];

                    // Low nibble holds the pair state, high nibble the comm state
                    healthStatus.edgePairState = HealthStatus.EdgePairState.fromId(edgeFlags & 0xF);
                    // The high nibble is passed without shifting, e.g. flags 0x23 gives pair state
                    // 3 and comm state 0x20 (32).
                    healthStatus.edgeCommState = HealthStatus.EdgeCommState.fromId(edgeFlags & 0xF0);
                } else {
                    healthStatus.edgePairState = HealthStatus.EdgePairState.UNKNOWN;
                    healthStatus.edgeCommState = HealthStatus.EdgeCommState.UNKNOWN;
                }

                if (health.length > 101) {
                    healthStatus.edgeDpsState = HealthStatus.EdgeDpsState.fromId(health[101]);
                } else {
                    healthStatus.edgeDpsState = HealthStatus.EdgeDpsState.UNKNOWN;
                }

                if (health.length > 102) {
                    healthStatus.wifiDownloadProgress = health[102];
                } else {
                    healthStatus.wifiDownloadProgress = 0;
                }
            }
        }
    }
}
