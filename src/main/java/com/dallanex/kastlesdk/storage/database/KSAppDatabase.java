/*
 * Declares the Room database that supplies the readers DAO, along with the migrations from schema
 * version 1 up to 5. Room chains migrations, so a version 2 database reaches 5 through 2_3, 3_4
 * and 4_5 in turn.
 */
package com.dallanex.kastlesdk.storage.database;

import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class KSAppDatabase extends RoomDatabase {
    public abstract KSReadersDao readersDao();

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The new text columns are nullable, so existing reader rows get null in each.
            database.execSQL("ALTER TABLE readers  ADD COLUMN lockType TEXT ");
            database.execSQL("ALTER TABLE readers  ADD COLUMN  serialNumber TEXT ");
            database.execSQL("ALTER TABLE readers  ADD COLUMN  readerNumber TEXT ");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NOT NULL needs a default for existing rows, here 0, while remoteUnlockSupport stays
            // nullable with the same default.
            database.execSQL("ALTER TABLE readers  ADD COLUMN  nonBLEReaderFlag INTEGER NOT NULL DEFAULT (0) ");
            database.execSQL("ALTER TABLE readers  ADD COLUMN  remoteUnlockSupport INTEGER NULL DEFAULT (0) ");
        }
    };
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows take 2 as their remote unlock mode.
            database.execSQL("ALTER TABLE readers  ADD COLUMN  remoteUnlockMode INTEGER NULL DEFAULT (2)");
        }
    };
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The building and floor tables key on their own ids, while the subscription table
            // assigns its id through AUTOINCREMENT.
            database.execSQL("CREATE TABLE elevator_building (buildingId INTEGER,  buildingNumber  TEXT, isDefaultBuilding INTEGER NOT NULL DEFAULT (0), PRIMARY KEY('buildingId'))");
            database.execSQL("CREATE TABLE elevator_floor (floorId INTEGER,  buildingId  INTEGER, floorCode TEXT, buttonLabel TEXT, floorNumber INTEGER, elevatorType INTEGER, isDefaultFloor INTEGER NOT NULL DEFAULT (0), PRIMARY KEY('floorId'))");
            database.execSQL("CREATE TABLE reader_inst_subscription (id Integer PRIMARY KEY AUTOINCREMENT, instId INTEGER,  buildingId  INTEGER, moduleId INTEGER, moduleName TEXT)");
            // Existing readers get floorId 0, and no foreign key ties it to elevator_floor.
            database.execSQL("ALTER TABLE readers  ADD COLUMN  floorId INTEGER NULL DEFAULT (0)");
        }
    };
}
