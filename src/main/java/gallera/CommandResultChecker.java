package gallera;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.commands.CommandResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandResultChecker {
    private static final Logger logger = LoggerFactory.getLogger(CommandResultChecker.class);

    private CommandResultChecker() {
    }

    /**
     * This is used to check the result of a SEOS command. If the commands fails it throws a SecureElementException, if if successful nothing happens.
     *
     * @param commandResult the command result to check.
     * @param errorMsg      custom error message that can be added to the exception.
     */

    public static void checkCommandResult(CommandResult commandResult, String errorMsg) {
        if (commandResult.status() == CommandResult.Status.FAILED) {
            errorMsg = errorMsg + StringDecoder.decode("w=7>@86pG8B5k\u001e>*<<9\u001c35&z_", '\u0014', '\u0002') + commandResult.statusWord();
            throw new SecureElementException(errorMsg, commandResult.statusWord());
        }
    }
}
