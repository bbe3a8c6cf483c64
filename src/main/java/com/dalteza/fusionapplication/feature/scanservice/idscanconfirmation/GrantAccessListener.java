/*
 * Outcome of a grant request, passed by the grant callback to the presenter.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanconfirmation;

interface GrantAccessListener {

    void onGranted();

    void onGrantFailed(String message);
}
