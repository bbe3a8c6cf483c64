/*
 * Runs one FIDO-based authentication with a reader over a GenericConnection, as a state machine
 * whose transitions are all registered in the constructor. Subscribing to authenticate() fires
 * ConnectionReceived, which sends the credential ID and facet ID and waits for the reader's
 * challenge TLV. If an unlock source was set, the process first waits for the device to unlock; it
 * then runs FIDO authentication alongside an optional ping, sends the response, and waits for the
 * reader's final result. Every outcome, success or failure, goes through the Disconnect event,
 * which disposes the three serial subscriptions, closes the connection and signals the stored
 * subscriber once.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;

import rx.schedulers.Schedulers;

import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;

class AuthenticationProcess {

    /**
     * Reply timeout preset in milliseconds; the process itself only uses the value passed to the
     * constructor, stored in mReceiveReplyAfterFidoAuthenticationTimeoutMilliseconds.
     */
    static final int BLE_RESPONSE_AFTER_FIDO_TIMEOUT_MILLISECONDS = 5000;

    static final int NFC_RESPONSE_AFTER_FIDO_TIMEOUT_MILLISECONDS = 10000;

    /**
     * Passed as the first argument to connection.ping, which runs only when the connect reason is
     * AUTO.
     */
    private static final int PING_THRESHOLD = 120;

    private static final int PING_TIMEOUT = 3000;

    /**
     * Limit for the reader's first message after the credential and facet ID are sent; exceeding
     * it fails the run with ErrorAfterSendingUserId.
     */
    private static final int WAITING_FOR_DATA_TIMEOUT_MILLISECONDS = 5000;

    /**
     * Limit for the unlock source to emit; exceeding it fails the run with
     * ErrorWaitingForDeviceUnlock.
     */
    private static final int WAITING_FOR_UNLOCK_TIMEOUT_MILLISECONDS = 10000;

    private static final Logger LOG = LoggerFactory.getLogger(AuthenticationProcess.class);

    /**
     * Starts in Disconnected, which is also the state every run ends in, so the same instance can
     * be started again.
     */
    private final StateMachine<State, Event> mStateMachine = new StateMachine<>(State.Disconnected);

    /**
     * Holds whichever wait is current: reader data, or the FIDO and ping stream. Setting a new
     * subscription on a SerialSubscription unsubscribes the previous one, so at most one of these
     * waits is live at a time.
     */
    private final SerialSubscription mReusableDisposable = new SerialSubscription();

    private final GenericConnection mConnection;

    private final FidoService mFidoService;

    private final Reader mReader;

    /**
     * Watches connection state changes from the first state until Disconnected clears it.
     */
    private final SerialSubscription mDisconnectSubscription = new SerialSubscription();

    /**
     * Holds the wait for the unlock source while in WaitingForUnlockBeforeChallengeResponse.
     */
    private final SerialSubscription mDeviceUnlockedSubscription = new SerialSubscription();

    /**
     * Timeout applied to the reader's final reply after the FIDO response has been sent.
     */
    private final int mReceiveReplyAfterFidoAuthenticationTimeoutMilliseconds;

    /**
     * Set by authenticate(); the two signal methods null it before notifying, so the subscriber
     * gets at most one terminal signal.
     */
    private Subscriber mAuthenticationResultSubscriber;

    /**
     * When non-null at the moment a challenge arrives, the challenge goes through
     * WaitingForUnlockBeforeChallengeResponse instead of straight to WaitingForChallengeResponse.
     */
    private Observable mDeviceUnlockedSource;

    /**
     * Set when the FIDO request is built; when true, a successful Result.Ok at Disconnect is
     * turned into a FidoSecondFactorRequiredError.
     */
    private boolean mIsMissingRequiredSecondFactor;

    /**
     * Stores the collaborators and registers every transition. Nothing is sent over the connection
     * until authenticate() is subscribed and fires ConnectionReceived.
     */
    AuthenticationProcess(final Context context, final GenericConnection connection,
            FidoService fidoService, Reader reader,
            int mReceiveReplyAfterFidoAuthenticationTimeoutMilliseconds) {
        mConnection = connection;
        mFidoService = fidoService;
        mReader = reader;
        this.mReceiveReplyAfterFidoAuthenticationTimeoutMilliseconds
                = mReceiveReplyAfterFidoAuthenticationTimeoutMilliseconds;

        // Both watches start stopped and are shared by the handlers. The first measures from
        // sending the credential to receiving the challenge; the second measures from sending the
        // FIDO response to receiving the result.
        final StopWatch credentialAndFidoChallengeWatch = new StopWatch(false);
        final StopWatch responseAndAuthenticationResultWatch = new StopWatch(false);

        // First step: look up the credentials for the facility named in the advertisement, start
        // listening for the reader, then send the user ID followed by the facet ID.
        mStateMachine.transitionTo(State.WaitingForFidoResponse)
                .from(State.Disconnected)
                .withEvent(Event.ConnectionReceived)
                .handler(new StateMachine.TransitionAction<State>() {
                    @Override
                    public void call(Object data, State state) {
                        LOG.debug("WaitingForFidoResponse");
                        // The Disconnect Event can still happen when in this state, so set up a
                        // subscription to the connection state change listener
                        AssociatedConnectionData connectionData
                                = connection.getAssociatedConnectionData();
                        BluetoothAdvertisement.BluetoothReaderParameters
                                manufacturerSpecificData =
                                connectionData.getManufacturerSpecificData();
                        ReaderAction connectAction = connectionData.getConnectAction();

                        // The facility ID from the manufacturer-specific advertisement data
                        // selects which FIDO credentials apply.
                        final int facilityId = manufacturerSpecificData.getFacilityId();
                        List<FidoCredential> fidoCredentials =
                                mFidoService.getCredentials(facilityId);
                        // An empty list ends the run at once with CouldNotFindUserId; nothing has
                        // been sent to the reader at this point.
                        if (fidoCredentials.size() < 1) {
                            LOG.warn("fidoService.getCredentials for facility id {} returned " +
                                    "no results", facilityId);
                            mStateMachine.trigger(Event.Disconnect,
                                    new Result.Fail(
                                            new AuthenticationException.CouldNotFindUserId()));
                            return;
                        }

                        // Use the first credential
                        final byte[] credentialId = fidoCredentials.get(0).getCredentialId();
                        // The listener is registered before the two sends at the end of this
                        // handler. The timeout runs on the computation scheduler, and delivery
                        // then moves to the main thread scheduler.
                        mReusableDisposable.set(connection.data()
                                .timeout(WAITING_FOR_DATA_TIMEOUT_MILLISECONDS,
                                        TimeUnit.MILLISECONDS,
                                        Clock.wrap(Schedulers.computation()))
                                .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()))
                                .subscribe(new NextErrorSubscriber<byte[]>() {

                                               // Called for a timeout as well as for a stream
                                               // error; both end the run with
                                               // ErrorAfterSendingUserId.
                                               @Override
                                               public void onError(Throwable e) {
                                                   mStateMachine.trigger(Event.Disconnect, new Result
                                                           .Fail(
                                                           new AuthenticationException
                                                                   .ErrorAfterSendingUserId(e)));
                                               }

                                               @Override
                                               public void onNext(byte[] bytes) {
                                                   // Only the first message is handled: clearing the
                                                   // subscription stops both the data stream and its
                                                   // timeout before the state changes.
                                                   mReusableDisposable.set(Subscriptions.empty());
                                                   TLVWrapper tlv;
                                                   try {
                                                       // TLVWrapper throws buffer over- or underflow when
                                                       // the byte length does not match a TLV layout; these
                                                       // are turned into a failure rather than allowed to
                                                       // propagate.
                                                       tlv = new TLVWrapper(bytes);
                                                   } catch (BufferOverflowException
                                                           | BufferUnderflowException e) {
                                                       // Thrown when the received buffer has
                                                       // the wrong size for a TLV message
                                                       LOG.error("Error parsing TLV data", e);
                                                       mStateMachine.trigger(Event.Disconnect,
                                                               new Result.Fail(
                                                                       new AuthenticationException
                                                                               .InvalidResponseReceived
                                                                               ("Buffer of incorrect" +
                                                                                       " size")));
                                                       return;
                                                   }

                                                   // An access decision tag means the reader decided
                                                   // without a FIDO exchange, so the run finishes right
                                                   // away. An authentication request carries the
                                                   // challenge, and any other tag fails.
                                                   switch (tlv.getTag()) {
                                                       case Constants.ACCESS_DECISION_TAG:
                                                       case Constants.MOBILE_READER_ACCESS_DECISION_TAG:
                                                           Result result =
                                                                   getAccessDecisionResult
                                                                           (tlv);
                                                           mStateMachine.trigger(Event
                                                                   .Disconnect, result);
                                                           break;
                                                       case Constants.AUTHENTICATION_REQUEST_TAG:
                                                           // An authentication request with no value cannot be
                                                           // used as a challenge, so it fails the same way an
                                                           // unexpected tag does.
                                                           if (tlv.getValue() == null) {
                                                               mStateMachine
                                                                       .trigger(Event.Disconnect, new Result
                                                                               .Fail(new AuthenticationException
                                                                               .InvalidResponseReceived(
                                                                               "Expected FIDO " +
                                                                                       "response")));
                                                               break;
                                                           }
                                                           // The credential ID and challenge TLV travel
                                                           // together as event data so that later states do not
                                                           // need to store them.
                                                           if (mDeviceUnlockedSource != null) {
                                                               mStateMachine
                                                                       .trigger(Event
                                                                               .FidoChallengeReceivedWaitForUnlock,
                                                                               new CredentialAndResponse(
                                                                                       credentialId,
                                                                                       tlv));
                                                           } else {
                                                               mStateMachine
                                                                       .trigger(Event
                                                                               .FidoChallengeReceived,
                                                                               new CredentialAndResponse(
                                                                                       credentialId,
                                                                                       tlv));
                                                           }
                                                           break;
                                                       default:
                                                           mStateMachine
                                                                   .trigger(Event.Disconnect,
                                                                           new Result
                                                                                   .Fail(new AuthenticationException
                                                                                   .InvalidResponseReceived(
                                                                                   "Expected FIDO response")));
                                                           break;
                                                   }
                                               }
                                           }
                                ));
                        // Reaching Disconnecting triggers Disconnect with a Result.Fail, so the
                        // subscriber then receives an error from this path.
                        mDisconnectSubscription.set(connection.getStateChanges()
                                .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()))
                                .subscribe(new Action1<GenericConnection.State>() {
                                    @Override
                                    public void call(GenericConnection.State state) {
                                        // Only Disconnecting ends the run here; other connection
                                        // states are ignored. Because this path triggers
                                        // Disconnect with a Fail, the subscriber receives an
                                        // error.
                                        if (state == GenericConnection.State.Disconnecting) {
                                            mStateMachine.trigger(Event.Disconnect,
                                                    new Result.Fail(
                                                            new AuthenticationException
                                                                    .InvalidResponseReceived(
                                                                    "Connection disconnected")));
                                        }
                                    }
                                }));

                        // Started just before the sends so that the measured time covers the
                        // reader's round trip to the challenge.
                        credentialAndFidoChallengeWatch.start();

                        // send user ID
                        byte[] userIdBytes = connectAction.resolveCommandBytes(credentialId);
                        // The connect action turns the chosen credential ID into the command
                        // bytes; this goes out before the facet ID message.
                        connection.send(userIdBytes);

                        // send facet ID
                        byte[] facetIdBytes =
                                Util.getApplicationFacetId(context).getBytes();
                        // The facet ID string of the application is wrapped in a little-endian TLV
                        // under the FACET_ID_TAG_NO_NEWLINE tag.
                        TLVWrapper facetIdTlv = new TLVWrapper(Constants.FACET_ID_TAG_NO_NEWLINE, facetIdBytes,
                                ByteOrder.LITTLE_ENDIAN);
                        byte[] facetIdMessageBytes = facetIdTlv.serialize();
                        connection.send(facetIdMessageBytes);
                    }
                });

        // Optional pause: hold the received challenge until the unlock source emits, then continue
        // with the same data.
        mStateMachine.transitionTo(State.WaitingForUnlockBeforeChallengeResponse)
                .from(State.WaitingForFidoResponse)
                .withEvent(Event.FidoChallengeReceivedWaitForUnlock)
                .handler(new StateMachine.TransitionAction<State>() {
                    @Override
                    public void call(final Object data, State state) {
                        // Precondition: this state can only be entered through the unlock event,
                        // which is raised only when mDeviceUnlockedSource is set.
                        if (mDeviceUnlockedSource == null) {
                            throw new FatalError("Entered state " +
                                    "WaitingForUnlockBeforeChallengeResponse without an " +
                                    "unlockSource!");
                        }

                        // Give up if the device is not unlocked in time
                        mDeviceUnlockedSubscription.set(mDeviceUnlockedSource
                                .timeout(WAITING_FOR_UNLOCK_TIMEOUT_MILLISECONDS,
                                        TimeUnit.MILLISECONDS, Clock.wrap(
                                                AndroidMainThreadScheduler.instance()))
                                .subscribe(new Subscriber() {
                                    // Completion alone does not move the state forward; only an
                                    // emitted item does.
                                    @Override
                                    public void onCompleted() {
                                        // Do nothing.
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Reached both on timeout and on an error from the unlock
                                        // source.
                                        mStateMachine.trigger(Event.Disconnect,
                                                new Result.Fail(
                                                        new AuthenticationException
                                                                .ErrorWaitingForDeviceUnlock
                                                                (e)));
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        // The first emission is enough: clear the subscription so
                                        // that later emissions and the timeout have no effect,
                                        // then pass on the CredentialAndResponse unchanged.
                                        mDeviceUnlockedSubscription
                                                .set(Subscriptions.empty());
                                        mStateMachine.trigger(Event.FidoChallengeReceived, data);
                                    }
                                }));
                    }
                });

        // Reached either directly from WaitingForFidoResponse or after the unlock wait; both pass
        // a CredentialAndResponse.
        mStateMachine.transitionTo(State.WaitingForChallengeResponse)
                .from(State.WaitingForFidoResponse, State.WaitingForUnlockBeforeChallengeResponse)
                .withEvent(Event.FidoChallengeReceived)
                .handler(new StateMachine.TransitionAction<State>() {
                    @Override
                    public void call(Object data, State state) {
                        LOG.debug("WaitingForChallenge");
                        // Precondition: a FatalError is thrown if any other event data arrives
                        // here.
                        if (!(data instanceof CredentialAndResponse)) {
                            throw new FatalError(
                                    "Incorrect data passed to the WaitingForChallengeResponse " +
                                            "State");
                        }

                        CredentialAndResponse dataObject = (CredentialAndResponse) data;

                        final byte[] credentialId = dataObject.credentialId;
                        final TLVWrapper responseTlv = dataObject.response;

                        // finish() on the first watch logs the time from the credential send to
                        // the arrival of the challenge.
                        LOG.debug("Sent credential and received FIDO challenge in: {} ms",
                                credentialAndFidoChallengeWatch.finish());

                        AssociatedConnectionData connectionData
                                = connection.getAssociatedConnectionData();
                        int facilityId = connectionData.getManufacturerSpecificData().getFacilityId();

                        ReaderAction connectAction = connectionData.getConnectAction();
                        // The challenge bytes are resolved from the same credential ID that was
                        // sent as the user ID.
                        byte[] challenge = connectAction.resolveChallengeBytes(credentialId);

                        List<FidoCredential> fidoCredentials =
                                fidoService.getCredentials(facilityId);
                        try {
                            // Builds the FIDO request JSON from the whole serialized challenge
                            // TLV, the resolved challenge and the facility's credentials. A
                            // FidoParsingError from this step or from the result getters lands in
                            // the catch below.
                            FidoJsonResult fidoJsonResult =
                                    DefaultFidoService.generateAuthenticationRequest(
                                            responseTlv.serialize(),
                                            challenge, fidoCredentials);
                            // Saved now and read only by the Disconnected handler when the run
                            // ends with success.
                            mIsMissingRequiredSecondFactor =
                                    fidoJsonResult.isMissingRequiredSecondFactor();

                            String request = fidoJsonResult.getJsonString();

                            // The ping runs only when the connect reason is AUTO. Otherwise
                            // Observable.just(0L) emits at once, so combineLatest is held back
                            // only by the FIDO response.
                            Observable<Long> pingObservable = connectionData.getConnectReason()
                                    == ConnectReason.AUTO ?
                                    connection.ping(PING_THRESHOLD, PING_TIMEOUT) :
                                    Observable.just(0L);

                            // Run the ping in parallel with the FIDO authentication and pass on
                            // only the FIDO response once both have emitted
                            mReusableDisposable.set(
                                    Observable.combineLatest(pingObservable,
                                            mFidoService.authenticateForReader(request, facilityId,
                                                    mReader), new Func2<Long, String,
                                                    String>() {
                                                // combineLatest emits only once both sources have
                                                // emitted at least once. The ping value is discarded
                                                // and only the FIDO response string is passed on.
                                                @Override
                                                public String call(Long timestamp, String
                                                        fidoResponse) {
                                                    return fidoResponse;
                                                }
                                            })
                                            .observeOn(
                                                    Clock.wrap(AndroidMainThreadScheduler.instance
                                                            ()))
                                            .subscribe(new NextErrorSubscriber<String>() {
                                                // An error from either the ping or the FIDO
                                                // authentication ends the run with
                                                // InvalidFidoResponse.
                                                @Override
                                                public void onError(Throwable e) {
                                                    mStateMachine.trigger(Event.Disconnect,
                                                            new Result.Fail(
                                                                    new AuthenticationException
                                                                            .InvalidFidoResponse(e)));
                                                }

                                                @Override
                                                public void onNext(String response) {
                                                    // State transitions are expected on the main thread;
                                                    // observeOn above puts delivery there.
                                                    Util.verifyMainThread();
                                                    // Unsubscribe after the first response so that a
                                                    // later ping emission cannot trigger the transition
                                                    // a second time.
                                                    mReusableDisposable
                                                            .set(Subscriptions.empty());
                                                    mStateMachine.trigger(Event
                                                                    .FidoChallengeResponseReceived,
                                                            response);
                                                }
                                            }));


                        } catch (FidoParsingError e) {
                            // Parsing errors fail the run before any ping or authentication stream
                            // has been subscribed.
                            mStateMachine.trigger(Event.Disconnect, new Result.Fail(new
                                    AuthenticationException.InvalidFidoResponse(e)));
                        }
                    }
                });

        // Send the FIDO response to the reader and wait for the reader's final result, which is
        // mapped by getResult.
        mStateMachine.transitionTo(State.WaitingForAuthenticationResult)
                .from(State.WaitingForChallengeResponse)
                .withEvent(Event.FidoChallengeResponseReceived)
                .handler(new StateMachine.TransitionAction<State>() {
                    @Override
                    public void call(Object data, State state) {
                        LOG.debug("WaitingForAccessDecision");

                        // The data must be the FIDO response JSON string produced by the previous
                        // state.
                        if (!(data instanceof String)) {
                            throw new FatalError("Incorrect data passed to the " +
                                    "WaitingForAccessDecision State");
                        }

                        // The listener is registered before the response is sent. Both the timeout
                        // and delivery use the main thread scheduler, with the limit taken from
                        // the constructor.
                        mReusableDisposable.set(connection.data()
                                .timeout(mReceiveReplyAfterFidoAuthenticationTimeoutMilliseconds,
                                        TimeUnit.MILLISECONDS,
                                        Clock.wrap(AndroidMainThreadScheduler.instance()))
                                .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()))
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {
                                        // Do nothing.
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        mStateMachine.trigger(Event.Disconnect,
                                                new Result.Fail(
                                                        new AuthenticationException
                                                                .ErrorWaitingForAccessDecision(e)));
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        // The raw Subscriber receives Object, so the item is cast
                                        // and handed to the typed overload below.
                                        onNext((byte[]) o);
                                    }

                                    public void onNext(byte[] bytes) {
                                        // As with the challenge, only the first message counts,
                                        // and the stream is dropped before it is parsed.
                                        mReusableDisposable.set(
                                                Subscriptions.empty());

                                        TLVWrapper serializedResult;
                                        try {
                                            serializedResult = new TLVWrapper(bytes);
                                        } catch (BufferOverflowException
                                                | BufferUnderflowException e) {
                                            // Thrown when the received buffer has the wrong
                                            // size for a TLV message
                                            LOG.error("Error parsing TLV data", e);
                                            mStateMachine.trigger(Event.Disconnect,
                                                    new Result.Fail(
                                                            new AuthenticationException
                                                                    .InvalidResponseReceived
                                                                    ("Buffer of incorrect size")));
                                            return;
                                        }

                                        // Any parsed message ends the run; getResult decides
                                        // whether it is an Ok or a Fail.
                                        mStateMachine.trigger(Event.Disconnect,
                                                getResult(serializedResult));
                                    }
                                }));

                        // send authentication response
                        responseAndAuthenticationResultWatch.start();
                        try {
                            // Converts the FIDO response JSON to the bytes carried in the
                            // AUTHENTICATION_RESPONSE_TAG TLV.
                            byte[] authResultBytes =
                                    DefaultFidoService.authenticationResponseJsonToByteArray
                                            ((String) data);

                            Util.Assert((authResultBytes.length != 0), "Invalid JSON " +
                                    "Authentication Response byte array");

                            // The response is wrapped little-endian, like the facet ID message.
                            byte[] authResultMessageBytes = new TLVWrapper(
                                    Constants.AUTHENTICATION_RESPONSE_TAG,
                                    authResultBytes,
                                    ByteOrder.LITTLE_ENDIAN)
                                    .serialize();

                            connection.send(authResultMessageBytes);

                        } catch (Exception e) {
                            // Any exception from converting, asserting, wrapping or sending ends
                            // the run. The Disconnected handler then disposes the data listener
                            // registered above.
                            mStateMachine
                                    .trigger(Event.Disconnect, new Result.Fail(
                                            new AuthenticationException
                                                    .InvalidFidoResponse(e)));
                        }
                    }
                });

        // Disconnect is accepted from every state, Disconnected included, so a second Disconnect
        // (for example an unsubscribe after a failure) re-runs the cleanup without error and finds
        // no subscriber left to signal.
        mStateMachine.transitionTo(State.Disconnected)
                .from(State.WaitingForFidoResponse, State.WaitingForUnlockBeforeChallengeResponse,
                        State.WaitingForChallengeResponse, State
                                .WaitingForAuthenticationResult, State.Disconnected)
                .withEvent(Event.Disconnect)
                .handler(new StateMachine.TransitionAction<State>() {
                    @Override
                    public void call(Object data, State state) {
                        LOG.debug("Entering Disconnected State");
                        // Close open subscriptions
                        mDisconnectSubscription.set(Subscriptions.empty());
                        mReusableDisposable.set(Subscriptions.empty());
                        mDeviceUnlockedSubscription.set(Subscriptions.empty());

                        // Disconnect
                        connection.close();
                        // Data is a Result.Ok, a Result.Fail, or neither, as when authenticate()'s
                        // unsubscribe hook triggers Disconnect with no data. In that case no
                        // signal is sent.
                        if (data instanceof Result.Ok) {
                            Result.Ok ok = (Result.Ok) data;
                            LOG.debug("Disconnected with success result");
                            // The watch runs only if the FIDO response was sent. An access
                            // decision received before any FIDO exchange reaches here with the
                            // watch still stopped.
                            if (responseAndAuthenticationResultWatch.isRunning()) {
                                LOG.debug("Sent FIDO response and received authentication result " +
                                                "in: {} ms",
                                        responseAndAuthenticationResultWatch.finish());
                            }

                            // A successful reader result is still reported as an error when the
                            // FIDO request said a required second factor was missing.
                            if (mIsMissingRequiredSecondFactor) {
                                signalErrorResultToSubscriber(new
                                        FidoSecondFactorRequiredError());
                            } else {
                                signalAuthenticationResultToSubscriber(ok.authenticationResult);
                            }
                        } else if (data instanceof Result.Fail) {
                            Result.Fail fail = (Result.Fail) data;
                            signalErrorResultToSubscriber(fail.authenticationError);
                        }
                    }
                });
    }

    /**
     * Disconnected is both the starting state and the only final state.
     */
    public enum State {
        WaitingForFidoResponse, WaitingForUnlockBeforeChallengeResponse, WaitingForChallengeResponse
        , WaitingForAuthenticationResult, Disconnected
    }

    public enum Event {
        ConnectionReceived, FidoChallengeReceived, FidoChallengeReceivedWaitForUnlock,
        FidoChallengeResponseReceived, Disconnect
    }

    /**
     * Expects a 1- or 2-byte value: byte 0 is the decision and byte 1, if present, the access
     * mode. For example, [d] parses as (d, ACCESS value), while [d, m] parses as (d, m). Bytes
     * widen to int with their sign, so 0xFF becomes -1.
     */
    private Result getAccessDecisionResult(TLVWrapper wrapper) {
        byte[] accessDecisionByteValue = wrapper.getValue();
        if (accessDecisionByteValue == null) {
            return new Result.Fail(new AuthenticationException.InvalidResponseReceived("No " +
                    "response body on final FIDO response"));
        }
        // Any other length, including zero, fails with the value written in hex.
        if (accessDecisionByteValue.length != 1 && accessDecisionByteValue.length != 2) {
            return new Result.Fail((new AuthenticationException.InvalidAccessDecision(
                    Util.byteArrayToHexString(accessDecisionByteValue))));
        }
        int accessModeValue = accessDecisionByteValue.length == 2
                ? accessDecisionByteValue[1] : AccessMode.ACCESS.getValue();
        AccessResult accessResult = AccessResult.parse(
                accessDecisionByteValue[0], accessModeValue);
        // A null from AccessResult.parse means the decision and mode pair is not recognised; the
        // failure then carries the whole serialized TLV in hex.
        if (accessResult != null) {
            LOG.debug(accessResult.getAccessDecision().toString());

            return new Result.Ok(
                    new AuthenticationResult.AccessDecision(accessResult));
        } else {
            LOG.info("Unknown access decision returned with value: {}",
                    accessDecisionByteValue[0]);
            return new Result.Fail(new AuthenticationException.InvalidResponseReceived(
                    Util.byteArrayToHexString(wrapper.serialize())));
        }
    }

    /**
     * Maps the reader's reply after the FIDO response: an access decision, an override result, or
     * a failure for any other tag.
     */
    private Result getResult(TLVWrapper wrapper) {
        if (wrapper.getValue() == null) {
            return new Result.Fail(new AuthenticationException.InvalidResponseReceived("No " +
                    "response body on final FIDO response"));
        }

        switch (wrapper.getTag()) {
            case Constants.ACCESS_DECISION_TAG:
            case Constants.MOBILE_READER_ACCESS_DECISION_TAG:
                return getAccessDecisionResult(wrapper);
            // The success flag comes from the nested OVERRIDE_SUCCEEDED element; a missing or
            // empty value counts as not successful.
            case Constants.OVERRIDE_RESULT:
                byte[] lockUnlockResultByteValue =
                        wrapper.get(Constants.OVERRIDE_SUCCEEDED).getValue();
                // The override succeeded only if the first byte of the result is 1
                boolean overrideSuccessful = lockUnlockResultByteValue != null &&
                        lockUnlockResultByteValue.length > 0
                        && lockUnlockResultByteValue[0] == 1;
                // For an ENUMERATE connect action, each OVERRIDE_DETAIL block becomes a
                // ReaderAction, and blocks for which create returns null are dropped.
                if (mConnection.getAssociatedConnectionData().getConnectAction()
                        .getType() == ReaderActionType.ENUMERATE) {
                    List<ReaderAction> readerActions = new ArrayList<>();
                    for (TLVWrapper actionBlock : wrapper.getAll(
                            Constants.OVERRIDE_DETAIL)) {

                        ReaderAction readerAction = ReaderAction.create(actionBlock);
                        if (readerAction != null) {
                            readerActions.add(readerAction);
                        }
                    }
                    return new Result.Ok(new AuthenticationResult.Enumerate(overrideSuccessful,
                            readerActions));
                } else {
                    return new Result.Ok(new AuthenticationResult.Override(overrideSuccessful));
                }
            default:
                return new Result.Fail(
                        new AuthenticationException.InvalidResponseReceived(
                                Util.byteArrayToHexString(wrapper.serialize())));
        }
    }

    /**
     * The field is cleared before notifying, so any later signal finds it null and does nothing.
     */
    private void signalAuthenticationResultToSubscriber(AuthenticationResult result) {
        Observer temp = mAuthenticationResultSubscriber;
        if (temp != null) {
            mAuthenticationResultSubscriber = null;
            temp.onNext(result);
            temp.onCompleted();
        }
    }

    /**
     * Like the success path, the field is cleared first so that the subscriber receives a single
     * onError.
     */
    private void signalErrorResultToSubscriber(Throwable e) {
        Observer temp = mAuthenticationResultSubscriber;
        if (temp != null) {
            mAuthenticationResultSubscriber = null;
            temp.onError(e);
        }
    }

    /**
     * Each subscription replaces the stored subscriber but starts a run only when the machine is
     * Disconnected. A second subscriber during a run takes over the pending result, and the first
     * one is no longer notified.
     */
    public Observable authenticate() {
        return Observable.unsafeCreate(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                call((Subscriber) o);
            }

            public void call(Subscriber subscriber) {
                mAuthenticationResultSubscriber = subscriber;
                if (mStateMachine.getCurrentState() == State.Disconnected) {
                    mStateMachine.trigger(Event.ConnectionReceived);
                }
                // Unsubscribing clears the stored subscriber and, if a run is still in progress,
                // forces a Disconnect with no data, which closes the connection without signalling
                // anyone.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        mAuthenticationResultSubscriber = null;
                        if (mStateMachine.getCurrentState() != State.Disconnected) {
                            // The subscriber unsubscribed before the process finished
                            mStateMachine.trigger(Event.Disconnect);
                        }
                    }
                }));
            }
        });
    }

    /**
     * The source is checked when the challenge arrives, so it must be set before then to take
     * effect.
     */
    void enablePauseBeforeFidoAuth(Observable unlockObservable) {
        mDeviceUnlockedSource = unlockObservable;
    }

    /**
     * Carries the chosen credential ID and the challenge TLV as one event payload through the
     * unlock wait into WaitingForChallengeResponse.
     */
    private static class CredentialAndResponse {
        final byte[] credentialId;
        final TLVWrapper response;

        CredentialAndResponse(byte[] credentialId, TLVWrapper response) {
            this.credentialId = credentialId;
            this.response = response;
        }
    }

}
