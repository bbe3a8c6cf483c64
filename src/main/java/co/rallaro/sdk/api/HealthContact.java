/*
 * Builds one contact report: the constructor fixes the detection start time, a random session id
 * and constant version and type strings, then addTrace appends observations and moves lastRssi and
 * the last-detected time along with each one. reportedAt and tracesCount are never set by this
 * code. smallString formats a short summary from a string resource reached through
 * ProxySDK.getComponent().
 */
package co.rallaro.sdk.api;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class HealthContact {
    private static final String HEALTH_CONTACT_VERSION = "2020-08-18";
    private static final String HEALTH_CONTACT_TYPE_CREATE = "exposure:report:contact-report:created";

    public String contactSensorId;
    public Date contactFirstDetectedAt;
    public String sessionId;
    public String version;
    public Date contactLastDetectedAt;
    public String type;
    public Date reportedAt;
    public String reportingSignalId;
    public int lastRssi;
    public int tracesCount;
    public List<String> orgIds;
    public List<HealthTrace> traces;

    public HealthContact(List<String> orgIds, String reportingSignalId, String contactSensorId) {
        this.orgIds = orgIds;
        this.contactSensorId = contactSensorId;
        // First and last detection both start as the same construction instant, and only addTrace
        // moves the last one.
        this.contactFirstDetectedAt = new Date();
        this.sessionId = UUID.randomUUID().toString();
        this.version = HealthContact.HEALTH_CONTACT_VERSION;
        this.contactLastDetectedAt = this.contactFirstDetectedAt;
        this.type = HealthContact.HEALTH_CONTACT_TYPE_CREATE;
        this.reportingSignalId = reportingSignalId;
        this.traces = new ArrayList<>();
    }

    /**
     * Takes rssi and ts from the trace as given. A trace older than the current last time still
     * overwrites it.
     */
    public void addTrace(HealthTrace trace) {
        this.traces.add(trace);
        this.lastRssi = trace.rssi;
        this.contactLastDetectedAt = trace.ts;
    }

    /**
     * Keeps lastRssi and contactLastDetectedAt, so after clearing they still describe the last
     * trace added.
     */
    public void clearTraces() {
        this.traces.clear();
    }

    public String smallString() {
        // Argument order is traces count, lastRssi, last detection, reportedAt, first detection,
        // and the resource's format string must use them in that order.
        return String.format(ProxySDK.getComponent().context().getString(R.string.health_contact_format), traces.size(), lastRssi, contactLastDetectedAt, reportedAt, contactFirstDetectedAt);
    }

    @Override
    public String toString() {
        return String.format("{orgIds:%s, contactSensorId:%s, contactFirstDetectedAt:%s, sessionId:%s, version:%s, contactLastDetectedAt:%s, type:%s, reportedAt:%s, reportingSignalId:%s, traces:%slastRssi:%s}", orgIds != null ? orgIds.toString() : "null", contactSensorId, contactFirstDetectedAt, sessionId, version, contactLastDetectedAt, type, reportedAt, reportingSignalId, traces != null ? traces.toString() : "null", lastRssi);
    }
}
