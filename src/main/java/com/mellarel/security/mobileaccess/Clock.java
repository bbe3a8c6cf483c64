/*
 * Holds one static, replaceable function that every Scheduler passes through in wrap. It defaults
 * to identity, and setWrapper swaps it for all callers.
 */
package com.mellarel.security.mobileaccess;

import rx.Scheduler;
import rx.functions.Func1;

/**
 * Passes values through a replaceable wrapper function
 */
class Clock {
    static Func1<Scheduler, Scheduler> sWrapper = new Func1<Scheduler, Scheduler>() {
        @Override public Scheduler call(final Scheduler scheduler) {
            return scheduler;
        }
    };

    public static Scheduler wrap(final Scheduler scheduler) {
        return sWrapper.call(scheduler);
    }

    /**
     * The raw Func1 is accepted unchecked, so a wrapper returning a non-Scheduler fails inside
     * wrap with a ClassCastException.
     */
    public static void setWrapper(Func1 wrapper) {
        sWrapper = wrapper;
    }
}
