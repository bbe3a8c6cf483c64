/*
 * Gathers the shared numeric constants: 16-bit TLV tags, override sub-command bytes, advertisement
 * type bytes, user-verification bit flags, fragment sizes, and signature and key algorithm ids.
 * The one method, tlvTagToString, turns a tag into a readable name and falls back to hex for
 * unknown tags. Every field is a compile-time constant, which is what lets the switch in
 * tlvTagToString use the fields as case labels.
 */
package com.mellarel.security.mobileaccess;

import java.nio.charset.Charset;

class Constants {
    /**
     * Tags below 0x8000 fit in a short, so the cast here changes nothing. Tags from 0x8000 up need
     * the cast and are stored as negative shorts.
     */
    public static final short KEYID_TAG =(short)0x2e09;

    public static final short EXTENSION2_TAG = (short) 0x2E12;
    /**
     * FINAL_CHALLENGE_TAG here and CHALLENGE_FINAL_TAG further down are different values.
     * tlvTagToString names them FINAL_CHALLENGE and CHALLENGE_FINAL.
     */
    public static final short FINAL_CHALLENGE_TAG =(short)0x2E0A;
    public static final short EXTENSION_DATA_TAG = (short) 0x2E14;

    /**
     * 0xa011 is 40977 as an int, above Short.MAX_VALUE. The cast stores it as 40977 - 65536 =
     * -24559.
     */
    public static final short VERSION_TAG =(short)0xa011;

    public static final short AUTHENTICATION_ASSERTION_TAG = (short) 0x3E02;
    /**
     * This tag shares the value 0x3E02 with AUTHENTICATION_ASSERTION_TAG. A switch may not repeat
     * a case value, so tlvTagToString has one case for both and reports them as ASSERTION.
     */
    public static final short UAFV1_AUTH_ASSERTION_TAG = (short) 0x3E02;
    public static final short ASSERTION_INFO_TAG = (short) 0x2e0e;


    public static final short SIMPLE_POLICY_WITH_AAID_TAG =(short)0xa015;

    public static final short EXTENSION_TAG = (short) 0x2E11;


    public static final short AUTHENTICATION_REQUEST_TAG =(short)0x9003;


    public static final short AUTHENTICATION_RESPONSE_TAG =(short)0x9004;


    public static final short COUNTERS_TAG =(short)0x2e0d;


    public static final short SIGNATURE_TAG =(short)0x2e06;


    public static final short PUB_KEY_TAG =(short)0x2e0c;


    public static final short FACET_ID_TAG =(short)0x9005;

    /**
     * The two facet id variants are adjacent but distinct values, so a reader must pick the tag
     * for the form it expects.
     */
    public static final short FACET_ID_TAG_NO_NEWLINE =(short)0x9006;


    public static final short CHALLENGE_TAG = (short)0xa012;

    public static final short CHALLENGE_FINAL_TAG = (short)0xa014;

    public static final short ACCESS_DECISION_TAG = (short)0x8002;

    public static final short NFC_CONFIG_PACKET_TAG = (short)0x9015;

    public static final short SIMPLE_POLICY_TAG =(short)0xa013;

    public static final short MOBILE_READER_ACCESS_DECISION_TAG = (short)0x8003;

    public static final short OVERRIDE_REQUEST = (short)0x9007;

    public static final short OVERRIDE_DETAIL = (short)0x900B;

    public static final short OVERRIDE_RESULT = (short)0x9009;

            // Override sub-commands
    public static final byte OVERRIDE_ENUMERATE = 0;

    /**
     * The override sub-commands are consecutive byte values from 0 to 9, all within byte range
     * without a cast.
     */
    public static final byte OVERRIDE_ARM = 1;

            public static final byte OVERRIDE_DISARM = 2;

            public static final byte OVERRIDE_MODE_1 = 3;

            public static final byte OVERRIDE_MODE_2 = 4;

            public static final byte OVERRIDE_SCHEDULE = 5;

            public static final byte OVERRIDE_ARM_MODE_1 = 6;

            public static final byte OVERRIDE_ARM_MODE_2 = 7;

            public static final byte OVERRIDE_DISARM_MODE_1 = 8;

            public static final byte OVERRIDE_DISARM_MODE_2 = 9;

    public static final short OVERRIDE_ID = (short)0x8008;

    public static final short OVERRIDE_SUCCEEDED = (short)0x800A;

    public static final short OVERRIDE_NAME = (short)0x800C;

    public static final int MINIMUM_READER_OVERRIDE_VERSION = 1;

    public static final int MINIMUM_READER_VERSION = 0;

    public static final short USER_ID_TAG =(short)0x8001;

    public static final short AAID_TAG = (short) 0x2e0b;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // BLE Advertisement Packet constants
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static final byte SERVICE_UUIDS_INCOMPLETE = 0x06;
    public static final byte SERVICE_UUIDS_COMPLETE = 0x07;
    public static final byte DEVICE_NAME_SHORTENED = 0x08;
    public static final byte DEVICE_NAME_COMPLETE = 0x09;
    public static final byte TX_POWER = 0x0a;
    /**
     * 0xff is 255 as an int and does not fit a byte, so the cast stores it as -1. Comparisons
     * against a raw byte read from a packet therefore match without masking.
     */
    public static final byte MANUFACTURER_DATA = (byte) 0xff;

    public static final int USER_VERIFY_ALL = 0x400;  // All of the listed methods are required
    public static final int USER_VERIFY_SILENT = 0x200;  // No user verification
    /**
     * NONE is an alias of SILENT, so both names give the same bit, 0x200, and cannot be told apart
     * once combined into a mask.
     */
    public static final int USER_VERIFY_NONE = USER_VERIFY_SILENT;
    public static final int USER_VERIFY_PRESENCE = 0x001;  // User presence
    public static final int USER_VERIFY_FINGERPRINT = 0x002;  // Fingerprint
    public static final int USER_VERIFY_PASSCODE = 0x004;  // Passcode
    public static final int USER_VERIFY_VOICEPRINT = 0x008;  // Voiceprint
    public static final int USER_VERIFY_FACEPRINT = 0x010;  // Faceprint
    public static final int USER_VERIFY_LOCATION = 0x020;  // Location
    public static final int USER_VERIFY_EYEPRINT = 0x040;  // Eyeprint
    public static final int USER_VERIFY_PATTERN = 0x080;  // Pattern
    public static final int USER_VERIFY_HANDPRINT = 0x100;  // Handprint
    /**
     * The OR of fingerprint, passcode, voiceprint, faceprint, eyeprint, pattern and handprint is
     * 0x002+0x004+0x008+0x010+0x040+0x080+0x100 = 0x1DE. Presence, location, silent and all are
     * left out.
     */
    public static final int USER_VERIFY_TWO_FACTOR = USER_VERIFY_FINGERPRINT | USER_VERIFY_PASSCODE | USER_VERIFY_VOICEPRINT | USER_VERIFY_FACEPRINT | USER_VERIFY_EYEPRINT | USER_VERIFY_PATTERN | USER_VERIFY_HANDPRINT;   // Multi-Factor

    /**
     * Every Java platform must support UTF-8, so this lookup at class initialisation does not
     * throw.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");

    ///////////////////////////////////////////////////////////////////////////////////
    /**
     * Transport Protocol Constants
     */
    ///////////////////////////////////////////////////////////////////////////////////

    public static final int BLE_MAX_FRAGMENT_SIZE = 20;

    public static final int INITIALIZATION_FRAGMENT_HEADER_SIZE = 3;

    public static final int CONTINUATION_FRAGMENT_HEADER_SIZE = 1;

    public static final int NFC_MAX_FRAGMENT_SIZE = 250;

    public static final short NFC_FACILITY_ID_TAG = (short)0x8016;
    public static final short NFC_DOOR_NAME_TAG = (short)0x8017;
    public static final short NFC_CONNECTION_ID_TAG = (short)0x8018;
    public static final short NFC_SECOND_FACTOR_TAG = (short)0x8019;

    /**
     * 0x83 is 131, which is too large for a byte, so it is written as 131 - 256 = -125.
     * ACCESS_BYTE likewise writes 0xff as -1.
     */
    public static final byte MSG_TYPE_COMMAND =-125; // 0x83
    public static final byte ACCESS_BYTE =-1; // 0xff
    public static final byte OUTPUT_BASE_ID =10;

    public static final byte FLAGS = 1;

    ///////////////////////////////////////////////////////////////////////////////////
    /**
     * Signature and public key algorithms
     */
    ///////////////////////////////////////////////////////////////////////////////////

    public static final int ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW = 0x001;              // ECDSA using SHA-256 as described by ANSI X9.62
    /**
     * Signature ids run from 0x001 to 0x009 and mostly pair a RAW id with a DER id. SM2 at 0x007
     * has no DER twin, so from 0x008 onward the odd and even ids swap roles.
     */
    public static final int ALG_SIGN_SECP256R1_ECDSA_SHA256_DER = 0x002;              // As above, DER-encoded.
    public static final int ALG_SIGN_RSASSA_PSS_SHA256_RAW = 0x003;                   // RSA Signature - PSS Scheme: MGF1 with SHA-256 as mask generation function, SHA-256 as hash function, 32 bytes of salt
    public static final int ALG_SIGN_RSASSA_PSS_SHA256_DER = 0x004;                   // As above, DER-encoded
    public static final int ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW = 0x005;              // ECDSA using SHA-256 as described by ANSI X9.62; Secp256k1 curve.
    public static final int ALG_SIGN_SECP256K1_ECDSA_SHA256_DER = 0x006;              // As above, DER-encoded.
    public static final int ALG_SIGN_SM2_SM3_RAW = 0x007;                             // SM2 Elliptic Curve signature scheme.
    public static final int ALG_SIGN_RSA_EMSA_PKCS1_SHA256_RAW = 0x008;               // RSA Signature - PKCS 1, v1.5 scheme with SHA-256
    public static final int ALG_SIGN_RSA_EMSA_PKCS1_SHA256_DER = 0x009;               // As above, DER-encoded
    /**
     * Public key encodings use their own range from 0x100, so a key id and a signature id never
     * share a value.
     */
    public static final int ALG_KEY_ECC_X962_RAW = 0x100;                             // ECC public key in uncompressed form.
    public static final int ALG_KEY_ECC_X962_DER = 0x101;                             // As above, DER-encoded.
    public static final int ALG_KEY_RSA_2048_RAW = 0x102;                             // RSA public key in raw modulus form.
    public static final int ALG_KEY_RSA_2048_DER = 0x103;                             // As above, DER-encoded.

    ///////////////////////////////////////////////////////////////////////////////////
    /**
     * UAF v1 tags
     */
    ///////////////////////////////////////////////////////////////////////////////////
    public static final short UAFV1_REG_ASSERTION_TAG = (short) 0x3e01;
    public static final short UAFV1_SIGNED_DATA_TAG = (short) 0x3e04;
    public static final short UAFV1_KRD_TAG = (short) 0x3e03;


    ///////////////////////////////////////////////////////////////////////////////////
    /**
     * TLV tags
     */
    ///////////////////////////////////////////////////////////////////////////////////
    public static final short TRANSACTION_CONTENT_HASH_TAG = (short) 0x2e10;
    public static final short EXTENSION_ID_TAG = (short) 0x2e13;
    public static final short AUTHENTICATOR_NONCE_TAG = (short) 0x2e0f;

    /**
     * 0x3e07 and 0x3e08 are below 0x8000, so these fields compile without the short cast used
     * elsewhere.
     */
    public static final short ATTESTATION_BASIC_FULL_TAG = 0x3e07;
    public static final short ATTESTATION_BASIC_SURROGATE_TAG = 0x3e08;

    public static final short ATTESTATION_CERT_TAG = 0x2e05;


    /**
     * A tag listed in the switch returns its fixed name. Any other tag returns its value as
     * lowercase hex with no prefix or leading zeros.
     */
    public static String tlvTagToString(short tag) {
        // Switching on a short works because every case label is a short constant. Two fields with
        // equal values could not both appear here.
        switch(tag) {
            case Constants.USER_ID_TAG:
                return "USER_ID";
            case Constants.ACCESS_DECISION_TAG:
                return "ACCESS_DECISION";
            case Constants.MOBILE_READER_ACCESS_DECISION_TAG:
                return "MOBILE_READER_ACCESS_DECISION_TAG";
            case Constants.OVERRIDE_ID:
                return "OVERRIDE_ID";
            case Constants.OVERRIDE_NAME:
                return "OVERRIDE_NAME";
            case Constants.OVERRIDE_DETAIL:
                return "OVERRIDE_DETAIL";
            case Constants.OVERRIDE_RESULT:
                return "OVERRIDE_RESULT";
            case Constants.OVERRIDE_REQUEST:
                return "OVERRIDE_REQUEST";
            case Constants.NFC_CONFIG_PACKET_TAG:
                return "NFC_CONFIG_PACKET";
            case Constants.NFC_DOOR_NAME_TAG:
                return "NFC_DOOR_NAME";
            case Constants.NFC_SECOND_FACTOR_TAG:
                return "NFC_SECOND_FACTOR";
            case Constants.NFC_FACILITY_ID_TAG:
                return "NFC_FACILITY_ID";
            case Constants.NFC_CONNECTION_ID_TAG:
                return "NFC_CONNECTION_ID";
            case Constants.OVERRIDE_SUCCEEDED:
                return "OVERRIDE_SUCCEEDED";
            case Constants.KEYID_TAG:
                return "KEYID";
            case Constants.FINAL_CHALLENGE_TAG:
                return "FINAL_CHALLENGE";
            case Constants.AAID_TAG:
                return "AAID";
            case Constants.VERSION_TAG:
                return "VERSION";
            case Constants.FACET_ID_TAG:
                return "FACET_ID";
            case Constants.SIGNATURE_TAG:
                return "SIGNATURE";
            case Constants.COUNTERS_TAG:
                return "COUNTERS";
            case Constants.CHALLENGE_FINAL_TAG:
                return "CHALLENGE_FINAL";
            case Constants.PUB_KEY_TAG:
                return "PUB_KEY";
            case Constants.FACET_ID_TAG_NO_NEWLINE:
                return "FACET_ID_NO_NEWLINE";
            case Constants.CHALLENGE_TAG:
                return "CHALLENGE";
            case Constants.EXTENSION_TAG:
                return "EXTENSION";
            case Constants.ASSERTION_INFO_TAG:
                return "ASSERTION_INFO";
            case Constants.AUTHENTICATION_ASSERTION_TAG:
                return "ASSERTION";
            case Constants.UAFV1_REG_ASSERTION_TAG:
                return "UAFV1_REG_ASSERTION";
            case Constants.AUTHENTICATION_REQUEST_TAG:
                return "AUTHENTICATION_REQUEST";
            case Constants.AUTHENTICATION_RESPONSE_TAG:
                return "AUTHENTICATION_RESPONSE";
            case Constants.SIMPLE_POLICY_TAG:
                return "SIMPLE_POLICY";
            case Constants.EXTENSION2_TAG:
                return "EXTENSION2";
            case Constants.UAFV1_KRD_TAG:
                return "UAFV1_KRD";
            case Constants.UAFV1_SIGNED_DATA_TAG:
                return "UAFV1_SIGNED_DATA";
            case Constants.TRANSACTION_CONTENT_HASH_TAG:
                return "TRANSACTION_CONTENT_HASH";
            case Constants.EXTENSION_ID_TAG:
                return "EXTENSION_ID";
            case Constants.AUTHENTICATOR_NONCE_TAG:
                return "AUTHENTICATOR_NONCE";
            case Constants.EXTENSION_DATA_TAG:
                return "EXTENSION_DATA";
            case Constants.ATTESTATION_CERT_TAG:
                return "ATTESTATION_CERT";
            case Constants.ATTESTATION_BASIC_FULL_TAG:
                return "ATTESTATION_BASIC_FULL";
            case Constants.ATTESTATION_BASIC_SURROGATE_TAG:
                return "ATTESTATION_BASIC_SURROGATE";
            default:
                // Casting to int sign-extends a negative short, and the & 0xffff keeps only its
                // low 16 bits. For example, an unlisted tag stored as (short)0x9001 = -28671
                // widens to 0xffff9001 and prints as "9001".
                StringBuilder sb = new StringBuilder();
                sb.append(Integer.toHexString((int) tag & 0xffff));
                return sb.toString();
        }
    }
}
