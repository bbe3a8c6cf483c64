/*
 * Declares suspend operations that create a location entry from ten form values and read entries
 * back: all of them, one by id, or the current one.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.Result

/**
 * Each method is a suspend call that returns the reply's data as Success, or the error as
 * Failure.
 */
interface ScanLocationApi {
    /**
     * Only time is nullable; every other value must be supplied, even if it is an empty string.
     */
    suspend fun createEntry(
        departmentId: Int,
        buildingId: Int,
        floor: String,
        shop: String,
        date: String,
        company: String,
        vehicle: String,
        registration: String,
        time: String?,
        comments: String
    ): Result<Any?>

    suspend fun fetchAll(): Result<Any?>

    suspend fun fetchById(locationId: Int): Result<Any?>

    suspend fun fetchCurrent(): Result<Any?>
}
