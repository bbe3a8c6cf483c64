/*
 * Wraps one list and writes it to a parcel as field 1; PaymentDataRequest holds an instance in
 * shippingOptions and writes it as its field 5.
 */
package wallet;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import java.util.ArrayList;

public final class PaymentMethodList extends dc.a_2 {
    @RecentlyNonNull
    public static final Parcelable.Creator<PaymentMethodList> CREATOR;
    ArrayList paymentMethods;

    static {
        CREATOR = new PaymentMethodListCreator();
    }

    PaymentMethodList(ArrayList paymentMethods) {
        super();
        this.paymentMethods = paymentMethods;
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int start = dc.b_2.a(parcel);
        dc.b_2.v(parcel, 1, this.paymentMethods, false);
        dc.b_2.b(parcel, start);
    }
}
