/*
 * Both subclasses carry only the server's message as a Throwable, so callers can tell a used-up
 * quota apart by its type.
 */
package com.dalteza.fusionapplication.feature.dalvinia.request

/**
 * Why a loading bay request failed: the user's quota is used up (code 1400), or anything else.
 */
sealed class DalviNiaRequestError(message: String?) : Throwable(message) {
    class MaxQuotaError(message: String?) : DalviNiaRequestError(message)
    class GenericError(message: String?) : DalviNiaRequestError(message)
}
