/*
 * Sends device-connect requests to the RightsService registered in AccessSdk's services, which is
 * looked up once at construction. handle casts its argument to DeviceConnectRequest and the
 * service to RightsServiceClient.
 */
package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

import validation.Validator;

final class RightsRequestHandler implements RequestHandler {

    private final RightsService rightsService;


    public RightsRequestHandler() {this.rightsService = Validator.requireNotNull(AccessSdk.getServices().getService(RightsService.class), "Rights service must not be null");}

    @Override
    public Single handle(Object object) throws IOException {
        // Any other argument type throws ClassCastException here, synchronously, before any Single
        // is returned.
        DeviceConnectRequest deviceConnectRequest = (DeviceConnectRequest) object;
        return ((RightsServiceClient) rightsService).connectDevice(deviceConnectRequest);
    }
}
