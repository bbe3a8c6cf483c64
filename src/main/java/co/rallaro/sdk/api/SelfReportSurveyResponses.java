/*
 * Plain holder of submitted survey answers keyed by string in details; reportedAt stays raw text.
 */
package co.rallaro.sdk.api;

import java.util.Map;

public class SelfReportSurveyResponses {
  public String version;
  public String type;
  public String reportingSignalId;
  public String orgId;
  public String reportedAt;
  public Map<String, SurveyResponseDetails> details;
}
