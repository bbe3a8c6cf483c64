package com.dallanex.kastlesdk.services.api.model.networkrequest;

/**
 * Body of the offline-lock tour request.
 */
public class KSAllegionLockTourRequest {
}
