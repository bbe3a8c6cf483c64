package com.dalteza.fusionapplication.data

import app.network.ErrorResponse

/**
 * Why the request failed: the server's status code and message, or one of the ErrorType codes.
 */
data class Failure(val reason: ErrorResponse) : Result<Nothing>()
