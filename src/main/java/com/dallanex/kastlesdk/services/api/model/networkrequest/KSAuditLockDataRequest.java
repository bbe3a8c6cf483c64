package com.dallanex.kastlesdk.services.api.model.networkrequest;

/**
 * Body of the offline-lock audit upload.
 */
public class KSAuditLockDataRequest {
}
