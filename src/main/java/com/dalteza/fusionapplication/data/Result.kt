package com.dalteza.fusionapplication.data

/**
 * The outcome of a HostApi request carrying data of type T. A when over Result must cover each
 * subclass. Here those are Success and Failure.
 */
sealed class Result<out T>
