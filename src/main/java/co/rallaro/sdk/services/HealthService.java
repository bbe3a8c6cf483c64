/*
 * A JobService that, on each start, reads the cached "expirables" presences and posts each one's
 * pending health report through HealthManager. onStartJob takes its collaborators from the
 * ProxySDK component and posts an ExecuteJobRunnable to the main looper. It returns true so that
 * the job stays open until the runnable calls jobFinished. The runnable skips presences that are
 * missing, are the "self" entry, have no health object, lack model or health text, or are already
 * marked posted. Responses go back to PresenceManager.registerHealthResponse. When HealthManager
 * is unavailable the job ends and tries to schedule a new run.
 */
package co.rallaro.sdk.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.ExpirableManager;
import co.rallaro.sdk.api.HealthManager;
import co.rallaro.sdk.api.HealthRequest;
import co.rallaro.sdk.api.HealthResponse;
import co.rallaro.sdk.api.NotFound;
import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.api.PresenceManager;
import co.rallaro.sdk.api.http.ApiCallback;

import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.util.Date;
import java.util.Map;

import timber.log.Timber;

public class HealthService extends JobService {

    @Override
    public void onCreate() {
        Timber.i("HealthService created");
        super.onCreate();
        // Initialises the SDK so that the component read in onStartJob is available even when
        // nothing else in the app has set it up yet.
        ProxySDK.init(this);
    }

    @Override
    public void onDestroy() {
        Timber.i("HealthService destroyed");
        super.onDestroy();
    }

    /**
     * Runs on the main thread, using the collaborators captured when the job started.
     */
    private class ExecuteJobRunnable implements Runnable {
        private JobParameters params;
        private DualCache<Map<String, Presence>> expirablesCache;
        private HealthManager healthManager;
        private final ExpirableManager expirableManager;
        private PresenceManager presenceManager;

        ExecuteJobRunnable(JobParameters params, DualCache<Map<String, Presence>> expirablesCache, HealthManager healthManager, ExpirableManager expirableManager, PresenceManager presenceManager) {
            this.params = params;
            this.expirablesCache = expirablesCache;
            this.healthManager = healthManager;
            this.expirableManager = expirableManager;
            this.presenceManager = presenceManager;
        }

        @Override
        public void run() {
            // The job is ended first, with false so the system does not reschedule it. A fresh
            // HealthManager lookup then decides whether schedule(true) can queue a replacement
            // run. If that lookup is also null, no further run is queued from here.
            if (healthManager == null) {
                Timber.w(new NullPointerException("HealthManager is null in ExecuteJobRunnable.run(), re-scheduling job"));
                // Finish this job
                jobFinished(params, false);
                // Reschedule job
                healthManager = ProxySDK.getComponent().healthManager();
                if (healthManager != null) {
                    healthManager.schedule(true);
                }
                return;
            }
            Map<String, Presence> expirables = null;
            // The cache read holds expirableManager's monitor, so it cannot overlap other code
            // that synchronizes on that manager. If the read fails, expirables stays null and the
            // job ends as if the cache were empty.
            synchronized (expirableManager) {
                try {
                    expirables = expirablesCache.get("expirables");
                } catch (Exception e) {
                    Timber.e(new Exception(e));
                }
            }
            // Post health for expirables presences
            if (expirables != null && expirables.size() != 0) {
                Timber.i("%d expirables in cache", expirables.size());
                for (Map.Entry<String, Presence> entry: expirables.entrySet()) {
                    // Get the updated presence from presence manager
                    String presenceCacheKey = "";
                    try {
                        presenceCacheKey = entry.getValue().cacheKey;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Timber.e(new Exception(e));
                    }
                    // The current presence is fetched from PresenceManager by the entry's cache
                    // key instead of using the cached copy. The entry whose key is "self" is never
                    // reported.
                    final Presence presence = presenceManager.getImmediate(presenceCacheKey);
                    if (presence == null || "self".equals(presence.cacheKey)) {
                        Timber.w("Presence null, not processing health report");
                        continue;
                    }
                    final String id = presence.id;
                    if (presence.health == null) {
                        Timber.w("No health report to send for presence id=%s, name=%s", id, presence.name());
                        continue;
                    }
                    // Only health that is not yet marked posted is sent, and both the model and
                    // the health text must be non-empty.
                    if (!presence.health.posted) {
                        if (TextUtils.isEmpty(presence.health.model)) {
                            Timber.e(new Exception(), "Not posting health, missing model for presence id=%s, name=%s", id, presence.name());
                        } else if (TextUtils.isEmpty(presence.health.health)) {
                            Timber.e(new Exception(), "Not posting health, missing health for presence id=%s, name=%s", id, presence.name());
                        } else {
                            Timber.i("Posting health for presence id=%s, name=%s", id, presence.name());
                            // The seventh argument is passed as null, and the timestamp is taken
                            // now, when the request is built.
                            HealthRequest healthRequest = new HealthRequest(presence.health.bleName, presence.health.model, presence.health.health, presence.health.fw, presence.health.hw, presence.health.sw, null, new Date());
                            final ApiCallback<HealthResponse> apiCallback = new ApiCallback<HealthResponse>() {
                                @Override
                                public void onFailure(Throwable t) {
                                    Timber.e(new Exception(t));
                                    // Only NotFound is registered, with a null response. Other
                                    // failures do not call registerHealthResponse.
                                    if (t instanceof NotFound) {
                                        // Device not found on platform, mark this data as processed so we don't send it again
                                        presenceManager.registerHealthResponse(presence, null);
                                    }
                                }

                                @Override
                                public void onSuccess(HealthResponse result) {
                                    presenceManager.registerHealthResponse(presence, result);
                                }
                            };
                            healthManager.postHealth(id, healthRequest, apiCallback);
                        }
                    } else {
                        Timber.w("Health already posted for presence id=%s, name=%s", id, presence.name());
                    }
                }
            } else {
                Timber.w("Expirables set is empty!");
            }
            // Called with false on every path that gets here. onStartJob returned true, so the
            // system keeps the job open until this call.
            jobFinished(params, false);
        }
    }

    /**
     * @return boolean indicating whether there's more work to be done for this job
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        Timber.i("Starting job (id=%s, deadlineExpired=%b)", params.getJobId(), params.isOverrideDeadlineExpired());
        try {
            // Reading the component or posting can throw, and then the job is ended right away.
            // True is returned either way.
            new Handler(Looper.getMainLooper()).post(new ExecuteJobRunnable(params,
                    ProxySDK.getComponent().expirablesCache(),
                    ProxySDK.getComponent().healthManager(),
                    ProxySDK.getComponent().expirableManager(),
                    ProxySDK.getComponent().presenceManager()));
        } catch (Exception e) {
            Timber.e(new Exception(e), "Exception while starting job: %s", e.toString());
            jobFinished(params, false);
        }
        return true;
    }

    /**
     * Called by the system if the job is canceled before being finished
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells JobScheduler not to reschedule a cancelled job. A runnable already
        // posted to the main looper is not removed.
        return false;
    }
}
