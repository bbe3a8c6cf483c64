package co.rallaro.sdk.services;

import android.Manifest;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.GeoFenceInfo;

import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Base class for GeoFences Service. GeoFences service commands are sent as jobs to the Android Job Scheduler.
 */
public abstract class BaseGeoFencesService extends JobService {

    /**
     * ID used in PersistableBundle
     */
    public static final String EXTRA_GEO_FENCE_JOB_REQUEST = "co.rallaro.sdk.services.GEO_FENCE_JOB_REQUEST";
    /**
     * Request codes read from EXTRA_GEO_FENCE_JOB_REQUEST in the job extras.
     */
    public static final int EXTRA_START_GEO_FENCE_WATCH = 1;
    public static final int EXTRA_STOP_GEO_FENCE_WATCH = 2;
    public static final int EXTRA_ADD_GEO_FENCE_WATCH = 3;
    public static final String EXTRA_GEO_FENCE_ID = "co.rallaro.sdk.services.GEO_FENCE_ID";

    /**
     * Maximum number of fences kept in the cached list. addGeoFence trims the oldest ones to stay
     * within it.
     */
    protected static final int GEO_FENCES_LIMIT = 100;

    /**
     * Initialize
     */
    public abstract void init();

    /**
     * Starts tracking fences.
     */
    public abstract void startGeoFencesWatch();

    /**
     * Adds a geoFence to the tracked list.
     *
     * @param placeId ID of the place to add
     */
    public abstract void addGeoFenceWatch(String placeId);

    /**
     * Removes geoFences from the tracked list.
     *
     * @param fencesId IDs of the geoFences to remove
     */
    public abstract void removeGeoFences(List<String> fencesId);

    /**
     * Returns null when nothing is stored under "geo_fences" or the read fails. Callers must
     * handle null.
     */
    protected List<GeoFenceInfo> fetchFencesFromCache() {
        Timber.i("Fetch geoFences list from cache");
        DualCache<List<GeoFenceInfo>> cache = ProxySDK.getComponent().geoFencesCache();
        List<GeoFenceInfo> geoFences = null;

        try {
            geoFences = cache.get("geo_fences");
            Timber.i("%d geoFences fetched from cache", (geoFences != null) ? geoFences.size() : 0);
        } catch (Exception e) {
            Timber.e(new Exception(e), "Failed: %s", e.getMessage());
        }
        return geoFences;
    }

    /**
     * Tracked list of geoFences is limited, so keep only last {@code GEO_FENCES_LIMIT} fences recorded here.
     *
     * @param fenceId ID of the geoFence to add in the tracked list
     */
    protected void addGeoFence(String fenceId, Location loc) {
        if (hasLocationPermissions() && isLocationEnabled()) {
            DualCache<List<GeoFenceInfo>> cache = ProxySDK.getComponent().geoFencesCache();
            if (cache == null) {
                Timber.w("GeoFencesCache is null");
                return;
            }

            // Without a location there are no coordinates for the fence, so nothing is cached or
            // logged.
            if (loc == null) {
                Timber.w("Unable to fetch current location, abort adding geoFence.");
                return;
            }

            GeoFenceInfo newGeoFence = new GeoFenceInfo(fenceId, loc.getLatitude(), loc.getLongitude());
            Timber.i("New geoFence built: id=%s, lat=%f, lon=%f", newGeoFence.id, newGeoFence.lat, newGeoFence.lon);

            Timber.i("Fetching current geoFences list from cache");
            // Find if geoFence corresponding to parameter fence id was already added
            List<GeoFenceInfo> geoFences = cache.get("geo_fences");
            if (geoFences != null) {
                Timber.i("GeoFences list from cache is not empty");
                boolean found = false;
                for (GeoFenceInfo gf : geoFences) {
                    if (gf.id.equals(fenceId)) {
                        Timber.i("New geoFence already in cache list, skipping");
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    Timber.i("New geoFence not in cache list");
                    int eventualFinalSize = geoFences.size();
                    // An ID already in the list is skipped without moving it to the front, so
                    // repeated adds never refresh its age.
                    if (eventualFinalSize >= GEO_FENCES_LIMIT) {
                        // If current list size has reached the limit, we want to keep the latest GEO_FENCES_LIMIT items
                        // so delete oldest ones
                        int toDelete = eventualFinalSize - GEO_FENCES_LIMIT;
                        Timber.i("Limit reached (%d), removing %d geoFence(s) to allow a new one", GEO_FENCES_LIMIT, toDelete + 1);
                        List<String> outOfLimit = new ArrayList<>();
                        // Removes toDelete + 1 entries from the tail, leaving GEO_FENCES_LIMIT - 1
                        // so the new fence brings the list back to the limit. For example, size
                        // 102 gives toDelete 2 and three removals, leaving 99; size 100 removes
                        // one.
                        for (int i = toDelete; i > -1; i--) {
                            GeoFenceInfo toBeDeleted = geoFences.get(geoFences.size() - 1);
                            outOfLimit.add(toBeDeleted.id);
                            geoFences.remove(toBeDeleted);
                        }
                        Timber.i("now size %d", geoFences.size());
                        // Unregister out of limit FenceIDs
                        removeGeoFences(outOfLimit);
                    }
                    // Ok, we're below the limit now so we can add the new fence to the list (top)
                    Timber.i("adding new geoFence, saving to cache");
                    ProxySDK.getComponent().answersUtil().logAddGeoFence(newGeoFence.id, newGeoFence.lat, newGeoFence.lon);
                    // New fences go to index 0, so the tail always holds the oldest entries, and
                    // that is what the trimming loop above removes.
                    geoFences.add(0, newGeoFence);
                    // Save updated list in cache
                    cache.put("geo_fences", geoFences);
                    // Called only after the updated list has been saved to cache.
                    startGeoFencesWatch();
                }
            } else {
                // No previous geoFences list in cache, create one with current geoFence
                Timber.i("GeoFences list from cache is empty, adding new geoFence, saving to cache");
                ProxySDK.getComponent().answersUtil().logAddGeoFence(newGeoFence.id, newGeoFence.lat, newGeoFence.lon);
                geoFences = new ArrayList<>();
                geoFences.add(newGeoFence);
                cache.put("geo_fences", geoFences);
                startGeoFencesWatch();
            }
        } else {
            Timber.w("Permission %s not granted", Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    protected Boolean isLocationEnabled() {
        // From Android P on, LocationManager reports the setting directly. Older versions read
        // LOCATION_MODE, treating a missing value as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            return lm != null && lm.isLocationEnabled();
        } else {
            int mode = Settings.Secure.getInt(
                    getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF
            );
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    protected boolean hasLocationPermissions() {
        boolean locationGranted = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        // From Android Q on, background location must also be granted, because fences are handled
        // from a background job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return locationGranted;
        } else {
            return locationGranted && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onCreate() {
        Timber.i("GeoFencesService created");
        super.onCreate();
        // Ensure SDK is ready
        ProxySDK.init(this);
        // Subclass init runs after ProxySDK.init, so it can rely on the SDK being set up.
        init();
    }

    @Override
    public void onDestroy() {
        Timber.i("GeoFencesService destroyed");
        super.onDestroy();
    }

    /**
     * Handles incoming Android Job request:
     * - {@link #EXTRA_START_GEO_FENCE_WATCH} start geoFences watch
     * - {@link #EXTRA_STOP_GEO_FENCE_WATCH} remove geoFences
     * - {@link #EXTRA_ADD_GEO_FENCE_WATCH} Given {@link #EXTRA_GEO_FENCE_ID} in the {@link PersistableBundle}, add a geoFence to track
     *
     * @param params Contains the {@link BaseGeoFencesService#EXTRA_GEO_FENCE_JOB_REQUEST}
     * @return always true
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Timber.i("Starting job (id=%s, deadlineExpired=%b)", params.getJobId(), params.isOverrideDeadlineExpired());
        try {
            // The command is posted to run after onStartJob returns. The job stays active until
            // the runnable calls jobFinished.
            new Handler(Looper.getMainLooper())
                    .post(new StartCommandRunnable(params));
        } catch (Exception e) {
            Timber.e(new Exception(e), "Exception while starting job: %s", e.toString());
            jobFinished(params, false);
        }

        // The work continues on the main thread; the runnable calls jobFinished when done.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }

    //Put our start command outside the onStartJob so that we exit asap
    private class StartCommandRunnable implements Runnable {
        private JobParameters params;

        StartCommandRunnable(JobParameters params) {
            this.params = params;
        }

        @Override
        public void run() {
            if (hasLocationPermissions() && isLocationEnabled()) {
                // The extras come from the JobParameters given to onStartJob.
                PersistableBundle extras = params.getExtras();
                // A bundle without this key yields 0, which matches no case, so the job just
                // finishes.
                int request = extras.getInt(EXTRA_GEO_FENCE_JOB_REQUEST);
                Timber.i("Received GeoFence job request %d", request);
                switch (request) {
                    case EXTRA_START_GEO_FENCE_WATCH:
                        Timber.i("Start geoFences watch");
                        if (hasLocationPermissions() && isLocationEnabled()) {
                            startGeoFencesWatch();
                        } else {
                            Timber.w("Permission %s not granted", Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                        break;
                    case EXTRA_STOP_GEO_FENCE_WATCH:
                        if (hasLocationPermissions() && isLocationEnabled()) {
                            // A stop request passes null instead of a list of IDs, so
                            // implementations of removeGeoFences must accept null.
                            removeGeoFences(null);
                        } else {
                            Timber.w("Permission %s not granted", Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                        break;
                    case EXTRA_ADD_GEO_FENCE_WATCH:
                        String placeId = extras.getString(EXTRA_GEO_FENCE_ID);
                        addGeoFenceWatch(placeId);
                        break;
                }
            } else {
                Timber.w("Permission %s not granted", Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // Every path ends the job with no reschedule, including denied permissions and unknown
            // request codes.
            jobFinished(params, false);
        }
    }
}
