/*
 * Pairs an int with a Bundle and writes them to a parcel as fields 2 and 3; PaymentDataRequest
 * stores one as tokenizationData, and its creator builds it through CREATOR.
 */
package wallet;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public final class VersionedBundle extends dc.a_2 {
    @RecentlyNonNull
    public static final Parcelable.Creator<VersionedBundle> CREATOR;
    int version;
    Bundle parameters;

    static {
        CREATOR = new VersionedBundleCreator();
    }

    /**
     * The bundle reference is stored as passed, so later changes the caller makes to that bundle
     * show up in this object.
     */
    VersionedBundle(int version, Bundle parameters) {
        super();
        new Bundle();
        this.version = version;
        this.parameters = parameters;
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int start = dc.b_2.a(parcel);
        dc.b_2.m(parcel, 2, this.version);
        dc.b_2.e(parcel, 3, this.parameters, false);
        dc.b_2.b(parcel, start);
    }
}
