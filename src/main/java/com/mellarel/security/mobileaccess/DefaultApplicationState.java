/*
 * Decides whether the library may start BLE or NFC connections on its own. Reasons to block them
 * are flags in one EnumSet, and automatic access is enabled only while the set is empty; the BLE
 * and NFC checks add NFC availability and the preferred connection type. Flag updates run on the
 * main thread, including the timed clearing of the backoff flag, while a suspended NFC connection
 * sits apart in an atomic reference.
 */
package com.mellarel.security.mobileaccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

class DefaultApplicationState implements ApplicationState {

    private static final Logger LOG = LoggerFactory.getLogger(ApplicationState.class);

    private final NfcStatus mNfcStatus;

    private Subscription mBackoffResetSubscription;

    /**
     * Each present flag is one reason automatic connections are blocked. EnumSet is not
     * synchronized, hence the main-thread checks around updates.
     */
    private EnumSet<AutoConnectFlags> mAutoConnectDisabledFlags =
        EnumSet.noneOf(AutoConnectFlags.class);

    /**
     * Null until set; null never equals NFC, so both auto-connect checks then treat NFC as not
     * preferred.
     */
    private ConnectionType mPreferredConnectionType;

    /**
     * Holds at most one connection; a new set replaces any earlier one.
     */
    private AtomicReference<NfcConnection> mSuspendedNfcConnection;

    private enum AutoConnectFlags {
        IS_BACKOFF_PERIOD,
        IS_SCANNING_DISABLED,
        IS_AUTHENTICATING,
        IS_AUTO_ACCESS_DISABLED
    }

    DefaultApplicationState(NfcStatus nfcStatus) {
        this.mSuspendedNfcConnection = new AtomicReference<>();
        mNfcStatus = nfcStatus;
    }

    @Override
    public void backoffAutoConnectionsFor(final Long delay) {
        Util.verifyMainThread();

        mAutoConnectDisabledFlags.add(AutoConnectFlags.IS_BACKOFF_PERIOD);

        // Replacing the pending timer makes the latest call decide when the backoff ends:
        // backoff(2000) at t=0 then backoff(5000) at t=1000 clears the flag at t=6000, not at
        // t=2000.
        if (mBackoffResetSubscription != null) {
            mBackoffResetSubscription.unsubscribe();
        }

        /*
        The timer runs on the main thread scheduler, so the backoff flag is cleared on the
        same thread as all other updates to the flags.
        */
        mBackoffResetSubscription = Observable.timer(
            delay, TimeUnit.MILLISECONDS, Clock.wrap(AndroidMainThreadScheduler.instance())).
            subscribe(new Action1<Long>() {

                @Override
                public void call(Long aLong) {
                    mAutoConnectDisabledFlags.remove(AutoConnectFlags.IS_BACKOFF_PERIOD);
                    // Non-null only while a backoff is pending.
                    mBackoffResetSubscription = null;
                }

            });
    }

    @Override
    public NfcConnection getAndClearSuspendedNfcConnection() {

        // Hands out the stored connection at most once: the read and the reset to null are one
        // atomic step; returns null when nothing is stored.
        return mSuspendedNfcConnection.getAndSet(null);
    }

    @Override
    public boolean isAutomaticAccessEnabled() {

        return mAutoConnectDisabledFlags.isEmpty();
    }

    @Override
    public boolean isBleAutoConnectAllowed(boolean isConnectionManagerEnabled) {

        Util.verifyMainThread();
        // BLE is refused only when NFC takes precedence, that is NFC usable, NFC preferred and the
        // connection manager enabled; with NFC preferred but switched off, BLE stays allowed.
        return this.isAutomaticAccessEnabled() &&
               !(mNfcStatus.isNfcCapableAndEnabled() && mPreferredConnectionType == ConnectionType.NFC &&
                 isConnectionManagerEnabled);
    }

    @Override
    public boolean isNfcAutoConnectAllowed() {

        Util.verifyMainThread();

        return isAutomaticAccessEnabled() &&
               mNfcStatus.isNfcCapableAndEnabled() &&
               mPreferredConnectionType == ConnectionType.NFC;
    }

    @Override
    public void setAutomaticAccessEnabled(boolean isAutomaticAccessEnabled) {

        Util.verifyMainThread();
        if (isAutomaticAccessEnabled) {

            mAutoConnectDisabledFlags.remove(AutoConnectFlags.IS_AUTO_ACCESS_DISABLED);
        } else {

            mAutoConnectDisabledFlags.add(AutoConnectFlags.IS_AUTO_ACCESS_DISABLED);
        }
    }

    @Override
    public void setIsAuthenticating(boolean isAuthenticating) {

        Util.verifyMainThread();
        if (isAuthenticating) {
            // A repeated true only logs a warning; adding to the set again changes nothing.
            if (mAutoConnectDisabledFlags.contains(AutoConnectFlags.IS_AUTHENTICATING)) {

                LOG.warn("Attempting to set isAuthenticating to true when it is already set");
            }

            mAutoConnectDisabledFlags.add(AutoConnectFlags.IS_AUTHENTICATING);
        } else {

            mAutoConnectDisabledFlags.remove(AutoConnectFlags.IS_AUTHENTICATING);
        }
    }


    @Override
    public void setIsScanningEnabled(boolean scanningEnabled) {

        Util.verifyMainThread();
        if (!scanningEnabled) {

            mAutoConnectDisabledFlags.add(AutoConnectFlags.IS_SCANNING_DISABLED);
        } else {

            mAutoConnectDisabledFlags.remove(AutoConnectFlags.IS_SCANNING_DISABLED);
        }
    }

    @Override
    public void setPreferredConnectionType(ConnectionType preferredConnectionType) {

        // No main-thread check here; the value is read by the two auto-connect checks.
        mPreferredConnectionType = preferredConnectionType;
    }

    @Override
    public void setSuspendedNfcConnection(NfcConnection nfcConnection) {

        mSuspendedNfcConnection.set(nfcConnection);
    }
}
