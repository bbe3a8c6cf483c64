/*
 * Schedules the recurring advertiser-guard job through Android's JobScheduler, targeting
 * BleAdvertiserGuardService. Without force, any pending job with the guard id is left in place.
 * With force, a new job with the same id replaces it.
 */
package co.rallaro.sdk.services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import co.rallaro.sdk.ProxySDKConstants;

import java.util.Calendar;

import timber.log.Timber;

public class BleAdvertiserGuardManager {

    private Context context;

    public BleAdvertiserGuardManager(Context context) {
        this.context = context;
    }

    //Schedule advertiserGuard job
    public void schedule(final boolean force) {
        //If force = true, schedule job regardless of whether a job is already scheduled
        schedule(force, 0L);
    }

    /**
     * scheduleSeconds above zero replaces the daily timing; its value goes straight to
     * setMinimumLatency, which takes milliseconds.
     */
    public void schedule(final boolean force, long scheduleSeconds) {
        JobScheduler scheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            Timber.e(new NullPointerException("JobScheduler is not available on this device"));
            return;
        }
        // Only non-forced calls scan pending jobs, so the first call from startup code does not
        // reset an existing timer.
        if (!force) {
            //If job is already scheduled, don't create a new one
            for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
                if (jobInfo.getId() == ProxySDKConstants.ADVERTISER_GUARD_JOB_ID) {
                    Timber.i("Already have a pending advertiser guard job scheduled, not rescheduling");
                    return;
                }
            }
        }

        // Uses only the hour, so the earliest run is the same minute past the hour, around 06:00
        // next day. For example, at 14:45 the result is (30 - 14) * 3600000 = 16 h, which lands at
        // 06:45. The product stays under int range, since the maximum is 108,000,000.
        long timeUntilTarget = (30 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) * 3600000;
        // The deadline falls one hour after the earliest start.
        long normalDelay = timeUntilTarget + (60 * 60000);
        if (scheduleSeconds > 0) {
            // Deadline is 5 minutes after the requested delay
            normalDelay = scheduleSeconds + (5 * 60000);
            timeUntilTarget = scheduleSeconds;
        }

        PersistableBundle extras = new PersistableBundle();
        extras.putLong("co.rallaro.util.createdAt", System.currentTimeMillis());

        // setPersisted keeps the job across reboots, which Android allows only when the app holds
        // the RECEIVE_BOOT_COMPLETED permission.
        JobInfo job = new JobInfo.Builder(ProxySDKConstants.ADVERTISER_GUARD_JOB_ID,
                new ComponentName(context, BleAdvertiserGuardService.class))
                .setMinimumLatency(timeUntilTarget)
                .setOverrideDeadline(normalDelay)
                .setPersisted(true)
                .setExtras(extras)
                .build();
        int result = scheduler.schedule(job);
        if (result == JobScheduler.RESULT_SUCCESS) {
            Timber.i("Scheduled job id=%d (advertiserGuard) in ~%d min", 2, Math.round(timeUntilTarget / 60000));
        } else {
            Timber.w("Failed to schedule job id=%d: result code %d", 2, result);
        }
    }
}
