/*
 * Reports how a registration ends: with success, or with an error message and code.
 */
package com.dalteza.fusionapplication.feature.registration;

interface RegistrationCallback {
    void onSuccess();

    void onError(String errorMessage, int errorCode);
}
