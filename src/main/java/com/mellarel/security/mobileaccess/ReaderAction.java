package com.mellarel.security.mobileaccess;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Represents an action that can be requested and performed on a Reader.
 */
public class ReaderAction implements Parcelable {

    /**
     * A special action used to request access.
     */
    public static final ReaderAction requestAccess;

    /**
     * A special action used to request the list of actions a Reader provides.
     */
    public static final ReaderAction enumerate;

    static {
        // Ids -1 and 0 are the two that getType treats specially.
        requestAccess = new ReaderAction((byte) -1, "Request Access");
        enumerate = new ReaderAction((byte) 0, "Enumerate");
    }

    private final byte mId;
    private final String mName;

    /**
     * Create a ReaderAction with the given ID and name.
     *
     * @param id of the Reader Action
     * @param name of the Reader Action
     */
    public ReaderAction(final byte id, final String name) {
        mId = id;
        mName = name;
    }

    /**
     * Returns null when the id TLV is absent or empty. Only the first id byte is used, and a
     * missing name becomes "Unknown".
     */
    static ReaderAction create(final TLVWrapper tlvs) {
        final byte[] id = tlvs.getValueForKey(Constants.OVERRIDE_ID);
        if (id == null || id.length == 0) {
            return null;
        }
        final String name = tlvs.getUtf8StringValueForKey(Constants.OVERRIDE_NAME);
        return new ReaderAction(id[0], name != null ? name : "Unknown");
    }

    public byte getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Converts the internal action ID into an application-available enum describing what the
     * action does.
     * @return an application-defined enum value
     */
    public ReaderActionType getType() {
        // Ids 1 to 9 have named types; every other id except -1 and 0 maps to OUTPUT.
        switch (mId) {
            case -1:
                return ReaderActionType.REQUEST_ACCESS;
            case 0:
                return ReaderActionType.ENUMERATE;
            case 1:
                return ReaderActionType.ARM;
            case 2:
                return ReaderActionType.DISARM;
            case 3:
                return ReaderActionType.MODE1;
            case 4:
                return ReaderActionType.MODE2;
            case 5:
                return ReaderActionType.SCHEDULE;
            case 6:
                return ReaderActionType.ARM_MODE1;
            case 7:
                return ReaderActionType.ARM_MODE2;
            case 8:
                return ReaderActionType.DISARM_MODE1;
            case 9:
                return ReaderActionType.DISARM_MODE2;
            default:
                return ReaderActionType.OUTPUT;
        }
    }

    /**
     * Generate the challenge bytes for this action: empty for request access, a single zero for
     * enumerate, otherwise the serialised ID and name TLVs.
     * @param challenge that was issued by the reader
     * @return challenge bytes for this action
     */
    byte[] resolveChallengeBytes(final byte[] challenge) {
        switch (this.getType()) {
            case REQUEST_ACCESS: {
                return new byte[0];
            }
            case ENUMERATE: {
                return new byte[] { 0 };
            }
            default:
                // Result is the id TLV followed by the name TLV. mName must be non-null here.
                final byte[] actionName = mName.getBytes(StandardCharsets.UTF_8);
                final byte[] actionBytes = new TLVWrapper(Constants.OVERRIDE_ID, new byte[] {mId}).serialize();
                final byte[] actionNameTlv = new TLVWrapper(Constants.OVERRIDE_NAME, actionName).serialize();
                final byte[] result = new byte[actionBytes.length + actionNameTlv.length];
                System.arraycopy(actionBytes, 0, result, 0, actionBytes.length);
                System.arraycopy(actionNameTlv, 0, result, actionBytes.length, actionNameTlv.length);
                return result;
        }
    }

    /**
     *
     * @param challengeBytes resolved challenge bytes
     * @return serialized Command TLVs
     */
    byte[] resolveCommandBytes(final byte[] challengeBytes) {
        // Request access sends the bare challenge TLV. Every other action wraps the challenge TLV
        // and the action-id TLV in one enclosing TLV.
        if (getType() == ReaderActionType.REQUEST_ACCESS) {
            return new TLVWrapper(Constants.USER_ID_TAG, challengeBytes).serialize();
        }

        final TLVWrapper challenge = new TLVWrapper(Constants.USER_ID_TAG, challengeBytes);
        final TLVWrapper actionId = new TLVWrapper(Constants.OVERRIDE_ID, new byte[] { getId() });
        return new TLVWrapper(Constants.OVERRIDE_REQUEST, challenge, actionId).serialize();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "ReaderAction id=%d name=%s", mId, mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Parcel order is id then name; the Parcel constructor reads them back in the same order.
        dest.writeByte(mId);
        dest.writeString(mName);
    }

    public static final Creator<ReaderAction> CREATOR = new Creator<ReaderAction>() {
        @Override
        public ReaderAction createFromParcel(final Parcel source) {
            return new ReaderAction(source);
        }

        @Override
        public ReaderAction[] newArray(final int size) {
            return new ReaderAction[size];
        }
    };

    protected ReaderAction(final Parcel in) {
        mId = in.readByte();
        final String name = in.readString();
        // A null name is rejected so mName is never null after unparcelling.
        if (name == null) {
            throw new FatalError("Can't unparcel a ReaderAction");
        }
        mName = name;
    }
}
