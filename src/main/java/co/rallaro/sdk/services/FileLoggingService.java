/*
 * Runs the periodic log housekeeping job. It deletes every file in the reports folder under the
 * external files directory. It uploads the temp_logs file from the cache directory when that file
 * holds at least one kilobyte. It then finishes and schedules the next run through
 * FileLoggingManager. The work is posted to the main looper and calls jobFinished itself, and each
 * run keeps the chain going by rescheduling with cancelPrevious set to true.
 */
package co.rallaro.sdk.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.util.FileLogUploadUtil;
import co.rallaro.sdk.util.FileUtil;

import java.io.File;

import timber.log.Timber;

public class FileLoggingService extends JobService {
    /**
     * One uploader, reused for every run this service instance handles.
     */
    FileLogUploadUtil mLogPostUtil = new FileLogUploadUtil();

    @Override
    public void onCreate() {
        Timber.i("FileLoggingService created");
        super.onCreate();
        // Lets ProxySDK.getComponent() supply the FileLoggingManager by the time onStartJob runs.
        ProxySDK.init(this);
    }

    @Override
    public void onDestroy() {
        Timber.i("FileLoggingService destroyed");
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Timber.i("Starting job (id=%s, deadlineExpired=%b)", params.getJobId(), params.isOverrideDeadlineExpired());
        try {
            // Posts to the main looper, so the file deletion and the call to uploadLogs run on the
            // main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ExecuteJobRunnable(params,
                    ProxySDK.getComponent().fileLoggingManager()
            ));
        } catch (Exception e) {
            Timber.e(new Exception(e), "Exception while starting job: %s", e.toString());
            jobFinished(params, false);
        }
        // True keeps the job open until the runnable or the catch block calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private class ExecuteJobRunnable implements Runnable {
        private JobParameters params;
        private FileLoggingManager fileLoggingManager;

        ExecuteJobRunnable(JobParameters params,
                           FileLoggingManager fileLoggingManager) {
            this.params = params;
            this.fileLoggingManager = fileLoggingManager;
        }

        @Override
        public void run() {
            // Without the manager no next run can be scheduled, so the job ends and the manager is
            // fetched again to schedule a replacement run.
            if (fileLoggingManager == null) {
                Timber.w(new NullPointerException("fileLoggingManager is null in ExecuteJobRunnable.run(), re-scheduling job"));
                jobFinished(params, false);
                fileLoggingManager = ProxySDK.getComponent().fileLoggingManager();
                if (fileLoggingManager != null) {
                    fileLoggingManager.schedule(true);
                }
                return;
            }
            // Delete logs inside report folder
            File logsFolder = new File(FileUtil.getExternalFilesDirPath(FileLoggingService.this) + "/reports");
            File[] files = logsFolder.listFiles();
            // listFiles returns null when the folder is missing or unreadable, and then nothing is
            // deleted. Each file is deleted in its own try, so one failure does not stop the rest.
            if (files != null) {
                for (File file : files) {
                    try {
                        boolean result = file.delete();
                        if (result) {
                            Timber.i("Successfully deleted logs file at %s", file.getAbsolutePath());
                        } else {
                            Timber.e(new Exception(), "Could not delete logs file at %s", file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        Timber.e(new Exception(e), "Error deleting logs file at %s: %s", file.getAbsolutePath(), e.toString());
                    }
                }
            }

            String logsFileLocation = FileUtil.getCacheDirPath(FileLoggingService.this) + "/temp_logs";
            File logsFile = new File(logsFileLocation);
            if (logsFile.exists()) {
                // Whole kilobytes, rounded down: a 900-byte file gives 0 and is left in place,
                // while a 5,000-byte file gives 4 and is uploaded.
                int mbSize = Integer.parseInt(String.valueOf(logsFile.length() / 1024));
                Timber.i("Temp logs file at %s of size %d", logsFileLocation, mbSize);
                if (mbSize > 0) {
                    Timber.w("Temp logs file at %s bigger than %dMB (%dKB), deleting file", logsFileLocation, 0, mbSize);
                    mLogPostUtil.uploadLogs(logsFile, FileLoggingService.this);
                }
            } else {
                Timber.w("No temp logs file found at %s", logsFileLocation);
            }

            jobFinished(params, false);
            // cancelPrevious true replaces any pending job, so the next run comes 30 to 60 minutes
            // after this one.
            fileLoggingManager.schedule(true);
        }
    }
}
