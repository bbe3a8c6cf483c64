/*
 * Keeps one Room database for the process, built on the first getInstance call under a class lock,
 * and a shared pool of four threads for database work.
 */
package com.dalteza.fusionapplication.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.network.CachedResponseDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Room database holding cached custom field user responses.
 */
public abstract class HostDatabase extends RoomDatabase {
    private volatile static HostDatabase INSTANCE;
    public static final ExecutorService databaseExecutor;
    public static HostDatabase getInstance(Context context) {
        if(INSTANCE == null){
            synchronized (HostDatabase.class){
                if(INSTANCE == null){
                    // Uses the application context, so the single instance keeps no caller's
                    // short-lived context. The volatile field lets the unlocked first check see
                    // only a fully built instance.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), HostDatabase.class, "host_database").build();
                }
            }
        }
        return INSTANCE;
    }
    public abstract CachedResponseDao cachedResponseDao();
    static {
        databaseExecutor = Executors.newFixedThreadPool(4);
    }
}
