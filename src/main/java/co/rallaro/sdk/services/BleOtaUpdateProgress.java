/*
 * Parcelable snapshot of a BLE OTA update, sent through onBleOtaUpdateProgress. Each static
 * factory fills exactly one mode: progress value, error text, retry flag, or completion at 100.00
 * with complete set to 1. The other fields keep neutral defaults.
 */
package co.rallaro.sdk.services;

import android.os.Parcel;
import android.os.Parcelable;

public class BleOtaUpdateProgress implements Parcelable {
    public final double progress;
    public final String error;
    public final int complete;
    public final int retrying;

    //Parcelable creator
    public static final Creator<BleOtaUpdateProgress> CREATOR = new Creator<BleOtaUpdateProgress>() {
        @Override
        public BleOtaUpdateProgress createFromParcel(Parcel in) {
            return new BleOtaUpdateProgress(in);
        }

        @Override
        public BleOtaUpdateProgress[] newArray(int size) {
            return new BleOtaUpdateProgress[size];
        }
    };

    /**
     * Any nonzero argument counts as retrying in isRetrying.
     */
    public static BleOtaUpdateProgress AUTO_RETRY(int isRetrying) {
        return new BleOtaUpdateProgress(isRetrying);
    }

    public static BleOtaUpdateProgress COMPLETE() {
        return new BleOtaUpdateProgress();
    }

    public static BleOtaUpdateProgress ERROR(String err) {
        return new BleOtaUpdateProgress(err);
    }

    /**
     * Stored as given with no range check; COMPLETE uses 100.00 on the same field.
     */
    public static BleOtaUpdateProgress PROGRESS(double prog) {
        return new BleOtaUpdateProgress(prog);
    }

    /**
     * Only a value of exactly 1 counts; the constructors shown set only 0 or 1.
     */
    public boolean isComplete() {
        return complete == 1;
    }

    public boolean isRetrying() {
        return retrying != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the read order in the Parcel constructor; Parcel data has no
        // field names.
        dest.writeDouble(progress);
        dest.writeString(error);
        dest.writeInt(complete);
        dest.writeInt(retrying);
    }

    private BleOtaUpdateProgress(double progress) {
        this.progress = progress;
        this.error = null;
        this.complete = 0;
        this.retrying = 0;
    }

    private BleOtaUpdateProgress(String error) {
        this.progress = 0.00;
        this.error = error;
        this.complete = 0;
        this.retrying = 0;
    }

    private BleOtaUpdateProgress(int retrying) {
        this.progress = 0.00;
        this.error = null;
        this.complete = 0;
        this.retrying = retrying;
    }

    //Protected constructor to init from parcel
    protected BleOtaUpdateProgress(Parcel in) {
        // Reads in the same order writeToParcel writes: double, string, int, int.
        progress = in.readDouble();
        error = in.readString();
        complete = in.readInt();
        retrying = in.readInt();
    }

    private BleOtaUpdateProgress() {
        this.progress = 100.00;
        this.error = null;
        this.complete = 1;
        this.retrying = 0;
    }
}
