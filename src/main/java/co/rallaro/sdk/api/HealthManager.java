/*
 * Sends health reports through the Retrofit Api and turns each outcome into one ApiCallback call.
 * It also schedules a persisted JobScheduler job that runs HealthService about every four hours on
 * an unmetered network. postHealth and schedule are independent: neither calls the other, and both
 * hold only the context, api and converter passed to the constructor.
 */
package co.rallaro.sdk.api;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import co.rallaro.sdk.ProxySDKConstants;
import co.rallaro.sdk.api.http.ApiCallback;
import co.rallaro.sdk.services.HealthService;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import timber.log.Timber;

public class HealthManager {
    private Context context;
    private Api api;
    private Converter<ResponseBody, Error> apiErrorConverter;

    public HealthManager(Context context, Api api, Converter<ResponseBody, Error> apiErrorConverter) {
        this.context = context;
        this.api = api;
        this.apiErrorConverter = apiErrorConverter;
    }

    /**
     * On failure, a 404 gives NotFound and other errors give an Exception carrying the parsed
     * error text. If the error body cannot be converted, the failure is logged and the
     * callback gets the conversion exception.
     */
    public void postHealth(String assetId, HealthRequest healthRequest, ApiCallback<HealthResponse> webCallback) {
        // enqueue runs the call asynchronously. Exactly one of onSuccess or onFailure reaches
        // webCallback for each request.
        api.postHealth(assetId, healthRequest).enqueue(new Callback<HealthResponse>() {
            @Override
            public void onResponse(Call<HealthResponse> call, Response<HealthResponse> response) {
                if (!response.isSuccessful()) {
                    try {
                        // The error body is converted before the 404 check, so if conversion
                        // throws, even a 404 reaches the callback as the conversion exception
                        // rather than NotFound.
                        Error error = apiErrorConverter.convert(response.errorBody());
                        Timber.w("Failed to post health: %s, code=%d", error, response.code());

                        if (response.code() == 404) {
                            webCallback.onFailure(new NotFound());
                        } else {
                            webCallback.onFailure(new Exception(error.error));
                        }
                    } catch (Exception e) {
                        Timber.e(new Exception(e), "Failed to post health: message=%s, code=%d", response.message(), response.code());
                        webCallback.onFailure(e);
                    }
                } else {
                    Timber.i("Health posted successfully for presence id=%s", assetId);
                    HealthResponse healthResponse = response.body();
                    // The body is passed on as received and is not checked for null.
                    webCallback.onSuccess(healthResponse);
                }
            }

            @Override
            public void onFailure(Call<HealthResponse> call, Throwable throwable) {
                // Covers failures where no HTTP response arrived at all, e.g. network errors, and
                // forwards the throwable unchanged.
                Timber.e(new Exception(throwable), "Failed: %s", throwable.getMessage());
                webCallback.onFailure(throwable);
            }
        });
    }

    /**
     * @param force - plan the date 4 hours from now no matter what exists or can be planned before
     */
    public void schedule(boolean force) {
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            Timber.e(new NullPointerException("JobScheduler is not available on this device"));
            return;
        }

        // Maybe no need to reschedule
        if (!force) {
            List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
            if (jobInfos != null && jobInfos.size() > 0) {
                for (JobInfo job : jobInfos) {
                    if (job.getId() == ProxySDKConstants.HEALTH_JOB_ID) {
                        long inSec = job.getExtras().getLong("co.rallaro.util.createdAt", 0);
                        // Remaining wait, e.g. scheduled 3 h ago with the 4 h latency gives about
                        // 60 min left, so nothing new is scheduled.
                        long dt = (inSec + job.getMinLatencyMillis() - System.currentTimeMillis());

                        if (dt > 0) {
                            Timber.i("Job already scheduled in ~%d min, no need to reschedule this one, id=%d", Math.round(dt / (60 * 1000)), job.getId());
                            return;
                        }
                    }
                }
            }
        }

        PersistableBundle b = new PersistableBundle();
        // Stored so that a later call to this method can compute the remaining wait of this job.
        b.putLong("co.rallaro.util.createdAt", System.currentTimeMillis());

        // Both delays count from the moment of scheduling: 14400000 ms is 4 h and 18000000 ms is 5
        // h, which gives the job a one-hour window to run in.
        JobInfo job = new JobInfo.Builder(ProxySDKConstants.HEALTH_JOB_ID, new ComponentName(context, HealthService.class))
                .setMinimumLatency(14400000) // 4 hours from now
                .setOverrideDeadline(18000000) // +1 hour (+25%)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setPersisted(true)
                .setExtras(b)
                .build();
        final int result = jobScheduler.schedule(job);
        if (result == JobScheduler.RESULT_SUCCESS) {
            // 14400000 / 60000 logs as 240 min.
            Timber.i("Scheduled job id=%d (health) in ~%d min", job.getId(), Math.round(14400000 / (60 * 1000)));
        } else {
            Timber.w("Failed to schedule job id=%d: result code %d", job.getId(), result);
        }
    }
}
