/*
 * Turns an NFC reader session into an NfcConnection. Incoming fragments from enqueueFragment are
 * put back together by the defragmenter. A config packet checks the reader, announces it and
 * starts an AuthenticationProcess, and every other packet is passed on through data(). Outgoing
 * data from send is split into frames that wait in mFragmentQueue, and the NFC side takes one
 * frame per getResponse call; resume and drop control frames also travel this way. Each setState
 * emits the raw state, which getStateChanges maps to generic states, and close only requests a
 * disconnect that getResponse completes once the queue is empty.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import rx.subjects.PublishSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collection;

import java.util.function.Consumer;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;

class DefaultNfcConnection implements NfcConnection
{
    static final Logger LOG = LoggerFactory.getLogger(DefaultNfcConnection.class);

    private final Context mContext;
    final Environment mEnvironment;
    final BackgroundBroadcastService mBroadcastService;

    private final StopWatch m_stopwatch = new StopWatch();
    /**
     * Both are built with NFC_MAX_FRAGMENT_SIZE, so incoming and outgoing frames share one size
     * limit.
     */
    private final FidoU2fDefragmenter mDefragmenter = FidoU2fDefragmenter.create(Constants.NFC_MAX_FRAGMENT_SIZE);
    private final FidoU2fFragmenter mFragmenter = new FidoU2fFragmenter(Constants.NFC_MAX_FRAGMENT_SIZE);

    /**
     * Outgoing frames waiting for getResponse, with the head as the next reply. Resume and drop
     * frames go in at the head so they are sent before any queued data.
     */
    final ArrayDeque<byte[]> mFragmentQueue = new ArrayDeque<>();

    private final PublishSubject mStateChanges = PublishSubject.create();
    /**
     * Carries every reassembled packet except config packets, and passes on completion and errors
     * from the defragmenter.
     */
    final PublishSubject mPublishData = PublishSubject.create();

    private State mState = State.Disconnected;
    /**
     * Makes the return-to-reader broadcast fire only once per suspension; resume clears it.
     */
    private boolean mStartedReturnToReaderActivity;
    private boolean mIsSuspended;

    /**
     * Id used to resume an existing connection
     */
    byte[] mConnectionId;

    /**
     * Null until a config packet passes its checks, and set back to null at the start of each
     * config packet, so getAssociatedConnectionData throws in between.
     */
    AssociatedConnectionData mAssociatedConnectionData;

    /**
     * Kept so that a later config packet or disconnect can stop an authentication that is still
     * running.
     */
    Subscription mAuthenticatorSubscription;

    /**
     * The reader built from the latest config packet; every broadcast uses it, including the
     * resume and return-to-reader ones.
     */
    DefaultReader mConnectingReader;
    private Subscription mDeviceUnlockedReceiverSubscription;

    DefaultNfcConnection(Context context,
                         final ApplicationState applicationState,
                         final BackgroundBroadcastService broadcastService,
                         final FidoService fidoService,
                         Environment environment,
                         final MobileCredentialService mobileCredentialService,
                         final NotificationScheduler notificationScheduler)
    {
        mContext = context;
        mEnvironment = environment;
        mBroadcastService = broadcastService;

        // An NFC connection starts out connected, the facility is discovered from the config packet.
        setState(State.ConnectedDiscoveringFacility);

        // Each complete packet from the defragmenter arrives in onNext; config packets set up
        // authentication, and all other packets are republished.
        mDefragmenter.subscribe(new Subscriber<byte[]>()
        {
            @Override
            public void onCompleted()
            {
                mPublishData.onCompleted();
            }

            @Override
            public void onError(Throwable e)
            {
                mPublishData.onError(e);
            }

            @Override
            public void onNext(byte[] bytes)
            {
                Util.verifyMainThread();

                TLVWrapper tlvWrapper = new TLVWrapper(bytes);

                // Config packet
                if (tlvWrapper.getTag() == Constants.NFC_CONFIG_PACKET_TAG)
                {
                    // Cleared first so a rejected config packet does not leave data from an
                    // earlier packet in place.
                    mAssociatedConnectionData = null;
                    setState(State.ConnectedDiscoveringFacility);

                    byte[] facilityBytes = tlvWrapper.getValueForKey(Constants.NFC_FACILITY_ID_TAG);
                    // More than three bytes would not fit next to the trailing zero byte in the
                    // four-byte buffer below.
                    if (facilityBytes == null || facilityBytes.length > 3)
                    {
                        LOG.warn("NFC Ignoring Invalid config packet");
                        close();
                        return;
                    }
                    // Reads the bytes as a little-endian int padded with zeros. {0x01, 0x02, 0x03}
                    // fills the buffer as 01 02 03 00 and gives 0x030201 = 197121, while {0x05}
                    // gives 5.
                    int facilityId = ByteBuffer.allocate(4).put(facilityBytes).put((byte) 0).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
                    if (!mobileCredentialService.isCredentialRegisteredForFacilityId(facilityId))
                    {
                        LOG.info("NFC Ignoring reader with unknown facility id {}", facilityId);
                        close();
                        return;
                    }
                    byte[] doorbytes = tlvWrapper.getValueForKey(Constants.NFC_DOOR_NAME_TAG);
                    byte[] connectionId = tlvWrapper.getValueForKey(Constants.NFC_CONNECTION_ID_TAG);
                    // Only a byte equal to 1 turns on two-factor mode.
                    boolean isTwoFactor = tlvWrapper.getByteValueForKey(Constants.NFC_SECOND_FACTOR_TAG) == 1;

                    // Two-factor readers are refused while the screen is off on an unlocked
                    // device. A locked device goes on, and authentication waits for an unlock
                    // further down.
                    if (isTwoFactor
                        && !mEnvironment.isScreenOn()
                        && !mEnvironment.isDeviceLocked())
                    {
                        LOG.debug("Don't allow NFC to connect to two factor mode readers if the device screen is off but not locked");
                        close();
                        return;
                    }

                    // The door name is required. The connection id may be missing, which leaves
                    // mConnectionId null and makes the connection not suspendable.
                    if (facilityBytes == null || doorbytes == null)
                    {
                        LOG.warn("NFC Ignoring Invalid config packet");
                        close();
                        return;
                    }
                    else
                    {
                        mConnectionId = connectionId;
                    }

                    int endIndex;
                    // Steps back from the end past trailing zero bytes; an empty or all-zero array
                    // leaves endIndex at -1 and gives a name of length 0.
                    for (endIndex = doorbytes.length - 1; endIndex >= 0 && doorbytes[endIndex] == 0; --endIndex) { /*empty*/ }
                    // Keeps at most 26 bytes. "Lobby" followed by two zero bytes ends at index 4
                    // and gives length 5, and a 30-byte name with no padding is cut to its first
                    // 26 bytes.
                    final int lengthWithoutNullTerminators = Math.min(26, endIndex + 1);
                    String doorName = new String(doorbytes, 0, lengthWithoutNullTerminators, StandardCharsets.UTF_8);

                    // The config details are logged only when the packet carried a connection id.
                    if (connectionId != null)
                    {
                        LOG.info("NFC Config Packet: ConnectionId={}, DoorName={}, FacilityId={}, IsTwoFactor={}",
                                         Util.byteArrayToHexString(connectionId),
                                         doorName,
                                         facilityId,
                                         isTwoFactor);
                    }

                    mConnectingReader = DefaultReader.ForNfc(getDeviceId(), doorName, isTwoFactor);
                    AuthenticationRequest authRequest = new AuthenticationRequest(ConnectReason.AUTO, ReaderAction.requestAccess);

                    // Listeners see CONNECTING and CONNECTED back to back, because the NFC link is
                    // already up when the config packet arrives.
                    mBroadcastService.broadcastReaderUpdate(mConnectingReader);
                    mBroadcastService.broadcastDeviceConnectionStateChanged(mConnectingReader, ConnectReason.AUTO, ReaderConnectionState.CONNECTING, null);
                    mBroadcastService.broadcastDeviceConnectionStateChanged(mConnectingReader, ConnectReason.AUTO, ReaderConnectionState.CONNECTED, null);

                    // Records the AUTO reason, the requestAccess action and the facility id for
                    // getAssociatedConnectionData.
                    mAssociatedConnectionData = new AssociatedConnectionData(authRequest.getConnectReason(),
                                                                             authRequest.getAction(),
                                                                             new BluetoothAdvertisement.BluetoothReaderParameters(facilityId));

                    // The authenticator may already be running
                    if(mAuthenticatorSubscription != null)
                    {
                        // Frames left from the earlier authentication are dropped before it is
                        // stopped, so they are not sent as replies in the new session.
                        mFragmentQueue.clear();

                        mAuthenticatorSubscription.unsubscribe();
                        mAuthenticatorSubscription = null;
                    }

                    setState(State.ConnectedAwaitingFidoResult);

                    // Queues one zero-length entry, so the next getResponse takes its empty reply
                    // from the queue rather than from the empty-queue branch.
                    mFragmentQueue.add(new byte[0]);

                    AuthenticationProcess process = new AuthenticationProcess(mContext, DefaultNfcConnection.this, fidoService, mConnectingReader, 10000);

                    // Only a two-factor reader on a locked device gets the pause; the other branch
                    // announces INITIALISING at once instead.
                    if (isTwoFactor
                        && mEnvironment.isDeviceLocked())
                    {
                        // Pause the authentication until the device is unlocked. An unlock notification
                        // is shown and the pause fails if the device is not unlocked in time.
                        process.enablePauseBeforeFidoAuth(Observable.unsafeCreate(new Observable.OnSubscribe()
                        {
                            @Override
                            public void call(Object subscriberObj)
                            {
                                // The pause either emits a single null and completes, which lets
                                // authentication go on, or fails with UnlockRequired.
                                final Subscriber subscriber = (Subscriber) subscriberObj;

                                // The lock is checked again when the pause is subscribed, so a
                                // device unlocked since the config packet goes straight on without
                                // a notification.
                                if (mEnvironment.isDeviceLocked())
                                {
                                    notificationScheduler.scheduleUnlockNotification(mConnectingReader, new Consumer()
                                    {
                                        @Override
                                        public void accept(Object obj)
                                        {
                                            // DefaultNotificationScheduler passes true on unlock,
                                            // and false when its timer runs out or a notification
                                            // for another reader replaces this one.
                                            final boolean isUnlocked = (Boolean) obj;
                                            if (!isUnlocked)
                                            {
                                                // The user does not unlock the device within the given timeout
                                                subscriber.onError(new ReaderConnectionError.UnlockRequired());
                                            }
                                            else
                                            {
                                                subscriber.onNext(null);
                                                subscriber.onCompleted();
                                            }
                                        }
                                    });
                                }
                                else
                                {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }
                        }));
                    }
                    else
                    {
                        mBroadcastService.broadcastDeviceConnectionStateChanged(mConnectingReader,
                                                                                ConnectReason.AUTO,
                                                                                ReaderConnectionState.INITIALISING,
                                                                                null);
                    }

                    mAuthenticatorSubscription = process.authenticate()
                                                        .doAfterTerminate(new Action0()
                                                        {
                                                            @Override
                                                            public void call()
                                                            {
                                                                // Runs after either success or error; the handler
                                                                // posts to the main looper whatever thread ends the
                                                                // stream.
                                                                final Handler handler = new Handler(Looper.getMainLooper());

                                                                // Broadcast that the reader is unavailable after a short delay
                                                                handler.postDelayed(new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        // Fires 900 ms after the DISCONNECTED broadcast from
                                                                        // onNext or onError.
                                                                        broadcastService.broadcastReaderUnavailable(mConnectingReader);
                                                                    }
                                                                }, 900L);
                                                            }
                                                        })
                                                        .subscribe(new NextErrorSubscriber<AuthenticationResult>()
                                                        {
                                                            @Override
                                                            public void onError(Throwable e)
                                                            {
                                                                // Broadcast disconnect state
                                                                broadcastService.broadcastDeviceConnectionStateChanged(mConnectingReader,
                                                                                                                       ConnectReason.AUTO,
                                                                                                                       ReaderConnectionState.DISCONNECTED,
                                                                                                                       extractReaderConnectionError(e));
                                                                LOG.error("NFC Authenticator error", e);
                                                                // Pending frames are discarded and DROP_CONNECTION
                                                                // is pushed onto the head, so the next getResponse
                                                                // hands it to the NFC side.
                                                                mFragmentQueue.clear();
                                                                mFragmentQueue.push(NfcBackgroundService.DROP_CONNECTION);
                                                            }

                                                            @Override
                                                            public void onNext(AuthenticationResult authenticationResult)
                                                            {
                                                                // A result also ends the session, so DISCONNECTED is
                                                                // broadcast carrying the result instead of an error.
                                                                broadcastService.broadcastDeviceConnectionStateChanged(mConnectingReader,
                                                                                                                       ConnectReason.AUTO,
                                                                                                                       ReaderConnectionState.DISCONNECTED,
                                                                                                                       authenticationResult);
                                                                // Hold back automatic connections for a short while after a result
                                                                applicationState.backoffAutoConnectionsFor(1000L);
                                                                LOG.info("NFC auth result: {}", authenticationResult);
                                                            }
                                                        });
                }
                else
                {
                    LOG.info("NFC Packet: Tag={}", Constants.tlvTagToString(tlvWrapper.getTag()));
                    // The whole packet, tag included, goes to data() subscribers unchanged.
                    mPublishData.onNext(bytes);
                }
            }
        });
    }

    /**
     * Turns an authentication failure into a ReaderConnectionError. An existing
     * ReaderConnectionError passes through, FIDO results are mapped by kind (NO_MATCH gives
     * InvalidatedCredential, CANCELED gives UserCancelled), and anything else becomes Unexpected.
     * A FidoAuthenticationException with a null result skips the switch and falls through to the
     * checks below.
     */
    static ReaderConnectionError extractReaderConnectionError(Throwable throwable)
    {
        if (throwable instanceof ReaderConnectionError)
        {
            return (ReaderConnectionError) throwable;
        }
        else if (throwable instanceof FidoAuthenticationException)
        {
            FidoAuthenticationException fidoAuthException = (FidoAuthenticationException) throwable;
            FidoResult fidoResult = fidoAuthException.getResult();

            if (fidoResult != null)
            {
                switch (fidoResult)
                {
                    case NO_MATCH:
                    case KEY_DISAPPEARED_PERMANENTLY:
                    case USER_NOT_ENROLLED:
                    {
                        return new ReaderConnectionError.InvalidatedCredential();
                    }
                    case CANCELED:
                    {
                        return new ReaderConnectionError.UserCancelled();
                    }
                    default:
                    {
                        return new ReaderConnectionError.Unexpected(fidoAuthException);
                    }
                }
            }
        }

        // Reached only when the throwable is neither a ReaderConnectionError nor a
        // FidoAuthenticationException that has a result.
        if(throwable instanceof FidoSecondFactorRequiredError)
        {
            return new ReaderConnectionError.SecondFactorRequired();
        }

        return new ReaderConnectionError.Unexpected(throwable);
    }

    /**
     * Reduces the connection states to generic ones. Both connected sub-states map to Connected
     * and both disconnect states map to Disconnecting, while any other state throws FatalError
     * when it is emitted.
     */
    private static Observable mapToGenericStateChanges(Observable<NfcConnection.State> stateChanges)
    {
        return stateChanges.map(new Func1<NfcConnection.State, GenericConnection.State>()
        {
            @Override
            public GenericConnection.State call(NfcConnection.State state)
            {
                switch (state)
                {
                    case Disconnected:
                        return GenericConnection.State.Disconnected;

                    case Connecting:
                        return GenericConnection.State.Connecting;

                    case ConnectedDiscoveringFacility:
                    case ConnectedAwaitingFidoResult:
                        return GenericConnection.State.Connected;

                    case Disconnecting:
                    case DisconnectRequested:
                        return GenericConnection.State.Disconnecting;

                    default:
                        throw new FatalError("Unhandled case for " + state);
                }
            }
        });
    }

    /**
     * Emits on every call, even when the state does not change. For example, subscribers see
     * ConnectedDiscoveringFacility twice: once from the constructor and once from the first config
     * packet.
     */
    final void setState(State state)
    {
        Util.verifyMainThread();

        LOG.info("NFC setState to {}", state);
        mState = state;
        mStateChanges.onNext(mState);
    }

    /**
     * Only records the request; getResponse moves to Disconnecting once the queue is empty, so
     * frames already queued, such as DROP_CONNECTION, are still delivered.
     */
    @Override
    public void close()
    {
        setState(State.DisconnectRequested);
    }

    @Override
    public Observable data()
    {
        return mPublishData;
    }

    /**
     * Moves straight to Disconnecting and stops the authentication and receiver subscriptions; the
     * fragment queue is left as it is.
     */
    @Override
    public void disconnect()
    {
        setState(State.Disconnecting);

        if (m_stopwatch.isRunning()) {
            long ms = m_stopwatch.finish();
            LOG.trace("NFC connection lifetime was {}ms", ms);
        }

        if(mDeviceUnlockedReceiverSubscription != null)
        {
            mDeviceUnlockedReceiverSubscription.unsubscribe();
            mDeviceUnlockedReceiverSubscription = null;
        }

        if(mAuthenticatorSubscription != null)
        {
            mAuthenticatorSubscription.unsubscribe();
            mAuthenticatorSubscription = null;
        }
    }

    /**
     * A complete packet triggers the defragmenter subscriber set up in the constructor. A
     * malformed fragment sequence is logged and closes the connection instead of throwing.
     */
    void enqueueFragment(byte[] fragment)
    {
        Util.verifyMainThread();

        try
        {
            mDefragmenter.enqueueFragment(fragment);
        }
        catch(FrameInvalidFragmentsException exception)
        {
            LOG.error("NFC Failed to queue fragment from reader", exception);
            close();
        }
    }

    /**
     * Throws FatalError until a config packet has passed its checks.
     */
    @Override
    public AssociatedConnectionData getAssociatedConnectionData()
    {
        if(mAssociatedConnectionData == null)
        {
            throw new FatalError("It is an error to call getAssociatedConnectionData before it is available");
        }

        return mAssociatedConnectionData;
    }

    int getFragmentQueueSize()
    {
        return mFragmentQueue.size();
    }

    /**
     * Returns one queued frame per call from the head, or a new zero-length array when nothing is
     * queued. A Disconnected state is first moved to Disconnecting, and DisconnectRequested
     * becomes Disconnecting only once the queue is empty.
     */
    byte[] getResponse()
    {
        Util.verifyMainThread();

        if (mState == State.Disconnected)
        {
            setState(State.Disconnecting);
        }

        if (mFragmentQueue.size() == 0)
        {
            if(mState == State.DisconnectRequested)
            {
                LOG.debug("NFC getResponse called when state is DisconnectRequested");
                setState(State.Disconnecting);
            }
            return new byte[0];
        }

        return mFragmentQueue.remove();
    }

    /**
     * A fixed id shared by every NFC connection, which is also passed as the reader's device id.
     */
    @Override
    public String getDeviceId()
    {
        return "nfc";
    }

    @Override
    public Observable getStateChanges()
    {
        return mapToGenericStateChanges(mStateChanges);
    }

    /**
     * Suspension needs a connection id from the config packet and an authentication still waiting
     * for its FIDO result.
     */
    boolean isSuspendable()
    {
        return mConnectionId != null && mState == State.ConnectedAwaitingFidoResult;
    }

    /**
     * Ignores both arguments and emits a single 0L at once.
     */
    @Override
    public Observable ping(int maxPings, int milliInterval)
    {
        return Observable.just((Object) 0L);
    }

    /**
     * Puts a resume frame ahead of all queued data: RESUME_CONNECTION followed by the id, so a
     * 4-byte id gives a 5-byte frame. Both flags are reset so a later suspension can trigger the
     * return-to-reader broadcast again. Without a stored id nothing is queued and the suspended
     * flag stays set.
     */
    void resume()
    {
        if (mConnectionId == null)
        {
            LOG.error("NFC Attempt to resume a connection without a stored connectionID!");
            return;
        }

        LOG.info("NFC resuming connection with id {}", Util.byteArrayToHexString(mConnectionId));
        mIsSuspended = false;
        mStartedReturnToReaderActivity = false;
        mBroadcastService.broadcastNfcReturnedToReader(mConnectingReader);

        ByteBuffer buffer = ByteBuffer.allocate(mConnectionId.length + 1);
        buffer.put(NfcBackgroundService.RESUME_CONNECTION);
        buffer.put(mConnectionId);
        mFragmentQueue.addFirst(buffer.array());
    }

    /**
     * Data is split by the fragmenter and added behind anything already queued, and the reader
     * collects the frames one per getResponse call.
     */
    @Override
    public void send(byte[] data)
    {
        Util.verifyMainThread();

        // Data sent while suspended means the user has to be brought back to the reader.
        if (mIsSuspended && mContext != null && !mStartedReturnToReaderActivity)
        {
            mStartedReturnToReaderActivity = true;
            mBroadcastService.broadcastReturnToReaderRequired(mConnectingReader);
        }

        Collection<byte[]> fragmentedFrames = mFragmenter.getFragmentedFrames(data);

        mFragmentQueue.addAll(fragmentedFrames);
    }

    /**
     * Only sets the flag; queued frames and the running authentication are left alone.
     */
    void suspend()
    {
        LOG.info("NFC suspending connection with id {}", (mConnectionId == null ? "null" : Util.byteArrayToHexString(mConnectionId)));
        mIsSuspended = true;
    }
}
