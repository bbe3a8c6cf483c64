/*
 * Dispatches Messenger messages for a BaseService. Each new replyTo messenger is registered as a
 * client, and the service's own handleMessage gets the first chance to handle the message.
 * Unclaimed codes 0 to 3 call disable (with arg2), enable, sendStatus and toggle.
 */
package co.rallaro.sdk.services;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import timber.log.Timber;

public class MessageHandler extends Handler {

    final BaseService service;

    MessageHandler(BaseService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // The contains check stops a client that sends several messages from being added more than
        // once.
        if (msg.replyTo != null && !service.messengerClients.contains(msg.replyTo)) {
            service.messengerClients.add(msg.replyTo);
        }
        if (service.handleMessage(msg)) {
            return;
        }
        switch (msg.what) {
            case 0:
                service.disable(msg.arg2);
                break;
            case 1:
                service.enable();
                break;
            case 2:
                try {
                    // The status goes to the sender's replyTo. A RemoteException is only logged.
                    service.sendStatus(msg.replyTo);
                } catch (RemoteException e) {
                    Timber.e(new Exception(e));
                }
                break;
            case 3:
                service.toggle();
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
