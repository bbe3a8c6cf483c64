/*
 * JobService that runs the advertiser-guard job and keeps it recurring. onCreate initialises
 * ProxySDK, so component lookups work even when the system starts the process only for this job.
 * onStartJob hands the work to a runnable on the main looper. That runnable restarts the
 * advertiser service when the signal setting is on and BLE is ready. It then finishes the job and
 * force-reschedules the next one, so each run schedules its successor.
 */
package co.rallaro.sdk.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.settings.Setting;

import com.polidea.rxandroidble2.RxBleClient;

import timber.log.Timber;

public class BleAdvertiserGuardService extends JobService {

    @Override
    public void onCreate() {
        Timber.i("BleAdvertiserGuardService created");
        super.onCreate();
        ProxySDK.init(this);
    }

    @Override
    public void onDestroy() {
        Timber.i("BleAdvertiserGuardService destroyed");
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Timber.i("Starting job (id=%s, deadlineExpired=%b)", params.getJobId(), params.isOverrideDeadlineExpired());
        try {
            //Run the job on the main thread
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new ExecuteJobRunnable(
                    params,
                    ProxySDK.getComponent().advertiserGuardManager(),
                    ProxySDK.getComponent().signalEnabledSetting()
            ));
            // Returning true keeps the job active until jobFinished is called from the runnable;
            // returning false would let the system consider it done immediately.
            return true;
        } catch (Exception e) {
            Timber.e(new Exception(e), "Exception while starting job: %s", e.toString());
            // No reschedule happens on this path, so the recurring chain continues only if some
            // other code calls schedule again.
            jobFinished(params, false);
            return true;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False tells the system not to retry a stopped job; rescheduling relies on the runnable.
        return false;
    }

    private class ExecuteJobRunnable implements Runnable {

        private BleAdvertiserGuardManager advertiserGuardManager;
        private Setting<Boolean> signalEnabled;
        private JobParameters params;

        ExecuteJobRunnable(JobParameters params, BleAdvertiserGuardManager advertiserGuardManager, Setting<Boolean> signalEnabled) {
            this.advertiserGuardManager = advertiserGuardManager;
            this.signalEnabled = signalEnabled;
            this.params = params;
        }

        @Override
        public void run() {
            //Execute job here
            if (advertiserGuardManager == null) {
                Timber.w(new NullPointerException("advertiserGuardManager is null in ExecuteJobRunnable.run(), re-scheduling job"));
                jobFinished(params, false);
                // Re-fetches the manager in case the component is available by now, then forces a
                // fresh schedule to keep the chain alive.
                advertiserGuardManager = ProxySDK.getComponent().advertiserGuardManager();
                if (advertiserGuardManager != null) {
                    advertiserGuardManager.schedule(true);
                }
                return;
            }

            boolean isSignalEnabled = signalEnabled.get();

            if (isSignalEnabled) {
                RxBleClient bleClient = ProxySDK.getComponent().rxBleClient();
                RxBleClient.State bleState = bleClient.getState();
                // Any state other than READY, such as Bluetooth off or missing permissions, skips
                // the restart but still finishes and reschedules.
                if (bleState.equals(RxBleClient.State.READY)) {
                    restartAdvertiser();
                }
            }
            //Job is complete, notify OS
            jobFinished(params, false);
            //Reschedule job
            advertiserGuardManager.schedule(true);
        }
    }

    /**
     * Goes through ProxySDK with the application context rather than the service, since the
     * service may be destroyed once the job finishes.
     */
    private void restartAdvertiser() {
        Timber.i("Sending intent to restart advertiser");
        ProxySDK.startBleAdvertiserService(getApplicationContext(), false, true, null);
    }
}
