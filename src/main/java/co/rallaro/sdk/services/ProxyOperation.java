/*
 * Groups three enums that describe operations. Events and error types each map to a lowercase text
 * description, and error codes each map to an int. fromDescription and fromCode scan values() in
 * declaration order and return UNKNOWN when nothing matches. toString returns the constant name,
 * not the description or the code.
 */
package co.rallaro.sdk.services;

public interface ProxyOperation {
    enum OperationEvent {

        AUTO_UNLOCK_TOKEN_WRITTEN("auto-unlock-token-written"),
        UNLOCK_TOKEN_WRITTEN("unlock-token-written"),
        CHANGE_RANGE("change-range"),
        ENTER_RANGE("enter-range"),
        EXIT_RANGE("exit-range"),
        TEST("test"),
        UNKNOWN("unknown");

        /**
         * The text form, which fromDescription matches against; it is not what toString returns.
         */
        public final String description;

        OperationEvent(String description) {
            this.description = description;
        }

        /**
         * Matches case-insensitively, so "Enter-Range" returns ENTER_RANGE. A null argument
         * matches nothing and yields UNKNOWN. The scan also reaches UNKNOWN itself, so "unknown"
         * maps there too.
         */
        public static OperationEvent fromDescription(String description) {
            for (OperationEvent event : values()) {
                if (event.description.equalsIgnoreCase(description)) {
                    return event;
                }
            }
            return UNKNOWN;
        }

        /**
         * Gives the same result as name(). Read description directly to get the text form.
         */
        public String toString() {
            return name();
        }
    }

    /**
     * Operation error types
     */
    enum OperationErrorType {

        SERVICE("service"),
        READING_HEALTH("comm-reading-health"),
        WRITING("comm-writing"),
        SUBSCRIBING("comm-subscribing"),
        READING_NONCE("comm-reading-nonce"),
        MISSING_TOKEN("missing-token"),
        TEST("test"),
        UNKNOWN("unknown");

        public final String description;

        OperationErrorType(String description) {
            this.description = description;
        }

        /**
         * The same case-insensitive scan as OperationEvent.fromDescription, so "COMM-WRITING"
         * returns WRITING, and unmatched or null text returns UNKNOWN.
         */
        public static OperationErrorType fromDescription(String description) {
            for (OperationErrorType type : values()) {
                if (type.description.equalsIgnoreCase(description)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public String toString() {
            return name();
        }
    }

    /**
     * Operation error codes
     */
    enum OperationErrorCode {

        // Non Gatt Errors
        UNKNOWN(-1),
        RESULT_CANCELLED(-2),
        RESULT_CANCELLED_NO_NETWORK(-3),
        RESULT_ERROR_MISSING_CHAR(-4),
        RESULT_ERROR_GATT_CANT_START(-5),
        RESULT_ERROR_GATT_TIMEOUT(-6),
        RESULT_ERROR_INVALID(400),
        RESULT_ERROR_EXPIRED(403),

        // Commands Errors
        CMD_ERR_BAD_COMMAND(0x90),
        CMD_ERR_BAD_FORMAT(0x91),
        CMD_ERR_BAD_SIG(0x92),
        CMD_ERR_EXPIRED(0x93),
        CMD_ERR_EARLY(0x94),
        CMD_ERR_DUPLICATE(0x95),
        CMD_ERR_NOT_READY(0x96),
        CMD_ERR_NOT_FOUND(0x97),

        // Token Write results code
        ERROR_WRITING_INVALID_TOKEN(1000),
        ERROR_WRITING_EXPIRED_TOKEN(1001),
        ERROR_WRITING_NOT_CONNECTED(1002),
        ERROR_WRITING_DEVICE_NOT_READY(1003),

        // Health Read results code
        ERROR_READING_DEVICE_NOT_READY(1004),
        ERROR_READING_NOT_CONNECTED(1005),

        // Gatt errors
        /**
         * A gatt operation completed successfully
         */
        GATT_SUCCESS(0x0000),
        /**
         * Illegal mapping, handle is not present
         */
        GATT_INVALID_HANDLE(0x0001),
        GATT_READ_NOT_PERMIT(0x0002),
        GATT_WRITE_NOT_PERMIT(0x0003),
        GATT_INVALID_PDU(0x0004),
        GATT_INSUF_AUTHENTICATION(0x0005),
        /**
         * Operation Not Implemented
         */
        GATT_REQ_NOT_SUPPORTED(0x0006),
        GATT_INVALID_OFFSET(0x0007),
        GATT_INSUF_AUTHORIZATION(0x0008),
        /**
         * Queue Full
         */
        GATT_PREPARE_Q_FULL(0x0009),
        GATT_NOT_FOUND(0x000a),
        GATT_NOT_LONG(0x000b),
        GATT_INSUF_KEY_SIZE(0x000c),
        GATT_INVALID_ATTR_LEN(0x000d),
        GATT_ERR_UNLIKELY(0x000e),
        /**
         * Encryption Required
         */
        GATT_INSUF_ENCRYPTION(0x000f),
        /**
         * Unsupported Group Type
         */
        GATT_UNSUPPORT_GRP_TYPE(0x0010),
        GATT_INSUF_RESOURCE(0x0011),
        GATT_NO_RESOURCES(0x0080),
        GATT_INTERNAL_ERROR(0x0081),
        GATT_WRONG_STATE(0x0082),
        GATT_DB_FULL(0x0083),
        GATT_BUSY(0x0084),
        GATT_ERROR(0x0085),
        GATT_ILLEGAL_PARAMETER(0x0087);

        /**
         * Every constant has a different code, so a lookup by code can match at most one of them.
         */
        public final int code;

        /**
         * Returns the constant whose code matches. For example, 0x93 (147) gives CMD_ERR_EXPIRED
         * and 1000 gives ERROR_WRITING_INVALID_TOKEN. A code not listed here, such as 0x86, falls
         * back to UNKNOWN, the same result as -1.
         */
        public static OperationErrorCode fromCode(int code) {
            for (OperationErrorCode errorCode : values()) {
                if (errorCode.code == code) {
                    return errorCode;
                }
            }
            return UNKNOWN;
        }

        OperationErrorCode(int code) {
            this.code = code;
        }

        public String toString() {
            return name();
        }
    }
}
