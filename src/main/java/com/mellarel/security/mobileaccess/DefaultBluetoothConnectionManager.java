/*
 * Discovers BLE readers and runs access attempts against them through a state machine that moves
 * from scanning (foreground or background) to connecting, enabling notifications and
 * authenticating, then to disconnecting, after which it scans again or goes idle. Scan
 * advertisements fill mPeripheralHandles, keyed by peripheral id, and a main-looper sweep removes
 * stale entries and broadcasts them as unavailable. An explicit connectToDevice call, or a close
 * enough advertisement, starts one BluetoothConnectionTransaction at a time, and the Disconnected
 * transition broadcasts its outcome through BackgroundBroadcastService. Screen on/off broadcasts,
 * app foreground/background changes, registered facility id changes and mobile access state
 * changes all feed into enable, internalDisable and triggerScanBasedOnScreenState. Many handlers
 * check for the main thread, and the fields they share are not synchronized.
 */
package com.mellarel.security.mobileaccess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;
import rx.subscriptions.SerialSubscription;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import java.util.function.Consumer;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Handles BLE scanning and connections to readers via the BLE Service.
 */
class DefaultBluetoothConnectionManager implements BluetoothConnectionManager {

    /**
     * Minimum gap in milliseconds between reader update broadcasts for one known reader in scan().
     * Because getLastUpdatedTime is refreshed only when a broadcast is sent, the same timestamp
     * also drives the expiry sweep.
     */
    private static final long ADVERTISEMENT_UPDATE_UI = 300;

    /**
     * Limit on the authentication exchange in the Connected state. A timeout reaches onError,
     * which disconnects with an Error reason that carries the connection.
     */
    private static final long AUTHENTICATION_TIMEOUT = 30000L;

    /**
     * Connection timeout in milliseconds.
     */
    private static final long CONNECTION_TIMEOUT = 6000L;

    /**
     * Supplies the scan and connectTo observables, and the sensitivity passthrough.
     */
    @NonNull
    private final BluetoothService mBluetoothService;

    @NonNull
    private final Context mContext;

    @NonNull
    private final FidoService mFidoService;

    @NonNull
    private final NotificationScheduler mNotificationScheduler;

    @NonNull
    private final Environment mEnvironment;

    /**
     * Receives every reader, connection and manager state broadcast made by this class.
     */
    @NonNull
    private BackgroundBroadcastService mBroadcastService;

    @NonNull
    private final ActivityMonitoringService mActivityMonitoringService;

    /**
     * Controls the backoff of automatic connections.
     */
    @NonNull private final ApplicationState mApplicationState;

    /**
     * Decides whether scanning follows visible activities (foreground mode) or continues with the
     * screen off through the BLE service (background mode). It defaults to FOREGROUND_ONLY.
     */
    @NonNull
    private BluetoothScanMode mScanMode = BluetoothScanMode.FOREGROUND_ONLY;

    /**
     * Facility ids passed to every scan. It starts as an empty array when the credential service
     * returns null.
     */
    @NonNull private int[] mRegisteredFacilityIds;

    /**
     * Wraps the BLE service. triggerScanBasedOnScreenState, setBluetoothBackgroundScanMode and
     * disable start and stop it.
     */
    @NonNull private BleServiceWrapper mBleServiceWrapper;

    /**
     * States of mStateMachine. The constructor registers the legal transitions between them.
     */
    public enum State {
        Idle,
        ScanningForeground,
        ScanningBackground,
        Connecting,
        EnablingNotifications,
        Connected,
        Disconnected
    }

    /**
     * Events passed to mStateMachine.trigger. Each one maps to exactly one target state in the
     * constructor's transition table.
     */
    public enum Event {
        Stop,
        ScanForeground,
        ScanBackground,
        AttemptConnection,
        EnableNotifications,
        NotificationsEnabled,
        Disconnect
    }

    /**
     * Starts in Idle. Every transition handler is registered in the constructor.
     */
    private final BluetoothStateMachine mStateMachine;

    /** reference to the transaction currently underway */
    private BluetoothConnectionTransaction mCurrentTransaction = null;


    private static final Logger LOG = LoggerFactory.getLogger(DefaultBluetoothConnectionManager.class);
    /**
     * Readers seen in advertisements, keyed by peripheral id. Entries leave through the expiry
     * sweep or when internalDisable clears the map.
     */
    private final HashMap<String, PeripheralHandle> mPeripheralHandles = new HashMap<>();
    /**
     * Holds the single in-flight step of a connection (connect, enable notifications,
     * authenticate). Setting a new subscription unsubscribes the previous one, so at most one step
     * is live.
     */
    private final SerialSubscription mReusableSubscription = new SerialSubscription();
    private final SerialSubscription mBluetoothStateSubscription = new SerialSubscription();
    /**
     * Listens for the remote side closing the current connection. It is cleared when the
     * Disconnected state is entered.
     */
    private final SerialSubscription mDisconnectedSubscription = new SerialSubscription();
    /**
     * Holds the 28-minute interval that restarts background scans. It is cancelled by Idle and by
     * ScanForeground.
     */
    private final SerialSubscription mBackgroundScanRestartSubscription = new SerialSubscription();
    /**
     * Holds the active scan. Replacing it with an empty subscription stops scanning.
     */
    private final SerialSubscription mBluetoothScanSubscription = new SerialSubscription();
    /**
     * Pending 10-second switch to background scanning after the screen turns off. It is cancelled
     * by screen on and by Connecting.
     */
    private final SerialSubscription mToBackgroundTimerSubscription = new SerialSubscription();
    /**
     * Receivers and subscriptions that live until dispose() unsubscribes them all.
     */
    private final CompositeSubscription mLifetimeSubscriptions = new CompositeSubscription();
    private Subscription mDeviceUnlockedReceiverSubscription;

    /**
     * Sweep interval for the expired device timer.
     */
    private static final long EXPIRED_DEVICE_SWEEP_INTERVAL_MILLISECONDS = 3 * 1000;

    /**
     * Expiry timeout for a device.
     */
    private static final long EXPIRED_DEVICE_TIMEOUT_MILLISECONDS = EXPIRED_DEVICE_SWEEP_INTERVAL_MILLISECONDS + 2 * 1000;


    /**
     * Posts the expiry sweep. stopReaderExpiryTimer clears every pending callback on this handler.
     */
    private final Handler mMainLooperHandler = new Handler(Looper.getMainLooper());

    /** This timer will run every 3 seconds and remove all expired Readers from the paired devices map. */
    private boolean mReaderExpiryTimerEnabled = false;
    /**
     * Each tick removes handles whose last update is more than 5000 ms old (3000 + 2000) and
     * broadcasts them as unavailable. For example, a handle last updated at t=0 is removed by a
     * tick at t=6000 but kept by a tick at t=4000.
     */
    private Runnable readerTimerTickHandler = new Runnable() {
        @Override
        public void run() {
            Util.verifyMainThread();
            final long currentTimeMillis = System.currentTimeMillis();
            final int numDevices = mPeripheralHandles.size();
            // Copies the entries to an array first so that removing from the map inside the loop
            // does not disturb the iteration.
            final Map.Entry<String, PeripheralHandle>[] entries = new Map.Entry[numDevices];
            mPeripheralHandles.entrySet().toArray(entries);
            if (numDevices > 0) {
                for (int i = 0; i < numDevices; i++) {
                    final Map.Entry<String, PeripheralHandle> entry = entries[i];
                    final String deviceId = entry.getKey();
                    final PeripheralHandle handle = entry.getValue();
                    if (currentTimeMillis - handle.getLastUpdatedTime() > EXPIRED_DEVICE_TIMEOUT_MILLISECONDS) {
                        mPeripheralHandles.remove(deviceId);
                        mBroadcastService.broadcastReaderUnavailable(new DefaultReader(handle));
                    }
                }
                // Rescheduling depends on the count taken before removal, so a tick that removes
                // the last handle still schedules one more tick, and that tick finds the map empty
                // and stops.
                mMainLooperHandler.postDelayed(readerTimerTickHandler, EXPIRED_DEVICE_SWEEP_INTERVAL_MILLISECONDS);
            } else {
                // Clears mReaderExpiryTimerEnabled so that startReaderExpiryTimer can arm the
                // sweep again once a reader appears.
                stopReaderExpiryTimer();
            }
        }
    };

    /**
     * Wires the dependencies and subscribes to facility ids, screen broadcasts, activity lifecycle
     * and mobile access states, then registers the state transitions. mShouldBeEnabled starts
     * false and mIsEnabled is set only by triggerScanBasedOnScreenState, so no scan starts until
     * enable() is called.
     */
    @SuppressLint("DefaultLocale")
    DefaultBluetoothConnectionManager(@NonNull Context context,
                                      @NonNull ActivityMonitoringService activityMonitoringService,
                                      @NonNull BluetoothService bluetoothService,
                                      @NonNull FidoService fidoService,
                                      @NonNull MobileCredentialService mobileCredentialService,
                                      @NonNull NotificationScheduler notificationScheduler,
                                      @NonNull Environment environment,
                                      @NonNull BackgroundBroadcastService broadcastService,
                                      @NonNull ApplicationState applicationState,
                                      @Nullable String foregroundNotificationChannelID) {

        mStateMachine = new BluetoothStateMachine(State.Idle);
        mActivityMonitoringService = activityMonitoringService;
        mBluetoothService = bluetoothService;
        mContext = context;
        mFidoService = fidoService;
        mNotificationScheduler = notificationScheduler;
        mEnvironment = environment;
        mBroadcastService = broadcastService;
        mApplicationState = applicationState;
        mBleServiceWrapper = new BleServiceWrapper(context);

        final int[] registeredFacilityIds = mobileCredentialService.getRegisteredFacilityIds();
        // Guards against a null array from the credential service so that scan() always receives
        // an array at first.
        mRegisteredFacilityIds = registeredFacilityIds != null ? registeredFacilityIds : new int[0];
        mobileCredentialService.registeredFacilityIdsChanged().subscribe(new Action1<int[]>() {
            @Override
            public void call(int[] newRegisteredFacilityIds) {
                LOG.debug("old facilityIds " + Arrays.toString(mRegisteredFacilityIds) + " and new facilityIds " + Arrays.toString(newRegisteredFacilityIds));
                // This is a reference comparison: the same array instance is ignored, but a new
                // array with equal contents still restarts scanning.
                if (newRegisteredFacilityIds == mRegisteredFacilityIds) {
                    return;
                }
                mRegisteredFacilityIds = newRegisteredFacilityIds;
                // only rescan if necessary
                if (isEnabled()) {
                    // Disabling first sends the machine through Disconnected and Stop to Idle, so
                    // the following triggerScanBasedOnScreenState passes its Idle check and starts
                    // a new scan with the new ids.
                    internalDisable();
                    triggerScanBasedOnScreenState();
                }
            }
        });

        // The foreground notification is set only on API 26 and above, and only when a channel id
        // was supplied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && foregroundNotificationChannelID != null) {
            mBleServiceWrapper.setForegroundNotification(new ForegroundNotification(
                    foregroundNotificationChannelID,
                    R.drawable.ic_ggl_mobile_access_scanning_icon,
                    context.getString(R.string.ggl_foreground_notification_title),
                    context.getColor(R.color.ggl_foreground_notification_color)));
        }

        // On screen on, a background scan mode moves back to foreground scanning. This happens
        // only while the machine is actually in ScanningBackground.
        mLifetimeSubscriptions.add(environment.addBroadcastReceiver(Intent.ACTION_SCREEN_ON,
            new Action2<Context, Intent>() {
                @Override
                public void call(@NonNull Context context,
                                 @NonNull Intent intent) {
                    Util.verifyMainThread();
                    // Cancels the pending 10-second switch that screen-off may have armed, so a
                    // brief screen-off does not drop into background scanning.
                    mToBackgroundTimerSubscription.set(Subscriptions.empty());
                    if (mScanMode.isBackgroundMode() && mStateMachine.getCurrentState() == State.ScanningBackground) {
                        mStateMachine.trigger(Event.ScanForeground);
                    }
                }
            }
        ));

        // On screen off in a background scan mode, foreground scanning is kept for 10 seconds
        // before switching. Turning the screen on within that time cancels the switch.
        mLifetimeSubscriptions.add(environment.addBroadcastReceiver(Intent.ACTION_SCREEN_OFF,
            new Action2<Context, Intent>() {
                @Override
                public void call(@NonNull Context context,
                                 @NonNull Intent intent) {
                    Util.verifyMainThread();

                    if (mScanMode.isBackgroundMode() && mStateMachine.getCurrentState() == State.ScanningForeground) {
                        // switch to background scanning once the screen has been off for 10 seconds
                        mToBackgroundTimerSubscription.set(Observable
                        .timer(10, TimeUnit.SECONDS, Clock.wrap(AndroidMainThreadScheduler.instance()))
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long x) {
                                mStateMachine.trigger(Event.ScanBackground);
                            }
                        }));
                    }
                }
            }
        ));

        // Foreground mode resumes scanning when an activity comes forward, but only if the app has
        // asked to be enabled.
        mLifetimeSubscriptions.add(activityMonitoringService.applicationEnteredForeground().subscribe(new Action1<Activity>() {
            @Override
            public void call(Activity entering) {
                Util.verifyMainThread();

                if (mScanMode.isForegroundMode() && mShouldBeEnabled) {
                    enable();
                }
            }
        }));

        // Foreground mode stops scanning when the app goes to the background. mShouldBeEnabled
        // stays true, so the next foreground entry enables scanning again.
        mLifetimeSubscriptions.add(activityMonitoringService.applicationEnteredBackground().subscribe(new Action1<Activity>() {
            @Override
            public void call(Activity entering) {
                if (mScanMode.isForegroundMode()) {
                    internalDisable();
                }
            }
        }));

        // Re-evaluates scanning on the main thread whenever mobile access states change.
        // triggerScanBasedOnScreenState returns early unless the machine is Idle or Disconnected,
        // so a running scan or connection is left alone.
        mLifetimeSubscriptions.add(environment.mobileAccessStatesChanged().observeOn(Clock.wrap(AndroidMainThreadScheduler.instance())).subscribe(new Action1<Collection<MobileAccessState>>() {
            @Override
            public void call(Collection<MobileAccessState> lastKnownMobileAccessStates) {
                // Do not scan for readers if application code requests stop scan
                if (mShouldBeEnabled) {
                    triggerScanBasedOnScreenState();
                }
            }
        }));

        // Shared by every transaction: Connecting starts it and the authentication result finishes
        // it, so it times the whole access attempt.
        final StopWatch overallAccessAttemptWatch = new StopWatch();
        // Each transitionTo/from/withEvent/handler group registers a handler that runs when the
        // event moves the machine from one of the listed states into the target state. Data is the
        // object passed to trigger.
        mStateMachine.transitionTo(State.Idle)
            .from(State.Disconnected)
            .withEvent(Event.Stop)
            .handler(new StateMachine.TransitionAction<State>() {
                @Override
                public void call(Object data, State previousState) {
                    LOG.info("Idle");
                    // Idle stops the scan and the background restart timer. It is reachable only
                    // from Disconnected.
                    mBluetoothScanSubscription.set(Subscriptions.<Void>empty());
                    mBackgroundScanRestartSubscription.set(Subscriptions.<Long>empty());
                }
            })
            .transitionTo(State.ScanningForeground)
            .from(State.ScanningBackground, State.Idle, State.Disconnected)
            .withEvent(Event.ScanForeground)
            .handler(new StateMachine.TransitionAction<State>() {
                @Override
                public void call(Object data, State previousState) {
                    LOG.info("Entered Scanning Foreground State");
                    // Re-arms the expiry sweep, which Connecting stops. This has no effect while
                    // the map is empty.
                    startReaderExpiryTimer();

                    // returning from Disconnected keeps the scan that was already started
                    if (previousState == State.Disconnected) {
                        return;
                    }
                    // Foreground scanning cancels the 28-minute restart and scans with
                    // BACKGROUND_LOW_LATENCY whatever mScanMode is.
                    mBackgroundScanRestartSubscription.set(Subscriptions.<Long>empty());
                    scan(BluetoothScanMode.BACKGROUND_LOW_LATENCY);
                }
            })
            .transitionTo(State.ScanningBackground)
            .from(State.ScanningForeground, State.Idle, State.Disconnected)
            .withEvent(Event.ScanBackground)
            .handler(new StateMachine.TransitionAction<State>() {
                @Override
                public void call(Object data, State previousState) {
                    LOG.info("Entered Scanning Background State");
                    startReaderExpiryTimer();

                    // As with foreground scanning, coming back from Disconnected keeps the scan
                    // that is already running and its restart timer.
                    if (previousState == State.Disconnected) {
                        return;
                    }

                    // Stops the old scan, arms the 28-minute restart, then starts a new scan in
                    // the configured background mode.
                    mBluetoothScanSubscription.set(Subscriptions.<Void>empty());
                    setBackgroundScanRestartTimer();
                    scan(mScanMode);
                }
            })
            .transitionTo(State.Connecting)
            .from(State.ScanningForeground, State.ScanningBackground)
            .withEvent(Event.AttemptConnection)
            .handler(new StateMachine.TransitionAction<State>() {
                @Override
                public void call(Object data, State previousState) {
                    
                    // triggerConnection is the path that passes the transaction here.
                    if (!(data instanceof BluetoothConnectionTransaction)) {
                        throw new FatalError("Call to attemptConnection without specifying a BluetoothConnectionTransaction");
                    }

                    // While mCurrentTransaction is set, scan() skips auto-connects and
                    // connectToDevice throws TransactionInProgress. The Disconnected handler
                    // clears it.
                    mCurrentTransaction = (BluetoothConnectionTransaction)data;
                    PeripheralHandle handle = mCurrentTransaction.getHandle();
                    AuthenticationRequest authenticationRequest = mCurrentTransaction.getRequest();

                    BluetoothPeripheral peripheral = handle.getPeripheral();
                    AssociatedConnectionData associatedData = new AssociatedConnectionData(authenticationRequest.getConnectReason(), authenticationRequest.getAction(), handle.getBluetoothReaderParameters());
                    final StopWatch connectionAttemptWatch = new StopWatch();

                    LOG.debug("Connecting");
                    // Cancels any pending background switch and stops the expiry sweep, so this
                    // reader's handle stays in mPeripheralHandles, where the Connected handler
                    // looks it up.
                    mToBackgroundTimerSubscription.set(Subscriptions.<Long>empty());
                    stopReaderExpiryTimer();

                    // Start measuring how long a transaction takes as soon as we start to try and
                    // connect to a reader
                    overallAccessAttemptWatch.start();

                    DefaultReader reader = new DefaultReader(handle);
                    // Sends CONNECTING for the reader before the connect call is made.
                    mBroadcastService.broadcastDeviceConnectionStateChanged(reader, mCurrentTransaction.getConnectReason(), ReaderConnectionState.CONNECTING, null);

                    // The connect observable has a 6000 ms timeout on the main thread scheduler. A
                    // timeout or a connect failure reaches onError.
                    mReusableSubscription.set(mBluetoothService.connectTo(handle, associatedData).timeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS, Clock.wrap(AndroidMainThreadScheduler.instance())).subscribe(new NextErrorSubscriber<BluetoothConnection>() {


                        @Override
                        public void onError(Throwable e) {
                            LOG.warn("Connection failed in: {} ms", connectionAttemptWatch.finish());
                            // No connection object exists yet, so the Disconnected handler has
                            // nothing to close. It broadcasts Unexpected wrapping
                            // ErrorEstablishingConnection.
                            mStateMachine.triggerDisconnect(new DisconnectReason.Error(new DisconnectError.ErrorEstablishingConnection(e), null));
                        }

                        @Override
                        public void onNext(final BluetoothConnection connection) {
                            LOG.info("Connected in: {} ms", connectionAttemptWatch.finish());
                            // Releases the finished connect subscription before the next step
                            // takes over mReusableSubscription.
                            mReusableSubscription.set(Subscriptions.<Void>empty());
                            // A remote disconnect at any later point triggers Disconnect with
                            // RemoteClose, which the Disconnected handler broadcasts as
                            // ReaderConnectionError.RemoteClose.
                            mDisconnectedSubscription.set(connection.getBluetoothStateChanges().observeOn(Clock.wrap(AndroidMainThreadScheduler.instance())).subscribe(new Action1<BluetoothConnection.State>() {
                                @Override
                                public void call(BluetoothConnection.State state) {
                                    if (state == BluetoothConnection.State.Disconnected) {
                                       LOG.debug("Disconnected Event:{}", peripheral);
                                       mStateMachine.triggerDisconnect(new DisconnectReason.Error(new DisconnectError.RemoteClose(), connection));
                                    }
                                }
                            }));
                            // Moves Connecting to EnablingNotifications, passing the live
                            // connection as data.
                            mStateMachine.triggerEnableNotifications(connection);
                        }
                    }));
                }
            })
            .transitionTo(State.EnablingNotifications)
            .from(State.Connecting)
            .withEvent(Event.EnableNotifications)
            .handler(new StateMachine.TransitionAction<State>() {
                @Override
                public void call(Object data, State previousState) {
                    LOG.debug("Enabling Notifications");
                    final StopWatch connectionAttemptWatch = new StopWatch();
                    // triggerEnableNotifications is the path that passes the connection here.
                    if (!(data instanceof BluetoothConnection)) {
                        throw new FatalError("No connection passed to .enablingNotifications state");
                    }
                    final BluetoothConnection connection = (BluetoothConnection)data;
                    // Any failure disconnects with the raw error and the connection, so the
                    // Disconnected handler closes the connection.
                    mReusableSubscription.set(connection.enableNotifications().observeOn(Clock.wrap(AndroidMainThreadScheduler.instance())).subscribe(new NextErrorSubscriber<Void>() {
                        @Override
                        public void onError(Throwable e) {
                            LOG.info("Enabled notifications failed in: {} ms", connectionAttemptWatch.finish());
                            mStateMachine.triggerDisconnect(new DisconnectReason.Error(e, connection));
                        }

                        @Override
                        public void onNext(Void b) {
                            LOG.info("Enabled notifications in: {} ms", connectionAttemptWatch.finish());
                            mReusableSubscription.set(Subscriptions.<Void>empty());
                            // Passes the same connection on to the Connected state.
                            mStateMachine.trigger(Event.NotificationsEnabled, connection);
                        }
                    }));
                }
            })
            .transitionTo(State.Connected)
            .from(State.EnablingNotifications)
            .withEvent(Event.NotificationsEnabled)
            .handler(new StateMachine.TransitionAction<State>() {
                @Override
                public void call(Object data, State previousState) {
                    LOG.debug("Notifications Enabled");

                    if (!(data instanceof BluetoothConnection)) {
                        throw new FatalError("Call to notifications enabled without specifying a connection");
                    }
                    BluetoothConnection connection = (BluetoothConnection) data;


                    // mCurrentTransaction must still be set from Connecting. It is missing only if
                    // a Disconnect ran in between.
                    BluetoothConnectionTransaction transaction = mCurrentTransaction;
                    if (transaction == null) {
                        throw new FatalError("Call to notifications enabled without specifying a BluetoothConnectionTransaction");
                    }
                    // The handle is looked up by the connection's device id rather than taken from
                    // the transaction, so it must still be in the map.
                    PeripheralHandle peripheralHandle = mPeripheralHandles.get(connection.getDeviceId());
                    if (peripheralHandle == null) {
                        throw new FatalError("Could not find peripheralHandle for device id " + connection.getDeviceId());
                    }

                    DefaultReader reader = new DefaultReader(peripheralHandle);
                    // Sends CONNECTED before authentication starts.
                    mBroadcastService.broadcastDeviceConnectionStateChanged(reader, transaction.getConnectReason(), ReaderConnectionState.CONNECTED, null);


                    // run the authentication exchange with the reader
                    mReusableSubscription.set(new AuthenticationProcess(mContext, connection, mFidoService, reader, 5000).authenticate().timeout(AUTHENTICATION_TIMEOUT, TimeUnit.MILLISECONDS, Clock.wrap(AndroidMainThreadScheduler.instance())).subscribe(new NextErrorSubscriber<AuthenticationResult>() {
                        @Override
                        public void onNext(AuthenticationResult authenticationResult) {
                            LOG.info("Overall access attempt completed in: {} ms", overallAccessAttemptWatch.finish());
                            // A completed authentication disconnects with an Ok reason that
                            // carries the result, so the result reaches listeners in the
                            // DISCONNECTED broadcast.
                            mStateMachine.triggerDisconnect(new DisconnectReason.Ok(authenticationResult, connection));
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOG.error("Overall access attempt failed in: {} ms, error {}", overallAccessAttemptWatch.finish(), e);
                            mStateMachine.triggerDisconnect(new DisconnectReason.Error(e, connection));
                        }
                    }));
                }
            })

            .transitionTo(State.Disconnected)
            .from(State.ScanningForeground, State.ScanningBackground, State.Connecting, State.EnablingNotifications, State.Connected)
            .withEvent(Event.Disconnect)
            .handler(new StateMachine.TransitionAction<State>() {
                @Override
                public void call(Object data, State previousState) {
                    LOG.debug("Disconnected");

                    if (!(data instanceof DisconnectReason)) {
                        throw new FatalError("Call to disconnect without specifying a disconnectReason");
                    }
                    DisconnectReason reason = (DisconnectReason)data;


                    // cleanup subscriptions
                    mDisconnectedSubscription.set(Subscriptions.<BluetoothConnection.State>empty());
                    // Clears the subscriptions of any step still in flight. mReusableSubscription
                    // may still hold a connect, enable or authenticate step.
                    mBluetoothStateSubscription.set(Subscriptions.<Void>empty());
                    mReusableSubscription.set(Subscriptions.<Void>empty());

                    // An outcome is broadcast only when a transaction was underway. Clearing
                    // mCurrentTransaction lets the next auto or explicit connection start.
                    if (mCurrentTransaction != null) {
                        BluetoothConnectionTransaction transaction = mCurrentTransaction;
                        mCurrentTransaction = null;

                        DefaultReader reader = new DefaultReader(transaction.getHandle());

                        // On success, sends DISCONNECTED with the authentication result and blocks
                        // auto-connections for 10000 ms, which isBleAutoConnectAllowed in scan()
                        // consults.
                        if (reason instanceof DisconnectReason.Ok) {
                            DisconnectReason.Ok okReason = (DisconnectReason.Ok)reason;
                            LOG.debug("Disconnected due to OK result: " + okReason.authenticationResult);
                            mBroadcastService.broadcastDeviceConnectionStateChanged(reader, transaction.getRequest().getConnectReason(), ReaderConnectionState.DISCONNECTED, okReason.authenticationResult);

                            // do an "automatic backoff" from making autoconnections
                            mApplicationState.backoffAutoConnectionsFor(10000L);
                        } else if (reason instanceof DisconnectReason.Error) {
                            // Error reasons carry the cause, which is checked below in this order:
                            // FIDO result, remote close, second factor, anything else.
                            Throwable error = ((DisconnectReason.Error) reason).error;
                            LOG.debug("Disconnected due to error: " + error);

                            // Attempt to cleanly disconnect from other device
                            BluetoothConnection conn =  reason.connection;
                            // The connection is null when the connect step itself failed.
                            if (conn != null) {
                                conn.close();
                            }

                            // A FIDO result is found only for an InvalidFidoResponse whose cause
                            // is a FidoAuthenticationException.
                            FidoResult fidoResult = tryExtractFidoResult(error);

                            if (fidoResult != null) {
                                ReaderConnectionError connectionError;
                                // NO_MATCH, KEY_DISAPPEARED_PERMANENTLY and USER_NOT_ENROLLED map
                                // to InvalidatedCredential, CANCELED maps to UserCancelled, and
                                // any other result maps to Unexpected. Of the error outcomes, only
                                // these FIDO outcomes also back off auto-connections.
                                switch (fidoResult) {
                                    case NO_MATCH:
                                    case KEY_DISAPPEARED_PERMANENTLY:
                                    case USER_NOT_ENROLLED:
                                        connectionError = new ReaderConnectionError.InvalidatedCredential();
                                        break;

                                    case CANCELED:
                                        connectionError = new ReaderConnectionError.UserCancelled();
                                        break;

                                    default:
                                        connectionError = new ReaderConnectionError.Unexpected("Disconnected due to error: " + error.getMessage());
                                        break;
                                }
                                mBroadcastService.broadcastDeviceConnectionStateChanged(reader, transaction.getRequest().getConnectReason(), ReaderConnectionState.DISCONNECTED, connectionError);

                                // do an "automatic backoff" from making autoconnections
                                mApplicationState.backoffAutoConnectionsFor(10000L);
                            } else if (error instanceof DisconnectError.RemoteClose) {
                                // The remote end closed the link, as reported by the state
                                // listener set up after connecting.
                                mBroadcastService.broadcastDeviceConnectionStateChanged(reader, transaction.getRequest().getConnectReason(), ReaderConnectionState.DISCONNECTED, new ReaderConnectionError.RemoteClose());
                            } else if (error instanceof FidoSecondFactorRequiredError) {
                                mBroadcastService.broadcastDeviceConnectionStateChanged(reader, transaction.getRequest().getConnectReason(), ReaderConnectionState.DISCONNECTED, new ReaderConnectionError.SecondFactorRequired());
                            } else {
                                // Covers connect timeouts, notification failures and
                                // authentication errors that match no branch above.
                                mBroadcastService.broadcastDeviceConnectionStateChanged(reader, transaction.getRequest().getConnectReason(), ReaderConnectionState.DISCONNECTED, new ReaderConnectionError.Unexpected(error));
                            }
                        } else if (reason instanceof DisconnectReason.Disabled) {
                            // Disabled reasons come from internalDisable and are broadcast as
                            // BluetoothDisabled.
                            mBroadcastService.broadcastDeviceConnectionStateChanged(reader, transaction.getRequest().getConnectReason(), ReaderConnectionState.DISCONNECTED, new ReaderConnectionError.BluetoothDisabled());
                        } else {
                            throw new FatalError("Did not receive a valid DisconnectReason with Disconnect event");
                        }
                    }

                    // After the outcome: Disabled or Bluetooth off goes to Idle through Stop;
                    // otherwise triggerScanBasedOnScreenState resumes scanning. If that method
                    // returns early, for example in foreground mode with no activity, the machine
                    // stays in Disconnected.
                    if (reason instanceof DisconnectReason.Disabled) {
                        mStateMachine.trigger(Event.Stop);
                    } else if (mEnvironment.isBluetoothEnabled()) {
                        triggerScanBasedOnScreenState();
                    } else {
                        mStateMachine.trigger(Event.Stop);
                    }
                }
            });
    }

    /**
     * Returns null for any other error, including a FidoAuthenticationException that is not
     * wrapped in InvalidFidoResponse.
     */
    private static FidoResult tryExtractFidoResult(Throwable error) {
        if (error instanceof AuthenticationException.InvalidFidoResponse) {
            AuthenticationException.InvalidFidoResponse fidoError = (AuthenticationException.InvalidFidoResponse)error;
            if (fidoError.getCause() instanceof FidoAuthenticationException) {
                return ((FidoAuthenticationException) fidoError.getCause()).getResult();
            }
        }
        return null;
    }

    /** track whether the manager should be enabled; notably with regards to being in background, etc. */
    private boolean mShouldBeEnabled = false;

    /** track whether the manager has really been enabled; notably it might not if background scanning isn't available */
    private boolean mIsEnabled;

    /**
     * Sends INITIALISING before any check, so a call that then throws ReaderUnavailable or
     * TransactionInProgress has still sent INITIALISING. A reader that needs a second factor while
     * the device is locked is deferred to an unlock notification; any other reader starts the
     * Connecting transition at once.
     */
    @Override
    @MainThread
    public void connectToDevice(@NonNull String peripheralId, @NonNull AuthenticationRequest request) {
        LOG.info("connectToDevice called");

        // The handle may not exist yet, so the broadcast uses a reader that carries only the id.
        Reader skeletonReader = createSkeletonReader(peripheralId);
        mBroadcastService.broadcastDeviceConnectionStateChanged(skeletonReader, request.getConnectReason(), ReaderConnectionState.INITIALISING, null);

        final PeripheralHandle handle = mPeripheralHandles.get(peripheralId);
        if (handle == null) {
            // The client attempted to connect to a device which doesn't exist.
            throw new ReaderConnectionError.ReaderUnavailable(peripheralId);
        }
        if (mCurrentTransaction != null) {
            throw new ReaderConnectionError.TransactionInProgress();
        }

        // The attributes of the DefaultReader decide whether a second factor is required.
        final ReaderAttributes attributes = new DefaultReader(handle);
        if (attributes.isSecondFactorRequired() && mEnvironment.isDeviceLocked()) {
            // The lock is checked again when the observable subscribes, and the result arrives
            // through the scheduler's callback: unlocked emits once, not unlocked fails with
            // UnlockRequired.
            Observable.<Void>unsafeCreate(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(final Subscriber<? super Void> subscriber) {
                    if (mEnvironment.isDeviceLocked()) {
                        mNotificationScheduler.scheduleUnlockNotification(attributes, new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean unlocked) {
                                if (!unlocked) {
                                    subscriber.onError(new ReaderConnectionError.UnlockRequired());
                                } else {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }
                        });
                    } else {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }
            })
            .subscribe(new NextErrorSubscriber<Void>() {
                @Override
                public void onNext(Void aVoid) {
                    try {
                        // Runs the whole call again, so INITIALISING is sent again and the id and
                        // transaction checks repeat. Errors are only logged because the original
                        // caller has already returned.
                        connectToDevice(peripheralId, request);
                    } catch (ReaderConnectionError e) {
                        LOG.error("connectToDevice failed after unlock", e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Only UnlockRequired is expected from this source, because every error path
                    // above emits it.
                    if (!(e instanceof ReaderConnectionError.UnlockRequired)) {
                        throw new FatalError("unlockedSource received error of incorrect type!", e);
                    }
                    // The DISCONNECTED broadcast uses ConnectReason.AUTO and not the request's own
                    // reason.
                    mBroadcastService.broadcastDeviceConnectionStateChanged(attributes, ConnectReason.AUTO, ReaderConnectionState.DISCONNECTED, (ReaderConnectionError) e);
                }
            });
        } else {
            // Moves a scanning state to Connecting with the handle and request as the transaction.
            mStateMachine.triggerConnection(new BluetoothConnectionTransaction(handle, request));
        }
    }

    private static Reader createSkeletonReader(@NonNull final String peripheralId) {
        return new Reader() {
            @NonNull
            @Override
            public String getId() {
                return peripheralId;
            }

            @NonNull
            @Override
            public String getName() {
                return "";
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(getId());
                dest.writeString(getName());
            }

            @Override
            public int describeContents() {
                return 0;
            }
        };
    }

    /**
     * Does nothing in Idle or Disconnected. Otherwise it sends DISABLED, clears mIsEnabled and
     * triggers Disconnect with Disabled, which runs Stop to Idle and ends the scan; then it
     * empties the map and reports every reader gone. An in-flight transaction is reported as
     * BluetoothDisabled. The expiry sweep is not stopped here, so its next tick finds the map
     * empty and stops itself.
     */
    private void internalDisable() {
        State currentState = mStateMachine.getCurrentState();
        if (currentState == State.Idle || currentState == State.Disconnected) {
            return;
        }

        mBroadcastService.broadcastConnectionManagerState("DISABLED");

        // mark it as disabled
        mIsEnabled = false;

        // Disconnect the currently connected peripherals.
        mStateMachine.triggerDisconnect(new DisconnectReason.Disabled(null));

        // Broadcast that readers have gone
        ArrayList<PeripheralHandle> currentHandles = new ArrayList<PeripheralHandle>(mPeripheralHandles.values());
        // Copying the values before clearing lets the broadcasts below run over a snapshot.
        mPeripheralHandles.clear();

        for (PeripheralHandle peripheralHandle : currentHandles) {
            mBroadcastService.broadcastReaderUnavailable(new DefaultReader(peripheralHandle));
        }
    }


    /**
     * Re-arms the expiry sweep and replaces any running scan. A known peripheral has its values
     * refreshed and may auto-connect; an unknown one is added and broadcast. A reader's first
     * advertisement therefore never auto-connects, but a later one can.
     */
    private void scan(@NonNull BluetoothScanMode scanMode) {
        startReaderExpiryTimer();
        mBluetoothScanSubscription.set(mBluetoothService.scan(mRegisteredFacilityIds, scanMode).subscribe(new Action1<BluetoothAdvertisement>() {
            @Override
            public void call(BluetoothAdvertisement advertisement) {
                Util.verifyMainThread();
                // Only peripherals that are already known take this path.
                PeripheralHandle existing = mPeripheralHandles.get(advertisement.getPeripheral().getId());
                if (existing != null) {
                    String name = advertisement.getDeviceName();
                    existing.setPathLoss(advertisement.getPathLoss());
                    // A missing name becomes an empty string here, while a new handle below falls
                    // back to the peripheral's own name.
                    existing.setName(name == null ? "" : name);
                    existing.setRssi(advertisement.getRssi());
                    existing.setBluetoothReaderParameters(advertisement.getBluetoothReaderParameters());

                    // Broadcast updates on this reader
                    DefaultReader reader = new DefaultReader(existing);
                    long now = System.currentTimeMillis();
                    // With advertisements every 100 ms starting at t=0, one at t=300 is not
                    // broadcast (300 is not > 300), but one at t=400 is, so updates go out about
                    // every 400 ms.
                    if (now - existing.getLastUpdatedTime() > ADVERTISEMENT_UPDATE_UI) {
                        mBroadcastService.broadcastReaderUpdate(reader);
                        existing.setLastUpdatedTime(now);
                    }

                    BluetoothAdvertisement.BluetoothReaderParameters params = advertisement.getBluetoothReaderParameters();
                    AuthenticationRequest request = new AuthenticationRequest(ConnectReason.AUTO, ReaderAction.requestAccess);
                    double pathLoss = advertisement.getPathLoss();
                    // Auto-connect checks, in order: no transaction underway, path loss within the
                    // reader's limit, then a positive path loss. For example, with a limit of 80,
                    // a path loss of 85 is skipped, 60 goes on, and 0 or less is rejected.
                    if (mCurrentTransaction != null) {
                        // we're already connecting
                        return;
                    } else if (pathLoss > params.getAutoConnectPathLoss()) {
                        // too far away to auto connect
                        return;
                    } else if (pathLoss <= 0) {
                        // This reader is invalid! Don't auto connect to it.
                        return;
                    }


                    // The application state also holds the 10-second backoff set after completed
                    // access attempts.
                    if (!mApplicationState.isBleAutoConnectAllowed(params.isNfcEnabled())) {
                        // auto connections are currently not allowed
                        return;
                    }

                    try {
                        // The handle exists and no transaction is underway, so ReaderUnavailable
                        // and TransactionInProgress cannot occur here. Any other
                        // ReaderConnectionError becomes a FatalError.
                        connectToDevice(reader.getId(), request);
                    } catch (ReaderConnectionError e) {
                        throw new FatalError("This should not happen because the reader has just been added", e);
                    }

                } else {
                    BluetoothPeripheral peripheral = advertisement.getPeripheral();

                    // The advertised name is preferred, with the peripheral's name as the
                    // fallback.
                    String name = advertisement.getDeviceName() != null ? advertisement.getDeviceName() : peripheral.getName();
                    final PeripheralHandle handle = new PeripheralHandle(advertisement.getPathLoss(),
                            name, peripheral.getId(), peripheral, advertisement.getBluetoothReaderParameters());
                    // The first sighting is broadcast at once, with no 300 ms throttle.
                    mBroadcastService.broadcastReaderUpdate(new DefaultReader(handle));
                    mPeripheralHandles.put(handle.getId(), handle); // Add to internal collection
                    // Arms the sweep now that the map has at least one entry. This does nothing if
                    // the sweep is already running.
                    startReaderExpiryTimer();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A scan failure sends SCAN_FAILED and disables. mShouldBeEnabled is left true, so
                // a later mobile access change or foreground entry can scan again.
                LOG.error(throwable.toString());
                mBroadcastService.broadcastConnectionManagerState("SCAN_FAILED");
                internalDisable();
            }
        }));
    }

    /**
     * Restarts the scan every 28 minutes while in background mode.
     */
    @MainThread
    private void setBackgroundScanRestartTimer() {
        // Uses a 28-minute interval on the main thread. Each pulse replaces the scan in the
        // current mode, but only while that mode is still a background mode.
        Util.verifyMainThread();
        mBackgroundScanRestartSubscription.set(Observable.interval(28, TimeUnit.MINUTES, Clock.wrap(AndroidMainThreadScheduler.instance())).subscribe(new Action1<Long>() {
            @Override
            public void call(Long pulse) {
                // Re-arms the expiry sweep on every pulse, before the mode check.
                startReaderExpiryTimer();
                if (!mScanMode.isBackgroundMode()) {
                    // not in background any more -- don't restart the scan
                    return;
                }
                LOG.info("Restarting scan");
                scan(mScanMode);
            }
        }));
    }

    /**
     * Starts a timer for checking reader expiry times. We only want this to be
     * running when 1 or more devices are present in mPeripheralHandles
     */
    private void startReaderExpiryTimer() {
        // The flag stops a second post while a tick is already pending, so only one sweep chain
        // runs at a time.
        Util.verifyMainThread();
        if (!mPeripheralHandles.isEmpty() && !mReaderExpiryTimerEnabled) {
            mReaderExpiryTimerEnabled = true;
            mMainLooperHandler.postDelayed(readerTimerTickHandler, EXPIRED_DEVICE_SWEEP_INTERVAL_MILLISECONDS);
        }
    }

    /**
     * Clean up the expiry timer.
     */
    private void stopReaderExpiryTimer() {
        Util.verifyMainThread();
        if (mReaderExpiryTimerEnabled) {
            // The null token removes every callback and message pending on mMainLooperHandler. In
            // this class that handler posts only the sweep.
            mMainLooperHandler.removeCallbacksAndMessages(null);
            mReaderExpiryTimerEnabled = false;
        }
    }

    //// helper functions to trigger the appropriate state

    /**
     * Ensure that the scan state matches the screen state depending upon the type of scan that is desired
     */
    @MainThread
    private void triggerScanBasedOnScreenState() {
        // Starts scanning only from Idle or Disconnected, when an activity is visible (in
        // foreground mode) and scanning is available. It also starts or stops the BLE service for
        // the current mode before any of those checks.
        Util.verifyMainThread();

        // run the BLE service only when a background scan mode is set and scanning is available
        if (mScanMode.isBackgroundMode() && mEnvironment.isBluetoothScanningAvailable()) {
            // Runs before the early returns, so the service matches the mode even when no scan is
            // triggered.
            mBleServiceWrapper.start();
        } else {
            mBleServiceWrapper.stop();
        }

        if (mScanMode.isForegroundMode() && !mActivityMonitoringService.hasActiveActivity()) {
            // When using the foreground mode, we only want to be scanning when there is
            // 1 or more activities running (visible)
            LOG.debug("skipping triggerScanBasedOnScreenState; FOREGROUND_ONLY scan mode but zero activities");
            return;
        }
        State currentState = mStateMachine.getCurrentState();
        // A machine that is already scanning or connecting is left as it is.
        if (currentState != State.Disconnected && currentState != State.Idle) {
            return;
        }

        if (!mEnvironment.isBluetoothScanningAvailable()) {
            // do not restart the state machine
            return;
        }
        // ENABLED and mIsEnabled are set only when a scan is really triggered below.
        mBroadcastService.broadcastConnectionManagerState("ENABLED");

        // mark it as enabled
        mIsEnabled = true;

        // Foreground-only scan, regardless of the screen state.
        PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);

        // Foreground mode always scans in the foreground. Otherwise an interactive screen gives a
        // foreground scan, and a screen that is off, or a missing PowerManager, gives a background
        // scan.
        if (mScanMode.isForegroundMode() || (pm != null && pm.isInteractive())) {
            mStateMachine.trigger(Event.ScanForeground);
        } else {
            mStateMachine.trigger(Event.ScanBackground);
        }
    }

    /// public interface passthroughs

    @MainThread
    @Override
    public void setBluetoothConnectionSensitivity(@NonNull BluetoothConnectionSensitivity sensitivity) {
        // Passed straight to the Bluetooth service. The state machine is not involved.
        mBluetoothService.setBluetoothConnectionSensitivity(sensitivity);
    }

    @MainThread
    @Override
    public void dispose() {
        // Disables first so that the Disconnect and Stop transitions run before the receivers and
        // the state machine are torn down.
        disable();
        mLifetimeSubscriptions.unsubscribe();
        if (mDeviceUnlockedReceiverSubscription != null) {
            mDeviceUnlockedReceiverSubscription.unsubscribe();
            mDeviceUnlockedReceiverSubscription = null;
        }
        mStateMachine.dispose();
    }

    @MainThread
    @Override
    public @NonNull BluetoothScanMode getBluetoothBackgroundScanMode() {
        return mScanMode;
    }

    @MainThread
    @Override
    public void setBluetoothBackgroundScanMode(@NonNull BluetoothScanMode scanMode) {

        // The BLE service is toggled only while enabled and only when the mode crosses between
        // foreground and background. The running scan is not restarted, so a new scan uses the new
        // mode only when the next scan starts.
        if (isEnabled()) {
            if (mScanMode.isForegroundMode() && scanMode.isBackgroundMode()) {
                mBleServiceWrapper.start();
            } else if (mScanMode.isBackgroundMode() && scanMode.isForegroundMode()) {
                mBleServiceWrapper.stop();
            }
        }
        mScanMode = scanMode;
    }

    @MainThread
    @Override
    public boolean isEnabled() { return mIsEnabled; }

    @MainThread
    @Override
    public void enable() {
        // Records the request so that foreground entries and mobile access changes can scan again
        // later. Scanning may still not start if triggerScanBasedOnScreenState returns early.
        mShouldBeEnabled = true;
        triggerScanBasedOnScreenState();
    }

    @MainThread
    @Override
    public void disable() {
        // Clearing the flag stops foreground entries and mobile access changes from enabling
        // scanning again.
        mShouldBeEnabled = false;

        // bypass restarting of state if it's already disabled
        internalDisable();

        // stop listening for readers
        mBleServiceWrapper.stop();

    }

    /**
     * Typed helpers fix each event to the data type its transition handler checks: a transaction
     * for AttemptConnection, a reason for Disconnect, and a connection for EnableNotifications.
     */
    private static final class BluetoothStateMachine extends StateMachine<State,Event> {

        BluetoothStateMachine(State initialState) {
            super(initialState);
        }

        @MainThread
        void triggerConnection(@NonNull BluetoothConnectionTransaction transaction) {
            trigger(Event.AttemptConnection, transaction);
        }

        @MainThread
        void triggerDisconnect(@NonNull DisconnectReason reason) {
            trigger(Event.Disconnect, reason);
        }

        @MainThread
        void triggerEnableNotifications(@NonNull BluetoothConnection connection) {
            trigger(Event.EnableNotifications, connection);
        }
    }
}
