/*
 * Declares tenancy operations: four take a Continuation and return Object, the calling shape of
 * Kotlin suspend functions, while loadTenancyChange and saveTenancyData report through a
 * ResponseCallback.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.ResponseCallback;

import kotlin.coroutines.Continuation;

public interface TenancyApi {
    Object getTenancyList(Continuation continuation);

    Object getTenancy(int tenancyID, Continuation continuation);

    Object getCurrentTenancy(Continuation continuation);

    Object setTenancy(String tenancyID, Continuation continuation);

    void loadTenancyChange(ResponseCallback responseCallback);

    void saveTenancyData(String tenantId, String tenantName, ResponseCallback response);
}
