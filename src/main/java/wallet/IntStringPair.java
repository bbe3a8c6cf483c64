/*
 * Holds an int and a string and writes them to a parcel as fields 2 and 3, which
 * IntStringPairCreator reads back under the same numbers.
 */
package wallet;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public final class IntStringPair extends dc.a_2 {
    @RecentlyNonNull
    public static final Parcelable.Creator<IntStringPair> CREATOR;
    int statusCode;
    String statusMessage;

    static {
        CREATOR = new IntStringPairCreator();
    }

    IntStringPair(int statusCode, String statusMessage) {
        super();
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    /**
     * Changing a number here needs the same change to the matching case in IntStringPairCreator,
     * or the value lands in its default branch.
     */
    @Override
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int start = dc.b_2.a(parcel);
        dc.b_2.m(parcel, 2, this.statusCode);
        dc.b_2.t(parcel, 3, this.statusMessage, false);
        dc.b_2.b(parcel, start);
    }
}
