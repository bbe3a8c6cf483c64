/*
 * A one-method function from A to B, as CursorUtils uses for rows.
 */
package com.mellarel.security.mobileaccess;

interface Mapping<A, B> {
    B map(A value);
}
