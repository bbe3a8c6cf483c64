package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.ResponseCallback;

import kotlin.coroutines.Continuation;

/**
 * requestRefresh reports back through a callback. awaitRefresh is the Kotlin suspend form of the
 * same refresh.
 */
public interface RefreshableRepository {
    void requestRefresh(ResponseCallback responseCallback);
    Object awaitRefresh(Continuation continuation);
}
