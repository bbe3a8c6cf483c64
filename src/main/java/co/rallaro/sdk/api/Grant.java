/*
 * Holds a decoded grant with issued-at, expiry and not-before dates, a token, a public key, tags
 * and capabilities. The expiry helpers compare exp against the current clock. The unlock lookups
 * scan capabilities in list order for the "unlock" and "unlock-auto" types.
 */
package co.rallaro.sdk.api;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Grant {

    public static String UNLOCK = "unlock";
    public static String UNLOCK_AUTO = "unlock-auto";

    public String id;
    public Date iat;
    public Date exp;
    public Date nbf;
    public String tok;
    public String publicKey;
    public List<String> tags;
    public List<Capability> capabilities;

    /**
     * Goes negative once exp has passed. Like the two checks below, it needs exp to be non-null.
     */
    public long expireTimeRemaining() {
        return exp.getTime() - System.currentTimeMillis();
    }

    public boolean isExpired() {
        return exp.getTime() < System.currentTimeMillis();
    }

    /**
     * True within the last 20 s too, e.g. with 15 s left isExpired is false but isExpiring is
     * true.
     */
    public boolean isExpiring() {
        // 20s before expiry the grant already counts as expiring
        return isExpired() || exp.getTime() - 20 * 1000 < System.currentTimeMillis();
    }

    /**
     * A null capability list counts as no unlock capability.
     */
    public boolean hasUnlockCapability() {
		if (capabilities != null) {
            for (Capability cap : capabilities) {
                if (Grant.UNLOCK_AUTO.equals(cap.type) || Grant.UNLOCK.equals(cap.type)) {
                    return true;
                }
            }
		}
        return false;
    }

    /**
     * Returns the first capability of either unlock type in list order, so a list holding both
     * kinds returns whichever comes first.
     */
    public Capability getUnlockCapability() {
        if (capabilities != null) {
            for (Capability cap : capabilities) {
                if (Grant.UNLOCK.equals(cap.type) || Grant.UNLOCK_AUTO.equals(cap.type)) {
                    return cap;
                }
            }
        }
        return null;
    }

    public Capability getUnlockAutoCapability() {
        if (capabilities != null) {
            for (Capability cap : capabilities) {
                if (Grant.UNLOCK_AUTO.equals(cap.type)) {
                    return cap;
                }
            }
        }
        return null;
    }

    public Capability getUnlockManualCapability() {
        if (capabilities != null) {
            for (Capability cap : capabilities) {
                if (Grant.UNLOCK.equals(cap.type)) {
                    return cap;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("Grant[");
        sb.append(String.format(Locale.US, "id=%s, iat=%s, exp=%s, nbf=%s, tok=%s, publicKey=%s, ", id, iat, exp, nbf, tok, publicKey));
        sb.append("tags:");
        // A null tag list still prints the "tags:" label followed by a separator. Every tag and
        // capability is followed by ", ", so the output ends with ", ]".
        if (tags != null) {
            for (String tag : tags) {
                sb.append(tag).append(", ");
            }
        } else {
            sb.append(", ");
        }
        if (capabilities != null) {
            for (Capability capability : capabilities) {
                sb.append(capability.toString()).append(", ");
            }
        }

        sb.append("]");

        return sb.toString();
    }
}
