/*
 * Stores FIDO credential keys and mobile credential metadata in a local SQLite file, and creates
 * or migrates the schema when the object is built. The public operations take one static lock
 * shared by all instances, so reads and writes from several threads or instances are serialized.
 * Blob keys reach SQL either as bound arguments or as x'..' literals built by sqliteLiteral, and
 * result rows become lists through CursorUtils.arrayList with one Mapping per row. FidoCredential
 * rows link to MobileCredential rows by CredentialID, and the facility lookup joins the two tables
 * on it.
 */
package com.mellarel.security.mobileaccess;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

class DefaultDatabase implements Database {

    /**
     * Schema version this code writes; the constructor migrates whenever the stored version
     * differs from it.
     */
    private static final int CURRENT_DB_VERSION = 4;
    // Single static lock guarding all SQLite operations.
    private static final Object sLock = new Object();

    private final SQLiteDatabase mDatabase;

    DefaultDatabase(File file) {
        // The file is created if absent; a new file reports version 0, so all three migration
        // steps run on it.
        mDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
        final int dbVersion = mDatabase.getVersion();
        if (dbVersion != CURRENT_DB_VERSION) {
            upgradeDatabase(mDatabase, dbVersion, CURRENT_DB_VERSION);
        }
    }

    private Cursor executeQuery(String query, String... selectionArgs) {
        return mDatabase.rawQuery(query, selectionArgs);
    }

    private void executeUpdate(String sql, Object... bindArgs) {
        mDatabase.execSQL(sql, bindArgs);
    }

    /**
     * Turns a key into an x'..' hex blob literal, so the comparison matches a BLOB column instead
     * of a text value.
     */
    private static String sqliteLiteral(byte[] value) {
        return "x'" + Util.byteArrayToHexString(value) + "'";
    }

    /**
     * Each step runs only when the stored version is below its number and the target is at or
     * above it, so steps build on each other: a database at version 2 runs steps 3 and 4, and one
     * at version 0 runs all three. All steps sit between BEGIN and COMMIT.
     */
    private static void upgradeDatabase(SQLiteDatabase db, int startVersion, int finalVersion) {
        db.execSQL("BEGIN");
        if (startVersion < 2 && finalVersion >= 2) {
            db.execSQL("CREATE TABLE FidoCredential(CredentialID BLOB, FacilityID INTEGER, Name TEXT, AppID TEXT, AAID BLOB, KeyID BLOB)");
        }

        if (startVersion < 3 && finalVersion >= 3) {
            db.execSQL("ALTER TABLE FidoCredential ADD COLUMN RegistrationDate INTEGER");
        }

        if (startVersion < 4 && finalVersion >= 4) {
            // Select all the FidoCredential rows and shunt their metadata into the MobileCredential table.
            ArrayList<byte[]> credentialIds = new ArrayList<>();
            // DISTINCT gives each credential one MobileCredential row, which matters because
            // CredentialID is that table's primary key and a second insert of the same key would
            // fail.
            try (Cursor cursor = db.rawQuery("SELECT DISTINCT CredentialID FROM FidoCredential;", null)) {
                while (cursor.moveToNext()) {
                    credentialIds.add(cursor.getBlob(0));
                }
            }

            db.execSQL("CREATE TABLE IF NOT EXISTS MobileCredential(" +
                    "CredentialID BLOB PRIMARY KEY NOT NULL, " +
                    "FacilityID INTEGER, " +
                    "Name TEXT, " +
                    "RegistrationDate INTEGER, " +
                    "SessionUrl TEXT)");

            // The query has LIMIT 1, so the inner loop inserts at most one row per credential.
            for (byte[] credentialId : credentialIds) {
                // Lookup the metadata for the credential.
                String query = String.format("SELECT FacilityID, Name, RegistrationDate FROM FidoCredential WHERE CredentialID = x'%s' LIMIT 1;", Util.byteArrayToHexString(credentialId));
                try (Cursor cursor = db.rawQuery(query, null)) {
                    while (cursor.moveToNext()) {
                        int facilityId = cursor.getInt(0);
                        String name = cursor.getString(1);
                        // Rows written before step 3 added the column hold NULL in
                        // RegistrationDate.
                        long registrationDate = cursor.getLong(2);
                        // The session URL joins a base address with the URL-safe Base64 form of
                        // the credential ID.
                        String sessionUrl = String.format("%s/api/mobile_credentials/%s/session", "https://api.example", Util.encodeBase64UrlSafe(credentialId));
                        db.execSQL("INSERT INTO MobileCredential(CredentialID, FacilityID, Name, RegistrationDate, SessionUrl) VALUES(?,?,?,?,?)", new Object[] {credentialId, facilityId, name, registrationDate, sessionUrl});
                    }
                }
            }

            // Delete the metadata columns from FidoCredential.
            db.execSQL("CREATE TABLE new_FidoCredential(CredentialID BLOB, AppID TEXT, AAID BLOB, KeyID BLOB, FOREIGN KEY (CredentialID) REFERENCES MobileCredential(CredentialID));");
            // Rows are copied into the new table before the old one is dropped, since dropping
            // first would lose them; the metadata columns are left behind because the loop above
            // has already moved them.
            db.execSQL("INSERT INTO new_FidoCredential SELECT CredentialID, AppID, AAID, KeyID FROM FidoCredential;");
            db.execSQL("DROP TABLE IF EXISTS FidoCredential;");
            db.execSQL("ALTER TABLE new_FidoCredential RENAME TO FidoCredential;");
        }
        db.execSQL("COMMIT");
        // The new version is written only after COMMIT, so the next open skips the migration.
        db.setVersion(finalVersion);
    }

    @Override
    public void addFidoCredential(FidoCredential metadata) {
        synchronized (sLock) {
            // Only the key columns are written here; facility, name, date and session URL go
            // through addMobileCredential.
            executeUpdate("INSERT INTO FidoCredential (CredentialID, AppID, AAID, KeyID) VALUES (?, ?, ?, ?);",
                    metadata.credentialId, metadata.appId, metadata.aaid, metadata.keyId);
        }
    }

    @Override
    public void addMobileCredential(MobileCredential mobileCredential) {
        synchronized (sLock) {
            // Dates are stored in whole seconds: 1500000000123 ms becomes 1500000000, and readers
            // pass this seconds value straight to the MobileCredential constructor.
            long registrationDate = mobileCredential.registrationDate.getTime() / 1000;
            URI sessionUri = mobileCredential.sessionUri;
            // A missing session URI is stored as SQL NULL.
            String sessionUri_ = (sessionUri != null) ? sessionUri.toString() : null;
            executeUpdate("INSERT INTO MobileCredential(CredentialID, FacilityID, Name, RegistrationDate, SessionUrl) VALUES(?,?,?,?,?)",
                    mobileCredential.credentialId, mobileCredential.facilityId, mobileCredential.name, registrationDate, sessionUri_);
        }
    }

    @Override
    public void close() {
        mDatabase.close();
    }

    @Override
    public boolean containsFidoCredentials() {
        synchronized (sLock) {
            // LIMIT 1 returns at most one row and the mapping ignores its content, so a list of
            // size 1 means the table holds at least one credential.
            final List<Object> rows = CursorUtils.arrayList(executeQuery("SELECT 1 FROM FidoCredential LIMIT 1;"), new Mapping<Cursor, Object>() {
                @Override
                public Object map(Cursor cursor) {
                    return 1;
                }
            });
            //noinspection SimplifiableIfStatement
            if (rows.size() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void deleteFidoCredential(final byte[] credentialId) {
        synchronized (sLock) {
            // The key is inlined as a hex blob literal rather than bound.
            executeUpdate("DELETE FROM FidoCredential WHERE CredentialID = " + sqliteLiteral(credentialId));
        }
    }

    @Override
    public void deleteMobileCredential(final int facilityId) {
        synchronized (sLock) {
            // Removes every MobileCredential row for the facility; FidoCredential rows are not
            // touched.
            executeUpdate("DELETE FROM MobileCredential WHERE FacilityID = ?", facilityId);
        }
    }

    @Override
    public List<FidoCredential> getFidoCredentials(final byte[] credentialId) {
        synchronized (sLock) {
            // CredentialID is not selected, so the argument is passed into every FidoCredential
            // built from the rows.
            return CursorUtils.arrayList(executeQuery("SELECT AppID, AAID, KeyID from FidoCredential WHERE CredentialID = " + sqliteLiteral(credentialId)),
                    new Mapping<Cursor, FidoCredential>() {
                        @Override
                        public FidoCredential map(Cursor cursor) {
                            return new FidoCredential(credentialId, cursor.getString(0), cursor.getBlob(1), cursor.getBlob(2));
                        }
                    });
        }
    }

    @Override
    public MobileCredential getMobileCredential(final byte[] credentialId) {
        synchronized (sLock) {
            // Only the first matching row is read; the cursor is closed by the try block, and null
            // is returned when no row matches.
            try (Cursor cursor = executeQuery("SELECT FacilityID, Name, RegistrationDate, SessionUrl FROM MobileCredential WHERE CredentialID = " + sqliteLiteral(credentialId))) {
                if (cursor.moveToNext()) {
                    final int facilityId = cursor.getInt(0);
                    final String name = cursor.getString(1);
                    final long registrationDate = cursor.getLong(2);
                    final String sessionUrl = cursor.getString(3);
                    return new MobileCredential(credentialId, facilityId, name, registrationDate, sessionUrl);
                }
            }

            return null;
        }
    }

    @Override
    public List<FidoCredential> getFidoCredentials(final int facilityId) {
        synchronized (sLock) {
            // rawQuery takes only string arguments, so the facility ID is bound as text; the inner
            // join drops any FidoCredential row that has no MobileCredential with the same ID.
            return CursorUtils.arrayList(
                    executeQuery("SELECT fc.CredentialID, AppID, AAID, KeyID FROM FidoCredential fc INNER JOIN MobileCredential mc ON fc.CredentialID = mc.CredentialID WHERE mc.FacilityID = ?", String.valueOf(facilityId)),
                    new Mapping<Cursor, FidoCredential>() {
                        @Override
                        public FidoCredential map(Cursor cursor) {
                            return new FidoCredential(cursor.getBlob(0), cursor.getString(1), cursor.getBlob(2), cursor.getBlob(3));
                        }
                    });
        }
    }

    @Override
    public List<MobileCredential> getMobileCredentials() {
        synchronized (sLock) {
            return CursorUtils.arrayList(executeQuery("SELECT CredentialID, FacilityID, Name, RegistrationDate, SessionUrl FROM MobileCredential"), new Mapping<Cursor, MobileCredential>() {
                @Override
                public MobileCredential map(Cursor cursor) {
                    return new MobileCredential(cursor.getBlob(0), cursor.getInt(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4));
                }
            });
        }
    }

    @Override
    public int[] getRegisteredFacilityIds() {
        synchronized (sLock) {
            // One entry per MobileCredential row, so a facility with several credentials appears
            // more than once.
            final ArrayList<Integer> facilityIds = CursorUtils.arrayList(executeQuery("SELECT FacilityId FROM MobileCredential"), new Mapping<Cursor, Integer>() {
                @Override
                public Integer map(Cursor cursor) {
                    return cursor.getInt(0);
                }
            });
            // Unboxes the list into a plain int array of the same length and order.
            int[] arr = new int[facilityIds.size()];
            int i = 0;
            for (int x : facilityIds) {
                arr[i++] = x;
            }
            return arr;
        }
    }

    @Override
    public void setMobileCredentialSessionUri(byte[] credentialId, URI sessionUri) {
        synchronized (sLock) {
            // The new session URI is bound as an argument, while the key is inlined as a hex
            // literal.
            executeUpdate("UPDATE MobileCredential SET SessionUrl = ? WHERE CredentialID = " + sqliteLiteral(credentialId), sessionUri);
        }
    }

    @Override
    public void deleteMobileCredential(byte[] credentialId) {
        synchronized (sLock) {
            // Deletes by key instead of by facility; linked FidoCredential rows are left in place.
            executeUpdate("DELETE FROM MobileCredential WHERE CredentialID = " + sqliteLiteral(credentialId));
        }
    }
}
