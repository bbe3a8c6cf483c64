/*
 * Schedules the persisted JobScheduler job that runs FileLoggingService at least 30 and at most 60
 * minutes out, only on an unmetered network. With cancelPrevious false, a job already pending is
 * kept. With true, the new job replaces it, since JobScheduler keeps one job per id.
 */
package co.rallaro.sdk.services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import co.rallaro.sdk.ProxySDKConstants;

import timber.log.Timber;

public class FileLoggingManager {
    private Context context;

    public FileLoggingManager(Context context) {
        this.context = context;
    }

    public void schedule(boolean cancelPrevious) {
        JobScheduler scheduler = (JobScheduler) context.getApplicationContext()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            Timber.e(new NullPointerException("JobScheduler is not available on this device"));
            return;
        }
        // Looks for a pending job with this id, so repeated calls do not keep pushing the start
        // time back.
        if (!cancelPrevious) {
            //Check if the job was scheduled previously
            for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
                if (jobInfo.getId() == ProxySDKConstants.FILE_LOGGING_JOB_ID) {
                    Timber.i("Already have a pending file logging job scheduled, not rescheduling");
                    return;
                }
            }
        }
        PersistableBundle extras = new PersistableBundle();
        // Records when the job was scheduled, in epoch milliseconds.
        extras.putLong("co.rallaro.util.createdAt", System.currentTimeMillis());
        JobInfo jobInfo = new JobInfo.Builder(
                ProxySDKConstants.FILE_LOGGING_JOB_ID,
                new ComponentName(context, FileLoggingService.class))
                .setMinimumLatency(1800000)
                .setOverrideDeadline(3600000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setPersisted(true)
                .setExtras(extras)
                .build();
        int result = scheduler.schedule(jobInfo);
        if (result == JobScheduler.RESULT_SUCCESS) {
            // 1,800,000 ms divided by 60,000 gives the 30 minutes logged; the id printed is the
            // literal 3, not a value read from the job.
            Timber.i("Scheduled job id=%d (file) in ~%d min", 3,
                    Math.round(1800000 / 60000));
        } else {
            Timber.w("Failed to schedule job id=%d: result code %d", 3, result);
        }
    }
}
