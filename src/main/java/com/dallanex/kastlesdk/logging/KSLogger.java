/*
 * Each call writes to logcat at once. After initialize has set the log file, each call also queues
 * a timestamped line. The queue is appended to the file when it reaches 50 lines or when
 * saveLogsSynchronously runs. initialize must come first; before it, lines reach logcat only and
 * are not kept. The shared queue and file are guarded by the class lock.
 */
package com.dallanex.kastlesdk.logging;

import android.content.Context;
import android.util.Log;

import com.dallanex.kastlesdk.KSLoggingConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's logger: each line goes to logcat and to a log file (files/KSLogs/log.txt) that the
 * PDF export reads. Lines are buffered and written in batches, or at once by
 * {@link #saveLogsSynchronously()}.
 */
public class KSLogger {

    /**
     * When the 50th line is queued, all queued lines are appended in one write.
     */
    private static final int BATCH_SIZE = 50;
    private static final List<String> pending = new ArrayList<>();
    private static File logFile;

    private KSLogger() {
    }

    public static synchronized void initialize(Context context) {
        File directory = new File(context.getFilesDir() + KSLoggingConstants.FILE_PATH_DIRECTORY);
        directory.mkdirs();
        logFile = new File(directory, "log.txt");
        // Also sets the folder that PDF exports use, under the app's files directory.
        KSLoggingConstants.PDF_FILE_DIRECTORY = context.getFilesDir() + File.separator + "Acme";
    }

    public static void i(Class<?> source, String tag, String message) {
        // String.valueOf lets a null message print as "null".
        Log.i(tag, String.valueOf(message));
        add("INFO", tag, message);
    }

    public static void d(Class<?> source, String tag, String message) {
        Log.d(tag, String.valueOf(message));
        add("DEBUG", tag, message);
    }

    public static void e(Class<?> source, String tag, String message) {
        Log.e(tag, String.valueOf(message));
        add("ERROR", tag, message);
    }

    public static void exception(Class<?> source, String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
        // The file gets the whole stack trace as one entry, which can span several lines.
        add("ERROR", tag, Log.getStackTraceString(throwable));
    }

    /** Writes the buffered lines to the log file now. */
    public static synchronized void saveLogsSynchronously() {
        // Nothing to do before initialize or when the queue is empty.
        if (logFile == null || pending.isEmpty()) return;
        // Opens the file in append mode so earlier lines stay. The queue is cleared only after
        // every line is written; on an IOException it is kept for the next flush.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            for (String line : pending) writer.write(line + "\n");
            pending.clear();
        } catch (IOException e) {
            Log.e("KSLogger", "Unable to write logs", e);
        }
    }

    private static synchronized void add(String level, String tag, String message) {
        if (logFile == null) return;
        // A new formatter is made for each line. Locale.US keeps month names and the AM/PM marker
        // the same whatever the device language is.
        String time = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss.SSS aaa", Locale.US).format(new Date());
        pending.add(time + "  : " + level + " : " + tag + " : " + message);
        // Flushes while still holding the lock, since both methods synchronize on the class.
        if (pending.size() >= BATCH_SIZE) saveLogsSynchronously();
    }
}
