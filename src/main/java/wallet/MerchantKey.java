/*
 * Holds an int and two strings and writes them as fields 1, 2 and 3, between dc.b_2.a, whose
 * result is kept in start, and dc.b_2.b, which gets start back.
 */
package wallet;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public final class MerchantKey extends dc.a_2 {
    @RecentlyNonNull
    public static final Parcelable.Creator<MerchantKey> CREATOR;
    int version;
    String key;
    String value;

    static {
        CREATOR = new MerchantKeyCreator();
    }

    /**
     * PaymentDataRequestCreator reads instances of this class through CREATOR as field 8, the
     * transactionInfo of a PaymentDataRequest.
     */
    public MerchantKey(int version, @RecentlyNonNull String key, @RecentlyNonNull String value) {
        super();
        this.version = version;
        this.key = key;
        this.value = value;
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int start = dc.b_2.a(parcel);
        dc.b_2.m(parcel, 1, this.version);
        dc.b_2.t(parcel, 2, this.key, false);
        dc.b_2.t(parcel, 3, this.value, false);
        dc.b_2.b(parcel, start);
    }
}
