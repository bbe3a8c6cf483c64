/*
 * Produces a Database, which is Closeable and so should be closed after use.
 */
package com.mellarel.security.mobileaccess;

interface DatabaseOpener {
    Database openDatabase();
}
