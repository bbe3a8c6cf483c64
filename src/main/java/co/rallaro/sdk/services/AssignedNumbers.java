/*
 * Collects the fixed Bluetooth identifiers the library works with: a company id and enums of GATT
 * service, characteristic and descriptor UUIDs. Each enum parses its strings into UUIDs when the
 * enum class loads. Each also offers fromUuid to map a UUID seen on a device back to its constant.
 */
package co.rallaro.sdk.services;

import java.util.UUID;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AssignedNumbers {

    /**
     * Assigned Numbers used by this library.
     */
    public static int COMPANY_ID = 0x0304;

    public enum Service {
        LEGACY_FIXED("03040000-2aae-4d26-ad62-03e9a8637ebd"),
        LEGACY_ROAMING("03040100-2aae-4d26-ad62-03e9a8637ebd"),
        FIXED("0000fdb0-0000-1000-8000-00805f9b34fb"),
        ROAMING("0000fdb1-0000-1000-8000-00805f9b34fb"),
        DEVICE_ADMIN("03040200-2aae-4d26-ad62-03e9a8637ebd");

        public final UUID uuid;

        Service(UUID uuid) {
            this.uuid = uuid;
        }

        /**
         * Every literal must be a valid UUID string, or UUID.fromString throws during enum
         * initialization and the whole enum fails to load.
         */
        Service(String uuid) {
            this(UUID.fromString(uuid));
        }

        /**
         * Linear scan over all constants; an unknown or null UUID returns null rather than
         * throwing, so callers must check the result.
         */
        public static Service fromUuid(UUID uuid) {
            for (Service value : Service.values()) {
                if (value.uuid.equals(uuid)) {
                    return value;
                }
            }
            return null;
        }
    }

    public enum Characteristic {
        NONCE("03040004-2aae-4d26-ad62-03e9a8637ebd"),
        COMMAND("03040005-2aae-4d26-ad62-03e9a8637ebd"),
        ROAMING("03040101-2aae-4d26-ad62-03e9a8637ebd"),
        CHALLENGE("03040103-2aae-4d26-ad62-03e9a8637ebd"),
        HEALTH("03040301-2aae-4d26-ad62-03e9a8637ebd"),
        MODEL("00002a24-0000-1000-8000-00805f9b34fb"),
        FW_VER("00002a26-0000-1000-8000-00805f9b34fb"),
        HW_VER("00002a27-0000-1000-8000-00805f9b34fb"),
        SW_VER("00002a28-0000-1000-8000-00805f9b34fb"),
        ADMIN_OTA_DATA("03040201-2aae-4d26-ad62-03e9a8637ebd"),
        ADMIN_OTA_STATUS("03040202-2aae-4d26-ad62-03e9a8637ebd"),
        ;

        public final UUID uuid;

        Characteristic(UUID uuid) {
            this.uuid = uuid;
        }

        Characteristic(String uuid) {
            this(UUID.fromString(uuid));
        }

        /**
         * Same lookup as Service.fromUuid; each UUID must stay unique across constants, or only
         * the first one listed is ever returned.
         */
        public static Characteristic fromUuid(UUID uuid) {
            for (Characteristic value : Characteristic.values()) {
                if (value.uuid.equals(uuid)) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Defines the GATT Descriptor UUIDs for this library.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public enum Descriptor {
        /**
         * Client Characteristic Configuration Descriptor.
         */
        CCCD_ID("00002902-0000-1000-8000-00805f9b34fb");
        
        public final UUID uuid;

        Descriptor(UUID uuid) {
            this.uuid = uuid;
        }

        Descriptor(String uuid) {
            this(UUID.fromString(uuid));
        }

        /**
         * With a single constant, this returns CCCD_ID for an equal UUID and null for anything
         * else.
         */
        public static Descriptor fromUuid(UUID uuid) {
            for (Descriptor value : Descriptor.values()) {
                if (value.uuid.equals(uuid)) {
                    return value;
                }
            }
            return null;
        }
    }

}
