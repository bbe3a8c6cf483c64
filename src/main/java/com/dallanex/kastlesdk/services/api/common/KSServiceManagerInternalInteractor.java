/*
 * Declares the SDK's own server calls. Each delivers its result to the given KSServiceCallback,
 * and the calls that carry a body take it before the callback.
 */
package com.dallanex.kastlesdk.services.api.common;

import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAllegionKeyRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAllegionLockTourRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAuditLockDataRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSOfflineLockNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSReportOfflineAccessRequest;
import com.dallanex.kastlesdk.services.api.model.request.KSAttestHealthModel;
import com.dallanex.kastlesdk.services.api.model.request.KSBuildingEntryExit;
import java.util.List;

/**
 * Server calls the SDK makes for itself.
 */
public interface KSServiceManagerInternalInteractor {
    void allegionKey(KSAllegionKeyRequest allegionKeyRequest, KSServiceCallback ksServiceCallback);
    void allegionLockTour(KSAllegionLockTourRequest tourRequest, KSServiceCallback ksServiceCallback);
    void attestHealthStatus(KSAttestHealthModel model, KSServiceCallback ksServiceCallback);
    void authorizedReaders(KSServiceCallback callback);
    void bleHeartBeat(KSServiceCallback ksServiceCallback);
    /**
     * Sends a single entry/exit record; buildingEntryExitList sends several in one call.
     */
    void buildingEntryExit(KSBuildingEntryExit buildingEntryExit, KSServiceCallback callback);
    void buildingEntryExitList(List<KSBuildingEntryExit> buildingEntryExitList,KSServiceCallback callback);
    void offlineLockInfo(KSOfflineLockNetworkRequest request, KSServiceCallback callback);
    void pushAuditLockData(KSAuditLockDataRequest auditLockDataRequest, KSServiceCallback callback);
    /**
     * Arguments go request first here, while the KSReportOfflineAccessApi constructor takes the
     * callback first, so an implementation must swap them.
     */
    void reportOfflineAccess(KSReportOfflineAccessRequest request, KSServiceCallback callback);
    /**
     * Takes only a callback, like updateDeviceId, matching the KSSetAwakeAppApi and
     * KSUpdateDeviceIdApi constructors.
     */
    void setAppAwake(KSServiceCallback callback);
    void updateDeviceId(KSServiceCallback ksServiceCallback);
}
