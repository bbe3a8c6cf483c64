/*
 * Collects cursor rows into a list.
 */
package com.mellarel.security.mobileaccess;

import android.database.Cursor;

import java.util.ArrayList;

final class CursorUtils {
    private CursorUtils() {
    }

    /** Maps every row of the cursor, then closes it. */
    static <T> ArrayList<T> arrayList(Cursor cursor, Mapping<Cursor, T> mapping) {
        ArrayList<T> list = new ArrayList<>();
        // The finally block closes the cursor even if the mapping throws; a cursor with no rows
        // gives an empty list.
        try {
            while (cursor.moveToNext()) {
                list.add(mapping.map(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
