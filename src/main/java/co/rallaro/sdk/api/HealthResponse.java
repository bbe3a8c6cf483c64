/*
 * Reply to postHealth: commands for the fixture and an update that may be available.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class HealthResponse {

    public List<Command> commands;
    public UpdateAvailable updateAvailable;
}
