/*
 * Emulates an NFC card through Android host card emulation and turns reader command APDUs into a
 * DefaultNfcConnection session. A SELECT opens a new session or resumes one parked in
 * ApplicationState. A WRITE passes a payload fragment to the session, and a READ fetches its
 * pending response; both replies are the response bytes followed by the 90 00 status word. When
 * the field drops, onDeactivated either suspends the session into ApplicationState for the next
 * SELECT or disconnects it. Both callbacks check that they run on the main thread.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.ByteBuffer;

/**
 * Android Service that can process NFC card emulation events while the app itself is not
 * active.
 */
public class NfcBackgroundService extends HostApduService {
    private static final Logger LOG = LoggerFactory.getLogger(NfcBackgroundService.class);


    /**
     * Compared with the first four APDU bytes read as one big-endian int, so this matches the
     * header 00 A4 04 00, the ISO 7816 SELECT-by-name command.
     */
    public static final int APDU_CMD_SELECT_FILE = 0xA40400;
    /**
     * Matches the four header bytes 00 B0 00 00.
     */
    public static final int APDU_CMD_READ = 0xB00000;
    /**
     * Matches the four header bytes 00 D0 00 00; the fifth byte must then give the length of the
     * payload that follows.
     */
    public static final int APDU_CMD_WRITE = 0xD00000;
    /**
     * ISO 7816 status word for success, appended to every READ and WRITE reply.
     */
    public static final byte[] APDU_RESPONSE_SUCCESS = new byte[] { (byte) 0x90, 0x00 };
    public static final byte[] RESUME_CONNECTION = new byte[] { (byte) 0x84 };
    public static final byte[] DROP_CONNECTION = new byte[] { (byte) 0x80 };
    private final Context mContext;
    private final ApplicationState mApplicationState;
    private final NotificationScheduler mNotificationScheduler;
    private final BackgroundBroadcastService mBroadcastService;
    private final FidoService mFidoService;
    private final Environment mEnvironment;
    private final MobileCredentialService mMobileCredentialService;
    /**
     * Session bound to the current field; null until a SELECT opens or resumes one, and null again
     * once it is disconnected.
     */
    private DefaultNfcConnection mCurrentConnection;

    public NfcBackgroundService() {
        super();
        LOG.debug("NFC service new instance");

        // The no-argument constructor is the one Android uses, so the MobileAccessProvider
        // singleton must already hold a DefaultMobileAccess when the system creates the service,
        // or the cast fails.
        final DefaultMobileAccess access = (DefaultMobileAccess) MobileAccessProvider.getInstance();

        mContext = access.getContext();
        mApplicationState = access.getApplicationState();
        mNotificationScheduler = access.getNotificationScheduler();
        mFidoService = access.getFidoService();
        mBroadcastService = access.getBroadcastService();
        mEnvironment = access.getEnvironment();
        mMobileCredentialService = access.getMobileCredentialService();
    }

    /**
     * Example: a prefix of 01 02 gives 01 02 90 00, and an empty prefix gives just 90 00.
     */
    static byte[] appendApduSuccess(final byte[] prefix) {
        final ByteBuffer buffer = ByteBuffer.allocate(prefix.length + APDU_RESPONSE_SUCCESS.length);
        buffer.put(prefix);
        buffer.put(APDU_RESPONSE_SUCCESS);
        return buffer.array();
    }

    @Override
    public void onDeactivated(final int reason) {
        Util.verifyMainThread();
        if (mCurrentConnection != null) {
            // A suspended connection is stored in ApplicationState and still referenced here; the
            // next SELECT takes it back through getAndClearSuspendedNfcConnection.
            if (mCurrentConnection.isSuspendable()) {
                LOG.debug("NFC onDeactivated {}, suspending session", reason);
                mCurrentConnection.suspend();
                mApplicationState.setSuspendedNfcConnection(mCurrentConnection);
            } else {
                LOG.debug("NFC onDeactivated {}, closing session", reason);
                mCurrentConnection.disconnect();
                mCurrentConnection = null;
            }
        }

        LOG.debug("NFC onDeactivated {}, no session", reason);
    }

    @Override
    public byte[] processCommandApdu(final byte[] apdu, final Bundle extras) {
        Util.verifyMainThread();
        // Fewer than four bytes cannot fill the getInt below, which would throw
        // BufferUnderflowException, so the command is answered with zero bytes.
        if (apdu.length < 4) {
            LOG.warn("NFC Rejecting invalid command of {}, too short", apdu);
            return new byte[0];
        }
        final ByteBuffer commandBuffer = ByteBuffer.wrap(apdu);
        // Moves the buffer position to 4, so the WRITE branch's get() reads the fifth byte as the
        // length.
        int command = commandBuffer.getInt();
        if (command == APDU_CMD_SELECT_FILE) {
            // Taking the suspended connection also clears it, so a second SELECT without a new
            // suspension starts a fresh session.
            final DefaultNfcConnection fromSuspended = (DefaultNfcConnection) mApplicationState.getAndClearSuspendedNfcConnection();
            if (fromSuspended != null) {
                mCurrentConnection = fromSuspended;
                LOG.debug("NFC APDU_CMD_SELECT_FILE; resuming session. Responding with {} and queueing resume packet. {} queued fragments waiting", Util.byteArrayToHexString(APDU_RESPONSE_SUCCESS), fromSuspended.getFragmentQueueSize());
                // A resumed session skips the auto-connect check below and is answered with
                // success straight away.
                fromSuspended.resume();
                return APDU_RESPONSE_SUCCESS;
            }
            LOG.info("NFC APDU_CMD_SELECT_FILE; New session.");
            // The old session is dropped before the auto-connect check, so a refused SELECT leaves
            // no session at all.
            if (mCurrentConnection != null) {
                mCurrentConnection.disconnect();
                mCurrentConnection = null;
            }

            if (!mApplicationState.isNfcAutoConnectAllowed()) {
                LOG.debug("NFC ZEROBYTEREPLY: Auto connect is not allowed due to backoff or similar");
                return new byte[0];
            }

            mCurrentConnection = new DefaultNfcConnection(mContext, mApplicationState, mBroadcastService, mFidoService, mEnvironment, mMobileCredentialService, mNotificationScheduler);
            LOG.debug("NFC Initiated new session, returning {}", Util.byteArrayToHexString(APDU_RESPONSE_SUCCESS));
            return APDU_RESPONSE_SUCCESS;
        } else if (command == APDU_CMD_READ && mCurrentConnection != null) {
            return appendApduSuccess(mCurrentConnection.getResponse());
        } else if (command == APDU_CMD_WRITE && mCurrentConnection != null) {
            LOG.debug("NFC sent us APDU_CMD_WRITE with {}", Util.byteArrayToHexString(apdu));
            // Example: 00 D0 00 00 03 AA BB CC has length 3 with 3 bytes remaining, so AA BB CC is
            // queued. The length is a signed byte, so values above 127 read as negative and never
            // match.
            final byte packetLength = commandBuffer.get();
            if (packetLength != commandBuffer.remaining()) {
                LOG.warn("NFC ZEROBYTEREPLY: NFC packet length {} doesn't match buffer remaining byte count {}", packetLength, commandBuffer.remaining());
                return new byte[0];
            } else {
                final byte[] packetFragment = new byte[commandBuffer.remaining()];
                commandBuffer.get(packetFragment);
                mCurrentConnection.enqueueFragment(packetFragment);
            }
            // The reply is whatever getResponse returns after the fragment has been queued, plus
            // 90 00.
            final byte[] response = appendApduSuccess(mCurrentConnection.getResponse());
            LOG.debug("NFC responding to APDU_CMD_WRITE with {}", Util.byteArrayToHexString(response));
            return response;
        } else {
            LOG.warn("NFC ZEROBYTEREPLY: unexpected command of {}", command);
            return new byte[0];
        }
    }

    /**
     * Takes the collaborators directly instead of from MobileAccessProvider and leaves the context
     * null, so any connection created here gets a null context.
     */
    NfcBackgroundService(final ApplicationState applicationState,
                         final FidoService fidoService,
                         final BackgroundBroadcastService broadcastService,
                         final Environment environment,
                         final NotificationScheduler notificationScheduler,
                         final MobileCredentialService mobileCredentialService) {
        mContext = null;

        mApplicationState = applicationState;
        mNotificationScheduler = notificationScheduler;
        mFidoService = fidoService;
        mBroadcastService = broadcastService;
        mEnvironment = environment;
        mMobileCredentialService = mobileCredentialService;
    }
}
