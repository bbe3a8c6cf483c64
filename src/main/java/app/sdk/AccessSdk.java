/*
 * Process-wide entry point that owns one session builder, a service registry and a registry of
 * request-handler factories, all held by one eagerly created instance. Construction registers the
 * default services and binds each factory slot to a static creator method. Callers change the
 * builder only through runWithCore and read a built session through getSession. Both take the same
 * lock, so a build never overlaps a change. init is the public step that stores the validated
 * configuration.
 */
package app.sdk;

import app.filter.AccessConfig;
import app.validation.Checks;

import android.app.Application;

import com.allegion.accesssdk.enums.AlErrorCode;
import com.allegion.accesssdk.exceptions.AlAccountCreationException;
import com.allegion.accesssdk.exceptions.AlDeviceRegistrationException;

import io.reactivex.Single;

import java.util.concurrent.locks.ReentrantLock;

public final class AccessSdk {
    /**
     * Reentrant, so a ServiceConsumer running inside runWithCore can call getSession or
     * runWithCore again on the same thread without blocking itself.
     */
    private static ReentrantLock lock = new ReentrantLock();
    private static AccessSdk instance = new AccessSdk();

    private final DeviceSessionBuilder core = new DeviceSessionBuilder();
    // generic service storage and resolving
    private final ServiceRegistry services = new ServiceRegistry();
    // request factories by type
    private final ServiceFactoryRegistry actionFactories = new ServiceFactoryRegistry();

    private AccessSdk() {
        services.register(new AccessApiClient(), ApiService.class);
        services.register(new DefaultRightsService(), RightsService.class);
        services.register(new SecureStorage(), StorageService.class);
        services.register(new BleScanService(), ScanService.class);
        services.register(new DefaultExchangeHandler(), ExchangeHandler.class);


        registerFactories(actionFactories);
    }

    static ServiceRegistry getServices() {
        return instance.services;
    }

    /**
     * Binds each factory slot to a creator below. The scan slot receives an untyped request and
     * casts it to DeviceSearchRequest, so any other request type there fails with
     * ClassCastException.
     */
    static void registerFactories(ServiceFactoryRegistry actionFactories) {

        actionFactories.setKeyFactory(enrollRequest -> createEnrollAction(enrollRequest));
        actionFactories.setAccountFactory(accountRequest -> createAccountAction(accountRequest));
        actionFactories.setConnectedFactory(connectRequest -> createOperationAction(connectRequest));
        actionFactories.setEnrollmentFactory(operationRequest -> createQueryAction(operationRequest));
        actionFactories.setDeviceFactory(connectRequest -> createDeviceConnectAction(connectRequest));
        actionFactories.setSettingsFactory(request -> createDeviceSettingsAction(request));
        actionFactories.configure(request -> createScanAction((DeviceSearchRequest) request));
    }


    /**
     * Runs the operation on the shared builder under the lock, then registers an
     * ApplicationService from the configured Application if none is registered yet. The check
     * comes after the operation so that a configuration set by this same call, as in init, is
     * already visible. Once the service is registered, later calls skip the lookup.
     */
    static void runWithCore(ServiceConsumer operation) {
        lock.lock();

        try {
            operation.accept(instance.core);

            if (!getServices().contains(ApplicationService.class)) {

                Application application = Checks.requireNonNullWithCode(instance.core.getConfig().getApplication(), "Application must not be null", AlErrorCode.SDK_CONFIG_INVALID_APPLICATION);

                if (application != null) {
                    getServices().register(new AndroidApplicationService(application), ApplicationService.class);
                }
            }

        } finally {
            lock.unlock();
        }

    }

    static ServiceFactoryRegistry getActionFactories() {
        return instance.actionFactories;
    }


    /**
     * Builds a session from the builder's current state on every call, holding the lock so a
     * concurrent runWithCore change cannot interleave with the build.
     */
    static SdkSession getSession() {
        lock.lock();

        try {
            return instance.core.build();
        } finally {
            lock.unlock();
        }
    }


    private static Single deviceRegistrationError(KeyRequest ignore) {
        return Single.error(new AlDeviceRegistrationException());
    }

    private static Single accountCreationError(AccountRequest ignore) {
        return Single.error(new AlAccountCreationException());
    }

    /**
     * When the request says it should fail, returns a handler whose Single errors with
     * AlDeviceRegistrationException instead of enrolling; otherwise returns a new EnrollAction.
     */
    private static RequestHandler createEnrollAction(KeyRequest enrollRequest) {
        return enrollRequest.shouldFail() ? (request -> deviceRegistrationError((KeyRequest) request)) : new EnrollAction();
    }

    /**
     * Same pattern as enrollment: shouldFail yields a handler that errors with
     * AlAccountCreationException.
     */
    private static RequestHandler createAccountAction(AccountRequest accountRequest) {
        return accountRequest.shouldFail() ? (request -> accountCreationError((AccountRequest) request)) : new AccountAction();
    }

    private static RequestHandler createOperationAction(EnrollmentConnectedRequest connectRequest) {
        return new OperationAction();
    }

    private static RequestHandler createQueryAction(EnrollmentRequest operationRequest) {
        return new QueryAction();
    }

    private static RequestHandler createDeviceConnectAction(DeviceConnectRequest connectRequest) {
        return new DeviceConnectAction();
    }

    private static RequestHandler createDeviceSettingsAction(DeviceSettingsRequest settingsRequest) {
        return new DeviceSettingsAction();
    }


    private static RequestHandler createScanAction(DeviceSearchRequest operationRequest) {
        return new ScanAction();
    }

    private static void applyConfig(SdkConfig config, DeviceSessionBuilder core) {
        core.setConfig(config);
    }

    /**
     * Rejects a null config with SDK_CONFIG_INVALID_CONFIG, then stores the wrapped config in the
     * builder under the lock.
     */
    public static void init(AccessConfig config) {
        AccessConfig configValidated = Checks.requireNonNullWithCode(config, "Config must not be null", AlErrorCode.SDK_CONFIG_INVALID_CONFIG);
        SdkConfig sdkConfig = new SdkConfig(configValidated);

        runWithCore(
                core ->
                applyConfig(sdkConfig, core));

    }

}
