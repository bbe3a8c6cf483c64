/*
 * Holds the parts of a postal address plus a phone number, a flag and a company name, and writes
 * them to a parcel as fields 2 to 12. Ten of them are strings; field 11 is the boolean
 * phoneNumberRequired, written with its own call. CREATOR is an AddressDetailsCreator, which has
 * to read the same numbers back.
 */
package wallet;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public final class UserAddressDetails extends dc.a_2 {
    public static final Parcelable.Creator<UserAddressDetails> CREATOR;
    String name;
    String address1;
    String address2;
    String address3;
    String locality;
    String administrativeArea;
    String countryCode;
    String postalCode;
    String phoneNumber;
    boolean phoneNumberRequired;
    String companyName;

    static {
        CREATOR = new AddressDetailsCreator();
    }

    /**
     * Parameters run in the same order as the field numbers 2 to 12, so name is field 2 and
     * companyName field 12.
     */
    UserAddressDetails(String name, String address1, String address2, String address3, String locality, String administrativeArea, String countryCode, String postalCode, String phoneNumber, boolean phoneNumberRequired, String companyName) {
        super();
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.locality = locality;
        this.administrativeArea = administrativeArea;
        this.countryCode = countryCode;
        this.postalCode = postalCode;
        this.phoneNumber = phoneNumber;
        this.phoneNumberRequired = phoneNumberRequired;
        this.companyName = companyName;
    }

    /**
     * Numbering starts at 2, and every write goes between the dc.b_2.a call and the dc.b_2.b call
     * that receives its result.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = dc.b_2.a(parcel);
        dc.b_2.t(parcel, 2, this.name, false);
        dc.b_2.t(parcel, 3, this.address1, false);
        dc.b_2.t(parcel, 4, this.address2, false);
        dc.b_2.t(parcel, 5, this.address3, false);
        dc.b_2.t(parcel, 6, this.locality, false);
        dc.b_2.t(parcel, 7, this.administrativeArea, false);
        dc.b_2.t(parcel, 8, this.countryCode, false);
        dc.b_2.t(parcel, 9, this.postalCode, false);
        dc.b_2.t(parcel, 10, this.phoneNumber, false);
        dc.b_2.c(parcel, 11, this.phoneNumberRequired);
        dc.b_2.t(parcel, 12, this.companyName, false);
        dc.b_2.b(parcel, start);
    }
}
