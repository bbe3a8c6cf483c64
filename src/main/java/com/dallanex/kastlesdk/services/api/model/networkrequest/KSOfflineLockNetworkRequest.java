package com.dallanex.kastlesdk.services.api.model.networkrequest;

/**
 * Body of the offline-lock info request.
 */
public class KSOfflineLockNetworkRequest {
}
