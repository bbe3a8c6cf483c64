package co.rallaro.sdk.services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import co.rallaro.sdk.ProxySDKConstants;

import java.util.Calendar;

import timber.log.Timber;

/**
 * Used to schedule the job that restarts the scanner service if it's unhealthy for some reason.
 */
public class BleScannerGuardManager {

    private Context context;

    public BleScannerGuardManager(Context context) {
        this.context = context;
    }

    /**
     * With force false, a job already pending under id 4 is kept. With force true, scheduling the
     * same id replaces it.
     */
    public void schedule(boolean force) {

        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler == null) {
            Timber.e(new NullPointerException("JobScheduler is not available on this device"));
            return;
        }

        // If we're not forcing re-schedule, check if it's already scheduled and just return
        if (!force) {
            for (JobInfo job : jobScheduler.getAllPendingJobs()) {
                // This id must match the one given to the builder and the log calls below.
                if (job.getId() == ProxySDKConstants.SCANNER_GUARD_JOB_ID) {
                    Timber.i("Already have a pending scanner guard job scheduled, not rescheduling");
                    return;
                }
            }
        }

        // Schedule the job for around 6 AM of the next day
        int futureMs = (30 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) * 3600 * 1000;

        ComponentName jobServiceComponentName = new ComponentName(context, BleScannerGuardService.class);

        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("co.rallaro.util.createdAt", System.currentTimeMillis());
        // Minutes are ignored. At 22:40 the delay is 8 h, landing at 6:40. Just after midnight it
        // is 30 h, landing at 6 AM of the following day rather than that morning. The largest
        // delay is 108,000,000 ms, which fits an int.
        JobInfo job = new JobInfo.Builder(ProxySDKConstants.SCANNER_GUARD_JOB_ID, jobServiceComponentName)
                .setMinimumLatency(futureMs)
                .setOverrideDeadline(futureMs + (60 * 60 * 1000)) // Must execute within one hour--an hour from the minimum
                .setPersisted(true)
                .setExtras(bundle)
                .build();

        int result = jobScheduler.schedule(job);

        if (result == JobScheduler.RESULT_SUCCESS) {
            Timber.i("Scheduled job id=%d (scannerGuard) in ~%d hour(s)", 4, Math.round(futureMs / (60 * 60 * 1000)));
        } else {
            Timber.w("Failed to schedule job id=%d: result code %d", 4, result);
        }

    }

}
