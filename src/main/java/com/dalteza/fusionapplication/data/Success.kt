package com.dalteza.fusionapplication.data

/**
 * The value is untyped, so callers must cast it to the type they expect.
 */
data class Success(val value: Any?) : Result()
