/*
 * Holds one device health report and lets it be written into, and rebuilt from, an Android Parcel.
 * The nested enums turn raw numeric codes into typed values and map each constant to an Android
 * string resource id for display. ResetReason decodes a packed code by its nibbles; the other
 * enums look up an id and fall back to UNKNOWN. The parcel layout is a fixed run of required
 * fields, then a bit mask saying which optional fields follow. writeToParcel and the private
 * Parcel constructor must handle the same fields in the same order. getUptime and toString derive
 * readable values from the raw fields.
 */
package co.rallaro.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import co.rallaro.sdk.R;

import java.util.Locale;

/**
 * Represents the health status information reported by a device.
 */
public class HealthStatus implements Parcelable
{
    // Flags that tell which optional fields are written to the parcel.
    private static final int EDGE_PAIR_STATE_INCLUDED       = 1;
    private static final int EDGE_COMM_STATE_INCLUDED       = 2;
    private static final int EDGE_DPS_STATE_INCLUDED        = 4;
    private static final int WIFI_DOWNLOAD_PROGRESS_INCLUDED = 8;

    // Marks wifiDownloadProgress as not provided.
    private static final int WIFI_DOWNLOAD_PROGRESS_NOT_PROVIDED = 255;

    /** Indicates the type of reset that last restarted the device */
    public enum ResetReason
    {
        POWER_RESET,
        PIN_RESET,
        WATCHDOG_RESET,
        UPDATE_RESET,
        UPDATE_REVERTED_RESET,
        RESET_ASSERT,
        RESET_EXCEPTION,
        RESET,
        USER_RESET;

        /**
         * Decodes a packed reset code: the low nibble (bits 0-3) picks the reset family, and only
         * for family 0x04 the high nibble (bits 4-7) picks the subtype; bits above 7 are masked
         * out and ignored. For example 0x54 has low nibble 4 and high nibble 5, giving
         * UPDATE_REVERTED_RESET, while 0x03 gives WATCHDOG_RESET.
         */
        public static ResetReason fromValue(int value) {
            switch (value & 0x0F) {
                case 0x01:
                    return POWER_RESET;

                case 0x02:
                    return PIN_RESET;

                case 0x03:
                    return WATCHDOG_RESET;

                case 0x04: {
                    // High nibbles 1 and 4 both decode to UPDATE_RESET; 0 and any unlisted high
                    // nibble such as 6 yield plain RESET, so 0x04 by itself is RESET.
                    switch ((value >> 4) & 0x0F) {
                        case 0x01:
                        case 0x04:
                            return UPDATE_RESET;

                        case 0x02:
                            return RESET_ASSERT;

                        case 0x03:
                            return RESET_EXCEPTION;

                        case 0x05:
                            return UPDATE_REVERTED_RESET;

                        case 0x00:
                        default:
                            return RESET;
                    }
                }

                case 0x06:
                    return USER_RESET;

                // Any other low nibble, including 0x00, 0x05 and 0x07 to 0x0F, decodes to
                // POWER_RESET.
                default:
                    return POWER_RESET;
            }
        }

        @Override
        public String toString()
        {
            return this.name();
        }

        /**
         * Returns the Android string resource id for this reason, for callers to resolve through
         * resources; all nine constants have their own case, so the default branch is reached only
         * by a constant without one.
         */
        public int getDescriptionResourceId()
        {
            switch (this) {
                case POWER_RESET:
                    return R.string.reset_reason_status_power;

                case PIN_RESET:
                    return R.string.reset_reason_status_pin;

                case WATCHDOG_RESET:
                    return R.string.reset_reason_status_watchdog;

                case UPDATE_RESET:
                    return R.string.reset_reason_status_update;

                case UPDATE_REVERTED_RESET:
                    return R.string.reset_reason_status_update_reverted;

                case RESET_ASSERT:
                    return R.string.reset_reason_status_reset_assert;

                case RESET_EXCEPTION:
                    return R.string.reset_reason_status_reset_exception;

                case USER_RESET:
                    return R.string.reset_reason_status_user;

                case RESET:
                    return R.string.reset_reason_status_reset;

                default:
                    return R.string.reset_reason_status_power;
            }
        }

    } // end ResetReason

    /**
     * Wi-Fi connection state decoded from a numeric code; each constant keeps that code in id,
     * which is also what writeToParcel stores, and UNKNOWN (-1) stands for any code not listed.
     */
    public enum WifiStatus
    {
        UNKNOWN(-1),
        WIFI_UNCONFIGURED_NOT_CONNECTED(0),
        WIFI_UNCONFIGURED_VALID_SSID(1),
        WIFI_UNCONFIGURED_INVALID_SSID(2),
        WIFI_UNCONFIGURED_BAD_PASSWORD(3),
        WIFI_UNCONFIGURED_CONNECTED_FACTORY_DEFAULT(4),
        WIFI_CONFIGURED_NOT_CONNECTED(5),
        WIFI_CONFIGURED_CONNECTED(6),
        WIFI_CONFIGURED_CONNECT_SCHEDULED(7),
        WIFI_CONFIGURED_CONNECT_IN_PROGRESS(8),
        ;

        /**
         * Ids are unique within the enum, so fromId finds at most one match.
         */
        public final int id;

        WifiStatus(int id)
        {
            this.id = id;
        }

        /**
         * Scans every constant for a matching id and returns the match; an id with no constant,
         * such as 9 or 255, returns UNKNOWN, so this never returns null.
         */
        public static WifiStatus fromId(int id)
        {
            for (WifiStatus type : values()) {
                if (type.id == id) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        @Override
        public String toString()
        {
            return this.name();
        }

        /**
         * UNKNOWN has no case of its own and falls to the default, getting the generic
         * unknown-status string.
         */
        public int getDescriptionResourceId()
        {
            switch (this) {
                case WIFI_UNCONFIGURED_NOT_CONNECTED:
                    return R.string.wifi_status_not_connected;

                case WIFI_UNCONFIGURED_VALID_SSID:
                    return R.string.wifi_host_status_unconfigured;

                case WIFI_UNCONFIGURED_INVALID_SSID:
                    return R.string.wifi_status_invalid_ssid;

                case WIFI_UNCONFIGURED_BAD_PASSWORD:
                    return R.string.wifi_status_bad_password;

                case WIFI_UNCONFIGURED_CONNECTED_FACTORY_DEFAULT:
                    return R.string.wifi_status_connected_factory;

                case WIFI_CONFIGURED_NOT_CONNECTED:
                    return R.string.wifi_status_configured_not_connected;

                case WIFI_CONFIGURED_CONNECTED:
                    return R.string.wifi_status_connected;

                case WIFI_CONFIGURED_CONNECT_SCHEDULED:
                    return R.string.wifi_status_connect_scheduled;

                case WIFI_CONFIGURED_CONNECT_IN_PROGRESS:
                    return R.string.wifi_status_connect_in_progress;

                default:
                    return R.string.wifi_status_unknown;
            }
        }

    } // end WifiStatus

    /**
     * Over-the-air update state using the same id lookup as WifiStatus: ids 0 to 9 map to
     * constants and any other code becomes UNKNOWN.
     */
    public enum WifiOtaStatus
    {
        UNKNOWN(-1),
        COMBO_READY_TO_DOWNLOAD(0),
        COMBO_FW_UPDATE_SUCCESFULL(1),
        COMBO_FW_UPDATE_FAILED(2),
        COMBO_OTA_DOWNLOAD_IN_PROGRESS(3),
        COMBO_OTA_DOWNLOAD_SUCCESSFUL(4),
        COMBO_OTA_DOWNLOAD_FAILED(5),
        NRF_OTA_DOWNLOAD_IN_PROGRESS(6),
        NRF_OTA_DOWNLOAD_SUCCESSFUL(7),
        NRF_OTA_DOWNLOAD_FAILED(8),
        NRF_OTA_COPY_FAILED(9),
        ;

        public final int id;

        WifiOtaStatus(int id)
        {
            this.id = id;
        }

        public static WifiOtaStatus fromId(int id)
        {
            for (WifiOtaStatus type : values()) {
                if (type.id == id) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        @Override
        public String toString()
        {
            return this.name();
        }

        public int getDescriptionResourceId()
        {
            switch (this) {
                case COMBO_READY_TO_DOWNLOAD:
                    return R.string.wifi_ota_status_udpate_ready;

                case COMBO_FW_UPDATE_SUCCESFULL:
                    return R.string.wifi_ota_status_update_success;

                case COMBO_FW_UPDATE_FAILED:
                    return R.string.wifi_ota_status_update_failed;

                case COMBO_OTA_DOWNLOAD_IN_PROGRESS:
                    return R.string.wifi_ota_status_combo_downloading;

                case COMBO_OTA_DOWNLOAD_SUCCESSFUL:
                    return R.string.wifi_ota_status_combo_download_success;

                case COMBO_OTA_DOWNLOAD_FAILED:
                    return R.string.wifi_ota_status_combo_download_failed;

                case NRF_OTA_DOWNLOAD_IN_PROGRESS:
                    return R.string.wifi_ota_status_ble_downloading;

                case NRF_OTA_DOWNLOAD_SUCCESSFUL:
                    return R.string.wifi_ota_status_ble_download_success;

                case NRF_OTA_DOWNLOAD_FAILED:
                    return R.string.wifi_ota_status_ble_download_failed;

                case NRF_OTA_COPY_FAILED:
                    return R.string.wifi_ota_status_ble_copy_failed;

                default:
                    return R.string.wifi_ota_status_unknown;
            }
        }

    } // end WifiOtaStatus

    /**
     * Host connection progress, decoded like the other id enums; codes 0 to 6 are known and
     * anything else becomes UNKNOWN.
     */
    public enum WifiHostStatus
    {
        UNKNOWN(-1),
        NOT_CONFIGURED(0),
        HOSTNAME_NOT_RESOLVED(1),
        HOSTNAME_RESOLVED(2),
        HOST_UNREACHABLE(3),
        HOST_REACHABLE(4),
        HTTP_RESPONSE_RECEIVED(5),
        TCP_SESSION_DISCONNECTED(6),
        ;

        public final int id;

        WifiHostStatus(int id)
        {
            this.id = id;
        }

        public static WifiHostStatus fromId(int id)
        {
            for (WifiHostStatus type : values()) {
                if (type.id == id) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        @Override
        public String toString()
        {
            return this.name();
        }

        public int getDescriptionResourceId()
        {
            switch (this) {
                case NOT_CONFIGURED:
                    return R.string.wifi_host_status_unconfigured;

                case HOSTNAME_NOT_RESOLVED:
                    return R.string.wifi_host_status_resolve_failure;

                case HOSTNAME_RESOLVED:
                    return R.string.wifi_host_status_resolve_success;

                case HOST_UNREACHABLE:
                    return R.string.wifi_host_status_unreachable;

                case HOST_REACHABLE:
                    return R.string.wifi_host_status_reachable;

                case HTTP_RESPONSE_RECEIVED:
                    return R.string.wifi_host_status_response_received;

                case TCP_SESSION_DISCONNECTED:
                    return R.string.wifi_host_status_tcp_session_disconnected;

                default:
                    return R.string.wifi_host_status_unknown;
            }
        }

    } // end WifiHostStatus

    /** Edge pairing state reported by the device. */
    public enum EdgePairState
    {
        UNKNOWN(-1),
        EDGE_PAIR_STATE_START(0),
        EDGE_PAIR_STATE_PAIRED(1),
        EDGE_PAIR_STATE_ERROR_KEY(2),
        EDGE_PAIR_STATE_ERROR_VERSION(3),
        ;

        public final int id;

        EdgePairState(int id)
        {
            this.id = id;
        }

        /**
         * Returns UNKNOWN for any id outside 0 to 3; the Parcel constructor calls this only when
         * the pair-state bit is set, so an absent state stays null instead of UNKNOWN.
         */
        public static EdgePairState fromId(int id)
        {
            for (EdgePairState type : values()) {
                if (type.id == id) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        @Override
        public String toString()
        {
            return this.name();
        }

        public int getDescriptionResourceId()
        {
            switch (this) {
                case EDGE_PAIR_STATE_START:
                    return R.string.edge_pair_state_start;

                case EDGE_PAIR_STATE_PAIRED:
                    return R.string.edge_pair_state_paired;

                case EDGE_PAIR_STATE_ERROR_KEY:
                    return R.string.edge_pair_state_error_key;

                case EDGE_PAIR_STATE_ERROR_VERSION:
                    return R.string.edge_pair_state_error_version;

                default:
                    return R.string.edge_pair_state_unknown;
            }
        }
    }

    /** Edge communication state reported by the device. */
    public enum EdgeCommState
    {
        UNKNOWN(-1),
        EDGE_COMM_STATE_START(0),
        EDGE_COMM_STATE_OK(1),
        EDGE_COMM_STATE_ERROR_HANDSHAKE_LEN(2),
        EDGE_COMM_STATE_ERROR_VERSION(3),
        EDGE_COMM_STATE_ERROR_MSG_SHORT(4),
        EDGE_COMM_STATE_ERROR_MSG_LEN(5),
        EDGE_COMM_STATE_ERROR_HEADER_CRC8(6),
        EDGE_COMM_STATE_ERROR_MSG_CRC16(7),
        EDGE_COMM_STATE_ERROR_TIMEOUT(8),
        EDGE_COMM_STATE_ERROR_DIGEST(9),
        EDGE_COMM_STATE_ERROR_NONCE(10),
        EDGE_COMM_STATE_ERROR_UNKNOWN(11),
        ;

        public final int id;

        EdgeCommState(int id)
        {
            this.id = id;
        }

        /**
         * Ids 0 to 11 map to constants; EDGE_COMM_STATE_ERROR_UNKNOWN (11) is a reported code and
         * is distinct from UNKNOWN (-1), which is returned only for unmatched ids.
         */
        public static EdgeCommState fromId(int id)
        {
            for (EdgeCommState type : values()) {
                if (type.id == id) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        @Override
        public String toString()
        {
            return this.name();
        }

        public int getDescriptionResourceId()
        {
            switch (this) {
                case EDGE_COMM_STATE_START:
                    return R.string.edge_comm_state_start;

                case EDGE_COMM_STATE_OK:
                    return R.string.edge_comm_state_ok;

                case EDGE_COMM_STATE_ERROR_HANDSHAKE_LEN:
                    return R.string.edge_comm_state_error_handshake_len;

                case EDGE_COMM_STATE_ERROR_VERSION:
                    return R.string.edge_comm_state_error_version;

                case EDGE_COMM_STATE_ERROR_MSG_SHORT:
                    return R.string.edge_comm_state_error_msg_short;

                case EDGE_COMM_STATE_ERROR_MSG_LEN:
                    return R.string.edge_comm_state_error_msg_len;

                case EDGE_COMM_STATE_ERROR_HEADER_CRC8:
                    return R.string.edge_comm_state_error_header_crc8;

                case EDGE_COMM_STATE_ERROR_MSG_CRC16:
                    return R.string.edge_comm_state_error_msg_crc16;

                case EDGE_COMM_STATE_ERROR_TIMEOUT:
                    return R.string.edge_comm_state_error_timeout;

                case EDGE_COMM_STATE_ERROR_DIGEST:
                    return R.string.edge_comm_state_error_digest;

                case EDGE_COMM_STATE_ERROR_NONCE:
                    return R.string.edge_comm_state_error_nonce;

                case EDGE_COMM_STATE_ERROR_UNKNOWN:
                    return R.string.edge_comm_state_error_unknown;

                default:
                    return R.string.edge_comm_state_unknown;
            }
        }
    } // end EdgeCommState

    /** Edge DPS state reported by the device. */
    public enum EdgeDpsState
    {
        UNKNOWN(-1),
        EDGE_DPS_STATE_CLOSED(0),
        EDGE_DPS_STATE_OPEN(1),
        EDGE_DPS_STATE_UNDEFINED(2),
        EDGE_DPS_STATE_NOT_SUPPORTED(3),
        EDGE_DPS_STATE_UNKNOWN(4),
        EDGE_DPS_STATE_ERROR(5),
        ;

        public final int id;

        EdgeDpsState(int id)
        {
            this.id = id;
        }

        public static EdgeDpsState fromId(int id)
        {
            for (EdgeDpsState type : values()) {
                if (type.id == id) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        @Override
        public String toString()
        {
            return this.name();
        }

        /**
         * EDGE_DPS_STATE_UNKNOWN (4) is a reported code with its own string, while UNKNOWN (-1),
         * the fallback of fromId, takes the default generic string.
         */
        public int getDescriptionResourceId()
        {
            switch (this) {
                case EDGE_DPS_STATE_CLOSED:
                    return R.string.edge_dps_state_closed;

                case EDGE_DPS_STATE_OPEN:
                    return R.string.edge_dps_state_open;

                case EDGE_DPS_STATE_UNDEFINED:
                    return R.string.edge_dps_state_undefined;

                case EDGE_DPS_STATE_NOT_SUPPORTED:
                    return R.string.edge_dps_state_not_supported;

                case EDGE_DPS_STATE_UNKNOWN:
                    return R.string.edge_dps_state_unknown;

                case EDGE_DPS_STATE_ERROR:
                    return R.string.edge_dps_state_error;

                default:
                    return R.string.edge_dps_state_generic_unknown;
            }
        }

    } // end EdgeDpsState

    // Health Status
    public int   version;
    /**
     * Raw tick count; getUptime subtracts rolloverCounter from it and divides by the rate taken
     * from timeUnit.
     */
    public int   ticksSinceBoot;
    /**
     * Rate code as used by getUptime: 0 means a divisor of 1000 ticks per second, any other value
     * n means n + 1.
     */
    public int   timeUnit;
    public int   rolloverCounter;
    public int   resetCount;
    /**
     * Raw packed reset code; the parcel stores this int as is, and getLastResetReason decodes it
     * on each call.
     */
    public int   resetReason;
    /**
     * Must stay non-null, as must wifiOtaStatus and wifiHostStatus, because writeToParcel reads
     * .id on each without a null check.
     */
    public WifiStatus wifiStatus;
    public WifiOtaStatus  wifiOtaStatus;
    public WifiHostStatus wifiHostStatus;

    // Firmware Versions
    public String modelVersion;
    public String nrfVersion;
    public String comboVersion;

    public int  supportedTokenVersion;

    /** Optional Edge device pairing state field */
    public EdgePairState edgePairState;

    /** Optional Edge communication state field */
    public EdgeCommState edgeCommState;

    /** Optional Edge DPS state field */
    public EdgeDpsState edgeDpsState;

    public long  healthTimestamp;

    /** Optional; WIFI_DOWNLOAD_PROGRESS_NOT_PROVIDED when absent. */
    public int   wifiDownloadProgress;

    /**
     * Leaves the three edge states null, which marks them absent so writeToParcel clears their
     * bits in the optional mask.
     */
    public HealthStatus()
    {
        super();

        // A fresh status therefore parcels without a progress value.
        this.wifiDownloadProgress = WIFI_DOWNLOAD_PROGRESS_NOT_PROVIDED;

        // Start with UNKNOWN rather than null so writeToParcel always has ids to write.
        this.wifiStatus = WifiStatus.UNKNOWN;
        this.wifiOtaStatus = WifiOtaStatus.UNKNOWN;
        this.wifiHostStatus = WifiHostStatus.UNKNOWN;
    }

    /** @return last reset reason, or {@link ResetReason#POWER_RESET} default */
    public ResetReason getLastResetReason()
    {
        return ResetReason.fromValue(this.resetReason);
    }

    /**
     * @return device uptime in milliseconds
     */
    public long getUptime()
    {
        // timeUnit 0 selects a divisor of 1000; any other value n gives n + 1, so timeUnit 99
        // divides by 100.
        int div = (this.timeUnit == 0) ? 1000 : this.timeUnit + 1;
        // Subtracts rolloverCounter from ticksSinceBoot, divides as ints (truncating toward zero
        // before Math.floor sees the value) and scales whole seconds to milliseconds, so
        // sub-second ticks are dropped. Example: ticksSinceBoot 125500, rolloverCounter 500,
        // timeUnit 0 gives 125000 / 1000 = 125, then 125000 ms; with timeUnit 99 the same ticks
        // give 1250, then 1250000 ms.
        return (long) Math.floor((this.ticksSinceBoot + (-1 * this.rolloverCounter)) / div) * 1000L;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(String.format("version=%s, ", this.version));
        builder.append(String.format("modelVersion=%s, ", this.modelVersion));
        builder.append(String.format("nrfVersion=%s, ", this.nrfVersion));
        builder.append(String.format("comboVersion=%s, ", this.comboVersion));
        builder.append(String.format("ticksSinceBoot=%s, ", this.ticksSinceBoot));
        builder.append(String.format("timeUnit=%s, ", this.timeUnit));
        builder.append(String.format("rolloverCounter=%s, ", this.rolloverCounter));
        builder.append(String.format("resetCount=%s, ", this.resetCount));
        // Prints the decoded reset name, not the raw resetReason int.
        builder.append(String.format("lastResetReason=%s, ", this.getLastResetReason().toString()));
        builder.append(String.format("wifiStatus=%s, ", this.wifiStatus));
        builder.append(String.format("wifiOtaStatus=%s, ", this.wifiOtaStatus));
        builder.append(String.format("wifiHostStatus=%s, ", this.wifiHostStatus));
        builder.append(String.format("supportedTokenVersion=%s, ", this.supportedTokenVersion));
        // Locale.US pins %d to ASCII digits whatever the default locale is; the other fields go
        // through %s, which uses each value's own toString.
        builder.append(String.format(Locale.US, "healthTimestamp=%d, ", this.healthTimestamp));

        // Edge states are printed only when present; null means no value was given or parcelled
        // for them.
        if (this.edgePairState != null) {
            builder.append(String.format("edgePairState=%s, ", this.edgePairState.name()));
        }

        if (this.edgeCommState != null) {
            builder.append(String.format("edgeCommState=%s, ", this.edgeCommState.name()));
        }

        if (this.edgeDpsState != null) {
            builder.append(String.format("edgeDpsState=%s, ", this.edgeDpsState.name()));
        }

        // Printed even when absent, so 255 here means not provided; the output keeps a trailing ",
        // " after this last field.
        builder.append(String.format("wifiDownloadProgress=%s, ", this.wifiDownloadProgress));
        return builder.toString();
    }

    // Parcelable implementation

    private HealthStatus(Parcel in)
    {
        // Reads must match writeToParcel field for field, since a Parcel is read by position with
        // no field names; a missing or reordered read shifts every later value.
        this.version = in.readInt();
        this.ticksSinceBoot = in.readInt();
        this.timeUnit = in.readInt();
        this.rolloverCounter = in.readInt();
        this.resetCount = in.readInt();
        this.resetReason = in.readInt();
        // Enums travel as their id and are rebuilt with fromId, so an unmatched id becomes UNKNOWN
        // rather than failing.
        this.wifiStatus = WifiStatus.fromId(in.readInt());
        this.wifiOtaStatus = WifiOtaStatus.fromId(in.readInt());
        this.wifiHostStatus = WifiHostStatus.fromId(in.readInt());
        // Strings may be null; Parcel's writeString and readString carry null through.
        this.modelVersion = in.readString();
        this.nrfVersion = in.readString();
        this.comboVersion = in.readString();
        this.supportedTokenVersion = in.readInt();
        this.healthTimestamp = in.readLong();

        // Bit mask from writeToParcel; each set bit means one more int follows, read in the fixed
        // order pair, comm, DPS, progress.
        int optional = in.readInt();

        // Example: a mask of 10 (2 | 8) skips pair and DPS, reads the next int as the comm-state
        // id and the one after it as the download progress.
        if ((optional & EDGE_PAIR_STATE_INCLUDED) != 0) {
            this.edgePairState = EdgePairState.fromId(in.readInt());
        } else {
            // Null, not UNKNOWN, keeps an absent state apart from an unrecognised one.
            this.edgePairState = null;
        }

        if ((optional & EDGE_COMM_STATE_INCLUDED) != 0) {
            this.edgeCommState = EdgeCommState.fromId(in.readInt());
        } else {
            this.edgeCommState = null;
        }

        if ((optional & EDGE_DPS_STATE_INCLUDED) != 0) {
            this.edgeDpsState = EdgeDpsState.fromId(in.readInt());
        } else {
            this.edgeDpsState = null;
        }

        if ((optional & WIFI_DOWNLOAD_PROGRESS_INCLUDED) != 0) {
            this.wifiDownloadProgress = in.readInt();
        } else {
            // Restores the sentinel so a later writeToParcel again omits the field.
            this.wifiDownloadProgress = WIFI_DOWNLOAD_PROGRESS_NOT_PROVIDED;
        }
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so the contents flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Required fields
        dest.writeInt(this.version);
        dest.writeInt(this.ticksSinceBoot);
        dest.writeInt(this.timeUnit);
        dest.writeInt(this.rolloverCounter);
        dest.writeInt(this.resetCount);
        dest.writeInt(this.resetReason);
        // Enums are stored by id, not by ordinal or name, so the reader must map ids back with
        // fromId.
        dest.writeInt(this.wifiStatus.id);
        dest.writeInt(this.wifiOtaStatus.id);
        dest.writeInt(this.wifiHostStatus.id);
        dest.writeString(this.modelVersion);
        dest.writeString(this.nrfVersion);
        dest.writeString(this.comboVersion);
        dest.writeInt(this.supportedTokenVersion);
        dest.writeLong(this.healthTimestamp);

        // Optional fields - a set bit indicates the field is present
        int optional = ((this.edgePairState == null) ? 0 : EDGE_PAIR_STATE_INCLUDED)
                     | ((this.edgeCommState == null) ? 0 : EDGE_COMM_STATE_INCLUDED)
                     | ((this.edgeDpsState  == null) ? 0 : EDGE_DPS_STATE_INCLUDED)
                     | ((this.wifiDownloadProgress == WIFI_DOWNLOAD_PROGRESS_NOT_PROVIDED) ? 0 : WIFI_DOWNLOAD_PROGRESS_INCLUDED);

        // The flags are distinct bits, so OR-ing them builds one mask; pair and DPS present with
        // no progress gives 1 | 4 = 5, and nothing optional gives 0, after which no further ints
        // are written.
        dest.writeInt(optional);

        // Values follow the mask in the same order the constructor tests the bits; changing this
        // order without changing the reader assigns values to the wrong fields.
        if (this.edgePairState != null) {
            dest.writeInt(this.edgePairState.id);
        }

        if (this.edgeCommState != null) {
            dest.writeInt(this.edgeCommState.id);
        }

        if (this.edgeDpsState != null) {
            dest.writeInt(this.edgeDpsState.id);
        }

        // A real progress value of 255 equals the sentinel, so it is not written and reads back as
        // not provided.
        if (this.wifiDownloadProgress != WIFI_DOWNLOAD_PROGRESS_NOT_PROVIDED) {
            dest.writeInt(this.wifiDownloadProgress);
        }
    }

    /**
     * Android unparcels through this public static field, which must keep the name CREATOR; it
     * delegates to the private Parcel constructor.
     */
    public static final Creator<HealthStatus> CREATOR = new Creator<HealthStatus>() {
        @Override
        public HealthStatus createFromParcel(Parcel in)
        {
            return new HealthStatus(in);
        }

        @Override
        public HealthStatus[] newArray(int size)
        {
            // Returns an array of nulls of the requested size.
            return new HealthStatus[size];
        }
    };

} // end HealthStatus
