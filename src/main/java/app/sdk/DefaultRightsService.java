/*
 * Wraps the server's rights and payload calls as Singles of their response bodies. Each call
 * resolves a fresh AccessRightsService from the current DeviceSession, and the rights call sends
 * nothing taken from the request.
 */
package app.sdk;

import app.filter.PayloadRequest;
import app.network.api.AccessRightsService;

import com.allegion.accesssdk.exceptions.AlException;

import io.reactivex.Single;

import network.ServiceResolver;

import retrofit2.Response;

/**
 * Fetches the enrolled user's rights, and the payloads of a right, from the SDK's server.
 */
final class DefaultRightsService implements RightsService {

    Single fetchRights(RightsRequest request) {
        return service().getRights().map(DefaultRightsService::body);
    }

    Single fetchPayloads(PayloadRequest request) {
        return service().getPayloads(request.toBody()).map(DefaultRightsService::body);
    }

    private static AccessRightsService service() {
        DeviceSession session = (DeviceSession) AccessSdk.getSession();
        return ServiceResolver.createService(session.getEnvironment(), AccessRightsService.class, session);
    }

    /**
     * A null body, which Retrofit gives for non-2xx answers, becomes an AlException such as "404:
     * Not Found", and map turns that into the Single's error.
     */
    private static <T> T body(Response<T> response) {
        if (response.body() == null) throw new AlException(response.code() + ": " + response.message());
        return response.body();
    }
}
