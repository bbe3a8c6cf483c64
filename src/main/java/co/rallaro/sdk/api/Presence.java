/*
 * Presence pairs the server-sent fields (id, expiry, target, grants, commands, health) with client
 * bookkeeping timestamps and transient scanner state. The time helpers turn expiresAt, refreshedAt
 * and lastPrefetchedAt into remaining or elapsed milliseconds, using Long.MAX_VALUE as the value
 * for "no expiry" or "never". The command and grant lookups scan their lists in order and skip
 * null entries. Parcelling routes the whole object through PresenceCacheSerializer as a single
 * string, so a presence passed between components keeps only what that serializer keeps.
 */
package co.rallaro.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import co.rallaro.sdk.services.ChapIntentFeedback;
import co.rallaro.sdk.services.ChapRequest;
import co.rallaro.sdk.services.ChapResponseFeedback;
import co.rallaro.sdk.services.SessionResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A presence: the server's view of a fixture (target) or of this device ("self"), with the grants
 * and commands the user holds for it. The fields marked transient are the scanner's live state and
 * stay out of the JSON cache.
 */
public class Presence implements Parcelable {

    public enum State {
        ENTERED,
        EXITED
    }

    /**
     * Signal ranges, strongest first, with the RSSI from which each starts.
     */
    public enum Range {
        IMMEDIATE(-60),
        NEAR(-75),
        FAR(Integer.MIN_VALUE);

        /**
         * Inclusive lower bound: a reading equal to minRssi already falls in this range.
         */
        final int minRssi;

        Range(int minRssi) {
            this.minRssi = minRssi;
        }

        /**
         * Checks the ranges in declaration order, strongest first, and returns the first whose
         * bound the reading meets. For example, -70 fails IMMEDIATE (-60), passes NEAR (-75) and
         * gives NEAR; -90 reaches FAR, whose bound every int meets.
         */
        public static Range fromRssi(int rssi) {
            for (Range range : values()) {
                if (rssi >= range.minRssi) return range;
            }
            return FAR;
        }
    }

    public enum BluetoothState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        WRITING,
        WRITE_SUCCESS,
        WRITE_ERROR
    }

    public String id;
    public Date expiresAt;
    public Fixture target;
    public List<Grant> grants;
    public List<Command> commands;
    public PresenceHealth health;
    public Status status;
    public List<Presence> next;
    public boolean admin;
    public boolean owner;
    public boolean unprovisioned;
    public boolean notFound;

    public String cacheKey;
    /**
     * Stamped with the wall-clock time when the object is constructed.
     */
    public long createdAt = System.currentTimeMillis();
    /**
     * Zero means never refreshed; timeSinceLastRefreshed then reports Long.MAX_VALUE.
     */
    public long refreshedAt;
    public long lastPrefetchedAt;
    public long autoTokensRefreshedAt;
    public CommandToken lastSuccessfulAutoCommand;
    public CommandToken lastChallengeAutoCommand;
    public String lastNonceRead;
    public Date lastNonceCreatedAt;
    public String lastKnownMacAddress;

    public transient Set<State> state = EnumSet.noneOf(State.class);
    public transient Set<Range> range = EnumSet.noneOf(Range.class);
    public transient int rssi;
    public transient SessionResult result;
    public transient SessionResult autoResult;
    public transient List<String> sessionAddresses;
    public transient String sessionInfo;
    public transient String sessionState;
    public transient ChapRequest chapRequest;
    public transient ChapResponseFeedback chapResponseFeedback;
    public transient ChapIntentFeedback chapIntentFeedback;
    public transient String chapDebugInfo;
    public transient String bluetoothState;
    public transient String currentEvent;

    Presence() {
    }

    public Presence(String id, Date expiresAt) {
        this.id = id;
        this.expiresAt = expiresAt;
    }

    public String getId() {
        return id;
    }

    /**
     * The fixture's name, or the id when there is none.
     */
    public String name() {
        // Uses the target's name only when both the target and its name are present; otherwise
        // falls back to the id, which may itself be null.
        return target != null && target.name != null ? target.name.toString() : id;
    }

    /**
     * Expiry in epoch milliseconds; Long.MAX_VALUE when the presence does not expire.
     */
    public long expiresAt() {
        return expiresAt == null ? Long.MAX_VALUE : expiresAt.getTime();
    }

    public long expiresIn() {
        // Goes negative once expiresAt has passed; a null expiresAt yields Long.MAX_VALUE.
        return expiresAt == null ? Long.MAX_VALUE : expiresAt.getTime() - System.currentTimeMillis();
    }

    public boolean isExpired() {
        // Exactly zero milliseconds left already counts as expired, and a presence with no expiry
        // is never expired.
        return expiresIn() <= 0;
    }

    /**
     * The time left as "1h 5m 3s".
     */
    public String expiresInBreakdown() {
        // Example: 3,903,000 ms gives 1 hour, 65 % 60 = 5 minutes and 3,903 % 60 = 3 seconds, so
        // "1h 5m 3s". Hours are not wrapped, so 26 hours shows as "26h".
        long millis = expiresIn();
        if (millis == Long.MAX_VALUE) return "forever";
        if (millis <= 0) return "expired";
        return String.format(Locale.US, "%dh %dm %ds", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % 60, TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }

    public long timeSinceLastRefreshed() {
        return refreshedAt == 0 ? Long.MAX_VALUE : System.currentTimeMillis() - refreshedAt;
    }

    public long timeSinceLastPrefetched() {
        return lastPrefetchedAt == 0 ? Long.MAX_VALUE : System.currentTimeMillis() - lastPrefetchedAt;
    }

    public Command getCommand(String commandId) {
        // Returns the first command whose id equals commandId; null when the list, the id or a
        // match is missing.
        if (commands != null && commandId != null) {
            for (Command command : commands) {
                if (command != null && commandId.equals(command.id)) return command;
            }
        }
        return null;
    }

    public Command getAutoCommand() {
        return getCommand(Command.UNLOCK_AUTO);
    }

    /**
     * Drops the commands that need a token and have none left.
     */
    public void removeEmptyCommands() {
        if (commands == null) return;
        // Removing through the iterator edits the list in place without a
        // ConcurrentModificationException.
        for (Iterator<Command> it = commands.iterator(); it.hasNext(); ) {
            Command command = it.next();
            // Null entries are also removed, while commands that need no token stay even when they
            // have no tokens.
            if (command == null || (command.requiresToken() && (command.tokens == null || command.tokens.isEmpty()))) {
                it.remove();
            }
        }
    }

    public boolean hasGrants() {
        return grants != null && !grants.isEmpty();
    }

    /**
     * The unexpired grant that lasts longest; null when there is none.
     */
    public Grant getCurrentGrant() {
        Grant current = null;
        if (grants != null) {
            for (Grant grant : grants) {
                // Grants with no exp or that are expired are skipped. Because after() is strict,
                // of two grants with the same exp the earlier one in the list is kept.
                if (grant != null && grant.exp != null && !grant.isExpired()
                        && (current == null || grant.exp.after(current.exp))) {
                    current = grant;
                }
            }
        }
        return current;
    }

    public Grant getUnlockManualGrant() {
        if (grants != null) {
            for (Grant grant : grants) {
                // Returns the first grant in list order that has the capability, whether or not it
                // is the current grant.
                if (grant != null && grant.getUnlockManualCapability() != null) return grant;
            }
        }
        return null;
    }

    public Grant getUnlockAutoGrant() {
        if (grants != null) {
            for (Grant grant : grants) {
                if (grant != null && grant.getUnlockAutoCapability() != null) return grant;
            }
        }
        return null;
    }

    public boolean hasUnlockManualCapabilities() {
        return getUnlockManualGrant() != null;
    }

    @Override
    public String toString() {
        return "Presence{id=" + id + ", name=" + name() + ", expiresAt=" + expiresAt + "}";
    }

    // Parcelled as its cache JSON, so the live state stays behind.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string written here is the only thing CREATOR reads back.
        dest.writeString(new PresenceCacheSerializer().toString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Presence> CREATOR = new Creator<Presence>() {
        @Override
        public Presence createFromParcel(Parcel in) {
            return new PresenceCacheSerializer().fromString(in.readString());
        }

        @Override
        public Presence[] newArray(int size) {
            return new Presence[size];
        }
    };
}
