/*
 * Queues geofence work for GeoFencesService as a persisted JobScheduler job, with the request kind
 * in the job's extras: 1 starts watching, 2 stops, and 3 adds one fence by its cache key. All
 * requests share GEO_FENCE_JOB_ID, so scheduling one replaces any that is still pending. For
 * example, a start followed by an add within the minute leaves only the add. Each method returns
 * whether the job was accepted.
 */
package co.rallaro.sdk.services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import co.rallaro.sdk.ProxySDKConstants;

import timber.log.Timber;

public class GeoFencesManager implements MarketAwareGeoFencesManager {

    private Context context;

    public GeoFencesManager(Context context) {
        this.context = context;
    }

    private boolean schedule(PersistableBundle extras) {
        JobScheduler scheduler = (JobScheduler) context.getApplicationContext()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            Timber.e(new NullPointerException("JobScheduler is not available on this device"));
            return false;
        }
        // Stamps the extras with the scheduling time in epoch milliseconds.
        extras.putLong("co.rallaro.util.createdAt", System.currentTimeMillis());
        JobInfo jobInfo = new JobInfo.Builder(
                ProxySDKConstants.GEO_FENCE_JOB_ID,
                new ComponentName(context, GeoFencesService.class))
                .setMinimumLatency(60000)
                .setOverrideDeadline(180000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();
        int result = scheduler.schedule(jobInfo);
        if (result == JobScheduler.RESULT_SUCCESS) {
            // 60,000 ms divided by 60,000 gives the 1 minute logged; the id printed is the literal
            // 6.
            Timber.i("Scheduled job id=%d (geofence) in ~%d min", 6,
                    Math.round(60000 / 60000));
            return true;
        } else {
            Timber.w("Failed to schedule job id=%d: result code %d", 6, result);
            return false;
        }
    }

    @Override
    public boolean scheduleAddWatch(String cacheKey) {
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("co.rallaro.sdk.services.GEO_FENCE_JOB_REQUEST", 3);
        // The fence's cache key is sent as the fence id.
        extras.putString("co.rallaro.sdk.services.GEO_FENCE_ID", cacheKey);
        return schedule(extras);
    }

    @Override
    public boolean scheduleStartWatch() {
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("co.rallaro.sdk.services.GEO_FENCE_JOB_REQUEST", 1);
        return schedule(extras);
    }

    @Override
    public boolean scheduleStopWatch() {
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("co.rallaro.sdk.services.GEO_FENCE_JOB_REQUEST", 2);
        return schedule(extras);
    }
}
