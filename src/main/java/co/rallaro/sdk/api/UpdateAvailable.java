/*
 * Describes an offered update through its type string, version and URL, together with the commands
 * that carry it out. Lookups pick the software or firmware update command by its id, and a parser
 * turns the free-form type string into an UpdateType.
 */
package co.rallaro.sdk.api;

import java.util.List;

/**
 * A software update offered for a fixture; type names the kind of update.
 */
public class UpdateAvailable {

    public enum UpdateType {
        NONE,
        FIRMWARE,
        SOFTWARE
    }

    public String type;
    public String version;
    public String url;
    public List<Command> commands;

    public Command getUpdateSwCommand() {
        return getCommand(Command.UPDATE_SW);
    }

    public Command getUpdateFwCommand() {
        return getCommand(Command.UPDATE_FW);
    }

    /**
     * Returns the first non-null command whose id equals the given id. The id must be non-null
     * because equals is called on it; both callers pass Command constants.
     */
    private Command getCommand(String id) {
        if (commands != null) {
            for (Command command : commands) {
                if (command != null && id.equals(command.id)) return command;
            }
        }
        return null;
    }

    public UpdateType getUpdateType() {
        if (type != null) {
            for (UpdateType value : UpdateType.values()) {
                // Compares without regard to case, so "firmware" gives FIRMWARE; a null or unknown
                // type such as "beta" gives NONE.
                if (value.name().equalsIgnoreCase(type)) return value;
            }
        }
        return UpdateType.NONE;
    }
}
