/*
 * Callback that receives an integer index when an event occurs.
 */
package com.dalteza.fusionapplication.common;

public interface IndexEventListener {
    void onEvent(int index);
}
