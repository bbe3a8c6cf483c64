/*
 * Answers a rights request by handing it to the registered rights service, which returns the
 * rights as a Single.
 */
package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

import util.Preconditions;

final class RightsAction implements RequestHandler {

    /**
     * The service is held for the action's whole life, so a service registered later is not picked
     * up.
     */
    private final RightsService rightsService;

    /**
     * The rights service is looked up once, and construction fails if it is absent.
     */
    RightsAction() {
        super();
        this.rightsService = Preconditions.checkNotNull(
                AccessSdk.getServices().getService(RightsService.class), "Rights service must not be null");
    }

    /**
     * obj must be a RightsRequest and the service a DefaultRightsService, or the casts throw.
     */
    @Override
    public final Single handle(Object obj) throws IOException {
        return ((DefaultRightsService) this.rightsService).fetchRights((RightsRequest) obj);
    }
}
