/*
 * Injection entry point that the generated activity base casts its component to.
 */
package com.dalteza.fusionapplication.common;

public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
