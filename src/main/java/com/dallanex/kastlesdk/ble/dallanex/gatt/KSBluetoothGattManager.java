/*
 * Runs one Bluetooth LE GATT session per reader. connect posts connectGatt to a background handler
 * thread, and the inner callback then drives the session: a good connection leads to service
 * discovery, then an encrypted credential write to one characteristic, then a disconnect. A shared
 * connected flag in KSBLEServiceEngine decides whether a dropped link counts as a failure. Each
 * reader keeps a failure counter: one early drop gets a single reconnect, and after enough
 * failures the app is told to restart. After a write, the door, presence, VKK and elevator fields
 * of the reader records are updated, and release quits the handler thread and drops all
 * references.
 */
package com.dallanex.kastlesdk.ble.dallanex.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.bluetooth.KSBluetoothScanManager;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.dallanex.util.KSAuthEncryptionHelper;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEElevatorReaderProcessInfo;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEElevatorUtil;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.constant.KSBLEConstants;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.media.KSMediaNotificationManager;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Most state-changing methods synchronize on this instance, so Bluetooth callbacks and runnables
 * on the handler thread cannot interleave inside them; sendRemoteUnlockRequest and the elevator
 * helpers run under the caller's lock or none.
 */
public class KSBluetoothGattManager {

    private static final String logTag = KSBluetoothGattManager.class.getName();
    /**
     * Gets a non-null value only from the gatt argument of onConnectionStateChange. connect sets
     * it to null before each attempt and release clears it, so it is null until the first callback
     * of a session.
     */
    private BluetoothGatt mGatt;
    /**
     * Posts discovery, writes and disconnects to the thread made by startBackgroundHandler. The
     * flag below records that it exists; disconnectWhenActive checks the flag and release clears
     * it.
     */
    private Handler mBackgroundHandler;
    private boolean mIsBackgroundHandlerStarted;
    /**
     * The reader the current session is for. Only connect replaces it, and only with a
     * KSBLEDallanexDevice.
     */
    private KSBLEDallanexDevice mDallanexReader;
    /**
     * Created on the first connect and reused for later connections until release sets it to null.
     */
    private KSBLEGattCallback mGattCallback;

    /**
     * Handles a connection state change with an error status. A failure counts against the reader
     * only while the engine still marks the link as connected. The counter goes 0 to 5 over five
     * counted failures; the sixth sees 5, resets to 0 and asks the app to restart.
     */
    @SuppressLint("MissingPermission")
    private synchronized void handleGattFailure() {
        if(KSBLEServiceEngine.getInstance().isGattConnected()) {
            if (mDallanexReader != null) {
                if(mDallanexReader.getAuthorizeReader() != null){
                    KSReaderNetworkData reader = mDallanexReader.getAuthorizeReader();

                    if(reader.getGattFailedCounter() >= 5){
                        reader.setGattFailedCounter(0);
                        KSLogger.i(null, logTag, "Notify App to restart process");
                        notifyAppRestart();
                    } else {
                        reader.setGattFailedCounter(reader.getGattFailedCounter() + 1);
                    }
                }
            }
        }

        // With a handle, the posted disconnect clears the connected flag when it runs. A later
        // disconnected callback then takes the plain close branch of onGattDisconnected and is not
        // counted a second time.
        if (mGatt != null) {
            disconnectGatt();
        }else{
            KSBLEServiceEngine.getInstance().scheduleTasks(10L, 200L);
            KSBLEServiceEngine.getInstance().setGattConnected(false);
        }

        resetTappedToOpen();
    }

    /**
     * Builds error code 5 and passes it to DallanexManager.notifyBLEFailure. If no application
     * context is available, the error message is left unset and the notice is still sent.
     */
    private synchronized void notifyAppRestart() {
        KSBLEReaderErrorModel ksBLEReaderErrorModel = new KSBLEReaderErrorModel();
        ksBLEReaderErrorModel.setErrorCode(5);
        Context ctx = DallanexManager.getInstance().getAppContext();

        if(ctx != null){
            ksBLEReaderErrorModel.setErrorMessage(ctx.getString(R.string.notification_restart_app_on_reader_gatt_connection_failed));
        }

        KSLogger.i(null, logTag, "Notify App - To Restart App Process");
        DallanexManager.getInstance().notifyBLEFailure(ksBLEReaderErrorModel);
    }

    /**
     * Uses the handler created by startBackgroundHandler. mGatt is checked again inside the
     * runnable because release may clear it before the runnable runs.
     */
    @SuppressLint("MissingPermission")
    private synchronized void disconnectGatt() {

        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mGatt != null) {
                        KSLogger.i(null, logTag, "Disconnecting Gatt Connection");
                        mGatt.disconnect();
                        // Clearing the flag here marks this drop as requested. onGattDisconnected
                        // then closes the handle without counting a failure or trying to
                        // reconnect.
                        KSBLEServiceEngine.getInstance().setGattConnected(false);
                    }
                } catch (Exception e) {
                    KSLogger.exception(null, logTag, e);
                } finally {
                    KSLogger.i(null, logTag, "Gatt Connection disconnected");
                }
            }
        });
    }

    /**
     * The inner block re-enters the monitor this synchronized method already holds. The reader
     * record is looked up under the lock, and only its tapped-to-open flag is changed.
     */
    private synchronized void resetTappedToOpen() {
        KSReaderNetworkData reader = null;

        synchronized (this){
            if(mDallanexReader != null){
                reader = mDallanexReader.getAuthorizeReader();
            }
        }

        if(reader != null) {
            reader.setTappedToOpen(false);
        }
    }

    /**
     * A new HandlerThread is never alive, so the start branch always runs once the outer check
     * passes. After release clears the flag, the next connect starts a fresh thread and looper.
     */
    private synchronized void startBackgroundHandler() {
        if (!mIsBackgroundHandlerStarted || mBackgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread("Background Door Processor");

            if (!handlerThread.isAlive()) {
                handlerThread.start();
                mBackgroundHandler = new Handler(handlerThread.getLooper());
                mIsBackgroundHandlerStarted = true;
            }
        }
    }

    /**
     * Sends a network remote unlock for the current reader, without waiting for the GATT
     * callbacks. It runs when the reader's notify mode is 2 or an intent was given. Hallway
     * readers are excluded by isDDHallwayReader.
     */
    private void sendRemoteUnlockRequest() {

        if (mDallanexReader != null) {

            KSReaderNetworkData readerNetworkData = mDallanexReader.getAuthorizeReader();

            if (readerNetworkData != null && (readerNetworkData.getNotifyDoorOpen() == 2 ||
                    readerNetworkData.isIntentGiven())) {

                //check if this is hallway reader/dispatch reader or not
                if(!readerNetworkData.isDDHallwayReader()) {

                    KSRemoteUnlock remoteUnlock = new KSRemoteUnlock();
                    remoteUnlock.setReaderId(readerNetworkData.getReaderId());
                    remoteUnlock.setReaderDesignator(readerNetworkData.getReaderDesignator());

                    KSLogger.i(null, logTag, "Invoke BLEReliableRemoteUnlockAPI - Reader ID " + readerNetworkData.getReaderId() +
                            "Reader Designator " + readerNetworkData.getReaderDesignator());

                    KSBLEUtil.performRemoteUnlock(remoteUnlock);
                }
            }
        }
    }

    /**
     * Runs when a connection succeeds. Zeroing every reader's counter means the restart threshold
     * counts only failures with no successful connection in between.
     */
    private void resetGattFailedCounters() {
        List<KSReaderNetworkData> readerNetworkDataList =
                KSBLEServiceDataModel.getInstance().getBLEReaderList();

        if(readerNetworkDataList != null && readerNetworkDataList.size() > 0) {

            for(KSReaderNetworkData readerNetworkData : readerNetworkDataList) {
                if(readerNetworkData.getGattFailedCounter() > 0) {
                    readerNetworkData.setGattFailedCounter(0);
                }
            }
        }
    }

    /**
     * Handles every disconnected callback. If the connected flag is still set, the drop was not
     * requested by disconnectGatt, so it counts as a failure. If the flag is already clear, the
     * drop was expected and the handle is just closed.
     */
    @SuppressLint("MissingPermission")
    private synchronized void onGattDisconnected() {

        if(KSBLEServiceEngine.getInstance().isGattConnected()) {
            if ((mDallanexReader != null)) {
                if(mDallanexReader.getAuthorizeReader() != null) {
                    KSReaderNetworkData reader = mDallanexReader.getAuthorizeReader();

                    // At 5 or more counted failures, the counter is reset and the app is asked to
                    // restart. The handle is then closed and tasks are rescheduled below.
                    if(reader.getGattFailedCounter() >= 5) {
                        KSLogger.i(null, logTag, "Notify App to restart process");
                        reader.setGattFailedCounter(0);
                        notifyAppRestart();
                    } else {
                        reader.setGattFailedCounter(reader.getGattFailedCounter() + 1);

                        // Only the first failure in a run gets a reconnect. The counter goes from
                        // 0 to 1, passes this check, and the same handle is reconnected. The
                        // second drop takes it from 1 to 2 and falls through to close.
                        if(reader.getGattFailedCounter() < 2) {
                            // The reconnect is skipped while the last door opening is recent. For
                            // example, if the door opened at time T, the reconnect happens only
                            // when now is later than T plus
                            // DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS.
                            if ((mGatt != null) &&
                                    (reader.getDoorOpenTime() + KSBLEConstants.DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS < (new Date()).getTime())) {
                                mGatt.connect();

                                // Returning early keeps the connected flag set and skips the
                                // reschedule, so the reconnected session carries on through the
                                // same callback.
                                return;
                            }
                        }
                    }
                }
            }

            // When there is no reconnect, the link has already dropped, so the handle is closed
            // here and the flag is cleared and tasks are rescheduled below.
            if(mGatt != null) {
                KSLogger.i(null, logTag, "Closing Gatt Connection");
                mGatt.close();
            }
        } else {
            // The flag was already clear, so no failure is counted and no reconnect is tried.
            KSLogger.i(null, logTag, "Closing Gatt Connection");
            if(mGatt != null) {
                mGatt.close();
            }
        }

        // Every path that does not reconnect ends here: tapped-to-open is cleared, the flag is
        // reset and tasks are rescheduled.
        resetTappedToOpen();
        KSBLEServiceEngine.getInstance().setGattConnected(false);
        KSBLEServiceEngine.getInstance().scheduleTasks(10L, 200L);
    }

    /**
     * Called on a successful connection. It resets all failure counters and the global VKK-given
     * flag, then requests high connection priority on API 21 and above.
     */
    @SuppressLint("MissingPermission")
    private synchronized void startServiceDiscovery() {
        resetGattFailedCounters();

        /**
         * reset the global flag to indicate not VKK given
         */
        KSBLEServiceDataModel.getInstance().setIsVKKGiven(false);

        if ((mGatt != null) && (mBackgroundHandler != null)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }

            // discoverServices runs on the handler thread rather than inside the connection
            // callback. mGatt is read when the runnable executes.
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGatt.discoverServices();
                }
            });
        } else {
            // With no handle or handler, the attempt is dropped the same way as a failure with no
            // handle: tasks are rescheduled and the flag is cleared, with no counter change.
            KSBLEServiceEngine.getInstance().scheduleTasks(10L, 200L);
            KSBLEServiceEngine.getInstance().setGattConnected(false);
        }
    }

    /**
     * Once a posted disconnect has run and cleared the flag, further calls do nothing. This lets
     * each discovery and write path call it freely.
     */
    public synchronized void disconnectWhenActive() {
        if(KSBLEServiceEngine.getInstance().isGattConnected() && mIsBackgroundHandlerStarted) {
            disconnectGatt();
        }
    }

    /**
     * Quitting the looper ends the handler thread, and messages still queued on it are dropped.
     * The connected flag in KSBLEServiceEngine is not changed here.
     */
    public synchronized void release() {
        mGattCallback = null;
        mGatt = null;
        mDallanexReader = null;
        mIsBackgroundHandlerStarted = false;
        if(mBackgroundHandler != null) {
            if(mBackgroundHandler.getLooper() != null) {
                mBackgroundHandler.getLooper().quit();
            }
        }
        mBackgroundHandler = null;
    }

    /**
     * The connection state is handled in the callback itself. Discovery and write results are
     * posted to the background handler and do nothing once release has cleared it.
     */
    private class KSBLEGattCallback extends BluetoothGattCallback {

        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            // This is the only place mGatt gets a handle. The disconnect, failure and discovery
            // paths all use the handle captured here.
            mGatt = gatt;

            KSLogger.i(null, "KSBLEGattCallback", "onConnectionStateChange Callback: ");

            // A disconnected state is handled first, whatever its status. Any other state with an
            // error status counts as a failure, and a success status starts discovery only when
            // the new state is connected.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                KSLogger.i(null, "KSBLEGattCallback", "Disconnected from GATT server.");
                onGattDisconnected();
            } else {
                if(status != BluetoothGatt.GATT_SUCCESS) {
                    KSLogger.i(null, "KSBLEGattCallback", "Gatt Connection Error : Status Not GATT SUCCESS : " + status);
                    handleGattFailure();

                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    KSLogger.i(null, "KSBLEGattCallback", "Connected to GATT Server.");
                    KSLogger.i(null, "BluetoothGattCallback", "Attempting to start service discovery:");
                    startServiceDiscovery();
                }
            }
        }

        /**
         * Looks up the fixed service and characteristic and builds the credential payload from the
         * card's virtual card and the reader's BLE key. It writes the payload, then updates the
         * reader state. If anything is missing, the status is not success, or an exception is
         * thrown, it disconnects.
         */
        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if(mBackgroundHandler != null) {
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            KSLogger.i(null, "KSBLEGattCallback",
                                    "onServicesDiscovered Callback: ");
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                KSLogger.i(null, "KSBLEGattCallback",
                                        "onServicesDiscovered Callback : BluetoothGatt.GATT_SUCCESS");

                                KSLogger.i(null, "KSBLEGattCallback",
                                        "onServicesDiscovered - Retrieving BluetoothGattService : ee1c7c8d-53fe-423d-a711-02cc30e089b1");
                                BluetoothGattService service = gatt.getService(UUID.fromString("ee1c7c8d-53fe-423d-a711-02cc30e089b1"));

                                // The lookup is repeated once right away before giving up. The
                                // characteristic lookup below follows the same pattern.
                                if (service == null) {
                                    KSLogger.i(null, "KSBLEGattCallback",
                                            "onServicesDiscovered - Retrying Retrieving BluetoothGattService : as value received null");
                                    service = gatt.getService(UUID.fromString("ee1c7c8d-53fe-423d-a711-02cc30e089b1"));
                                }

                                if (service == null) {
                                    KSLogger.i(null, "KSBLEGattCallback",
                                            "Failed to Retrieve BluetoothGattService... Closing Gatt connection");
                                    disconnectWhenActive();
                                    // This return and the one for a missing characteristic leave
                                    // the runnable before resetTappedToOpen at the end.
                                    return;
                                }

                                KSLogger.i(null, "KSBLEGattCallback",
                                        "onServicesDiscovered - Getting BluetoothGattService Characteristics");
                                BluetoothGattCharacteristic characteristic =
                                        service.getCharacteristic(UUID.fromString("cc032550-559e-4556-9799-67010c15f562"));

                                if (characteristic == null) {
                                    KSLogger.i(null, "KSBLEGattCallback",
                                            "onServicesDiscovered - Retrying Getting BluetoothGattService Characteristics : as value received null");
                                    characteristic =
                                            service.getCharacteristic(UUID.fromString("cc032550-559e-4556-9799-67010c15f562"));
                                }

                                if (characteristic == null) {
                                    KSLogger.i(null, "BluetoothGattCallback",
                                            "onServicesDiscovered - Failed to Retrieve BluetoothGatt Characteristic... Closing Gatt");
                                    disconnectWhenActive();
                                    return;
                                }

                                KSLogger.i(null, "KSBLEGattCallback",
                                        "onServicesDiscovered - Received BluetoothGattService Characteristics");

                                KSCardDetailsNetworkData userCardDetail = null;
                                String virtualCard = null;
                                String validDallanexBLEKey = null;
                                KSReaderNetworkData readerNetworkData = null;

                                // The key and virtual card are gathered in nested steps. Either
                                // one stays null if the card details, the current reader or its
                                // authorize reader are missing, and that sends the code to the
                                // disconnect branch.
                                if(KSBLEServiceDataModel.getInstance() != null) {
                                    userCardDetail = KSBLEServiceDataModel.getInstance().getCardDetails();

                                    if(userCardDetail != null) {
                                        virtualCard = userCardDetail.getVirtualCard();

                                        if(mDallanexReader != null) {
                                            readerNetworkData = mDallanexReader.getAuthorizeReader();

                                            if(readerNetworkData != null) {
                                                validDallanexBLEKey = readerNetworkData.getReaderValidBLEKey();
                                            }
                                        }
                                    }
                                }

                                byte[] writeValue;
                                // validDallanexBLEKey is only set when readerNetworkData is
                                // non-null, so the reader used below is non-null whenever this
                                // branch runs.
                                if (validDallanexBLEKey != null && virtualCard != null) {
                                    
                                    KSElevatorFloor selectedFloor = null;
                                    boolean hasTouchlessFloor = false;

                                    // A floor is chosen only for a hallway reader in a building
                                    // with touchless elevators. The floor picked on the reader
                                    // tile comes first, and the building's default destination
                                    // floor is used otherwise.
                                    if(readerNetworkData.isDDHallwayReader()
                                            && readerNetworkData.isTouchlessElevatorSupportedForBuilding()) {

                                        KSLogger.i(null, "KSBLEGattCallback",
                                                "Reader is Smart Touchless Elevator Reader and touchless elevator operation are supported for the building");
                                        selectedFloor = KSBLEElevatorUtil.getSelectedFloor(mDallanexReader.getAuthorizeReader());

                                        if (selectedFloor != null) {
                                            KSLogger.i(null, "KSBLEGattCallback",
                                                    "Smart Elevator processed with selected destination floor from Reader Tile screen in progress for destination floor number: "
                                                    + selectedFloor.getFloorNumber() + " destination Floor Button Label : " +
                                                    selectedFloor.getButtonLabel());
                                        } else {
                                            selectedFloor = KSBLEElevatorUtil.getDefaultDestinationFloor(readerNetworkData,
                                                    readerNetworkData.getElevatorBuilding());
                                            if (selectedFloor != null) {
                                                KSLogger.i(null, "KSBLEGattCallback",
                                                        "Default Floor Destination Dispatch Hallway Reader is - destination floor number: "
                                                        + selectedFloor.getFloorNumber() + " destination Floor Button Label : " +
                                                        selectedFloor.getButtonLabel());
                                            }
                                        }
                                    } else {
                                        KSLogger.i(null, "KSBLEGattCallback",
                                                "Reader is not a Smart Touchless Elevator Reader or touchless elevator operation are not supported for the building");
                                    }

                                    // With a floor, the floor-specific payload builder gets the
                                    // fixed argument 8 and the floor number. hasTouchlessFloor
                                    // then makes handleReaderNotification also record elevator
                                    // process info.
                                    if(selectedFloor != null) {

                                        hasTouchlessFloor = true;

                                        // The RSSI is narrowed to a short for the payload builder.
                                        writeValue = KSAuthEncryptionHelper.buildEncryptedPayload(virtualCard, validDallanexBLEKey,
                                                (short) mDallanexReader.getRssi(), readerNetworkData,
                                                8,
                                                selectedFloor.getFloorNumber());
                                    } else {

                                        writeValue = KSAuthEncryptionHelper.buildEncryptedPayloadForReader(virtualCard, validDallanexBLEKey,
                                                (short) mDallanexReader.getRssi(), readerNetworkData);
                                    }

                                    KSLogger.i(null, "KSBLEGattCallback", "onServicesDiscovered - Write Data");
                                    characteristic.setValue(writeValue);

                                    // Elapsed time since the reader's processing start, logged for
                                    // diagnostics only.
                                    int totalProcessingTime = (int) (System.currentTimeMillis() - mDallanexReader.getStartProcessingTime());
                                    KSLogger.i(null, "Reader - Processing",
                                            "Total time taken in processing reader to write Gatt Characteristic for Reader : "
                                                    + mDallanexReader.getReaderId() + " in milliseconds is -" + totalProcessingTime);

                                    // handleReaderNotification runs as soon as the write is
                                    // queued, not after onCharacteristicWrite confirms it, so the
                                    // reader state is updated even if the write later fails.
                                    gatt.writeCharacteristic(characteristic);
                                    handleReaderNotification(mDallanexReader, hasTouchlessFloor);
                                } else {
                                    disconnectWhenActive();
                                    KSLogger.i(null, "KSBLEGattCallback",
                                            "Null values of BLE Key or virtual card");
                                }
                            } else {
                                KSLogger.i(null, "KSBLEGattCallback",
                                        "onServicesDiscovered received: BluetoothGatt.GATT_NOT_SUCCESS");
                                disconnectWhenActive();
                            }
                        } catch (Exception e) {
                            KSLogger.exception(null, "KSBLEGattCallback", e);
                            disconnectWhenActive();
                        }

                        // Reached after a write, a missing key or card, a non-success status and
                        // any caught exception, but not after the two early returns.
                        resetTappedToOpen();
                    }
                });
            }
        }

        /**
         * Records the write time whatever the status. On success, it marks the reader's write as
         * completed and passes it back to KSBLEServiceEngine.processDevice. It then always ends
         * the session through disconnectWhenActive.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            if(mBackgroundHandler != null) {

                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        KSLogger.i(null, "BluetoothGattCallback",  "onCharacteristicRead write: " + status);

                        KSBLEServiceDataModel.getInstance().setLastKaslteReaderCredentialsWriteTime(System.currentTimeMillis());

                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            KSLogger.i(null, "KSBLEGattCallback", "onCharacteristicWrite- BluetoothGatt.GATT_SUCCESS");
                            if(mDallanexReader != null) {
                                int totalProcessingTime = (int) ((new Date()).getTime() - mDallanexReader.getStartProcessingTime());
                                KSLogger.i(null, "Reader - Processing",
                                        "Total time taken after Gatt Characterstic write callback for Reader : "
                                                + mDallanexReader.getReaderId() + " in milliseconds is -" + totalProcessingTime);
                                mDallanexReader.setWriteCompleted(true);
                                KSBLEServiceEngine.getInstance().processDevice(mDallanexReader,
                                        true);
                            }
                        } else {
                            KSLogger.i(null, "KSBLEGattCallback", "onCharacteristicWrite - BluetoothGatt.GATT_FAILURE");
                        }

                        disconnectWhenActive();
                    }
                });
            }
        }
    }

    /**
     * Counts qualifying elevator writes. The first makes the counter 1; the second makes it 2 and
     * sets the elevator reader flag. resetElevatorReaders clears both when a non-elevator reader
     * is processed.
     */
    private void incrementElevatorCounter(KSReaderNetworkData readerNetworkData) {
        readerNetworkData.setElevatorCounter(readerNetworkData.getElevatorCounter() + 1);

        if (readerNetworkData.getElevatorCounter() >= 2) {
            readerNetworkData.setElevatorReaderFlag(true);
        }
    }

    /**
     * Starts a connection to the reader. Only a KSBLEDallanexDevice becomes the current reader; any
     * other type leaves the previously stored reader in place.
     */
    public synchronized void connect(KSBLEDevice device) {
        // The handler must exist before anything is posted to it below.
        startBackgroundHandler();

        // device is dereferenced right away, so it must not be null.
        KSLogger.i(null, logTag,"Device Info - Reader " + device.getReaderId());
        KSLogger.i(null, logTag,"Device Info - RSSI " + device.getRssi());

        final Context ctx = DallanexManager.getInstance().getAppContext();

        if (ctx != null) {
            if(mGattCallback == null) {
                mGattCallback = new KSBLEGattCallback();
            }

            if(device instanceof KSBLEDallanexDevice) {
                mDallanexReader = (KSBLEDallanexDevice) device;
            }

            // The flag is set before the attempt. Failures and unexpected drops during this
            // session then count against the reader's counter.
            KSBLEServiceEngine.getInstance().setGattConnected(true);
            // Clears any handle from the previous session. The new handle arrives only through
            // onConnectionStateChange, and the return value of connectGatt is not kept.
            mGatt = null;

            if (mDallanexReader.getBluetoothDevice() != null) {
                if(mBackgroundHandler != null) {
                    mBackgroundHandler.post(new Runnable() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void run() {
                            KSBLEServiceDataModel.getInstance().setLastReaderConnectTime(System.currentTimeMillis());
                            KSLogger.i(KSBluetoothScanManager.class, logTag, "Started connecting reader");
                            // True on API 24 and above. Those versions pass 6000 and 6200 to
                            // scheduleTasks; older ones pass 3000 and 3200, so the second value is
                            // 200 more in each case.
                            final boolean hasVersion24 = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;

                            int stageTime = (hasVersion24 ? 6000 : 3000);

                            int stopBufferTime = hasVersion24 ? 6200 : 3200;

                            KSBLEServiceEngine.getInstance().scheduleTasks(stageTime,
                                    stopBufferTime);

                            if (mGattCallback != null) {
                                // From API 23, the LE transport is requested explicitly.
                                // autoConnect is false in both calls, so this is a direct
                                // connection attempt.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mDallanexReader.getBluetoothDevice().connectGatt(ctx, false, mGattCallback,
                                            BluetoothDevice.TRANSPORT_LE);
                                } else {
                                    mDallanexReader.getBluetoothDevice().connectGatt(ctx, false, mGattCallback);
                                }
                            }
                        }
                    });
                }
            }
        }

        // Runs once the attempt is queued, without waiting for the GATT result.
        if(KSBLEServiceEngine.getInstance().isGattConnected()) {
            sendRemoteUnlockRequest();
        }
    }

    /**
     * Expects the device to carry an authorize reader record. Notify mode 1 records presence and
     * may start the VKK lookout. Mode 2 records a completed credential write and updates door,
     * elevator and presence state. Touchless elevator info is recorded last when requested.
     */
    private void handleReaderNotification(KSBLEDallanexDevice dallanexDevice, boolean supportTouchlessSecondOperation) {

        if(dallanexDevice != null ) {
            KSReaderNetworkData readerNetworkData = dallanexDevice.getAuthorizeReader();

            if (readerNetworkData.getNotifyDoorOpen() == 1) {
                readerNetworkData.setDoorOpenTime(System.currentTimeMillis());
                readerNetworkData.setPresenceWriteTime((new Date()).getTime());

                // The VKK lookout and notification 7 run only for a VKK reader that is neither
                // skipped nor already given.
                if(readerNetworkData.isVKKReader() && !readerNetworkData.isSkipVKKProcessing()  && !readerNetworkData.isVKKGiven()) {
                    /**
                     * reset the global flag to indicate not VKK given
                     */
                    KSBLEServiceDataModel.getInstance().setIsVKKGiven(false);

                    KSBLEServiceDataModel.getInstance().setStartLookingForVKK(true);
                    readerNetworkData.setSkipVKKProcessing(false);
                    readerNetworkData.setVKKGiven(false);
                    KSMediaNotificationManager.getInstance().playNotification(DallanexManager.getInstance().getAppContext(), 7);
                }

                // In mode 1 the credentials stay not written and presence is set. A later mode 2
                // write sets written and clears presence on every reader.
                readerNetworkData.setVKKGiven(false);
                readerNetworkData.setCredentialsWritten(false);
                readerNetworkData.setPresenceStatus(true);
            } else if (readerNetworkData.getNotifyDoorOpen() == 2) {
                boolean invokeElevatorCounter = false;
                readerNetworkData.setIntentGiven(false);

                readerNetworkData.setCredentialsWritten(true);
                if(readerNetworkData.isElevatorReader()) {
                    // For an elevator reader, the door time and counter advance only after the
                    // wait has passed. Two writes within DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS
                    // therefore count once.
                    if (readerNetworkData.getDoorOpenTime() + KSBLEConstants.DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS < System.currentTimeMillis()) {
                        invokeElevatorCounter = true;
                        readerNetworkData.setDoorOpenTime(System.currentTimeMillis());
                    }
                } else {
                    readerNetworkData.setDoorOpenTime(System.currentTimeMillis());
                }

                // Notification 3 is played unless the phone is marked hook-off.
                if (!KSBLEServiceDataModel.getInstance().isPhoneHookOff())
                    KSMediaNotificationManager.getInstance().playNotification(DallanexManager.getInstance().getAppContext(), 3);

                if(invokeElevatorCounter) {
                    incrementElevatorCounter(readerNetworkData);
                }

                // Passes this reader's elevator status, so elevator counters elsewhere are kept
                // after an elevator write and cleared after any other write.
                resetElevatorReaders(readerNetworkData.isElevatorReader());

                // Stores 0 as the current processing reader id once the mode 2 write has been
                // handled.
                KSAppPreference.saveCurrentProcessingReaderId(0);
            }

            if(supportTouchlessSecondOperation) {
                sendElevatorProcessInfo(readerNetworkData);
            }
        }
    }

    /**
     * Builds a process record from the reader's building, floor and reader ids and the current
     * time. The button label is added only when the floor id is found in the building. The record
     * is then passed to recordFirstSeenFloor, and the selected floor is cleared.
     */
    private void sendElevatorProcessInfo(KSReaderNetworkData readerNetworkData) {
        KSBLEElevatorReaderProcessInfo info = new KSBLEElevatorReaderProcessInfo();
        info.setBuildingId(readerNetworkData.getBuildingId());
        info.setFloorId(readerNetworkData.getFloorId());
        info.setReaderId(readerNetworkData.getReaderId());
        info.setProcessTime(System.currentTimeMillis());

        KSElevatorFloor floor = KSBLEElevatorUtil.findFloorById(readerNetworkData.getElevatorBuilding(), readerNetworkData.getFloorId());

        if(floor != null) {
            info.setFloorButtonLabel(floor.getButtonLabel());
        }
        KSBLEElevatorUtil.recordFirstSeenFloor(info);
        KSBLEElevatorUtil.clearSelectedFloor();
    }

    /**
     * Presence is cleared on every listed reader. Elevator flags and counters are zeroed only when
     * the processed reader is not an elevator reader, and a null list is ignored.
     */
    private void resetElevatorReaders(boolean isElevatorReader) {
        List<KSReaderNetworkData> readerNetworkDataList = KSBLEServiceDataModel.getInstance().getBLEReaderList();

        if(readerNetworkDataList != null) {

            for(KSReaderNetworkData readerNetworkData : readerNetworkDataList) {
                if (!isElevatorReader) {

                    if (readerNetworkData.isElevatorReader()) {
                        readerNetworkData.setElevatorReaderFlag(false);
                        readerNetworkData.setElevatorCounter(0);
                    }
                }

                readerNetworkData.setPresenceStatus(false);
            }
        }
    }
}
