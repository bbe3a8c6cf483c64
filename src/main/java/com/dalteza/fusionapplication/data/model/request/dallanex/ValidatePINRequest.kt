package com.dalteza.fusionapplication.data.model.request.dallanex

/**
 * The PIN the user typed, to be checked by the server.
 */
data class ValidatePINRequest(val pin: String)
