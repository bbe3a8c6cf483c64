package com.mellarel.security.mobileaccess;

import android.os.Parcelable;

/** A door reader, known by its id and shown by its name. */
public interface Reader extends Parcelable {
    String getId();

    String getName();
}
