/*
 * Tracks one session command by its type string and CommandToken. Its status stays at the private
 * unknown code, which means pending, until setStatus stores OK or an error code. The is*Command
 * predicates sort the type string into groups, and the token answers the expiry queries. Parcel
 * support carries status, type and the three times, but not the token.
 */
package co.rallaro.sdk.services;

import android.os.Parcel;
import android.os.Parcelable;

import co.rallaro.sdk.api.CommandResult;
import co.rallaro.sdk.api.CommandToken;

/**
 * A class representing the result of a command to be executed with a session.
 * It may be either a pending command which has not been executed yet, a successful result,
 * or an error.
 */
public class SessionResult implements CommandResult {
    /**
     * Status codes fall in four bands: 0 is success, negative values are local outcomes, 400 and
     * 403 are request errors, and the GATT band starts at 144.
     */
    static final int  RESULT_OK                      =    0;

    // Local errors
    static final int  RESULT_CANCELLED               =   -2;
    static final int  RESULT_CANCELLED_NO_NETWORK    =   -3;
    static final int  RESULT_ERROR_MISSING_CHAR      =   -4;
    static final int  RESULT_ERROR_GATT_CANT_START   =   -5;
    static final int  RESULT_ERROR_GATT_TIMEOUT      =   -6;
    /**
     * This is the initial status. isPending is true only while status equals this value, and
     * isError excludes it, so a fresh result is neither an error nor a success.
     */
    private static final int  RESULT_UNKNOWN         =   -1;

    // Request errors
    static final int  RESULT_ERROR_INVALID           =  400;
    static final int  RESULT_ERROR_EXPIRED           =  403;

    // GATT errors
    static final int  RESULT_ERROR_GATT_MIN          =  144;
    /**
     * 0x90 is 144, so these six codes run from 144 through 149, inside the band bounded by
     * GATT_MIN 144 and GATT_MAX 154.
     */
    static final int  RESULT_ERROR_GATT_INVALID      =  (0x90 + 0x00); // == RESULT_ERROR_GATT_MIN
    static final int  RESULT_ERROR_GATT_BAD_FORMAT   =  (0x90 + 0x01);
    static final int  RESULT_ERROR_GATT_BAD_SIG      =  (0x90 + 0x02);
    static final int  RESULT_ERROR_GATT_EXPIRED      =  (0x90 + 0x03);
    static final int  RESULT_ERROR_GATT_EARLY        =  (0x90 + 0x04);
    static final int  RESULT_ERROR_GATT_DUPLICATE    =  (0x90 + 0x05);
    static final int  RESULT_ERROR_GATT_MAX          =  154;


    /**
     * Rebuilds results through the private Parcel constructor, which restores status, type and
     * times but leaves the token null.
     */
    public static final Parcelable.Creator<SessionResult> CREATOR
            = new Parcelable.Creator<SessionResult>() {
        @Override
        public SessionResult createFromParcel(Parcel in) {
            return new SessionResult(in);
        }

        @Override
        public SessionResult[] newArray(int size) {
            return new SessionResult[size];
        }
    };

    private CommandToken token;
    private String type;

    // commands are considered pending until finished with an error or success.
    private int status        = RESULT_UNKNOWN;

    long queuedTime     = 0;    // time command was queued to session
    long connectedTime  = 0;    // time session was connected to send command
    long finalizedTime  = 0;    // time command was determined to succeed or fail

    @Override
    public int describeContents() {
        return 0;
    }

    // @return true for all commands but factory-sw, factory-fw, reset, config-theme-*
    public boolean canReadInfo() {
        // A null type also gives false.
        return type != null
                && !type.equals("reset-to-factory-sw")
                && !type.equals("reset-to-factory-fw")
                && !type.equals("reset")
                && !type.equals("configure-theme-logo")
                && !type.equals("configure-theme-default");
    }

    @Override
    public long expiresIn() {
        // Without a token this returns -1; every result read from a Parcel lands here.
        if (token == null) { return -1; }
        return token.expiresIn();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public CommandToken getToken() {
        return token;
    }

    @Override
    public String getType() {
        return type;
    }

    public boolean isConfigCommand() {
        // Unlike isConfigureNetwork, this group leaves out configure-network-host, and it takes in
        // both update commands.
        return type != null
                && ( type.equals("configure-id")
                || type.equals("configure-network")
                || type.equals("update-sw")
                || type.equals("update-fw"));
    }

    public boolean isConfigureId() {
        return type != null
                && type.equals("configure-id");
    }

    public boolean isConfigureNetwork() {
        return type != null
                && ( type.equals("configure-network")
                || type.equals("configure-network-host"));
    }

    @Override
    public boolean isError() {
        // The unknown code counts as pending, not as an error, so any other nonzero code, negative
        // or positive, is an error.
        return status != RESULT_UNKNOWN && status != RESULT_OK;
    }

    @Override
    public boolean isExpired() {
        // a result without a token counts as expired
        return token == null || token.isExpired();
    }

    @Override
    public boolean isExpiring() {
        // As with isExpired, a missing token reports true.
        return token == null || token.isExpiring();
    }

    public boolean isHealthCommand() {
        return type != null
                && type.equals("read-health");
    }

    @Override
    public boolean isPending() {
        return status == RESULT_UNKNOWN;
    }

    public boolean isPresenceCommand() {
        // The reset, factory-reset and theme commands belong here too, so they are presence
        // commands and are also excluded by canReadInfo.
        return type != null
                && ( type.equals("unlock-auto")
                || type.equals("unlock")
                || type.equals("reset")
                || type.equals("reset-to-factory-sw")
                || type.equals("reset-to-factory-fw")
                || type.equals("configure-theme-logo")
                || type.equals("configure-theme-default")
                || type.equals("identify"));
    }

    @Override
    public boolean isSuccess() {
        return status == RESULT_OK;
    }

    public boolean isUpdateCommand() {
        return type != null
                && ( type.equals("update-sw")
                || type.equals("update-fw"));
    }

    @Override
    public long[] markMillis() {
        // Both offsets are measured from queuedTime. For example, queued 1000, connected 1250 and
        // finalized 1900 give {250, 900}. A time still at 0 gives an offset of minus queuedTime.
        return new long[]{connectedTime - queuedTime, finalizedTime - queuedTime};
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(CommandToken token) {
        this.token = token;
    }

    @Override
    public long startMillis() {
        return queuedTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: status, type, then
        // the three times.
        dest.writeInt(status);
        dest.writeString(type);
        dest.writeLong(queuedTime);
        dest.writeLong(connectedTime);
        dest.writeLong(finalizedTime);
    }

    /**
     * Status starts at the unknown code, so a new result is pending until setStatus is called.
     */
    SessionResult(String type, CommandToken token) {
        this.type = type;
        this.token = token;
    }

    private SessionResult(Parcel in) {
        status = in.readInt();
        type = in.readString();
        token = null;  // token not supplied when creating from parcel.
        queuedTime = in.readLong();
        connectedTime = in.readLong();
        finalizedTime = in.readLong();
    }
}
