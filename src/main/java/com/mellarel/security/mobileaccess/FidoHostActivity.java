package com.mellarel.security.mobileaccess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import rx.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * This class represents an activity to host UI for FIDO flows.
 */
public class FidoHostActivity extends Activity {

    /**
     * Static, so each start replaces the subject from any earlier start, and onCreate reports to
     * whichever subject is current.
     */
    private static PublishSubject<FidoHostActivity> onActivityCreated;

    /**
     * This starts the activity and returns an Observable that is completed when the activity
     * is ready to start displaying UI
     * @param context The application context
     * @return An observable that calls back when the activity is ready to bring up UI
     */
    static Observable start(final Context context) {
        //NOTE: this subject is static, so only one activity may be in the process of being initialized at a time
        onActivityCreated = PublishSubject.create();

        final Intent intent = new Intent(context, FidoHostActivity.class);
        // Needed because the context may be the application context, and starting an activity from
        // outside an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Posting to the main looper makes startActivity run on the main thread, whichever thread
        // called start.
        final Handler handler = new Handler(Looper.getMainLooper());

        //Start the activity after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        }, 50);

        return onActivityCreated;
    }

    void finish(long delay) {
        overridePendingTransition(0, 0);
        //Wait the given delay before finishing the activity.
        Observable.timer(delay, TimeUnit.MILLISECONDS).first().subscribe(new Action1<Long>() {
            @Override
            public void call(Long time) {
                // Also removes the task created by FLAG_ACTIVITY_NEW_TASK, not just this activity.
                FidoHostActivity.this.finishAndRemoveTask();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ggl_activity_translucent);

        if (onActivityCreated == null) {
            finishAndRemoveTask();
            return;
        }
        // Emitted from onCreate, so subscribers are called on the main thread.
        onActivityCreated.onNext(this);
        onActivityCreated.onCompleted();
    }
}
