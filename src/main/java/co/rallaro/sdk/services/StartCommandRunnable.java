/*
 * Dispatches one start intent to the service's disable, sendStatus, toggle or enable method, off
 * the onStartCommand call.
 */
package co.rallaro.sdk.services;

import android.content.Intent;

/**
 * Runs a service's start command after onStartCommand has returned: the command extra takes the
 * MessageHandler codes (0 disable, 1 enable, 2 status, 3 toggle); no extra enables.
 */
class StartCommandRunnable implements Runnable {

    private final BaseService service;
    private final Intent intent;

    StartCommandRunnable(BaseService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        // A null intent, as after a sticky restart, or a missing extra both count as command 1.
        int command = intent != null ? intent.getIntExtra("co.rallaro.sdk.services.command", 1) : 1;
        switch (command) {
            case 0:
                service.disable(0);
                break;
            case 2:
                service.sendStatus();
                break;
            case 3:
                service.toggle();
                break;
            // Covers 1 and every unknown code, so a value such as 7 also enables the service.
            default:
                service.enable();
        }
    }
}
