/*
 * Acts as the SDK's central facade: the constructor wires the application state, FIDO, credential,
 * environment, notification, broadcast and Bluetooth connection services together, and the public
 * methods either forward to those services or turn their callbacks into listener calls. The reader
 * operations share one pattern. Each registers a one-shot connection-state broadcast listener,
 * asks the Bluetooth connection manager to connect with a MANUAL AuthenticationRequest, and turns
 * the DISCONNECTED broadcast's Parcelable result into the listener's result or error. Long-lived
 * listeners are kept in maps from listener to a Disposable so the remove methods can unsubscribe
 * them. Credential authentication runs an RxJava chain of HTTP requests around a FIDO
 * authentication. The scanning flag lives in a BehaviorSubject that SDK state listeners combine
 * with the environment's mobile-access states.
 */
package com.mellarel.security.mobileaccess;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Base64;

import rx.subjects.BehaviorSubject;

import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action0;
import rx.functions.Action5;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Subscriber;
import rx.Subscription;
import rx.Observable;

/**
 * Implements both MobileAccess and DatabaseOpener, and the instance itself is passed to
 * DefaultFidoService and MobileCredentialService while they are built.
 */
class DefaultMobileAccess implements MobileAccess, DatabaseOpener
{
    /**
     * Application context used to resolve string resources and to build Bluetooth scanners.
     */
    private final Context mContext;
    private final FidoService mFidoService;
    private final MobileCredentialService mMobileCredentialService;
    private final ApplicationState mApplicationState;
    private final BackgroundBroadcastService mBackgroundBroadcastService;
    private final Environment mEnvironment;
    private final DefaultNotificationScheduler mNotificationScheduler;
    private final BluetoothConnectionManager mBluetoothConnectionManager;
    private final NetworkServiceFactory mNetworkServiceFactory;
    /**
     * Taken from sdkConfig and passed to every RegistrationService; null when the key is absent or
     * its value is not a String.
     */
    private final String mSmsRetrieverHash;
    /**
     * Maps each automatic access listener to the Disposable that unsubscribes its three broadcast
     * listeners; an existing key makes a repeat add a no-op.
     */
    private final Map<AccessListener, Disposable> mAccessListenerDisposables = new HashMap<>();
    /**
     * Maps each SDK state listener to the Disposable for its combined state subscription; an
     * existing key makes a repeat add a no-op.
     */
    private final Map<SdkStateListener, Disposable> mSdkStateListenerDisposables = new HashMap<>();
    /**
     * Holds the last value passed to setScanning, starting at false; as a BehaviorSubject it
     * replays that value to each new subscriber, which the combineLatest in addSdkStateListener
     * relies on.
     */
    private BehaviorSubject<Boolean> mShouldBeScanningSubject = BehaviorSubject.create(false);
    /**
     * Maps each reader update listener to the Disposable for its two broadcast subscriptions.
     */
    private final Map<ReaderUpdateListener, Disposable> mReaderUpdateListeners = new HashMap<>();
    /**
     * Path of the database file; openDatabase builds a DefaultDatabase over it on each call.
     */
    private File mDatabaseFile;

    /**
     * Builds the services in dependency order. The NFC status is shared by the application state
     * and the environment, and the FIDO service must exist before the credential service and the
     * environment. The Bluetooth connection manager takes nearly all the others, so it is built
     * last. The config string goes to the connection manager unchanged.
     */
    @SuppressLint("StringFormatInvalid")
    DefaultMobileAccess(Application context, String databaseFile,
                        String unlockNotificationChannelId, String config,
                        CloudTlsValidationMode cloudTlsValidationMode,
                        Map<String, Object> sdkConfig) {
        mContext = context;
        mNetworkServiceFactory = new NetworkServiceFactory(context, cloudTlsValidationMode);
        // The instanceof test also rejects a null value, so a missing key, a non-String value or a
        // null sdkConfig all leave the hash null.
        mSmsRetrieverHash = sdkConfig != null && sdkConfig.get("smsRetrieverHash") instanceof String ?
                (String) sdkConfig.get("smsRetrieverHash") : null;

        QueryingNfcStatus queryingNfcStatus = new QueryingNfcStatus(context);
        mApplicationState = new DefaultApplicationState(queryingNfcStatus);

        mBackgroundBroadcastService = new DefaultBackgroundBroadcastService(context);
        // The two providers supply the registration and authentication text for
        // DefaultFidoService, formatting the friendly name into each title and message resource
        // string.
        mFidoService = new DefaultFidoService(context,
                mApplicationState,
                this,
                new TitleAndDescription.Provider() {
                    @Override
                    public TitleAndDescription create(String friendlyName) {
                        return new TitleAndDescription(String.format(mContext.getString(R.string.ggl_mobilecredential_register_title), friendlyName),
                                String.format(mContext.getString(R.string.ggl_mobilecredential_register_message), friendlyName));
                    }
                },
                new TitleAndDescription.Provider() {
                    @Override
                    public TitleAndDescription create(String friendlyName) {
                        return new TitleAndDescription(String.format(mContext.getString(R.string.ggl_mobilecredential_authenticate_title), friendlyName),
                                String.format(mContext.getString(R.string.ggl_mobilecredential_authenticate_message), friendlyName));
                    }
                });
        mMobileCredentialService = new MobileCredentialService(mFidoService, this);
        DefaultActivityMonitoringService activityMonitoringService = new DefaultActivityMonitoringService(context);
        mEnvironment = new DefaultEnvironment(context, queryingNfcStatus, mFidoService, activityMonitoringService);
        // Notification title and message are formatted with the reader's name; a null channel id
        // is replaced with an empty string so NotificationDetails gets a String rather than null.
        mNotificationScheduler = new DefaultNotificationScheduler(context, mEnvironment, new NotificationDetailsProvider() {
            @Override
            public NotificationDetails getNotificationDetails(Reader reader) {
                return new NotificationDetails(unlockNotificationChannelId != null ? unlockNotificationChannelId : "",
                        R.drawable.ic_ggl_mobile_access_scanning_icon,
                        String.format(mContext.getString(R.string.ggl_unlock_notification_title), reader.getName()),
                        String.format(mContext.getString(R.string.ggl_unlock_notification_message), reader.getName()));
            }
        });

        mDatabaseFile = new File(databaseFile);

        DefaultBluetoothService bluetoothService = new DefaultBluetoothService(context, mEnvironment);
        mBluetoothConnectionManager = new DefaultBluetoothConnectionManager(context, activityMonitoringService,
                bluetoothService,
                mFidoService, mMobileCredentialService,
                mNotificationScheduler, mEnvironment, mBackgroundBroadcastService,
                mApplicationState,
                config);

        // Initialise default values
        setIsNfcPreferred(true);
        // These defaults run after every service exists because they call into mApplicationState
        // and mBluetoothConnectionManager. Together with the line above, they leave NFC preferred,
        // background scanning foreground-only, normal sensitivity and automatic access off.
        setBluetoothBackgroundScanMode(BluetoothScanMode.FOREGROUND_ONLY);
        setBluetoothConnectionSensitivity(BluetoothConnectionSensitivity.NORMAL);
        setAutomaticAccessEnabled(false);
    }

    /**
     * Three broadcast listeners are bundled into one CompositeSubscription so that the single
     * stored Disposable can remove them together.
     */
    @Override
    public void addAutomaticAccessListener(final AutomaticAccessListener accessListener) {
        if (mAccessListenerDisposables.containsKey(accessListener)) {
            return;
        }
        final Subscription subscriptions = new CompositeSubscription(
                mBackgroundBroadcastService.addNfcReturnToReaderRequiredListener(new rx.functions.Action2<Context, Reader>() {
                    @Override
                    public void call(Context context, Reader reader) {
                        accessListener.onReturnToReaderRequired(reader);
                    }
                }),
                mBackgroundBroadcastService.addNfcReturnedToReaderListener(new rx.functions.Action2<Context, Reader>() {
                    @Override
                    public void call(Context context, Reader reader) {
                        accessListener.onReturnedToReader(reader);
                    }
                }),
                mBackgroundBroadcastService.addConnectionStateListener(new Action5<Context, Reader, ConnectReason, ReaderConnectionState, Parcelable>() {
                    @Override
                    public void call(Context context, Reader reader, ConnectReason connectReason,
                                     ReaderConnectionState connectionState,
                                     Parcelable connectionResult) {
                        // Only automatic connections are reported here; MANUAL connections are
                        // reported by requestAccess, enumerateReaderActions and
                        // requestReaderAction through their own listeners.
                        if (connectReason != ConnectReason.AUTO) {
                            return;
                        }
                        // States other than INITIALISING and DISCONNECTED fall through the switch
                        // with no callback.
                        switch (connectionState) {
                            case INITIALISING:
                                accessListener.onAccessStarted(reader);
                                break;
                            case DISCONNECTED:
                                // The result is classified in order. An AccessDecision gives its
                                // access result with a null error, and any other
                                // AuthenticationResult throws FatalError from inside the broadcast
                                // callback. A ReaderConnectionError is passed as is, and any other
                                // Throwable or value is wrapped in
                                // ReaderConnectionError.Unexpected. A null result matches no
                                // instanceof test and reaches the last branch.
                                if (connectionResult instanceof AuthenticationResult) {
                                    if (connectionResult instanceof AuthenticationResult.AccessDecision) {
                                        AuthenticationResult.AccessDecision decision =
                                                (AuthenticationResult.AccessDecision) connectionResult;
                                        accessListener.onAccessCompleted(reader,
                                                decision.accessResult, null);
                                    } else {
                                        throw new FatalError("requestAccess failed: unexpected result returned");
                                    }
                                } else if (connectionResult instanceof ReaderConnectionError) {
                                    accessListener.onAccessCompleted(reader,
                                            null,
                                            (ReaderConnectionError) connectionResult);
                                } else if (connectionResult instanceof Throwable) {
                                    accessListener.onAccessCompleted(reader,
                                            null,
                                            new ReaderConnectionError.Unexpected((Throwable) connectionResult));
                                } else {
                                    accessListener.onAccessCompleted(reader,
                                            null,
                                            new ReaderConnectionError.Unexpected("Unexpected result from access listener" + connectionResult));
                                }
                                break;
                        }
                    }
                }));

        // The Disposable only unsubscribes; removeAutomaticAccessListener is what deletes the map
        // entry.
        mAccessListenerDisposables.put(accessListener, new Disposable() {
            @Override
            public void dispose() {
                subscriptions.unsubscribe();
            }
        });
    }

    /**
     * Bridges two reader broadcasts to one listener, tagging attribute changes as
     * ATTRIBUTES_CHANGED and unavailability as READER_UNAVAILABLE, and stores one Disposable for
     * both in mReaderUpdateListeners.
     */
    @Override
    public void addReaderUpdateListener(final ReaderUpdateListener readerUpdateListener) {
        final CompositeSubscription subscriptions = new CompositeSubscription(
                mBackgroundBroadcastService.addReaderUpdateListener(new rx.functions.Action2<Context, ReaderAttributes>() {
                    @Override
                    public void call(Context context, ReaderAttributes readerAttributes) {
                        readerUpdateListener.onReaderUpdated(readerAttributes, ReaderUpdateType.ATTRIBUTES_CHANGED);
                    }
                }),
                mBackgroundBroadcastService.addReaderUnavailableListener(new rx.functions.Action2<Context, ReaderAttributes>() {
                    @Override
                    public void call(Context context, ReaderAttributes readerAttributes) {
                        readerUpdateListener.onReaderUpdated(readerAttributes, ReaderUpdateType.READER_UNAVAILABLE);
                    }
                }));
        Disposable disposable = new Disposable() {
            @Override
            public void dispose() {
                subscriptions.unsubscribe();
            }
        };
        mReaderUpdateListeners.put(readerUpdateListener, disposable);
    }

    /**
     * Calls the listener with a full SdkState on subscription, then again whenever the scanning
     * flag, the environment's mobile-access states or the connection manager's enabled state
     * changes.
     */
    @Override
    public void addSdkStateListener(final SdkStateListener listener) {
        if (mSdkStateListenerDisposables.containsKey(listener)) {
            return;
        }

        // Wraps the connection manager state broadcast in an Observable. The broadcast listener is
        // registered per subscriber and is unregistered when that subscriber unsubscribes, through
        // the Subscriptions.create action added to it.
        Observable statusChanges = Observable
                .unsafeCreate(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> connectionManagerObserver) {
                        final Subscription connectionManagerSubscription = mBackgroundBroadcastService.addConnectionManagerStateListener(new rx.functions.Action2<Context, String>() {
                            @Override
                            public void call(Context context, String connectionManagerState) {
                                connectionManagerObserver.onNext(connectionManagerState);
                            }
                        });
                        connectionManagerObserver.add(Subscriptions.create(new Action0() {
                            @Override
                            public void call() {
                                connectionManagerSubscription.unsubscribe();
                            }
                        }));
                    }
                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String connectionManagerState) {
                        // Only ENABLED and DISABLED pass; other connection manager states are
                        // dropped before they can trigger a re-read of the mobile-access states.
                        return connectionManagerState.equals("ENABLED") ||
                                connectionManagerState.equals("DISABLED");
                    }
                });

        // Environment changes carry their own state collection, while each connection manager
        // change is mapped to a fresh getMobileAccessStates read, so both sources emit the same
        // type and can be merged.
        Observable states = mEnvironment.mobileAccessStatesChanged()
                .mergeWith(statusChanges.map(new Func1<String, Collection<MobileAccessState>>() {
                    @Override
                    public Collection<MobileAccessState> call(String s) {
                        return mEnvironment.getMobileAccessStates();
                    }
                }));
        // combineLatest emits only after both inputs have emitted. The subject replays its value
        // at once, but the merged state stream may stay silent until something changes, so
        // startWith first pushes a snapshot of the current flag and states. Example: after
        // setScanning(true), a new listener is called at once with true and the current states,
        // then again on each later change.
        final Subscription subscription = Observable
                .combineLatest(mShouldBeScanningSubject, states,
                        new Func2<Boolean, Collection<MobileAccessState>, SdkState>() {
                            @Override
                            public SdkState call(Boolean shouldBeScanning, Collection<MobileAccessState> mobileAccessStates) {
                                return new SdkState(shouldBeScanning, mobileAccessStates);
                            }
                        })
                .startWith(new SdkState(mShouldBeScanningSubject.getValue(), mEnvironment.getMobileAccessStates()))
                .subscribe(new rx.functions.Action1<SdkState>() {
                    @Override
                    public void call(SdkState o) {
                        listener.onStateChanged(o.isScanning, o.states);
                    }
                });

        // Unsubscribing here also releases the connection manager broadcast listener registered
        // inside the unsafeCreate block.
        mSdkStateListenerDisposables.put(listener, new Disposable() {
            @Override
            public void dispose() {
                subscription.unsubscribe();
            }
        });
    }

    /**
     * Obtains a JWT in three steps. A GET on the session URI must answer 401 with a challenge, and
     * a FIDO authentication runs over the challenge's authenticateRequests. A POST of the FIDO
     * response must then answer 200 with a token. Every outcome reaches resultListener, and each
     * callback carries exactly one non-null value, either the Jwt or the error.
     */
    @Override
    public void authenticateCredential(final MobileCredential mobileCredential,
                                       Boolean isSecondFactor, int registrationTimeoutInSeconds,
                                       final JwtResultListener resultListener) {
        // Both requests use this one network service, built from registrationTimeoutInSeconds.
        final NetworkService unauthenticatedNetworkService = mNetworkServiceFactory.create(registrationTimeoutInSeconds);
        final URI sessionUri;

        // Rebuilds the session URI through android.net.Uri to append isSecondFactor as a query
        // parameter; for example, a URI ending in ?a=1 ends in ?a=1&isSecondFactor=true.
        // isSecondFactor must be non-null because its toString is called. A URISyntaxException
        // ends the call with FatalError instead of a listener callback.
        try {
            // It's possible we can't parse the Android-containing string as a URI
            sessionUri = new URI(Uri.parse(
                    mobileCredential.getSessionUri().toString()).buildUpon().appendQueryParameter("isSecondFactor",
                    isSecondFactor.toString()).build().toString());
        } catch (URISyntaxException e) {
            throw new FatalError("Can't reconstruct URI?", e);
        }

        // The 401 is the expected reply to the unauthenticated GET; its JSON body carries the
        // authenticate link and the FIDO requests.
        unauthenticatedNetworkService.get(sessionUri)
                .lift(new ExpectHttpStatusCode<JsonHttpResponse>(401))
                .flatMap(new Func1<JsonHttpResponse, Observable<JsonHttpResponse>>() {
                    @Override
                    public Observable<JsonHttpResponse> call(JsonHttpResponse response) {
                        // A null JSON body or null field fails requireNonNull inside the operator;
                        // RxJava delivers that exception to onError, where it is reported as
                        // Unexpected.
                        JSONWrapper body = new JSONWrapper(
                                Objects.requireNonNull(response.getJson()));
                        final URI authUri = URI.create(
                                Objects.requireNonNull(body.get("authenticate")
                                        .get("href").asString()));

                        // The facility id and name go to the FIDO service with the requests, and
                        // each JSONObject it emits is posted back to the authenticate link.
                        return mFidoService
                                .authenticate(
                                        Objects.requireNonNull(body.get("authenticateRequests").asJsonArray()),
                                        mobileCredential.getFacilityId(),
                                        mobileCredential.getFacilityName()
                                )
                                .flatMap(new Func1<JSONObject, Observable<JsonHttpResponse>>() {
                                    @Override
                                    public Observable<JsonHttpResponse> call(JSONObject jsonObject) {
                                        try {
                                            // The FIDO response is wrapped as a one-element array
                                            // under authenticationResponse, giving a body like
                                            // {"authenticationResponse":[{...}]}. The call passes
                                            // 256 as its third argument, and its response must
                                            // have status 200.
                                            return unauthenticatedNetworkService.post(authUri,
                                                    new JSONObject().put("authenticationResponse",
                                                            new JSONArray("[ " + jsonObject + " ]")
                                                    ),
                                                    256
                                            ).lift(new ExpectHttpStatusCode<JsonHttpResponse>(200));
                                        } catch (JSONException e) {
                                            // A JSONException while building the body becomes a
                                            // stream error, so it reaches onError and is reported
                                            // like any other failure.
                                            return Observable.error(e);
                                        }
                                    }
                                });

                    }
                })
                .map(new Func1<JsonHttpResponse, String>() {
                    @Override
                    public String call(JsonHttpResponse response) {
                        // The token field of the 200 response becomes the stream value; a null
                        // token is turned into an error in onNext.
                        JSONWrapper body = new JSONWrapper(Objects.requireNonNull(response.getJson()));
                        return body.get("token").asString();
                    }
                })
                .subscribe(new NextErrorSubscriber<String>() {
                    @Override
                    public void onError(Throwable t) {
                        // Errors are mapped in order. An HTTP status error of 404 means the
                        // credential was not found, and any other status is Unexpected. Unknown
                        // host and socket failures are network errors. A FIDO failure with
                        // CANCELED is a cancellation, and everything else, including other FIDO
                        // results, is Unexpected. SocketTimeoutException is listed separately
                        // because it does not extend SocketException.
                        if (t instanceof InvalidHttpStatusCodeException) {
                            InvalidHttpStatusCodeException httpError = (InvalidHttpStatusCodeException) t;
                            if (httpError.getStatusCode() == 404) {
                                resultListener.onJwtResult(null, new AuthenticationTokenError.CredentialNotFound());
                            } else {
                                resultListener.onJwtResult(null, new AuthenticationTokenError.Unexpected(httpError));
                            }
                        } else if (t instanceof UnknownHostException
                                || t instanceof SocketException
                                || t instanceof SocketTimeoutException) {
                            resultListener.onJwtResult(null, new AuthenticationTokenError.NetworkError(t));
                        } else if (t instanceof FidoAuthenticationException
                                && ((FidoAuthenticationException) t).getResult() == FidoResult.CANCELED){
                            resultListener.onJwtResult(null, new AuthenticationTokenError.Cancelled());
                        } else {
                            resultListener.onJwtResult(null, new AuthenticationTokenError.Unexpected(t));
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (s != null) {
                            resultListener.onJwtResult(new Jwt(s), null);
                        } else {
                            resultListener.onJwtResult(null, new AuthenticationTokenError.Unexpected(new Exception("The final response contained no JWT")));
                        }
                    }
                });
    }

    /**
     * Completion reports the deleted credential with a null error, while failure reports a null
     * credential with the throwable.
     */
    @Override
    public void deleteMobileCredential(final MobileCredential mobileCredential, final CredentialDeleteListener listener) {
        mMobileCredentialService.deleteMobileCredential(mobileCredential).subscribe(new Action0() {
            @Override
            public void call() {
                listener.onCredentialDeleteCompleted(mobileCredential, null);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                listener.onCredentialDeleteCompleted(null, throwable);
            }
        });
    }

    /**
     * Asks a reader for its available actions over a manual Bluetooth connection. The state
     * listener is registered before connectToDevice is called, so broadcasts raised by the
     * connection find it in place, and it removes itself at the first MANUAL DISCONNECTED, making
     * it one-shot.
     */
    @Override
    public void enumerateReaderActions(final Reader reader, final ReaderActionEnumerationListener listener) {
        // The Ref lets the anonymous callback reach its own subscription, which exists only after
        // addConnectionStateListener returns; until set it holds null, hence the null checks.
        final Ref<Subscription> subscriptionRef = new Ref<Subscription>(null);
        subscriptionRef.set(mBackgroundBroadcastService.addConnectionStateListener(
                new Action5<Context, Reader, ConnectReason, ReaderConnectionState, Parcelable>() {

                    @Override
                    public void call(Context context, Reader connectedReader, ConnectReason connectReason,
                                     ReaderConnectionState connectionState,
                                     Parcelable connectionResult) {
                        // Automatic connections are ignored, and the listener is given the reader
                        // named in the broadcast rather than the requested one.
                        if (connectReason != ConnectReason.MANUAL) {
                            return;
                        }

                        switch (connectionState) {
                            case DISCONNECTED:
                                Subscription subscription = subscriptionRef.get();
                                if (subscription != null && !subscription.isUnsubscribed()) {
                                    subscription.unsubscribe();
                                }

                                // A successful Enumerate result reports its readerActions, and an
                                // unsuccessful one reports ReaderConnectionError.Forbidden. Other
                                // AuthenticationResult types throw FatalError, while errors and
                                // unknown values are mapped as in requestAccess.
                                if (connectionResult instanceof AuthenticationResult) {
                                    if (connectionResult instanceof AuthenticationResult.Enumerate) {
                                        AuthenticationResult.Enumerate enumerateResult = (AuthenticationResult.Enumerate) connectionResult;
                                        if (enumerateResult.isSuccessful) {
                                            listener.onReaderActionEnumerationCompleted(connectedReader, enumerateResult.readerActions, null);
                                        } else {
                                            listener.onReaderActionEnumerationCompleted(connectedReader, null, new ReaderConnectionError.Forbidden());
                                        }
                                    } else {
                                        throw new FatalError("enumerateReaderActions failed: unexpected result type returned");
                                    }
                                } else if (connectionResult instanceof ReaderConnectionError) {
                                    listener.onReaderActionEnumerationCompleted(connectedReader, null, (ReaderConnectionError) connectionResult);
                                } else if (connectionResult instanceof Throwable) {
                                    listener.onReaderActionEnumerationCompleted(connectedReader, null,
                                            new ReaderConnectionError.Unexpected((Throwable) connectionResult));
                                } else {
                                    listener.onReaderActionEnumerationCompleted(connectedReader, null,
                                            new ReaderConnectionError.Unexpected("Unexpected result: " + connectionResult));
                                }
                                break;
                        }
                    }
                }
        ));

        // A ReaderConnectionError thrown by connectToDevice is handled here. The state listener is
        // removed first so it cannot report as well, then the error goes to the listener with the
        // requested reader.
        try {
            mBluetoothConnectionManager.connectToDevice(reader.getId(),
                    new AuthenticationRequest(ConnectReason.MANUAL, ReaderAction.enumerate));
        } catch (ReaderConnectionError e) {
            Subscription subscription = subscriptionRef.get();
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            listener.onReaderActionEnumerationCompleted(reader, null, e);
        }
    }

    ApplicationState getApplicationState() {
        return mApplicationState;
    }

    @Override
    public boolean getAutomaticAccessEnabled() {
        return mApplicationState.isAutomaticAccessEnabled();
    }

    @Override
    public BluetoothScanMode getBluetoothBackgroundScanMode() {
        return mBluetoothConnectionManager.getBluetoothBackgroundScanMode();
    }

    BackgroundBroadcastService getBroadcastService() {
        return mBackgroundBroadcastService;
    }

    public Context getContext() {
        return mContext;
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    synchronized FidoService getFidoService() {
        return mFidoService;
    }

    @Override
    public Collection<MobileAccessState> getMobileAccessStates() {
        return mEnvironment.getMobileAccessStates();
    }

    /**
     * The client id is Base64 without line wrapping, and the decoded bytes are the lookup key for
     * the credential service; input that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    @Override
    public MobileCredential getMobileCredential(String clientId) {
        byte[] bytes = Base64.decode(clientId, Base64.NO_WRAP);
        return mMobileCredentialService.getMobileCredential(bytes);
    }

    MobileCredentialService getMobileCredentialService() {
        return mMobileCredentialService;
    }

    @Override
    public Collection<MobileCredential> getMobileCredentials() {
        return mMobileCredentialService.getMobileCredentials();
    }

    @Override
    public NetworkServiceFactory getNetworkServiceFactory() {
        return mNetworkServiceFactory;
    }

    NotificationScheduler getNotificationScheduler() {
        return mNotificationScheduler;
    }

    /**
     * Satisfies DatabaseOpener; each call creates a new DefaultDatabase over the same file.
     */
    @Override
    public Database openDatabase() {
        return new DefaultDatabase(mDatabaseFile);
    }

    /**
     * Each registration gets its own network service from the factory's no-argument create and a
     * new RegistrationService, which also receives the smsRetrieverHash value from sdkConfig.
     */
    @Override
    public void registerCredential(URI invitationServiceUri,
                                   RegistrationListener listener) {
        NetworkService networkService = mNetworkServiceFactory.create();

        new RegistrationService(networkService, mMobileCredentialService, mEnvironment, mSmsRetrieverHash)
                .start(invitationServiceUri, listener);
    }

    /**
     * Disposes the listener's subscriptions and forgets it; an unknown listener is ignored.
     */
    @Override
    public void removeAutomaticAccessListener(AutomaticAccessListener accessListener) {
        Disposable disposable = mAccessListenerDisposables.get(accessListener);
        if (disposable != null) {
            disposable.dispose();
            mAccessListenerDisposables.remove(accessListener);
        }
    }

    /**
     * Same contract as removeAutomaticAccessListener: dispose, then remove, with unknown listeners
     * ignored.
     */
    @Override
    public void removeReaderUpdateListener(final ReaderUpdateListener readerUpdateListener) {
        Disposable disposable = mReaderUpdateListeners.get(readerUpdateListener);
        if (disposable != null) {
            disposable.dispose();
            mReaderUpdateListeners.remove(readerUpdateListener);
        }
    }

    /**
     * The early return keeps removing an unknown listener a no-op.
     */
    @Override
    public void removeSdkStateListener(SdkStateListener listener) {
        Disposable disposable = mSdkStateListenerDisposables.get(listener);
        if (disposable == null) {
            return;
        }
        disposable.dispose();
        mSdkStateListenerDisposables.remove(listener);
    }

    /**
     * Opens a manual connection with a requestAccess request, using the same one-shot listener and
     * direct error handling as enumerateReaderActions. INITIALISING is also reported here, as
     * onAccessStarted with the requested reader, while completion uses the broadcast's reader.
     */
    @Override
    public void requestAccess(final Reader reader,
                              final AccessListener listener) {
        final Ref<Subscription> subscriptionRef = new Ref<Subscription>(null);
        subscriptionRef.set(mBackgroundBroadcastService.addConnectionStateListener(new Action5<Context, Reader, ConnectReason, ReaderConnectionState, Parcelable>() {
            @Override
            public void call(Context context, Reader connectedReader, ConnectReason connectReason,
                             ReaderConnectionState connectionState,
                             Parcelable connectionResult) {
                if (connectReason != ConnectReason.MANUAL) {
                    return;
                }

                switch (connectionState) {
                    case INITIALISING:
                        listener.onAccessStarted(reader);
                        break;
                    case DISCONNECTED:
                        // Removing the listener before dispatch makes it one-shot, so later MANUAL
                        // broadcasts no longer reach this listener.
                        Subscription subscription = subscriptionRef.get();
                        if (subscription != null && !subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }

                        // Classification mirrors the automatic access listener: an AccessDecision
                        // gives its access result, other AuthenticationResults throw FatalError,
                        // errors pass through and other values become Unexpected.
                        if (connectionResult instanceof AuthenticationResult) {
                            if (connectionResult instanceof AuthenticationResult.AccessDecision) {
                                AuthenticationResult.AccessDecision decision =
                                        (AuthenticationResult.AccessDecision) connectionResult;
                                listener.onAccessCompleted(connectedReader,
                                        decision.accessResult, null);
                            } else {
                                throw new FatalError("requestAccess failed: unexpected result returned");
                            }
                        } else if (connectionResult instanceof ReaderConnectionError) {
                            listener.onAccessCompleted(connectedReader,
                                    null,
                                    (ReaderConnectionError) connectionResult);
                        } else if (connectionResult instanceof Throwable) {
                            listener.onAccessCompleted(connectedReader,
                                    null,
                                    new ReaderConnectionError.Unexpected((Throwable) connectionResult));
                        } else {
                            listener.onAccessCompleted(connectedReader,
                                    null,
                                    new ReaderConnectionError.Unexpected("Unexpected result: " + connectionResult));
                        }

                }
            }
        }));

        // A ReaderConnectionError thrown while connecting is reported directly with the requested
        // reader after the state listener is removed.
        try {
            mBluetoothConnectionManager.connectToDevice(reader.getId(),
                    new AuthenticationRequest(ConnectReason.MANUAL, ReaderAction.requestAccess));
        } catch (ReaderConnectionError e) {
            Subscription subscription = subscriptionRef.get();
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            listener.onAccessCompleted(reader, null, e);
        }
    }

    /**
     * Runs a caller-chosen reader action over a manual connection and echoes that action back in
     * every completion. The result must be an AuthenticationResult.Override, and its isSuccessful
     * flag decides between a null error and ReaderConnectionError.Forbidden. INITIALISING is not
     * reported.
     */
    @Override
    public void requestReaderAction(final Reader reader,
                              final ReaderAction readerAction,
                              final ReaderActionListener listener) {
        final Ref<Subscription> subscriptionRef = new Ref<Subscription>(null);
        subscriptionRef.set(mBackgroundBroadcastService.addConnectionStateListener(new Action5<Context, Reader, ConnectReason, ReaderConnectionState, Parcelable>() {

            @Override
            public void call(Context context, Reader connectedReader, ConnectReason connectReason,
                             ReaderConnectionState connectionState,
                             Parcelable connectionResult) {
                if (connectReason != ConnectReason.MANUAL) {
                    return;
                }

                switch (connectionState) {
                    case DISCONNECTED:
                        Subscription subscription = subscriptionRef.get();
                        if (subscription != null && !subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }

                        if (connectionResult instanceof AuthenticationResult) {
                            if (connectionResult instanceof AuthenticationResult.Override) {
                                AuthenticationResult.Override overrideResult = (AuthenticationResult.Override) connectionResult;
                                if (overrideResult.isSuccessful) {
                                    listener.onReaderActionCompleted(connectedReader, readerAction, null);
                                } else {
                                    listener.onReaderActionCompleted(connectedReader, readerAction, new ReaderConnectionError.Forbidden());
                                }
                            } else {
                                throw new FatalError("requestReaderAction failed: unexpected result type returned");
                            }
                        } else if (connectionResult instanceof ReaderConnectionError) {
                            listener.onReaderActionCompleted(connectedReader, readerAction, (ReaderConnectionError) connectionResult);
                        } else if (connectionResult instanceof Throwable) {
                            listener.onReaderActionCompleted(connectedReader, readerAction,
                                    new ReaderConnectionError.Unexpected((Throwable) connectionResult));
                        } else {
                            listener.onReaderActionCompleted(connectedReader, readerAction,
                                    new ReaderConnectionError.Unexpected("Unexpected result: " + connectionResult));
                        }
                }
            }
        }));

        // The caller's readerAction goes into the AuthenticationRequest unchanged, and a
        // synchronous ReaderConnectionError is reported with that same action.
        try {
            mBluetoothConnectionManager.connectToDevice(reader.getId(),
                    new AuthenticationRequest(ConnectReason.MANUAL, readerAction));
        } catch (ReaderConnectionError e) {
            Subscription subscription = subscriptionRef.get();
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            listener.onReaderActionCompleted(reader, readerAction, e);
        }
    }

    /**
     * Turns a hostname, with optional scheme, port, path and query, into an https endpoint and
     * appends the invitation id as a final path segment.
     */
    @Override
    public URI resolveInvitationUri(String invitationCloudHostname,
                                    String invitationId) {
        // Any failure, such as a URISyntaxException or the IllegalArgumentException that resolve
        // throws for an id not valid in a path, is rethrown unchanged through sneakyThrow.
        try {
            // A given scheme is used only for parsing; the endpoint below is always rebuilt with
            // https.
            if (!invitationCloudHostname.contains("://")) {
                // Prepend a scheme if none is given. The part after (and including) the colon
                // will be considered as a port number if the string starts with "scheme:"
                invitationCloudHostname = "https://" + invitationCloudHostname;
            }
            URI base = new URI(invitationCloudHostname);

            // getPort returns -1 when no port is given. An empty or root path is replaced with
            // /api/invitations, and a path without a leading slash gets one.
            int explicitPort = base.getPort();
            String host = base.getHost();
            String path = base.getPath();
            String query = base.getQuery();

            // When the URI doesn't explicitly have a port, add ":443".
            String hardcodedUri = "https://" + host + ":" +
                    (explicitPort == -1 ? 443 : explicitPort) +
                    (path != null && !path.isEmpty() && !path.equals("/") ?
                            (path.startsWith("/") ? path : "/" + path) :
                            // Default path if no path is provided
                            "/api/invitations") +
                    (query != null && !query.isEmpty() ? "?" + query : "");


            URI endpoint = new URI(hardcodedUri);
            // resolve is given an absolute path built from the endpoint's own path, so the id is
            // appended instead of replacing the last segment as a bare relative id would.
            return endpoint.resolve(endpoint.getPath() + "/" + invitationId);
        } catch (Throwable e) {
            // Rethrow checked exceptions without declaring them
            throw sneakyThrow(e);
        }
    }

    @Override
    public void setAutomaticAccessEnabled(boolean isAutomaticAccessEnabled) {
        mApplicationState.setAutomaticAccessEnabled(isAutomaticAccessEnabled);
    }

    @Override
    public void setBluetoothBackgroundScanMode(BluetoothScanMode bluetoothScanMode) {
        mBluetoothConnectionManager.setBluetoothBackgroundScanMode(bluetoothScanMode);
    }

    @Override
    public void setBluetoothConnectionSensitivity(BluetoothConnectionSensitivity bluetoothConnectionSensitivity) {
        mBluetoothConnectionManager.setBluetoothConnectionSensitivity(bluetoothConnectionSensitivity);
    }

    /**
     * true selects NFC and false selects BLE as the preferred connection type.
     */
    @Override
    public void setIsNfcPreferred(boolean isNfcPreferred) {
        ConnectionType connectionType = isNfcPreferred ? ConnectionType.NFC : ConnectionType.BLE;
        mApplicationState.setPreferredConnectionType(connectionType);
    }

    /**
     * Publishes the flag to SDK state listeners first, then records it in the application state,
     * then enables or disables the Bluetooth connection manager.
     */
    @Override
    public void setScanning(boolean isScanning) {
        mShouldBeScanningSubject.onNext(isScanning);

        mApplicationState.setIsScanningEnabled(isScanning);

        if (isScanning) {
            mBluetoothConnectionManager.enable();
        } else {
            mBluetoothConnectionManager.disable();
        }
    }

    /**
     * A null from getRegisteredFacilityIds is replaced with an empty array, so the scanner is
     * never given null.
     */
    @Override
    public BluetoothScanner newBluetoothAdvertisementScanner() {
        final int[] registeredFacilityIds = mMobileCredentialService.getRegisteredFacilityIds();
        return new BluetoothScanner(mContext, mEnvironment, registeredFacilityIds != null ? registeredFacilityIds : new int[0]);
    }

    /**
     * Immutable pair of the scanning flag and mobile-access states that carries one combined
     * emission to SdkStateListener.onStateChanged.
     */
    static class SdkState {
        private final boolean isScanning;
        private final Collection<MobileAccessState> states;

        SdkState(boolean isScanning, Collection<MobileAccessState> states) {
            this.isScanning = isScanning;
            this.states = states;
        }
    }

    /**
     * Rethrows any Throwable without a throws clause. At the call site T is inferred as
     * RuntimeException, and the cast to T is unchecked and erased, so the original exception is
     * thrown as is. The RuntimeException return type lets callers write throw sneakyThrow(e) so
     * the compiler sees the branch end; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
