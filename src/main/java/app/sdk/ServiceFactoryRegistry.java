/*
 * Holds one raw factory per request type, set through package-private setters, and hands out
 * wrapped versions of them. Each getter wraps the stored factory in a lambda. On create, that
 * lambda calls the raw factory, casts the result to RequestHandler and wraps it as a CachingAction
 * around a StoredAction. Settings, device-connect and enrollment handlers also get a
 * HandlerWrapper innermost. A getter captures the factory stored at that moment, so setters must
 * run first. A captured null fails only when create is called.
 */
package app.sdk;

class ServiceFactoryRegistry {

    private EnrollmentFactory enrollmentFactory;
    private ConnectedEnrollmentFactory connectedFactory;
    private AccountRequestFactory accountFactory;
    private KeyRequestFactory keyFactory;
    private DeviceSettingsFactory settingsFactory;
    private DeviceConnectFactory deviceFactory;

    /**
     * A result that is not a RequestHandler fails with ClassCastException at this cast. Every call
     * builds a new handler chain.
     */
    private static RequestHandler createConnected(ConnectedEnrollmentFactory connectedFactory, EnrollmentConnectedRequest connectedRequest) {

        final Object delegate = connectedFactory.create(connectedRequest);

        return new CachingAction(new StoredAction((RequestHandler) delegate));
    }

    private static RequestHandler createAccount(AccountRequestFactory accountFactory, AccountRequest accountRequest) {

        final Object delegate = accountFactory.create(accountRequest);

        return new CachingAction(new StoredAction((RequestHandler) delegate));
    }

    private static RequestHandler createKey(KeyRequestFactory keyFactory, KeyRequest keyRequest) {

        final Object delegate = keyFactory.create(keyRequest);

        return new CachingAction(new StoredAction((RequestHandler) delegate));
    }

    private static RequestHandler createSettings(DeviceSettingsFactory settingsFactory, DeviceSettingsRequest settingsRequest) {

        final Object delegate = settingsFactory.create(settingsRequest);

        // Only the settings, device-connect and enrollment paths add HandlerWrapper beneath
        // StoredAction.
        return new CachingAction(new StoredAction(new HandlerWrapper((RequestHandler) delegate)));
    }

    private static RequestHandler createDevice(DeviceConnectFactory deviceFactory, DeviceConnectRequest deviceRequest) {

        final Object delegate = deviceFactory.create(deviceRequest);

        return new CachingAction(new StoredAction(new HandlerWrapper((RequestHandler) delegate)));
    }

    private static RequestHandler createEnrollment(EnrollmentFactory requestFactory, EnrollmentRequest originalRequest) {

        final Object delegate = requestFactory.create(originalRequest);

        return new CachingAction(new StoredAction(new HandlerWrapper((RequestHandler) delegate)));
    }

    /**
     * Setters accept null; the failure shows up later, when a wrapped factory's create runs.
     */
    void setEnrollmentFactory(EnrollmentFactory enrollmentFactory) {
        this.enrollmentFactory = enrollmentFactory;
    }

    void setConnectedFactory(ConnectedEnrollmentFactory connectedFactory) {
        this.connectedFactory = connectedFactory;
    }

    void setAccountFactory(AccountRequestFactory accountFactory) {
        this.accountFactory = accountFactory;
    }

    void setKeyFactory(KeyRequestFactory keyFactory) {
        this.keyFactory = keyFactory;
    }

    void setSettingsFactory(DeviceSettingsFactory settingsFactory) {
        this.settingsFactory = settingsFactory;
    }

    void setDeviceFactory(DeviceConnectFactory deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    EnrollmentFactory wrapEnrollmentFactory(EnrollmentFactory enrollmentFactory) {
        return (enrollmentRequest) -> {
            return createEnrollment(enrollmentFactory, enrollmentRequest);
        };
    }

    ConnectedEnrollmentFactory wrapConnectedFactory(ConnectedEnrollmentFactory connectedFactory) {
        return (connectedRequest) -> {
            return createConnected(connectedFactory, connectedRequest);
        };
    }

    AccountRequestFactory wrapAccountFactory(AccountRequestFactory accountFactory) {
        return (accountRequest) -> createAccount(accountFactory, accountRequest);
    }

    /**
     * Captures keyFactory's current value. A later setKeyFactory does not change factories already
     * handed out, and each call returns a new lambda.
     */
    KeyRequestFactory getKeyFactory() {
        return wrapKeyFactory(keyFactory);
    }

    KeyRequestFactory wrapKeyFactory(KeyRequestFactory keyFactory) {
        return (keyRequest) -> createKey(keyFactory, keyRequest);
    }

    DeviceSettingsFactory wrapSettingsFactory(DeviceSettingsFactory settingsFactory) {
        return (settingsRequest) -> {
            return createSettings(settingsFactory, settingsRequest);
        };
    }

    DeviceConnectFactory wrapDeviceFactory(DeviceConnectFactory deviceFactory) {
        return (deviceRequest) -> {
            return createDevice(deviceFactory, deviceRequest);
        };
    }

    AccountRequestFactory getAccountFactory() {
        return wrapAccountFactory(accountFactory);
    }

    ConnectedEnrollmentFactory getConnectedFactory() {
        return wrapConnectedFactory(connectedFactory);
    }

    EnrollmentFactory getEnrollmentFactory() {
        return wrapEnrollmentFactory(enrollmentFactory);
    }

    DeviceConnectFactory getDeviceFactory() {
        return wrapDeviceFactory(deviceFactory);
    }

    DeviceSettingsFactory getSettingsFactory() {
        return wrapSettingsFactory(settingsFactory);
    }

    void configure(DeviceSearchFactory searchFactory) {

    }
}
