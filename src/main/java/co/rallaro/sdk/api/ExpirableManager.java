/*
 * Keeps a map of Presence entries stored as one value under the cache key "expirables", and
 * schedules a persisted JobScheduler job that runs ExpirableService. add and remove each read the
 * whole map, change it and write it back, so they are synchronized to keep one call on this
 * instance from overwriting another's change. The delay add returns is in milliseconds, the same
 * unit reschedule takes as dt. reschedule is not synchronized and touches only JobScheduler, never
 * the cache.
 */
package co.rallaro.sdk.api;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import co.rallaro.sdk.ProxySDKConstants;
import co.rallaro.sdk.services.ExpirableService;

import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ExpirableManager {
    private Context context;
    private DualCache<Map<String, Presence>> expirablesCache;

    /**
     * Window after the minimum latency within which the job must run: 15 * 60 * 1000 = 900000 ms.
     */
    private static final int deadlineToAdd = 15 * 60 * 1000; // +15 min

    public ExpirableManager(Context context, DualCache<Map<String, Presence>> expirablesCache) {
        this.context = context;
        this.expirablesCache = expirablesCache;
    }

    public synchronized long add(Presence presence, String source) {
        Map<String, Presence> expirables = null;
        // TODO: can we avoid deserialising here? Only to serialise in a few lines?
        try {
            expirables = expirablesCache.get("expirables");
        } catch (Exception e) {
            Timber.e(new Exception(e), "Failed: %s", e.getMessage());
        }

        // A missing map or a failed read both start an empty map, so the write below then stores a
        // map holding only this presence.
        if (expirables == null) {
            expirables = new HashMap<>();
        }

        // Presences from the "self" source all share the literal key "self", so only the latest
        // one is kept. All others are keyed by presence.id, so adding the same id again replaces
        // the entry.
        String mapKey;
        if ("self".equals(source)) {
            mapKey = source;
        } else {
            mapKey = presence.id;
        }
        // Removing first lets the returned prior value decide whether the log says added or
        // updated.
        Presence priorPresence = expirables.remove(mapKey);
        expirables.put(mapKey, presence);

        // An expiresIn of Long.MAX_VALUE is returned as 0. Any smaller value, negative ones
        // included, is returned as is.
        long dt = 0;
        if (presence.expiresIn() < Long.MAX_VALUE) {
            dt = presence.expiresIn();
        }
        // The minute figure uses integer division, e.g. dt = 150000 ms logs ~2 min.
        if (priorPresence == null) {
            // Expirable added
            Timber.d("Added expirable (id=%s, mapKey=%s, expiresAt=%s ms (~%s min), expired=%b)", presence.getId(), mapKey, presence.expiresAt(), Math.round(dt / 60000), presence.isExpired());
        } else {
            // Expirable updated
            Timber.d("Updated expirable (id=%s, mapKey=%s, expiresAt=%s ms (~%s min), expired=%b)", presence.getId(), mapKey, presence.expiresAt(), Math.round(dt / 60000), presence.isExpired());
        }

        try {
            expirablesCache.put("expirables", expirables);
        } catch (IllegalArgumentException e) {
            Timber.e(new Exception(e), "Failed: %s", e.getMessage());
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }

        return dt;
    }

    /**
     * Removes by plain key, so the "self" entry goes only when assetId is "self". The map is
     * written back only when an entry was actually removed. A missing or unreadable map changes
     * nothing.
     */
    public synchronized void remove(String assetId) {
        Map<String, Presence> expirables = null;
        // TODO: can we avoid deserialising here? Only to serialise in a few lines?
        try {
            expirables = expirablesCache.get("expirables");
        } catch (Exception e) {
            Timber.e(new Exception(e), "Failed: %s", e.getMessage());
        }

        try {
            if (expirables != null) {
                Presence expirable = expirables.remove(assetId);
                if (expirable != null) {
                    expirablesCache.put("expirables", expirables);
                }
            }
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }
    }

    /**
     * @param dt    - delta time in ms
     * @param force - plan the date according to dt no matter what exists or can be planned before
     */
    public void reschedule(long dt, boolean force) {
        // Every job here uses REFRESH_JOB_ID. Scheduling it again replaces any pending job with
        // that id.
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            Timber.e(new NullPointerException("JobScheduler is not available on this device"));
        } else {
            PersistableBundle b = new PersistableBundle();
            // JobInfo does not record when a job was scheduled, so the creation time goes into the
            // extras and is used below to work out how long a pending job still has to wait.
            b.putLong("co.rallaro.util.createdAt", System.currentTimeMillis());

            JobInfo job = new JobInfo.Builder(ProxySDKConstants.REFRESH_JOB_ID, new ComponentName(context, ExpirableService.class))
                    .setMinimumLatency(dt)
                    .setOverrideDeadline(dt + deadlineToAdd)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .setExtras(b)
                    .build();

            // Do no schedule anything new if we have alarm planned to do smth sooner
            if (!force) {
                List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
                for (JobInfo pendingJob : jobInfos) {
                    if (pendingJob.getId() == job.getId()) {
                        long inSec = pendingJob.getExtras().getLong("co.rallaro.util.createdAt", 0);
                        // Time left on the pending job, e.g. created 10 min ago with a 30 min
                        // latency gives 20 min. A job lacking the extra reads createdAt as 0,
                        // which gives a large negative value, so it never blocks rescheduling.
                        long dtPending = (inSec + pendingJob.getMinLatencyMillis() - System.currentTimeMillis());

                        // already scheduled
                        if (dt == 0 && dtPending > 0) {
                            Timber.i("Job already scheduled in ~%d min, no need to reschedule this one, id=%d", Math.round(dtPending / (60 * 1000)), pendingJob.getId());
                            return;
                        }
                        // scheduled earlier
                        else if (dt > dtPending && dtPending > 0) {
                            Timber.i("Earlier job scheduled in ~%d min, no need to reschedule this one, id=%d", Math.round(dtPending / (60 * 1000)), pendingJob.getId());
                            return;
                        }
                    }
                }
            }

            // A failed schedule is only logged. Nothing is retried.
            final int result = jobScheduler.schedule(job);
            if (result == JobScheduler.RESULT_SUCCESS) {
                Timber.i("Scheduled job id=%d (expirables) in ~%d min", job.getId(), Math.round(dt / (60 * 1000)));
            } else {
                Timber.w("Failed to schedule job id=%d: result code %d", job.getId(), result);
            }
        }
    }
}
