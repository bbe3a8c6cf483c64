/*
 * Classifies a command by matching its id against the known ids, and manages its token list.
 * Tokens are found by whether they are current, can be consumed or put back at the front, and are
 * pruned once expired. The list may be null, and every method that reads it checks for that first.
 */
package co.rallaro.sdk.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A command that a presence (fixture) accepts, with the tokens fetched for it. tokenCursor is
 * where the next token fetch continues.
 */
public class Command {

    public static final String UNLOCK = "unlock";
    public static final String UNLOCK_AUTO = "unlock-auto";
    public static final String READ_HEALTH = "read-health";
    public static final String CONFIGURE_ID = "configure-id";
    public static final String CONFIGURE_NETWORK = "configure-network";
    public static final String CONFIGURE_NETWORK_HOST = "configure-network-host";
    public static final String UPDATE = "update";
    public static final String UPDATE_SW = "update-sw";
    public static final String UPDATE_FW = "update-fw";
    public static final String PRESENCE = "presence";

    public String id;
    public List<CommandToken> tokens;
    public String tokenCursor;
    public List<String> restrictions;

    public Command() {
    }

    public Command(String id) {
        this.id = id;
    }

    public static Command getHealthCommand() {
        return new Command(READ_HEALTH);
    }

    public boolean isUnlock() {
        return UNLOCK.equals(id) || UNLOCK_AUTO.equals(id);
    }

    /**
     * Any id with the configure- prefix counts, so configure-id, configure-network and
     * configure-network-host all match.
     */
    public boolean isConfigCommand() {
        return id != null && id.startsWith("configure-");
    }

    public boolean isUpdateCommand() {
        return UPDATE.equals(id) || UPDATE_SW.equals(id) || UPDATE_FW.equals(id);
    }

    public boolean isPresenceCommand() {
        return PRESENCE.equals(id);
    }

    /**
     * Unlock commands are written with a token; the others need none.
     */
    public boolean requiresToken() {
        return isUnlock();
    }

    public boolean hasCurrentToken() {
        return currentToken() != null;
    }

    /**
     * The first current token; with consume, it is taken out of the list.
     */
    public CommandToken useCurrentToken(boolean consume) {
        // Example: tokens [expired A, current B, current C] give B; with consume, B is removed,
        // leaving [A, C].
        CommandToken token = currentToken();
        // CommandToken keeps Object equality, so remove drops this exact instance.
        if (token != null && consume) tokens.remove(token);
        return token;
    }

    public void putCurrentToken(CommandToken token) {
        // The list is created only when needed, since it may be absent. Inserting at index 0 makes
        // this the first token currentToken() finds, provided it is current.
        if (tokens == null) tokens = new ArrayList<>();
        tokens.add(0, token);
    }

    public void removeExpiredTokens() {
        if (tokens == null) return;
        // Removing through the iterator prunes the list during the loop without
        // ConcurrentModificationException; null entries are dropped as well.
        for (Iterator<CommandToken> it = tokens.iterator(); it.hasNext(); ) {
            CommandToken token = it.next();
            if (token == null || token.isExpired()) it.remove();
        }
    }

    /**
     * Skips null entries and tokens that are not yet valid or already expired.
     */
    private CommandToken currentToken() {
        if (tokens != null) {
            for (CommandToken token : tokens) {
                if (token != null && token.isCurrent()) return token;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Command{id=" + id + ", tokens=" + (tokens == null ? 0 : tokens.size()) + "}";
    }
}
