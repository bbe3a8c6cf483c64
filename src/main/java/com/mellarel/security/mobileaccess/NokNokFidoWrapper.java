/*
 * Runs one FIDO UAF request through the NokNok SDK and exposes the result as an RxJava Observable
 * of a single JSON object. It first starts FidoHostActivity and passes it to the SDK as the
 * calling activity. Each subscription creates its own background HandlerThread, runs the SDK
 * there, and emits either the first object of the response array or an error built by the caller's
 * onFail. Results are observed on the Android main thread, and unsubscribing finishes the host
 * activity. SDK status codes are translated into the project's FidoResult values, so callers never
 * see SDK types.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.noknok.android.client.appsdk.AppSDKFactory;
import com.noknok.android.client.appsdk.FidoIn;
import com.noknok.android.client.appsdk.FidoOut;
import com.noknok.android.client.appsdk.IAppSDK;
import com.noknok.android.client.appsdk.ProtocolType;
import com.noknok.android.client.appsdk.ResultType;

import rx.subscriptions.Subscriptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Wraps the NokNok SDK in a way that aligns with this project's error handling.
 */
class NokNokFidoWrapper {

    private static final Logger LOG = LoggerFactory.getLogger(NokNokFidoWrapper.class);

    private static final String UAF_OPERATION = "UAF_OPERATION";

    /**
     * onFail turns a message and a FidoResult into the throwable passed to onError. It receives
     * the translated status when the SDK reports a failure, and null when the response cannot be
     * parsed. onNokNokComplete is optional and may be null.
     */
    static Observable<JSONObject> processFidoRequest(final Context context,
                                                     final String fidoRequest,
                                                     final Func2<String, FidoResult, ? extends Throwable> onFail,
                                                     final Action0 onNokNokComplete) {

        // The FIDO work begins only when FidoHostActivity.start emits the activity, because the
        // SDK needs it as callerActivity.
        return FidoHostActivity.start(context)
                .flatMap(new Func1<FidoHostActivity, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(final FidoHostActivity activity) {

                        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
                            @Override
                            public void call(final Subscriber<? super JSONObject> subscriber) {

                                subscriber.add(Subscriptions.create(new Action0() {
                                    @Override
                                    public void call() {
                                        // Finish the host activity when unsubscribed.
                                        activity.finish(0);
                                    }
                                }));

                                // The SDK is called on a dedicated background thread.
                                final HandlerThread nokNokThread = new HandlerThread("NokNokThread");
                                nokNokThread.start();
                                new Handler(nokNokThread.getLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The SDK instance is created and initialised for each
                                        // request, inside the posted task and never on the
                                        // subscribing thread.
                                        final IAppSDK sdk = AppSDKFactory.createInstance(ProtocolType.UAF);
                                        if (sdk == null) {
                                            // Reported to the subscriber as onError.
                                            subscriber.onError(new FatalError("Unable to initialise the NokNok SDK"));
                                            return;
                                        }
                                        sdk.init(context);

                                        // Every channel binding key is present but mapped to null,
                                        // so no binding values are supplied to the SDK.
                                        final HashMap<String, String> channelBindings = new HashMap<>();
                                        channelBindings.put("serverEndPoint", null);
                                        channelBindings.put("tlsServerCertificate", null);
                                        channelBindings.put("cid_pubkey", null);
                                        channelBindings.put("tlsUnique", null);

                                        final FidoIn inp = new FidoIn();
                                        inp.fidoRequest = fidoRequest;
                                        inp.uafIntent = UAF_OPERATION;
                                        inp.callerActivity = activity;
                                        inp.channelBindings = channelBindings;

                                        // process returns its FidoOut directly, so this call
                                        // blocks the NokNok thread until the operation ends; this
                                        // is why the work is kept off the main thread.
                                        final FidoOut fidoOut = sdk.process(inp);

                                        LOG.info(String.format("FIDOResponse status=%s str=%s", fidoOut.fidoStatus, fidoOut.fidoResponse));

                                        // Runs before the status check, so the callback fires for
                                        // both successful and failed SDK results, but not when SDK
                                        // creation fails.
                                        if (onNokNokComplete != null) {
                                            onNokNokComplete.call();
                                        }

                                        // Any status other than SUCCESS, including CANCELED,
                                        // becomes an error. No onNext is emitted in that case.
                                        if (fidoOut.fidoStatus != ResultType.SUCCESS) {
                                            subscriber.onError(onFail.call("FIDO failed with status: ", translateResultType(fidoOut.fidoStatus)));
                                            return;
                                        }

                                        try {
                                            // The response is expected to be a JSON array; only
                                            // element 0 is emitted and any further elements are
                                            // ignored.
                                            final JSONArray arr = new JSONArray(fidoOut.fidoResponse);
                                            if (arr.length() > 0) {
                                                final JSONObject o = arr.getJSONObject(0);
                                                subscriber.onNext(o);
                                            } else {
                                                // An empty response yields an empty object.
                                                subscriber.onNext(new JSONObject());
                                            }
                                            subscriber.onCompleted();
                                        } catch (final JSONException e) {
                                            subscriber.onError(onFail.call("Unable to parse FIDO response:" + e.getMessage(), null));
                                        }
                                    }
                                });
                                // Stop the thread once the posted work has run.
                                nokNokThread.quitSafely();
                            }
                        });
                    }
                })
                .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()));
    }

    /**
     * Maps each SDK ResultType to the FidoResult constant of the same name. Any value not listed
     * falls to FidoResult's unknown constant instead of failing.
     */
    private static FidoResult translateResultType(final ResultType rt) {
        switch (rt) {
            case SUCCESS: return FidoResult.SUCCESS;
            case FAILURE: return FidoResult.FAILURE;
            case CANCELED: return FidoResult.CANCELED;
            case NO_MATCH: return FidoResult.NO_MATCH;
            case INCORRECT_ORIGIN: return FidoResult.INCORRECT_ORIGIN;
            case NOT_INSTALLED: return FidoResult.NOT_INSTALLED;
            case NOT_COMPATIBLE: return FidoResult.NOT_COMPATIBLE;
            case APP_NOT_FOUND: return FidoResult.APP_NOT_FOUND;
            case UPDATE: return FidoResult.UPDATE;
            case TRANSACTION_ERROR: return FidoResult.TRANSACTION_ERROR;
            case TSI_ERROR: return FidoResult.TSI_ERROR;
            case WAIT_USER_ACTION: return FidoResult.WAIT_USER_ACTION;
            case INSECURE_TRANSPORT: return FidoResult.INSECURE_TRANSPORT;
            case PROTOCOL_ERROR: return FidoResult.PROTOCOL_ERROR;
            case ALREADY_INITIALIZED: return FidoResult.ALREADY_INITIALIZED;
            case KEY_DISAPPEARED_PERMANENTLY: return FidoResult.KEY_DISAPPEARED_PERMANENTLY;
            case USER_LOCKOUT: return FidoResult.USER_LOCKOUT;
            case USER_NOT_ENROLLED: return FidoResult.USER_NOT_ENROLLED;
            default:
                return FidoResult.GALLAGHER_UNKNOWN;
        }
    }

}
