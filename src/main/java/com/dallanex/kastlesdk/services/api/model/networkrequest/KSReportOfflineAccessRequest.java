package com.dallanex.kastlesdk.services.api.model.networkrequest;

/**
 * Body of the offline access report.
 */
public class KSReportOfflineAccessRequest {
}
