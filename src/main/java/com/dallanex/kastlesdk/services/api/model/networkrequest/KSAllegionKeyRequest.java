package com.dallanex.kastlesdk.services.api.model.networkrequest;

/**
 * Body of the offline-lock key request.
 */
public class KSAllegionKeyRequest {
}
