/*
 * Inspects the JobScheduler's pending jobs for the SDK. logJobsSummary writes one info line per
 * pending job through logJobInfo, which names known job ids and derives age and time left from a
 * creation timestamp in the job extras. verifyJobsScheduling looks for five known job ids and asks
 * the matching SDK manager to schedule any that is absent. Both methods log an error and return
 * early when the scheduler service is unavailable.
 */
package co.rallaro.sdk.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.format.DateUtils;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.ProxySDKConstants;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/*
 * JobUtil contains methods related to JobServices.
 */

public class JobUtil {
    /**
     * Extras key for the job's creation time in epoch milliseconds; a value of 0 or an absent key
     * leaves both time fields as Unknown.
     */
    public static final String JOB_EXTRA_CREATED_AT = "co.rallaro.util.createdAt";

    private static void logJobInfo(JobInfo job) {
        if (job != null) {
            String idStr = "unknown";
            String createdAtStr = "Unknown";
            String remainingTimeStr = "Unknown";
            long createdAtMillis = job.getExtras().getLong(JOB_EXTRA_CREATED_AT, 0);
            if (createdAtMillis != 0) {
                long elapsedTimeMillis = System.currentTimeMillis() - createdAtMillis;
                // Both figures use whole-minute integer division before rounding, so partial
                // minutes are dropped. For example, a job created 150,000 ms ago with a 600,000 ms
                // minimum latency shows 150,000/60,000 = 2 min ago and 450,000/60,000 = 7 min
                // remaining.
                int elapsedTimeMinutes = Math.round(elapsedTimeMillis / (60 * 1000));
                // Remaining time turns negative once the minimum latency has passed and the job is
                // still pending.
                int remainingTimeMinutes = Math.round((job.getMinLatencyMillis() + createdAtMillis - System.currentTimeMillis()) / (60 * 1000));
                createdAtStr = String.format(Locale.US,"%d min ago", elapsedTimeMinutes);
                remainingTimeStr = String.format(Locale.US,"in %d min", remainingTimeMinutes);
            }

            // Ids without a case keep the label unknown.
            switch (job.getId()) {
                case ProxySDKConstants.REFRESH_JOB_ID:
                    idStr = "expirables";
                    break;
                case ProxySDKConstants.ADVERTISER_GUARD_JOB_ID:
                    idStr = "adv-guard";
                    break;
                case ProxySDKConstants.FILE_LOGGING_JOB_ID:
                    idStr = "file-guard";
                    break;
                case ProxySDKConstants.SCANNER_GUARD_JOB_ID:
                    idStr = "scan-guard";
                    break;
                case ProxySDKConstants.HEALTH_JOB_ID:
                    idStr = "health";
                    break;
                case ProxySDKConstants.GEO_FENCE_JOB_ID:
                    idStr = "geo-fence";
                    break;
                default:
                    break;
            }

            Timber.i(" - job: [%d - %s], created: [%s], remaining: [%s]", job.getId(), idStr, createdAtStr, remainingTimeStr);
        }
    }

    public static void logJobsSummary(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            Timber.e(new NullPointerException("JobScheduler is not available on this device"));
            return;
        } else {
            Timber.i("******************** Jobs Summary: ********************");
            List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
            if (pendingJobs != null && pendingJobs.size() > 0) {
                for (JobInfo job : pendingJobs)
                    logJobInfo(job);
            }
            Timber.i("******************** End of Jobs Summary: ********************");
        }
    }
    /**
     * Each of the five job kinds tracked below is rescheduled only when no pending job with its id
     * exists; jobs already pending are left as they are.
     */
    public static void verifyJobsScheduling(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            Timber.e(new NullPointerException("JobScheduler is not available on this device"));
            return;
        }

        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        if (pendingJobs == null) {
            Timber.e(new NullPointerException("JobScheduler getAllPendingJobs returned null"));
            return;
        }

        JobInfo expirablesJob = null;
        JobInfo advGuardJob = null;
        JobInfo fileGuardJob = null;
        JobInfo scanGuardJob = null;
        JobInfo healthJob = null;

        for (JobInfo job : pendingJobs) {
            PersistableBundle extras = job.getExtras();
            // A job with null extras is skipped, so its kind counts as missing and is scheduled
            // again.
            if (extras == null)
                continue;

            // Ids not listed here, such as the geo-fence job, are ignored by this check.
            switch (job.getId()) {
                case ProxySDKConstants.REFRESH_JOB_ID:
                    expirablesJob = job;
                    break;
                case ProxySDKConstants.ADVERTISER_GUARD_JOB_ID:
                    advGuardJob = job;
                    break;
                case ProxySDKConstants.FILE_LOGGING_JOB_ID:
                    fileGuardJob = job;
                    break;
                case ProxySDKConstants.SCANNER_GUARD_JOB_ID:
                    scanGuardJob = job;
                    break;
                case ProxySDKConstants.HEALTH_JOB_ID:
                    healthJob = job;
                    break;
            }
        }

        // Expirables
        if (expirablesJob == null) {
            Timber.i("Expirable job not scheduled, re-scheduling");
            // Passes two hours in milliseconds, 7,200,000, to the expirable manager.
            ProxySDK.getComponent().expirableManager().reschedule(DateUtils.HOUR_IN_MILLIS * 2, false);
        }

        // Advertiser guard
        if (advGuardJob == null) {
            Timber.i("Advertiser guard job not scheduled, re-scheduling");
            ProxySDK.getComponent().advertiserGuardManager().schedule(false);
        }

        // File logging
        if (fileGuardJob == null) {
            Timber.i("File logging job not scheduled, re-scheduling");
            ProxySDK.getComponent().fileLoggingManager().schedule(false);
        }

        // Scanner guard
        if (scanGuardJob == null) {
            Timber.i("Scanner guard job not scheduled, re-scheduling");
            ProxySDK.getComponent().scannerGuardManager().schedule(false);
        }

        // Health
        if (healthJob == null) {
            Timber.i("Health job not scheduled, re-scheduling");
            ProxySDK.getComponent().healthManager().schedule(false);
        }
    }

}
