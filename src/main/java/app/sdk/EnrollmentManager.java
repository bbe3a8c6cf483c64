/*
 * Runs two chained enrollment flows on RxJava and reports each outcome through caller-set
 * consumers. Both flows request keys, cast the result to DeviceResponse and record its device id
 * on the core session builder. They then create an account keyed by that device id and build a
 * follow-up request from both responses. enrollDevice ends with a settings request and reports
 * through setCallbacks; connect ends with a device-connect request and reports through
 * setHandlers. Every flow runs on the background scheduler, delivers on the foreground one and is
 * held in one CompositeDisposable, so dispose cancels all pending flows.
 */
package app.sdk;

import app.tortanix.payload.AccountResponse;
import app.tortanix.payload.DeviceResponse;

import app.filter.EnrollDeviceRequest;
import app.filter.ConnectAccountRequest;

import callbacks.ResultCallback;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.UUID;

import threading.AppSchedulers;

import validation.Validator;

/**
 * Provides a means to enroll devices and handle the request/response lifecycle
 */
public class EnrollmentManager implements Disposable {


    /* Fields */

    private final CompositeDisposable disposables = new CompositeDisposable();

    /* Callbacks */

    private Consumer successHandler = Functions.emptyConsumer();
    /**
     * With no error consumer set, a failure goes to RxJavaPlugins as
     * OnErrorNotImplementedException, which by default reaches the thread's uncaught-exception
     * handler.
     */
    private Consumer errorHandler = Functions.ON_ERROR_MISSING;
    private Consumer successCallback = Functions.emptyConsumer();
    private Consumer errorCallback = Functions.ON_ERROR_MISSING;

    public EnrollmentManager() {
    }

    /* Action Factories */

    private static void notifyAccountId(DeviceResponse deviceResponse, DeviceSessionBuilder manager) {
        // Stores the device id, not an account id, on the session builder, just as notifyDeviceId
        // does.
        manager.setDeviceId(deviceResponse.getDeviceId());
    }

    private static DeviceConnectRequest createDeviceConnect(ConnectAccountRequest request,
                                                            DeviceResponse deviceResponse,
                                                            AccountResponse accountResponse) {

        UUID deviceId = deviceResponse.getDeviceId();
        UUID accountId = accountResponse.getAccountId();

        return new DeviceConnectRequest(request, deviceId, accountId);
    }

    private static void notifyDeviceId(DeviceResponse deviceResponse, DeviceSessionBuilder manager) {
        manager.setDeviceId(deviceResponse.getDeviceId());
    }

    private static SingleSource connectDevice(ConnectAccountRequest request,
                                              DeviceResponse deviceResponse) throws IOException {

        // Keys the account request by the device id just returned; the two flags are passed as
        // fixed values.
        AccountRequest accountRequest = new AccountRequest(deviceResponse.getDeviceId(), false,true);

        // Runs before the account Single is built, so the device id is recorded even if account
        // creation later fails.
        AccessSdk.runWithCore((manager) -> notifyAccountId(deviceResponse, manager));

        // The account response is paired with the earlier device response to build the
        // DeviceConnectRequest. Because of the raw types, a response of another type fails with a
        // ClassCastException inside the chain and arrives as an error.
        return ((RequestHandler) AccessSdk.getActionFactories().getAccountFactory().create(accountRequest)).handle(accountRequest).map((accountResponse) -> createDeviceConnect(request, deviceResponse, (AccountResponse) accountResponse));
    }

    private static DeviceSettingsRequest createDeviceSettings(EnrollDeviceRequest request,
                                                              DeviceResponse deviceResponse,
                                                              AccountResponse accountResponse) {

        UUID deviceId = deviceResponse.getDeviceId();
        UUID accountId = accountResponse.getAccountId();

        return new DeviceSettingsRequest(request, deviceId, accountId);
    }

    /* Single Sources */

    private static SingleSource registerDevice(EnrollDeviceRequest request,
                                               DeviceResponse deviceResponse) throws IOException {

        AccountRequest accountRequest = new AccountRequest(deviceResponse.getDeviceId(), false,true);

        AccessSdk.runWithCore((manager) -> notifyDeviceId(deviceResponse, manager));

        return ((RequestHandler) AccessSdk.getActionFactories().getAccountFactory().create(accountRequest)).handle(accountRequest).map((accountResponse) -> createDeviceSettings(request, deviceResponse, (AccountResponse) accountResponse));
    }

    private static SingleSource sendDeviceConnect(DeviceConnectRequest deviceConnectRequest) throws IOException {
        return ((RequestHandler) AccessSdk.getActionFactories().getDeviceFactory().create(deviceConnectRequest)).handle(deviceConnectRequest);
    }

    private static SingleSource sendDeviceSettings(DeviceSettingsRequest deviceSettingsRequest) throws IOException {
        return ((RequestHandler) AccessSdk.getActionFactories().getSettingsFactory().create(deviceSettingsRequest)).handle(deviceSettingsRequest);
    }

    /**
     * Builds a fresh KeyRequest on each call. The next step casts the result to DeviceResponse, so
     * the key handler must emit one.
     */
    private static SingleSource fetchKeysAgain() throws IOException {
        KeyRequest keyRequest = new KeyRequest(false, true);
        return ((RequestHandler) AccessSdk.getActionFactories().getKeyFactory().create(keyRequest)).handle(keyRequest);
    }

    private static SingleSource fetchKeys() throws IOException {
        KeyRequest keyRequest = new KeyRequest(false, true);
        return ((RequestHandler) AccessSdk.getActionFactories().getKeyFactory().create(keyRequest)).handle(keyRequest);
    }

    /* Resource Management */

    @Override
    public void dispose() {
        // Cancels every running flow. A disposed CompositeDisposable also disposes anything added
        // later, so a flow started afterwards is cancelled as soon as it is added.
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }

    /* Event Creators */

    /**
     * Registers the mobile device, creates its account and sends the device settings
     *
     * @param request the request to send to the network
     */
    public void enrollDevice(EnrollDeviceRequest request) {

        Validator.requireNotNull(request, "Request must not be null");

        // Single.defer delays fetchKeys until subscription, so it runs on the background scheduler
        // and its IOException becomes an error signal instead of escaping enrollDevice. The
        // consumers in place now are captured, so setCallbacks must run before this call.
        Disposable disposable = Single.defer(EnrollmentManager::fetchKeys).flatMap((s) -> registerDevice(request, (DeviceResponse) s)).flatMap((s) -> sendDeviceSettings((DeviceSettingsRequest) s)).subscribeOn(AppSchedulers.background()).observeOn(AppSchedulers.foreground()).subscribe(successCallback, errorCallback);

        disposables.add(disposable);
    }

    /**
     * Registers the mobile device, creates its account and sends the device connect request
     *
     * @param request the request to send to the network
     */
    public void connect(ConnectAccountRequest request) {
        Validator.requireNotNull(request, "Request must not be null");

        // Same chain as enrollDevice but ends with a device-connect request and reports to the
        // setHandlers pair; call setHandlers first.
        Disposable disposable = Single.defer(EnrollmentManager::fetchKeysAgain).flatMap((s) -> connectDevice(request, (DeviceResponse) s)).flatMap((s) -> sendDeviceConnect((DeviceConnectRequest) s)).subscribeOn(AppSchedulers.background()).observeOn(AppSchedulers.foreground()).subscribe(successHandler, errorHandler);

        disposables.add(disposable);
    }

    public void setCallbacks(ResultCallback resultCallback) {
        // A null callback restores the defaults. Flows that are already running keep the consumers
        // they captured when they subscribed.
        successCallback = resultCallback == null ? Functions.emptyConsumer() : o -> resultCallback.onSuccess(o);
        errorCallback = resultCallback == null ? Functions.ON_ERROR_MISSING : throwable -> resultCallback.onError((Throwable) throwable);
    }

    public void setHandlers(ResultCallback resultCallback) {
        successHandler = resultCallback == null ? Functions.emptyConsumer() : o -> resultCallback.onSuccess(o);
        errorHandler = resultCallback == null ? Functions.ON_ERROR_MISSING : throwable -> resultCallback.onError((Throwable) throwable);
    }
}
