package com.dalteza.fusionapplication.data

/**
 * The reason may be any value, including null.
 */
data class Failure(val reason: Any?) : Result()
