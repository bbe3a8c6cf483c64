/*
 * Sends an AccountRequest through the SDK's ApiService. The service is looked up once, when the
 * action is built, so it must be registered before then.
 */
package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

import app.validation.Checks;

/**
 * Asks the server for the account of a registered device.
 */
final class AccountAction implements RequestHandler {
    private final ApiService apiService = (ApiService) Checks.requireNonNull(AccessSdk.getServices().get(ApiService.class), "Account service must not be null");

    @Override
    public Single handle(Object request) throws IOException {
        return ((AccessApiClient) apiService).fetchAccount((AccountRequest) request);
    }
}
