/*
 * Timber tree that appends every log call to the temp_logs file in the given directory, opening
 * and closing the file on each call. Each entry is the string form of a LogTrace built from the
 * message, the priority, and the calling frame's file, method and line.
 */
package co.rallaro.sdk.util;

import android.annotation.SuppressLint;
import android.util.Log;

import co.rallaro.sdk.api.LogTrace;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import timber.log.Timber;

public class FileLoggingTree extends Timber.Tree {

    private String directory;
    public static final String TEMP_LOGS_FILENAME = "temp_logs";
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    int STACKTRACE_LAST_ELEMENT = 8;

    FileLoggingTree(String directory) {
        this.directory = directory;
    }

    public StackTraceElement getCallingStackElement() {
        // Takes the frame at fixed depth 8 of the current stack, so adding or removing frames
        // between the log call and here shifts which frame is reported.
        return Thread.currentThread().getStackTrace()[STACKTRACE_LAST_ELEMENT];
    }

    @SuppressLint("LogNotTimber")
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        try {
            File logFile = new File(directory + "/"+ TEMP_LOGS_FILENAME);

            FileOutputStream fos = new FileOutputStream(logFile,true);
            BufferedOutputStream bo = new BufferedOutputStream(fos);
            StackTraceElement ste = getCallingStackElement();
            LogTrace logTrace = new LogTrace(ste.getLineNumber(),
                    message, priority, ste.getFileName(), ste.getMethodName());
            String log = logTrace.toString();
            bo.write(log.getBytes());
            bo.close();
        } catch (Exception e) {
            // Reports through android Log rather than Timber, so the error does not go back
            // through Timber's trees.
            Log.e("FileLoggingTree", "Error while logging into file : " +
                    e);
        }
    }
}
