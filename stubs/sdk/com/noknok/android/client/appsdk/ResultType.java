// Stand-in for the FIDO client SDK's result codes (the vendor SDK has no served artifact).
package com.noknok.android.client.appsdk;

public enum ResultType {
    SUCCESS,
    FAILURE,
    CANCELED,
    NO_MATCH,
    INCORRECT_ORIGIN,
    NOT_INSTALLED,
    NOT_COMPATIBLE,
    APP_NOT_FOUND,
    UPDATE,
    TRANSACTION_ERROR,
    TSI_ERROR,
    WAIT_USER_ACTION,
    INSECURE_TRANSPORT,
    PROTOCOL_ERROR,
    ALREADY_INITIALIZED,
    KEY_DISAPPEARED_PERMANENTLY,
    USER_LOCKOUT,
    USER_NOT_ENROLLED
}
