/*
 * Runs as a JobScheduler job that makes sure a PKOC key exists and uploads its credential to the
 * server. scheduleJob queues the job only when a sync is marked pending or no key exists.
 * onStartJob moves the work to a new thread, where requestUpdate loads or creates the credential
 * and passes it to KSUpdatePKOCCredentialsAPI. The pending-sync flag in KSAppPreference links
 * runs: it is set when a key is generated and cleared only after the server confirms the upload. A
 * missing credential and every callback result end in finishJob.
 */
package com.dallanex.kastlesdk.services.api;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSUpdatePKOCCredentialsRequest;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdatePKOCCredentialsResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KSUpdatePKOCCredentialsService extends JobService {

    private static final String logTag = KSUpdatePKOCCredentialsService.class.getCanonicalName();
    /**
     * Set by onStartJob so finishJob can report completion; while it is null, finishJob does
     * nothing.
     */
    private JobParameters jobParameters = null;

    /**
     * Handles the result on a new thread. Success clears the pending-sync flag; failure only logs
     * and leaves the flag set, so a later scheduleJob call queues the job again.
     */
    private KSServiceCallback responseCallback = new KSServiceCallback() {
        @Override
        public void onResponse(final KSServiceResponse serviceResponse) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (serviceResponse instanceof KSUpdatePKOCCredentialsResponse) {
                        final KSUpdatePKOCCredentialsResponse pkocCredentialsResponse = (KSUpdatePKOCCredentialsResponse)serviceResponse;
                        if (pkocCredentialsResponse.isSuccess()) {
                            KSLogger.i(null, logTag, "PKOC Credentials Updated Successfully");
                            KSAppPreference.setPKOCKeySyncingPending(false);
                        } else {
                            KSError error = pkocCredentialsResponse.getError();
                            // getError is non-null here, because the API marks a response
                            // unsuccessful only when it passes an error.
                            int errorCode = error.getCode();
                            KSLogger.i(null, logTag, "PKOC Credentials Updated Request : " + error.getDescription() + " Error Code: " + errorCode);
                        }
                    }
                    // Runs for every response type, so the job is closed after any callback.
                    finishJob();
                }
            }).start();

        }
    };

    /**
     * A null credential means loading failed; the job then ends at once and no network call is
     * made. Otherwise clearUserData runs the token and network checks and enqueues the upload.
     */
    private void requestUpdate() {
        KSLogger.i(null, logTag, "Request to update PKOC Credentials");
        KSUpdatePKOCCredentialsRequest pkocCredentialsRequest = new KSUpdatePKOCCredentialsRequest();
        final String pkocCredentials = loadCredentials();
        if (pkocCredentials != null) {
            pkocCredentialsRequest.setPKOCCredentials(pkocCredentials);
            KSUpdatePKOCCredentialsAPI pkocCredentialsAPI = new KSUpdatePKOCCredentialsAPI(pkocCredentialsRequest, responseCallback);
            pkocCredentialsAPI.clearUserData();
        } else {
            finishJob();
        }
    }

    /**
     * Generates a key first when none exists and marks the sync pending if generation succeeded,
     * so a new key is still uploaded on a later run if this upload fails. Keystore errors are
     * logged and give a null result.
     */
    private String loadCredentials() {
        String pkocCredentials = null;
        try {
            KSPKOCCredentialsManager pkocCredentialsManager = KSPKOCCredentialsManager.getInstance();
            boolean isExistingKey = pkocCredentialsManager.keyExists();
            if (!isExistingKey) {
                boolean isKeyGenerated = Utils.createPkocKeyIfMissing();
                if (isKeyGenerated) {
                    KSAppPreference.setPKOCKeySyncingPending(true);
                }
                KSLogger.i(null, logTag, "Generated PKOC Key Pair : "+isKeyGenerated);
            }
            pkocCredentials = Utils.getPkocCredential();
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException exception) {
            KSLogger.e(null, logTag, exception.getMessage());
            KSLogger.exception(null, logTag, exception);
        }

        return pkocCredentials;
    }

    /**
     * Passing false asks the system not to reschedule; any retry depends on the pending flag and a
     * later scheduleJob call.
     */
    private void finishJob() {
        if (jobParameters != null) {
            jobFinished(jobParameters,false);
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestUpdate();
            }
        }).start();
        // Returning true tells the system the work goes on in the background thread until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }

    /**
     * An exception while deciding is logged and treated as no work to do. The 1 ms minimum latency
     * and override deadline let the job run almost at once, and setPersisted keeps it scheduled
     * across reboots. Scheduling again with the same id replaces a pending job with that id.
     */
    public static void scheduleJob() {
        boolean scheduleJob = false;
        try {
            if (KSAppPreference.isPKOCKeySyncingPending() ||
                    !KSPKOCCredentialsManager.getInstance().keyExists()) {
                scheduleJob = true;
            }
        } catch (Exception exception) {
            KSLogger.exception(null, logTag, exception);
        }

        if (scheduleJob) {
            Context context = DallanexManager.getInstance().getAppContext();
            // Without an app context from DallanexManager or without a JobScheduler, nothing is
            // scheduled and no error is raised.
            if (context != null) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    final JobInfo jobInfo = new JobInfo.Builder(1008, new ComponentName(context, KSUpdatePKOCCredentialsService.class)).setMinimumLatency(1L).setOverrideDeadline(1L).setPersisted(true).build();
                    jobScheduler.schedule(jobInfo);
                }
            }
        }
    }
}
