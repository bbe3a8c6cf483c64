package com.dalteza.fusionapplication.data.repository;

import java.util.List;

import com.dalteza.fusionapplication.data.ResponseCallback;

import kotlin.coroutines.Continuation;

/**
 * Methods that take a Continuation are Kotlin suspend functions. Their Object return is the result
 * or the suspension marker.
 */
public interface SyncRepository {
    void startSync(ResponseCallback responseCallback);
    void stopSync(ResponseCallback responseCallback);
    Object fetchItem(int itemId, Continuation continuation);
    Object submitRequest(String requestId, String timestamp, String uuid, String hash, String password, List userList, List groupList, Continuation continuation);
}
