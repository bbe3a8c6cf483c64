/*
 * Rebuilds a WalletObject from a parcel, reading field numbers 2 to 23 until the data position
 * reaches end and passing all 22 values to its constructor in number order. Strings, an int and a
 * boolean come straight from the parcel, while single nested objects and lists of them are built
 * through the CREATOR of their type. No case exists for number 1, so it goes to the default branch
 * like any unknown number.
 */
package wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class WalletObjectCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.B(parcel);
        // The six list locals start from whatever hc.b_2.d() returns rather than null, so a parcel
        // lacking one of them still hands the constructor that value; the strings and the two
        // single objects start as null, the int as 0 and the flag as false.
        ArrayList listField13 = hc.b_2.d();
        ArrayList locations = hc.b_2.d();
        ArrayList listField18 = hc.b_2.d();
        ArrayList listField20 = hc.b_2.d();
        ArrayList listField21 = hc.b_2.d();
        ArrayList listField22 = hc.b_2.d();
        String stringField2 = null;
        String stringField3 = null;
        String stringField4 = null;
        String stringField5 = null;
        String stringField6 = null;
        String stringField7 = null;
        String stringField8 = null;
        String stringField9 = null;
        String stringField10 = null;
        String stringField11 = null;
        int intField12 = 0;
        com.google.android.gms.wallet.wobs.f_2 objectField14 = null;
        String stringField16 = null;
        String stringField17 = null;
        com.google.android.gms.wallet.wobs.c_2 objectField23 = null;
        boolean flagField19 = false;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            switch(SafeParcelReader.l(header)) {
                case 2: {
                    stringField2 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 3: {
                    stringField3 = SafeParcelReader.f(parcel, header);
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
                    stringField6 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 7: {
                    stringField7 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 8: {
                    stringField8 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 9: {
                    stringField9 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 10: {
                    stringField10 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 11: {
                    stringField11 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 12: {
                    intField12 = SafeParcelReader.v(parcel, header);
                    break;
                }
                case 13: {
                    // Field 13 is read as a list whose elements come from wobs.h_2.CREATOR, and
                    // fields 18, 20, 21 and 22 follow the same pattern with their own element
                    // creators.
                    listField13 = SafeParcelReader.j(parcel, header, com.google.android.gms.wallet.wobs.h_2.CREATOR);
                    break;
                }
                case 14: {
                    objectField14 = (com.google.android.gms.wallet.wobs.f_2)SafeParcelReader.e(parcel, header, com.google.android.gms.wallet.wobs.f_2.CREATOR);
                    break;
                }
                case 15: {
                    // Field 15 holds LatLng coordinates from the maps library, read with
                    // LatLng.CREATOR into locations.
                    locations = SafeParcelReader.j(parcel, header, LatLng.CREATOR);
                    break;
                }
                case 16: {
                    stringField16 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 17: {
                    stringField17 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 18: {
                    listField18 = SafeParcelReader.j(parcel, header, com.google.android.gms.wallet.wobs.b_2.CREATOR);
                    break;
                }
                case 19: {
                    flagField19 = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 20: {
                    listField20 = SafeParcelReader.j(parcel, header, com.google.android.gms.wallet.wobs.g_2.CREATOR);
                    break;
                }
                case 21: {
                    listField21 = SafeParcelReader.j(parcel, header, com.google.android.gms.wallet.wobs.e_2.CREATOR);
                    break;
                }
                case 22: {
                    // Field 22 uses the same element creator as field 20, yet the two lists go
                    // into separate locals and stay distinct constructor arguments.
                    listField22 = SafeParcelReader.j(parcel, header, com.google.android.gms.wallet.wobs.g_2.CREATOR);
                    break;
                }
                case 23: {
                    objectField23 = (com.google.android.gms.wallet.wobs.c_2)SafeParcelReader.e(parcel, header, com.google.android.gms.wallet.wobs.c_2.CREATOR);
                    break;
                }
                default: {
                    SafeParcelReader.A(parcel, header);
                    break;
                }
            }
        }
        SafeParcelReader.k(parcel, end);
        // Argument order matches field numbers 2 to 23, with locations in place of 15, so
        // renumbering or inserting a field has to change the case, the local and this call
        // together.
        return new WalletObject(stringField2, stringField3, stringField4, stringField5, stringField6, stringField7, stringField8, stringField9, stringField10, stringField11, intField12, listField13, objectField14, locations, stringField16, stringField17, listField18, flagField19, listField20, listField21, listField22, objectField23);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WalletObject[size];
    }
}
