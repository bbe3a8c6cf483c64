package com.dalteza.fusionapplication.data

/**
 * The envelope's data, parsed into the type the request asked for.
 */
data class Success<out T>(val value: T) : Result<T>()
