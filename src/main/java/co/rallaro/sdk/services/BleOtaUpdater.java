/*
 * Streams a firmware image to a BLE device in chunks and reports progress through a subject.
 * runUpdate builds a write loop that combines the latest write offset with the latest connection
 * and writes one chunk. After that write succeeds, it pushes the next offset back into the offset
 * subject, so each success triggers the next write. The starting offset is read from the device
 * first and falls back to zero. Write failures are sorted by GATT status into completion, a
 * delayed retry from the last offset, a resync from the device offset, or a reported error. The
 * static disposable is shared by all instances, so creating a new updater cancels any update
 * already running.
 */
package co.rallaro.sdk.services;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import androidx.core.util.Pair;

import co.rallaro.sdk.api.DeviceType;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleGattCharacteristicException;
import com.vdurmont.semver4j.Semver;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BleOtaUpdater {
    /**
     * These status codes are compared against BleGattCharacteristicException.getStatus() by the
     * three is...Error checks to decide how handleError reacts.
     */
    private static final int GATT_OUT_OF_RANGE = 255;
    private static final int OTA_EXPECT = 158;
    private static final int OTA_DONE = 159;

    private static final int HEADER_SIZE = 6;

    /**
     * Static so that cancelUpdate can stop whichever update is running. The constructor replaces
     * it, and every subscription kept for cleanup is added to it.
     */
    private static CompositeDisposable updateDisposable;

    /**
     * Replays its latest value, so a subscriber that attaches after runUpdate returns still sees
     * the current progress, retry, completion or error state.
     */
    private final BehaviorSubject<BleOtaUpdateProgress> updateProgressObservable = BehaviorSubject.create();
    /**
     * Drives the write loop: each offset pushed here makes combineLatest emit and write the chunk
     * that starts at it. Because it keeps its latest value, a re-subscribed loop resumes at the
     * last requested offset.
     */
    private final BehaviorSubject<Integer> writeFromOffsetObservable = BehaviorSubject.create();
    private final BehaviorSubject<RxBleConnection> connectionObservable;

    private final String fixtureId;
    private final File updateImageFile;
    private final String currentSwVersion;
    private final DeviceType deviceType;

    private BluetoothGattCharacteristic configuredDataCharacteristic;

    private static final int MAX_AUTO_RETRIES = 5;
    private static final String EDGE_MIN_VERSION = "1.26.0";

    private static final int EDGE_DATA_MARGIN = 5;

    private long updateStartTime;
    /**
     * Counts consecutive out-of-range retries and is reset to zero after every successful write.
     */
    private int retryCount = 0;

    BleOtaUpdater(final RxBleDevice device, final String currentFixtureId, DeviceType deviceType, final String currentSwVersion, final File otaUpdateImage) {
        // Must run before the new disposable is assigned and before prepareConnectionObservable,
        // which adds its connection subscription to that disposable.
        cancelUpdate();
        updateDisposable = new CompositeDisposable();
        this.fixtureId = currentFixtureId;
        this.deviceType = deviceType;
        this.currentSwVersion = currentSwVersion;
        this.updateImageFile = otaUpdateImage;
        connectionObservable = prepareConnectionObservable(device);
    }

    public static void cancelUpdate() {
        if (updateDisposable != null) {
            updateDisposable.dispose();
            updateDisposable.clear();
            updateDisposable = null;
        }
    }

    /**
     * The percent pattern multiplies by 100, so 0.4567 becomes "45.67 %".
     */
    private String formatProgress(final double progress) {
        final DecimalFormat format = new DecimalFormat("#.## %");
        return format.format(progress);
    }

    /**
     * Integer division truncates the result: 125000 ms gives "125 sec (~ 2 min)", while exactly 60
     * seconds still prints "60 seconds".
     */
    private String calculateElapsedTime(final long timeStart, final long timeEnd) {
        final long elapsedTimeSeconds = (timeEnd - timeStart) / 1000;
        String elapsedTimeString = elapsedTimeSeconds + " seconds";
        if (elapsedTimeSeconds > 60) {
            elapsedTimeString = elapsedTimeSeconds + " sec (~ " + (elapsedTimeSeconds / 60) + " min)";
        }
        return elapsedTimeString;
    }


    private int calculateDeviceMargin(final DeviceType deviceType, final String currentSwVersion) {
        if (isOlderEdgeReader(deviceType, currentSwVersion)) {
            return EDGE_DATA_MARGIN;
        }
        // else for all other device types
        return 0;
    }

    /**
     * True only for PROXY_EDGE devices whose version is below 1.26.0, for example "1.25.3". Such
     * devices have EDGE_DATA_MARGIN extra bytes taken off each chunk.
     */
    private boolean isOlderEdgeReader(DeviceType deviceType, String swVersion) {
        return new Semver(swVersion).isLowerThan(EDGE_MIN_VERSION)
                && deviceType == DeviceType.PROXY_EDGE;
    }

    /**
     * Fraction of the image written, based on the offset read from the write result; for example,
     * 4096 of a 204800-byte file gives 0.02.
     */
    private double calculateProgress(final File file, final byte[] result) {
        return (double) lastWrittenOffset(result) / file.length();
    }

    /**
     * The next chunk starts where this one ends: an offset of 4096 read from the result plus a
     * 508-byte chunk gives 4604.
     */
    private int getNextOffset(final BleOtaFileSplitter.FileChunk currentFileChunk, final byte[] result) {
        return currentFileChunk.thisChunkSize + lastWrittenOffset(result);
    }

    /**
     * Reads the first four bytes of the write result as a little-endian int, so the result must
     * hold at least four bytes.
     */
    private int lastWrittenOffset(final byte[] result) {
        return ByteBuffer.wrap(result, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private void handleError(final Throwable error) {
        // Clearing it makes getDataCharacteristic look the characteristic up again through service
        // discovery on the next write.
        configuredDataCharacteristic = null;
        // The device signals completion through a failed write with status OTA_DONE, so that case
        // is published as COMPLETE rather than as an error.
        if (isOtaCompleteResult(error)) {
            notifyComplete();
        } else if (isGattOutOfRangeError(error)) {
            notifyAndRetryFromLatest(error);
        } else if (isOutOfSyncError(error)) {
            Timber.e(error, "BLE OTA out of sync error we should be able to recover from offset.");
            // The previous loop subscription has already ended with this error, so a fresh loop
            // plus a new offset read lets writing resume wherever the device reports it is.
            prepareUpdateLoop();
            startFromDeviceOffset();
        } else {
            notifyError(error);
        }
    }

    private boolean isOtaCompleteResult(final Throwable error) {
        return error instanceof BleGattCharacteristicException && ((BleGattCharacteristicException) error).getStatus() == OTA_DONE;
    }

    private boolean isOutOfSyncError(final Throwable error) {
        return error instanceof BleGattCharacteristicException && ((BleGattCharacteristicException) error).getStatus() == OTA_EXPECT;
    }

    private boolean isGattOutOfRangeError(final Throwable error) {
        return error instanceof BleGattCharacteristicException && ((BleGattCharacteristicException) error).getStatus() == GATT_OUT_OF_RANGE;
    }


    /**
     * Builds the loop, then starts it by reading the device offset. All work runs asynchronously,
     * and the returned subject carries progress, retries, completion and errors.
     */
    public Observable<BleOtaUpdateProgress> runUpdate() {
        Timber.d("Starting BLE OTA update for fixtureId %s to image %s", fixtureId, updateImageFile.getName());
        updateStartTime = System.currentTimeMillis();

        prepareUpdateLoop();
        startFromDeviceOffset();

        return updateProgressObservable;
    }


    private void prepareUpdateLoop() {
        // The chunk data length is the MTU minus this margin: with an MTU of 517, a newer device
        // gets 508 bytes and an older edge reader gets 503.
        int deviceMargin = calculateDeviceMargin(deviceType, currentSwVersion) + 9;
        updateDisposable.add(Observable.combineLatest(writeFromOffsetObservable, connectionObservable, Pair::new)
                .flatMap(params -> {
                    Integer writeFromOffset = params.first;
                    RxBleConnection connection = params.second;
                    int maxDataLength = connection.getMtu() - deviceMargin;
                    // Reads at most maxDataLength bytes of the image, beginning at
                    // writeFromOffset.
                    BleOtaFileSplitter.FileChunk fileChunk = BleOtaFileSplitter.readFileChunk(updateImageFile, 0, maxDataLength, writeFromOffset);
                    // Each write waits for the characteristic lookup. The chunk is then paired
                    // with the write result so the subscriber can derive both progress and the
                    // next offset.
                    return getDataCharacteristic(connection)
                            .flatMap(characteristic -> connection.writeCharacteristic(characteristic, fileChunk.buildChunkOtaData(writeFromOffset)))
                            .toObservable()
                            .flatMap(result -> Observable.just(new Pair<>(fileChunk, result)));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(params -> notifyProgressAndContinue(params, updateStartTime), error -> handleError(error))
        );
    }

    @SuppressLint("CheckResult")
    private void startFromDeviceOffset() {
        connectionObservable.flatMap(connection -> connection
                .readCharacteristic(AssignedNumbers.Characteristic.ADMIN_OTA_DATA.uuid).toObservable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The first byte is a result code. Only 0 means bytes one to four hold a
                    // little-endian resume offset; any other code restarts from zero.
                    int resultCode = ByteBuffer.wrap(result, 0, 1).get();
                    int location;
                    if (resultCode == 0) {
                        location = ByteBuffer.wrap(result, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                        startFromSpecificOffset(location);
                    } else {
                        startFromSpecificOffset(0);
                    }
                    Timber.d("BLE OTA Read offset result %s", Arrays.toString(result));
                }, error -> {
                    // A failed read does not stop the update; the image is simply written again
                    // from its beginning.
                    Timber.e(error, "BLE OTA Read offset error.");
                    startFromSpecificOffset(0);
                });
    }

    private void startFromSpecificOffset(final Integer offset) {
        writeFromOffsetObservable.onNext(offset);
    }

    private void notifyComplete() {
        updateProgressObservable.onNext(BleOtaUpdateProgress.COMPLETE());
    }

    private void notifyError(final Throwable throwable) {
        Timber.e(throwable, "BLE OTA write error.");
        updateProgressObservable.onNext(BleOtaUpdateProgress.ERROR(throwable.getMessage()));
    }

    @SuppressLint("CheckResult")
    private void notifyAndRetryFromLatest(final Throwable throwable) {
        // With MAX_AUTO_RETRIES at 5, the sixth consecutive out-of-range error reports a failure
        // instead of retrying.
        retryCount++;
        if (retryCount > MAX_AUTO_RETRIES) {
            notifyError(new RuntimeException("BLE OTA error after retrying " + MAX_AUTO_RETRIES + " times.", throwable));
        } else {
            Timber.e(throwable, "BLE OTA error retrying from last known offset. Retry count: %s", retryCount);
            updateProgressObservable.onNext(BleOtaUpdateProgress.AUTO_RETRY(retryCount));

            // After two seconds a new loop is subscribed. The offset subject replays the last
            // offset pushed, so the chunk that failed is written again.
            updateDisposable.add(Single.just(new Object())
                    .delay(2, TimeUnit.SECONDS)
                    .subscribe(o -> prepareUpdateLoop()));
        }
    }

    /**
     * Resets the retry counter, publishes progress, then pushes the next offset, which triggers
     * the next write.
     */
    private void notifyProgressAndContinue(final Pair<BleOtaFileSplitter.FileChunk, byte[]> params, final long updateStartTime) {
        Timber.d("BLE OTA write success. Progress %s. Elapsed time: %s. Result: %s", formatProgress(calculateProgress(updateImageFile, params.second)), calculateElapsedTime(updateStartTime, System.currentTimeMillis()), Arrays.toString(params.second));
        retryCount = 0;
        updateProgressObservable.onNext(BleOtaUpdateProgress.PROGRESS(calculateProgress(updateImageFile, params.second)));
        writeFromOffsetObservable.onNext(getNextOffset(params.first, params.second));
    }

    private BehaviorSubject<RxBleConnection> prepareConnectionObservable(final RxBleDevice device) {
        final BehaviorSubject<RxBleConnection> connectionSubject = BehaviorSubject.create();
        // Connects without auto-connect and requests high connection priority, then a 517-byte
        // MTU, and only after that emits the connection. Connection errors are forwarded to the
        // subject so the write loop receives them.
        updateDisposable.add(device.establishConnection(false)
                .flatMap(connection -> connection.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH, 1, TimeUnit.SECONDS)
                        .andThen(connection.requestMtu(517))
                        .toObservable()
                        .map(integer -> connection))
                .subscribe(connectionSubject::onNext, error -> connectionSubject.onError(error)));
        return connectionSubject;
    }

    private Single<BluetoothGattCharacteristic> getDataCharacteristic(final RxBleConnection connection) {
        // The cached value is reused only when it is set. Otherwise services are discovered and
        // the OTA data characteristic is taken from the device admin service.
        if (configuredDataCharacteristic != null) {
            return Single.just(configuredDataCharacteristic);
        } else {
            return connection.discoverServices().flatMap(rxBleDeviceServices -> rxBleDeviceServices
                    .getService(AssignedNumbers.Service.DEVICE_ADMIN.uuid)
                    .map(service -> service.getCharacteristic(AssignedNumbers.Characteristic.ADMIN_OTA_DATA.uuid)))
                    .map(characteristic -> {
                        // The default write type requests a write with response, so the device
                        // acknowledges each chunk.
                        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        return characteristic;
                    });
        }
    }


}
