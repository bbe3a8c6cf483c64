package com.dalteza.fusionapplication.data.repository;

import kotlin.coroutines.Continuation;

/**
 * Each method is a Kotlin suspend function seen from Java: it takes a Continuation last and
 * returns Object, which is either the result or a suspension marker.
 */
public interface ScanLocationApi {
    Object createEntry(int locationId, int numPeople, String pinCode,
                       String appUserQrCode, String firstName, String lastName,
                       String email, String phone,
                       String company, String notes,
                       Continuation continuation);

    Object fetchAll(Continuation continuation);

    Object fetchById(int locationId, Continuation continuation);

    Object fetchCurrent(Continuation continuation);

}
