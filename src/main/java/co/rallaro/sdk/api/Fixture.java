/*
 * Holds a fixture's server data and finds its configure commands by id in commands, which may be
 * null.
 */
package co.rallaro.sdk.api;

import java.util.List;

/**
 * A fixture (door reader) as the server knows it.
 */
public class Fixture {

    public String id;
    public Name name;
    public String type;
    public String orgId;
    public String cardId;
    public List<Command> commands;

    public Command getConfigureIdCommand() {
        return getCommand(Command.CONFIGURE_ID);
    }

    public Command getConfigureNetworkCommand() {
        return getCommand(Command.CONFIGURE_NETWORK);
    }

    public Command getConfigureNetworkHostCommand() {
        return getCommand(Command.CONFIGURE_NETWORK_HOST);
    }

    private Command getCommand(String id) {
        if (commands != null) {
            for (Command command : commands) {
                // The first command with a matching id wins, and the result is null when there is
                // no match or no list. Calling equals on id means a command with a null id does
                // not throw.
                if (id.equals(command.id)) return command;
            }
        }
        return null;
    }
}
