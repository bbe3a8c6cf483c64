/*
 * Parcelable, so a result can be passed in a Parcel. Besides status, token and type, it exposes
 * expiry checks and the times from the start and at each mark.
 */
package co.rallaro.sdk.api;

/**
 * The outcome of a command written to a fixture (see SessionResult): pending, success or error.
 */
public interface CommandResult extends android.os.Parcelable {

    int getStatus();

    CommandToken getToken();

    String getType();

    long expiresIn();

    boolean isError();

    boolean isExpired();

    boolean isExpiring();

    boolean isPending();

    boolean isSuccess();

    long startMillis();

    /**
     * The times (ms) at which the command passed its stages.
     */
    long[] markMillis();
}
