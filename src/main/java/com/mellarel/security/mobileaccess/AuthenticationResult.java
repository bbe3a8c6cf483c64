/*
 * Defines the Parcelable result types that carry an authentication outcome across an Android
 * Parcel. Each of the three subclasses writes its own fields in writeToParcel. Its Parcel
 * constructor reads them back in exactly the same order, and its CREATOR calls that constructor. A
 * change to the order or width of any field on one side must be matched on the other, or the
 * fields that follow will be read misaligned.
 */
package com.mellarel.security.mobileaccess;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class holds no state and leaves describeContents and writeToParcel to each subclass.
 */
abstract class AuthenticationResult implements Parcelable {

    // The nested class Override hides java.lang.Override, so the annotation is written out in full.
    static class Override extends AuthenticationResult {

        final boolean isSuccessful;

        Override(boolean isSuccessful) {
            this.isSuccessful = isSuccessful;
        }

        @java.lang.Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean travels as one byte, 1 or 0, and the Parcel constructor treats any
            // nonzero byte as true.
            dest.writeByte(this.isSuccessful ? (byte) 1 : (byte) 0);
        }

        @java.lang.Override
        public int describeContents() {
            return 0;
        }

        protected Override(Parcel in) {
            this.isSuccessful = in.readByte() != 0;
        }

        public static final Parcelable.Creator<Override> CREATOR = new Parcelable.Creator<Override>() {
            @java.lang.Override
            public Override createFromParcel(Parcel source) {
                return new Override(source);
            }

            @java.lang.Override
            public Override[] newArray(int size) {
                return new Override[size];
            }
        };
    }

    static class Enumerate extends AuthenticationResult {

        final boolean isSuccessful;
        final List<ReaderAction> readerActions;

        Enumerate(boolean isSuccessful, List<ReaderAction> readerActions) {
            this.isSuccessful = isSuccessful;
            this.readerActions = readerActions;
        }

        @java.lang.Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.isSuccessful ? (byte) 1 : (byte) 0);
            // The flag byte is written before the list, and the Parcel constructor reads them in
            // that same order.
            dest.writeTypedList(this.readerActions);
        }

        @java.lang.Override
        public int describeContents() {
            return 0;
        }

        protected Enumerate(Parcel in) {
            this.isSuccessful = in.readByte() != 0;
            this.readerActions = new ArrayList<>();
            // readTypedList appends into the supplied list, so a fresh empty ArrayList is created
            // first and each element is rebuilt through ReaderAction.CREATOR.
            in.readTypedList(this.readerActions, ReaderAction.CREATOR);
        }

        public static final Parcelable.Creator<Enumerate> CREATOR = new Parcelable.Creator<Enumerate>() {
            @java.lang.Override
            public Enumerate createFromParcel(Parcel source) {
                return new Enumerate(source);
            }

            @java.lang.Override
            public Enumerate[] newArray(int size) {
                return new Enumerate[size];
            }
        };
    }

    static class AccessDecision extends AuthenticationResult {

        final AccessResult accessResult;

        AccessDecision(AccessResult accessResult) {
            this.accessResult = accessResult;
        }

        @java.lang.Override
        public void writeToParcel(Parcel dest, int flags) {
            // The decision value is narrowed to a single byte, while the mode keeps a full int,
            // and the reader must use the same widths.
            dest.writeByte((byte) this.accessResult.getAccessDecision().getValue());
            dest.writeInt(this.accessResult.getAccessMode().getValue());
        }

        @java.lang.Override
        public int describeContents() {
            return 0;
        }

        protected AccessDecision(Parcel in) {
            // Java evaluates arguments left to right, so the byte is read before the int, matching
            // the write order.
            AccessResult result = AccessResult.parse(in.readByte(), in.readInt());
            if (result == null) {
                // A null from parse means the two stored values do not form a valid AccessResult,
                // so unparcelling fails instead of building a decision with a null result.
                throw new FatalError("can't unparcel AccessDecision");
            }
            this.accessResult = result;
        }

        public static final Parcelable.Creator<AccessDecision> CREATOR = new Parcelable.Creator<AccessDecision>() {
            @java.lang.Override
            public AccessDecision createFromParcel(Parcel source) {
                return new AccessDecision(source);
            }

            @java.lang.Override
            public AccessDecision[] newArray(int size) {
                return new AccessDecision[size];
            }
        };
    }
}
