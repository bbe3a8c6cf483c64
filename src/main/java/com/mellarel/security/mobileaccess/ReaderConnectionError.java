/*
 * Errors that reader connections report, each subclass identified by a fixed string from
 * stringValue. Errors cross Parcel boundaries as that string, and CREATOR switches on it to
 * rebuild the matching subclass. Unexpected and ReaderUnavailable append extra fields after the
 * string, which CREATOR reads back in the same order. A new subclass needs a matching case in
 * CREATOR, otherwise unparcelling it throws FatalError.
 */
package com.mellarel.security.mobileaccess;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class used for all exceptions produced by reader connections.
 */
public abstract class ReaderConnectionError extends Error implements StringValueConvertible, Parcelable {

    ReaderConnectionError() {
        super();
    }

    ReaderConnectionError(final String message) {
        super(message);
    }

    ReaderConnectionError(final Throwable throwable) {
        super(throwable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Log and string output shows the identifier such as "forbidden", not the message.
        return stringValue();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Only the identifier is written, so subclasses without their own writeToParcel come back
        // with no message or cause.
        dest.writeString(this.stringValue());
    }

    /**
     * Recreates the matching subclass from its parcelled string value.
     */
    public static final Creator<ReaderConnectionError> CREATOR = new Creator<ReaderConnectionError>() {

        @Override
        public ReaderConnectionError createFromParcel(final Parcel source) {
            final String s = source.readString();
            if (s == null) {
                throw new FatalError("Null stringValue unparceling ReaderConnectionError");
            }

            switch (s) {
                case "forbidden":
                    return new Forbidden();
                case "transactionInProgress":
                    return new TransactionInProgress();
                case "bluetoothDisabled":
                    return new BluetoothDisabled();
                case "readerUnavailable":
                    // Example: ReaderUnavailable("abc") is parcelled as "readerUnavailable" then
                    // "abc" and rebuilt with id "abc"; a null id comes back as "unknown".
                    final String peripheralId = source.readString();
                    return new ReaderUnavailable(peripheralId != null ? peripheralId : "unknown");
                case "unexpected":
                    final String str = source.readString();
                    final Throwable cause = (Throwable) source.readSerializable();
                    // The message is preferred over the cause; when both are absent the rebuilt
                    // error uses "unexpected" as its message.
                    if (str != null) {
                        return new Unexpected(str);
                    } else if (cause != null) {
                        return new Unexpected(cause);
                    }
                    return new Unexpected("unexpected");
                case "unlockRequired":
                    return new UnlockRequired();
                case "invalidatedCredential":
                    return new InvalidatedCredential();
                case "secondFactorRequired":
                    return new SecondFactorRequired();
                case "activityNotPresent":
                    return new ActivityNotPresent();
                case "userCancelled":
                    return new UserCancelled();
                case "remoteClose":
                    return new RemoteClose();
                default:
                    // A missing or unknown identifier is treated as fatal rather than mapped to a
                    // default subclass.
                    throw new FatalError("Unhandled stringValue unparceling ReaderConnectionError: " + s);
            }
        }

        @Override
        public ReaderConnectionError[] newArray(final int size) {
            return new ReaderConnectionError[size];
        }
    };

    /**
     * The operation on the Reader is not permitted.
     */
    public static class Forbidden extends ReaderConnectionError {
        @Override
        public String stringValue() {
            return "forbidden";
        }
    }

    /**
     * A credential used to talk to the reader was invalidated.
     */
    public static class InvalidatedCredential extends ReaderConnectionError {
        @Override
        public String stringValue() {
            return "invalidatedCredential";
        }
    }

    /**
     * Another transaction with the reader is already in progress.
     */
    public static class TransactionInProgress extends ReaderConnectionError {
        @Override
        public String stringValue() {
            return "transactionInProgress";
        }
    }

    /**
     * The device must be unlocked to continue.
     */
    public static class UnlockRequired extends ReaderConnectionError {
        @Override
        public String stringValue() {
            return "unlockRequired";
        }
    }

    /**
     * The reader asked for a second factor that was not provided.
     */
    public static class SecondFactorRequired extends ReaderConnectionError {
        @Override
        public String stringValue() {
            return "secondFactorRequired";
        }
    }

    /**
     * No Activity was available to carry out the operation.
     */
    public static class ActivityNotPresent extends ReaderConnectionError {
        @Override
        public String stringValue() {
            return "activityNotPresent";
        }
    }

    /**
     * Something didn't work out as expected.
     */
    public static class Unexpected extends ReaderConnectionError {
        public Unexpected(final String message) {
            super(message);
        }

        public Unexpected(final Throwable throwable) {
            super(throwable);
        }

        @Override
        public String stringValue() {
            return "unexpected";
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            // The message and cause are written after the identifier, in the order CREATOR reads
            // them.
            dest.writeString(getMessage());
            if (getCause() != this) {
                dest.writeSerializable(getCause());
            }
        }
    }

    /**
     * The reader is not accessible.
     */
    public static class ReaderUnavailable extends ReaderConnectionError {

        public final String peripheralId;

        public ReaderUnavailable(final String peripheralId) {
            this.peripheralId = peripheralId;
        }

        @Override
        public String stringValue() {
            return "readerUnavailable";
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            // The peripheral id follows the identifier and is read straight back by CREATOR's
            // "readerUnavailable" case.
            dest.writeString(peripheralId);
        }
    }

    /**
     * Bluetooth is not enabled.
     */
    public static class BluetoothDisabled extends ReaderConnectionError {
        @Override
        public String stringValue() {
            return "bluetoothDisabled";
        }
    }

    /**
     * The remote side closed the connection.
     */
    public static class RemoteClose extends ReaderConnectionError {
        @Override
        public String stringValue() {
            return "remoteClose";
        }
    }

    /**
     * The user cancelled the operation.
     */
    public static class UserCancelled extends ReaderConnectionError {
        @Override
        public String stringValue() {
            return "userCancelled";
        }
    }

}
