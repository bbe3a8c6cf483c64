package com.dalteza.fusionapplication.feature.mobileaccess;

import kotlin.coroutines.Continuation;

public interface MobileAccessApi {
    /**
     * Suspend-style calls: each one completes through the continuation it is given.
     */
    Object fetchAccessStatus(String buildingCode, Continuation continuation);

    Object submitTroubleReport(String suiteNumber, String classification, String contactNumber, String contactPersonName, Continuation continuation);
}
