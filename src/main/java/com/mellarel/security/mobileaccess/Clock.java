package com.mellarel.security.mobileaccess;

import rx.d0_2;
import rx.functions.Func1;

/**
 * Passes values through a replaceable wrapper function
 */
class Clock {
    /**
     * Returns its argument unchanged by default. setWrapper replaces it for every later wrap call
     * in the process.
     */
    static Func1<d0_2, d0_2> sWrapper = new Func1<d0_2, d0_2>() {
        @Override public d0_2 call(final d0_2 scheduler) {
            return scheduler;
        }
    };

    public static d0_2 wrap(final d0_2 scheduler) {
        return sWrapper.call(scheduler);
    }

    public static void setWrapper(Func1 wrapper) {
        sWrapper = wrapper;
    }
}
