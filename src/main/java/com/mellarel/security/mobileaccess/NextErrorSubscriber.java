package com.mellarel.security.mobileaccess;

import rx.Subscriber;

/**
 * A subscriber that only consumes next or error events.
 * @param <T> the notification event type
 */
abstract class NextErrorSubscriber<T> extends Subscriber<T> {
    @Override
    public abstract void onNext(T data);

    @Override
    public abstract void onError(Throwable ex);

    /**
     * Completion is ignored, so subclasses get no signal when the stream ends without an error.
     */
    @Override
    public void onCompleted() {
    }
}
