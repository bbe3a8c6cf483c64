/*
 * Runs the scanner guard job. onCreate initialises the SDK, and onStartJob posts an
 * ExecuteJobRunnable to the main looper and returns true, so the job stays open until the runnable
 * calls jobFinished. The runnable restarts the scanner when the signal setting is on and the BLE
 * client is READY. It then finishes the job and reschedules the next run with force set, so a
 * pending job never blocks rescheduling.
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

/**
 * Job that restarts the BLE scanner when signal is enabled and Bluetooth is ready,
 * then schedules its next run.
 */
public class BleScannerGuardService extends JobService {

    private class ExecuteJobRunnable implements Runnable {

        private JobParameters params;
        private BleScannerGuardManager scannerGuardManager;
        private Setting<Boolean> signalEnabled;

        ExecuteJobRunnable(JobParameters params, BleScannerGuardManager scannerGuardManager, Setting<Boolean> signalEnabled) {
            this.scannerGuardManager = scannerGuardManager;
            this.signalEnabled = signalEnabled;
            this.params = params;
        }

        @Override
        public void run() {

            // Without a manager, the job is finished and a manager is fetched again from the SDK
            // component so that the next run can still be scheduled.
            if (scannerGuardManager == null) {
                Timber.w(new NullPointerException("scannerGuardManager is null in ExecuteJobRunnable.run(), re-scheduling job"));
                jobFinished(params, false);
                scannerGuardManager = ProxySDK.getComponent().scannerGuardManager();
                if (scannerGuardManager != null) {
                    scannerGuardManager.schedule(true);
                }
                return;
            }

            // Restart the scanner only if signal is enabled and Bluetooth is ready
            if (signalEnabled.get() && ProxySDK.getComponent().rxBleClient().getState().equals(RxBleClient.State.READY)) {

                restartScanner();

            }

            // Passing false asks the system not to retry this run, because the manager schedules
            // the next one itself.
            jobFinished(params, false);

            // Schedule the next run
            scannerGuardManager.schedule(true);

        }
    }

    @Override
    public void onCreate() {

        Timber.i("BleScannerGuardService created");

        super.onCreate();

        ProxySDK.init(this);

    }

    @Override
    public void onDestroy() {

        Timber.i("BleScannerGuardService destroyed");

        super.onDestroy();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {

        Timber.i("Starting job (id=%s, deadlineExpired=%b)", params.getJobId(), params.isOverrideDeadlineExpired());

        try {

            // The component lookups happen here, inside the try, so a failure finishes the job
            // instead of escaping onStartJob.
            new Handler(Looper.getMainLooper()).post(new ExecuteJobRunnable(params, ProxySDK.getComponent().scannerGuardManager(), ProxySDK.getComponent().signalEnabledSetting()));

            return true;

        } catch (Exception e) {
            Timber.e(new Exception(e), "Exception while starting job: %s", e.toString());
            jobFinished(params, false);
            return true;
        }

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the system not to reschedule a job that was stopped.
        return false;
    }

    /**
     * Sends an intent to restart the scanner
     */
    private void restartScanner() {
        Timber.i("Sending intent to restart scanner");
        ProxySDK.startBleScannerService(getApplicationContext(), false, true, null);
    }


}
