package com.dalteza.fusionapplication.data

/**
 * A when over Result must cover each subclass. Here those are Success and Failure.
 */
sealed class Result
