/*
 * Rebuilds an IsReadyToPayRequest from a parcel, reading lists at 2 and 6, strings at 4, 5 and 8
 * and a boolean at 7 until the data position reaches end. No case handles 1 or 3, so those
 * numbers, like any other unknown one, go to the default branch.
 */
package wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class IsReadyToPayRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String stringField8 = null;
        int end = SafeParcelReader.B(parcel);
        String stringField5 = null;
        ArrayList listField6 = null;
        String stringField4 = null;
        ArrayList listField2 = null;
        // The flag stays false, and the lists and strings stay null, when their field is absent.
        boolean flagField7 = false;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            switch(SafeParcelReader.l(header)) {
                case 2: {
                    listField2 = SafeParcelReader.d(parcel, header);
                    break;
                }
                case 4: {
                    stringField4 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 5: {
                    stringField5 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 6: {
                    listField6 = SafeParcelReader.d(parcel, header);
                    break;
                }
                case 7: {
                    flagField7 = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 8: {
                    stringField8 = SafeParcelReader.f(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.A(parcel, header);
                    break;
                }
            }
        }
        SafeParcelReader.k(parcel, end);
        // Arguments follow field-number order 2, 4, 5, 6, 7, 8, which the constructor's parameter
        // order has to match.
        return new IsReadyToPayRequest(listField2, stringField4, stringField5, listField6, flagField7, stringField8);
    }


    @Override
    public final Object[] newArray(int size) {
        return new IsReadyToPayRequest[size];
    }
}
