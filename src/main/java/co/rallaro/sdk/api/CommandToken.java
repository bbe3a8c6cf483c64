/*
 * Tracks one token's validity window against the wall clock and can sign a challenge with it.
 * expiresIn() underlies isExpired and isExpiring, and isCurrent adds the validAt check. writtenAt
 * records when the token was written; zero means never. Parcel support writes the fields in a
 * fixed order and encodes a null Date as Long.MIN_VALUE.
 */
package co.rallaro.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.security.GeneralSecurityException;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A signed command token (hex) with its validity window; the fixture checks the signature. A
 * roaming id may come with it, valid until roamingIdExpiresAt.
 */
public class CommandToken implements Parcelable {

    /**
     * A token counts as expiring this long before it expires.
     */
    static final long EXPIRING_MILLIS = 20 * 1000;

    public String token;
    public Date validAt;
    public Date expiresAt;
    public String roamingId;
    public Date roamingIdExpiresAt;
    public long writtenAt;

    public CommandToken() {
    }

    public CommandToken(String token, Date validAt, Date expiresAt) {
        this.token = token;
        this.validAt = validAt;
        this.expiresAt = expiresAt;
    }

    /**
     * Milliseconds until expiry; Long.MAX_VALUE without an expiry date.
     */
    public long expiresIn() {
        // Example: expiresAt 30 s ahead gives about 30000, so the token is neither expired nor
        // expiring. At 15000 it is expiring (at most 20000) but not yet expired.
        return expiresAt == null ? Long.MAX_VALUE : expiresAt.getTime() - System.currentTimeMillis();
    }

    public boolean isExpired() {
        // Zero counts as expired, so a token is never current at its exact expiry instant.
        return expiresIn() <= 0;
    }

    public boolean isExpiring() {
        return expiresIn() <= EXPIRING_MILLIS;
    }

    /**
     * Milliseconds since the token was written to a fixture; Long.MAX_VALUE when never written.
     */
    public long timeSinceWritten() {
        return writtenAt == 0 ? Long.MAX_VALUE : System.currentTimeMillis() - writtenAt;
    }

    /**
     * Valid now: past validAt (when given) and not expired.
     */
    public boolean isCurrent() {
        // A null validAt means the token is valid at once. The two checks read the clock
        // separately, so they can see slightly different times.
        return (validAt == null || validAt.getTime() <= System.currentTimeMillis()) && !isExpired();
    }

    /**
     * HMAC-SHA256 of the challenge with the token's bytes as key; null without a token.
     */
    public byte[] sign(byte[] challenge) {
        // An IllegalArgumentException or a GeneralSecurityException, whether from decoding the hex
        // or from the MAC, gives null just as a missing token does, so callers must check for
        // null.
        if (token == null || challenge == null) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(co.rallaro.sdk.util.Hex.decodeHex(token.toCharArray()), "HmacSHA256"));
            return mac.doFinal(challenge);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // The token string itself is left out of the text.
        return "CommandToken{validAt=" + validAt + ", expiresAt=" + expiresAt + ", roamingId=" + roamingId + "}";
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing one means changing both.
     */
    protected CommandToken(Parcel in) {
        token = in.readString();
        validAt = readDate(in);
        expiresAt = readDate(in);
        roamingId = in.readString();
        roamingIdExpiresAt = readDate(in);
        writtenAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        writeDate(dest, validAt);
        writeDate(dest, expiresAt);
        dest.writeString(roamingId);
        writeDate(dest, roamingIdExpiresAt);
        dest.writeLong(writtenAt);
    }

    static Date readDate(Parcel in) {
        long t = in.readLong();
        // Long.MIN_VALUE is the marker writeDate uses for null.
        return t == Long.MIN_VALUE ? null : new Date(t);
    }

    static void writeDate(Parcel dest, Date date) {
        dest.writeLong(date == null ? Long.MIN_VALUE : date.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommandToken> CREATOR = new Creator<CommandToken>() {
        @Override
        public CommandToken createFromParcel(Parcel in) {
            return new CommandToken(in);
        }

        @Override
        public CommandToken[] newArray(int size) {
            return new CommandToken[size];
        }
    };
}
