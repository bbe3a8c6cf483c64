/*
 * Runs as a scheduled job that walks the cached set of expirable presences, refreshes the ones
 * near or past expiry, and schedules itself again for the soonest expiry it saw. onStartJob moves
 * the work onto a new background HandlerThread and returns at once. ExecuteJobRunnable does the
 * scan and calls jobFinished itself. It reads the expirables map while locked on the
 * ExpirableManager instance. It then looks each entry up again in the presence cache by its
 * cacheKey and picks one of three refresh actions on PresenceManager.
 */
package co.rallaro.sdk.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.ExpirableManager;
import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.api.PresenceManager;

import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.util.Map;

import timber.log.Timber;

public class ExpirableService extends JobService {

    /**
     * Both fields are replaced on each onStartJob, so onDestroy can only quit the thread created
     * by the latest start.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    @Override
    public void onCreate() {
        Timber.i("ExpirableService created");
        super.onCreate();
        // Done in onCreate, before onStartJob runs, so that ProxySDK.getComponent() can supply the
        // caches and managers the job reads.
        ProxySDK.init(this);
    }

    @Override
    public void onDestroy() {
        Timber.i("ExpirableService destroyed");
        if (handlerThread != null) {
            // Stops the looper of the latest job thread so that thread does not keep running after
            // the service is gone.
            handlerThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Timber.i("Starting job (id=%s, deadlineExpired=%b)", params.getJobId(), params.isOverrideDeadlineExpired());
        try {
            // Run the job on a dedicated background thread
            handlerThread = new HandlerThread("ExpirableServiceHandlerThread");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            handler = new Handler(looper);
            // The dependencies are fetched here on the calling thread and handed to the runnable;
            // run() checks only expirableManager for null and fetches it again.
            handler.post(new ExecuteJobRunnable(params,
                    ProxySDK.getComponent().expirablesCache(),
                    ProxySDK.getComponent().presenceCache(),
                    ProxySDK.getComponent().presenceManager(),
                    ProxySDK.getComponent().expirableManager()
            ));
        } catch (Exception e) {
            // If setup throws, the runnable never runs, so the job is ended here without asking
            // the system to retry.
            Timber.e(new Exception(e), "Exception while starting job: %s", e.toString());
            jobFinished(params, false);
        }
        // Returning true tells JobScheduler the work goes on asynchronously, so the job stays open
        // until jobFinished is called from the runnable or the catch block.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means the system does not retry a job it stops early; the next run then
        // depends on the reschedule at the end of run().
        return false;
    }

    private class ExecuteJobRunnable implements Runnable {
        private JobParameters params;
        private DualCache<Map<String, Presence>> expirablesCache;
        private DualCache<Presence> presenceCache;
        private PresenceManager presenceManager;
        private ExpirableManager expirableManager;

        ExecuteJobRunnable(JobParameters params,
                           DualCache<Map<String, Presence>> expirablesCache,
                           DualCache<Presence> presenceCache,
                           PresenceManager presenceManager,
                           ExpirableManager expirableManager) {
            this.params = params;
            this.expirablesCache = expirablesCache;
            this.presenceCache = presenceCache;
            this.expirableManager = expirableManager;
            this.presenceManager = presenceManager;
        }

        @Override
        public void run() {
            // Without the manager there is nothing to lock on or reschedule with. The job ends,
            // the manager is fetched again from the component, and a new run is requested in
            // 60,000 ms, one minute.
            if (expirableManager == null) {
                Timber.w(new NullPointerException("expirableManager is null in ExecuteJobRunnable.run(), re-scheduling job"));
                jobFinished(params, false);
                expirableManager = ProxySDK.getComponent().expirableManager();
                if (expirableManager != null) {
                    expirableManager.reschedule(60_000, true);
                }
                return;
            }
            Map<String, Presence> expirables = null;
            // Holding the manager's monitor keeps this read from overlapping other code that
            // synchronizes on the same instance; a failed read is logged and leaves expirables
            // null, which counts as empty.
            synchronized (expirableManager) {
                try {
                    expirables = expirablesCache.get("expirables");
                } catch (Exception e) {
                    Timber.e(new Exception(e), "Failed: %s", e.getMessage());
                }
            }
            // Holds the smallest expiresIn seen so far, with 0 meaning none yet; for entries
            // expiring in 300,000 and 120,000 ms it ends at 120,000.
            Long rescheduleInMillis = 0l;
            if (expirables != null && expirables.size() != 0) {
                Timber.i("%d expirables in cache", expirables.size());
                for (Map.Entry<String, Presence> entry : expirables.entrySet()) {
                    Presence presence = null;
                    try {
                        Presence expirablePresence = entry.getValue();
                        // The map value supplies only the cacheKey; current state comes from the
                        // presence cache, and a failed lookup leaves presence null, which is
                        // logged as not in cache.
                        presence = presenceCache.get(expirablePresence.cacheKey);
                    } catch (Exception e) {
                        Timber.e(new Exception(e), "Failed: %s", e.getMessage());
                    }
                    if (presence != null) {
                        long expiresIn = presence.expiresIn();
                        Timber.i("Expirable (id=%s, cachekey=%s, expiresAt=%s ms (~%s min), expired=%b)",
                                presence.getId(),
                                presence.cacheKey,
                                presence.expiresAt(),
                                Math.round(expiresIn / 60000),
                                presence.isExpired()
                        );
                        // Any value replaces 0, so an entry whose expiresIn is exactly 0 is
                        // overwritten by the next entry.
                        if (rescheduleInMillis == 0 || rescheduleInMillis > expiresIn) {
                            rescheduleInMillis = expiresIn;
                        }
                        // The device's own presence is refreshed only after it has actually
                        // expired, not ahead of time.
                        if ("self".equals(presence.cacheKey)) {
                            if (presence.isExpired()) {
                                Timber.i("Expiring, refreshing self presence (id=%s, expiresIn=%s ms (~%s min), expired=%b)",
                                        presence.getId(),
                                        expiresIn,
                                        Math.round(expiresIn / 60000),
                                        presence.isExpired()
                                );
                                presenceManager.requestSelf();
                            }
                        } else if (presence.getCurrentGrant() != null) {
                            // Five hours is 18,000,000 ms. A grant expiring later than that is
                            // left alone; otherwise the presence's grants are refreshed now.
                            if (presence.getCurrentGrant().exp.getTime() - 5 * 60 * 60 * 1000 > System.currentTimeMillis()) {
                                continue;
                            } else {
                                Timber.d("Grant expires in less than %d ms, refreshing presence (id=%s, expired=%b)",
                                        presence.getCurrentGrant().expireTimeRemaining(),
                                        presence.getCurrentGrant().id,
                                        presence.getCurrentGrant().isExpired());
                                presenceManager.refreshGrants(presence);
                            }
                        } else if (expiresIn < PresenceManager.MIN_TOKEN_THRESHOLD) {
                            Timber.i("Expires in less %d min, replenishing tokens (id=%s, expiresIn=%s ms (~%s min), expired=%b)",
                                    Math.round((PresenceManager.MIN_TOKEN_THRESHOLD / 60 / 1000)),
                                    presence.getId(),
                                    expiresIn,
                                    Math.round(expiresIn / 60000),
                                    presence.isExpired()
                            );
                            presenceManager.getTokens(presence);
                        }
                    } else {
                        Timber.w("Presence not in cache!");
                    }
                }
            } else {
                Timber.w("Expirables set is empty!");
            }
            // The job ends without a retry request, so further runs come only from the explicit
            // reschedule below.
            jobFinished(params, false);
            // If no presence was found, or the smallest expiresIn was 0 or less, this job
            // schedules no further run.
            if (rescheduleInMillis > 0) {
                expirableManager.reschedule(rescheduleInMillis, true);
            }
        }
    }
}
