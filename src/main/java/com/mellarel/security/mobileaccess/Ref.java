package com.mellarel.security.mobileaccess;

/** A mutable holder, for values a callback needs before they exist. */
class Ref<T> {
    private T mValue;

    Ref(T value) {
        mValue = value;
    }

    T get() {
        return mValue;
    }

    void set(T value) {
        mValue = value;
    }
}
